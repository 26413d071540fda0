// Stand-in for the lambda class that viewmodel.StoreViewModel keeps as CLEAR_ORDER.
package factory;

public final class ClearCallback {
    public final int arity;

    public ClearCallback(int arity) {
        this.arity = arity;
    }
}
