/*
 * Function that casts its argument to IntStream, passes it to Streams.c and returns that same
 * stream; any other argument type throws ClassCastException.
 */
package unnamed;

import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.Streams;

import java.util.function.Function;
import java.util.stream.IntStream;

public final class IntStreamConverter implements Function {

  public static final IntStreamConverter INSTANCE = new IntStreamConverter();

  @Override
  public Object apply(Object o) {
    IntStream s = (IntStream) o;
    Streams.c(s);
    return s;
  }
}
