/*
 * Checks that onCleared empties a StoreViewModel's item list, so the seeded size of 1 drops to 0
 * and slot 0 is nulled again.
 */
package com.zalveren.apkmonitoreoconexion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import viewmodel.StoreViewModel;

public class StoreViewModelTest {
    @Test
    public void clearingEmptiesTheItemList() {
        StoreViewModel viewModel = new StoreViewModel();
        viewModel.items.elements[0] = "item";
        viewModel.items.size = 1;
        viewModel.onCleared();
        assertEquals(0, viewModel.items.size);
        assertNull(viewModel.items.elements[0]);
    }
}
