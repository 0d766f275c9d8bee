package unnamed;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * A {@link CacheKey} that adds nothing to the digest.
 */

public final class EmptySignature implements CacheKey {
  /**
   * One shared instance is enough because it adds no bytes to the digest.
   */
  public static final EmptySignature INSTANCE = new EmptySignature();

  @NonNull
  public static EmptySignature getInstance() {
    return INSTANCE;
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
