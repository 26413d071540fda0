// Stand-in for the small growable list held by viewmodel.StoreViewModel.
package collection;

public final class ItemList {
    public Object[] elements = new Object[16];
    public int size;
}
