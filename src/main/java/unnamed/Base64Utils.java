/*
 * Encodes a byte array to a Base64 string by handing it to EncodeUtils.
 */
package unnamed;

import com.blankj.utilcode.util.EncodeUtils;

/**
 * Base64 编码, 交给 EncodeUtils
 */
public final class Base64Utils {
    private Base64Utils() {
    }

    public static String encode(byte[] bytes) {
        return EncodeUtils.base64Encode2String(bytes);
    }
}
