/*
 * Maps a class to the TypeFactory that should handle it.
 */
package unnamed;

public interface FactoryLookup {
    TypeFactory lookup(Class<?> type);
}
