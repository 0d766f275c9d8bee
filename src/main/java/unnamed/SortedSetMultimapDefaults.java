/*
 * Static pass-throughs to a raw SortedSetMultimap's get, removeAll and replaceValues, each offered
 * with a Collection and a Set return type. Both forms return the same object the multimap returns.
 */
package unnamed;

import com.google.common.collect.SortedSetMultimap;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Collection;
import java.util.Set;

public final class SortedSetMultimapDefaults {
  public static Collection getCollection(SortedSetMultimap multimap, Object key) {
    return multimap.get(key);
  }

  /**
   * removeAll returns the removed values and replaceValues the previous ones, so callers may drop
   * the result.
   */
  @CanIgnoreReturnValue
  public static Collection removeAllCollection(SortedSetMultimap multimap, Object key) {
    return multimap.removeAll(key);
  }

  @CanIgnoreReturnValue
  public static Collection replaceValuesCollection(
      SortedSetMultimap multimap, Object key, Iterable values) {
    return multimap.replaceValues(key, values);
  }

  public static Set getSet(SortedSetMultimap multimap, Object key) {
    return multimap.get(key);
  }

  @CanIgnoreReturnValue
  public static Set removeAllSet(SortedSetMultimap multimap, Object key) {
    return multimap.removeAll(key);
  }

  @CanIgnoreReturnValue
  public static Set replaceValuesSet(SortedSetMultimap multimap, Object key, Iterable values) {
    return multimap.replaceValues(key, values);
  }
}
