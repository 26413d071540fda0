/*
 * Shared no-argument function object that returns a random Integer request code above the 16-bit
 * range.
 */
package launcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.random.Random;

public final class RequestCodeGenerator extends Lambda implements Function0 {
    public static final RequestCodeGenerator INSTANCE = new RequestCodeGenerator(0);

    public RequestCodeGenerator(int arity) {
        super(arity);
    }

    // Random request code in the range [65536, 2147483648).
    @Override
    public final Object invoke() {
        // Example: a random draw of 0 gives 65536, and the largest draw, 2147418111, gives
        // 2147483647, which is Integer.MAX_VALUE.
        return Integer.valueOf(Random.Default.nextInt(2147418112) + 65536);
    }
}
