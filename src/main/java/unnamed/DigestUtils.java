/*
 * Computes message digests of input streams, mainly MD5: the stream is fed into a MessageDigest in
 * chunks, the digest is finished into bytes, and md5Hex turns those bytes into text through
 * HexUtils.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    public static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name surfaces as an unchecked IllegalArgumentException, so
            // callers need not handle the checked exception.
            throw new IllegalArgumentException(e);
        }
    }

    public static MessageDigest getMd5Digest() {
        return getDigest("MD5");
    }

    public static MessageDigest updateDigest(MessageDigest digest, InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int read = inputStream.read(buffer, 0, 1024);
        // Loops until read reports end of stream with -1, and a zero-length read simply loops
        // again; the stream is not closed here and stays the caller's to close.
        while (read > -1) {
            digest.update(buffer, 0, read);
            read = inputStream.read(buffer, 0, 1024);
        }
        return digest;
    }

    public static byte[] digestStream(MessageDigest digest, InputStream inputStream) throws IOException {
        updateDigest(digest, inputStream);
        // digest() completes the hash and resets the MessageDigest, so the same instance can start
        // a new computation afterwards.
        return digest.digest();
    }

    public static byte[] md5Bytes(InputStream inputStream) throws IOException {
        return digestStream(getMd5Digest(), inputStream);
    }

    public static String md5Hex(InputStream inputStream) throws IOException {
        return HexUtils.toHexString(md5Bytes(inputStream));
    }
}
