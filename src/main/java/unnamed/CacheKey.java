package unnamed;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A interface for uniquely identifying an object. Implementations must override
 * {@link #equals(Object)} and {@link #hashCode()}.
 */
public interface CacheKey {

    /**
     * Shared charset for turning strings into bytes inside updateDigest.
     */
    Charset CHARSET = Charset.forName("UTF-8");

    /**
     * Equal keys must feed the same bytes here.
     */
    void updateDigest(@NonNull MessageDigest messageDigest);

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();
}
