/*
 * Three static methods that accept an int and do nothing with it.
 */
package unnamed;

public class IgnoredIntSinks {
    public static void ignoreFirst(int previousLower) {
    }

    public static void ignoreSecond(int previousUpper) {
    }

    public static void ignoreThird(int snapSize) {
    }
}
