package viewmodel;

import androidx.lifecycle.ViewModel;

import collection.ItemList;

import coroutines.ThrowHelper;

import factory.ClearCallback;

/**
 * ViewModel that owns an item list and empties it when the ViewModel is cleared.
 */
public final class StoreViewModel extends ViewModel {
    public static final ClearCallback CLEAR_ORDER = new ClearCallback(1);
    public final ItemList items = new ItemList();

    @Override // androidx.lifecycle.ViewModel
    public final void onCleared() {
        ItemList itemList = this.items;
        int size = itemList.size;
        // Only the first element, if there is one, is passed to ThrowHelper.consume before
        // clearing.
        if (size > 0) {
            ThrowHelper.consume(itemList.elements[0]);
        }
        Object[] elements = itemList.elements;
        // Nulls out each used slot so the backing array drops its references, then sets size to 0.
        // The array itself is kept for reuse.
        for (int i = 0; i < size; i++) {
            elements[i] = null;
        }
        itemList.size = 0;
    }
}
