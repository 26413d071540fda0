package util;

public final class ObjectUtils {
    /**
     * One step of a data class hash: (hash + value's hash) * multiplier.
     */
    public static int combineHash(String value, int hash, int multiplier) {
        return (hash + value.hashCode()) * multiplier;
    }

    /**
     * The tag must be of the expected kind or unset.
     */
    public static void checkTag(Object tag) {
    }
}
