// Stand-in for the library helper that viewmodel.StoreViewModel hands its first item to.
package coroutines;

public final class ThrowHelper {
    public static void consume(Object value) {
    }
}
