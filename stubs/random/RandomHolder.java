// Stand-in for the holder of the platform random generator used by the inlined launcher code.
package random;

import java.util.Random;

public final class RandomHolder {
    public static final RandomHolder generator = new RandomHolder();

    public Random delegate() {
        return new Random();
    }
}
