/*
 * Shared ObjectEncoder that passes each object and its ObjectEncoderContext to
 * JsonDataEncoderBuilder.a; any Throwable from the call is rethrown unchanged.
 */
package unnamed;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

public final class ObjectEncoderSingleton implements ObjectEncoder {
  public static final ObjectEncoderSingleton INSTANCE = new ObjectEncoderSingleton();

  @Override
  public final void encode(Object o, Object o2) {
    try {
      JsonDataEncoderBuilder.a(o, (ObjectEncoderContext)o2);
      throw null;
    } catch (Throwable thrown) {
      // sneakyThrow never returns; its RuntimeException return type only lets this throw statement
      // compile.
      throw sneakyThrow(thrown);
    }
  }

  // rethrows any throwable, checked ones included, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
