// Stand-in for the library helper that viewmodel.StoreViewModel calls before it throws.
package coroutines;

public final class ThrowHelper {
    public static void consume(Object value) {
    }
}
