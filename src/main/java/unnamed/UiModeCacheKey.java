package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import org.aspectj.lang.Signature;

public final class UiModeCacheKey implements CacheKey {
    public final int uiMode;
    public final CacheKey signature;

    public UiModeCacheKey(int currentMode, CacheKey signature) {
        this.uiMode = currentMode;
        this.signature = signature;
    }

    @NonNull
    public static CacheKey forContext(@NonNull Context context) {
        CacheKey signature = AppSignature.obtain(context);
        int currentMode = context.getResources().getConfiguration().uiMode;
        // Keeps only the night bits, so other uiMode changes do not change the key.
        currentMode = currentMode & Configuration.UI_MODE_NIGHT_MASK;
        return new UiModeCacheKey(currentMode, signature);
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Signature goes first and mode second; swapping them changes every digest.
        signature.updateDigest(messageDigest);

        // Four big-endian bytes, e.g. UI_MODE_NIGHT_YES (0x20) gives 00 00 00 20.
        byte[] data = ByteBuffer.allocate(4).putInt(uiMode).array();
        messageDigest.update(data);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UiModeCacheKey) {
            UiModeCacheKey other = (UiModeCacheKey) o;
            // Uses the same two fields as hashCode, keeping equal keys' hashes equal.
            return uiMode == other.uiMode && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return CommonUtils.combineHash(signature, uiMode);
    }

}
