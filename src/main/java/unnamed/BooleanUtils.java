/*
 * Reads a boxed Boolean as true only for Boolean.TRUE, so null gives false.
 */
package unnamed;

public final class BooleanUtils {
    private BooleanUtils() {
    }

    public static boolean isTrue(Boolean value) {
        return Boolean.TRUE.equals(value);
    }
}
