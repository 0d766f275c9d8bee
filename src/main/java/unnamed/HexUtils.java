/*
 * Encodes each byte as two lower-case hex digits by using its high nibble and its low nibble as
 * indexes into DIGITS.
 */
package unnamed;

/**
 * Bytes as hex text (two lower-case digits a byte), as {@link DigestUtils#md5Hex} gives a digest.
 */
public final class HexUtils {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtils() {
    }

    public static String toHexString(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask removes sign extension. Byte -1 shifted right is still -1, and & 0x0f turns
            // it into 15, which gives f.
            hex[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
            hex[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return new String(hex);
    }
}
