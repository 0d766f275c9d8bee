/*
 * Static form of elementSet: it takes the multiset as an argument and returns the result of
 * calling elementSet on it.
 */
package unnamed;

import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.SortedMultisetBridge;

import java.util.Set;

/**
 * Default method body of {@link SortedMultisetBridge#elementSet()}.
 */
public final class SortedMultisetDefaults {

  public static Set $default$elementSet(SortedMultisetBridge multiset) {
    return multiset.elementSet();
  }

}
