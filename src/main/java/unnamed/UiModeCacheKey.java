/*
 * Cache key that separates entries by the app version signature and by the night-mode bits of the
 * UI mode, so entries for night and day modes differ. forContext builds it from a Context, and
 * updateDigest feeds the signature and then the mode bits into a digest. equals and hashCode
 * compare the same two values.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ApplicationVersionSignature;
import com.bumptech.glide.util.Util;

public final class UiModeCacheKey implements CacheKey {
    public final int uiMode;
    public final Key signature;

    public UiModeCacheKey(int currentMode, Key signature) {
        this.uiMode = currentMode;
        this.signature = signature;
    }

    @NonNull
    public static CacheKey forContext(@NonNull Context context) {
        Key signature = ApplicationVersionSignature.obtain(context);
        int currentMode = context.getResources().getConfiguration().uiMode;
        // Keeps only the night bits, so changes in other uiMode fields, such as the type bits,
        // leave the key unchanged.
        currentMode = currentMode & Configuration.UI_MODE_NIGHT_MASK;
        return new UiModeCacheKey(currentMode, signature);
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        signature.updateDiskCacheKey(messageDigest);

        // Written as four big-endian bytes, ByteBuffer's default order; UI_MODE_NIGHT_YES (0x20)
        // gives 00 00 00 20.
        byte[] data = ByteBuffer.allocate(4).putInt(uiMode).array();
        messageDigest.update(data);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UiModeCacheKey) {
            UiModeCacheKey other = (UiModeCacheKey) o;
            // Both parts must match, so the same mode under a different app version is a different
            // key.
            return uiMode == other.uiMode && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(signature, uiMode);
    }

}
