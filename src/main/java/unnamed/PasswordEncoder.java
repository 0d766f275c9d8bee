/*
 * Hashes the UTF-8 bytes of the password with SHA-1 and prints the 20-byte digest as 40 lower-case
 * hex digits.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 登录密码的 SHA-1 摘要, 小写十六进制
 */
public final class PasswordEncoder {
    private PasswordEncoder() {
    }

    public static String encode(String password) throws NoSuchAlgorithmException {
        // A null password throws NullPointerException, and NoSuchAlgorithmException is passed on
        // to the caller.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(password.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
