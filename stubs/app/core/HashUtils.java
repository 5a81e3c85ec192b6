package app.core;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the crash-reporting SDK's hash helpers that UuidGenerator uses: lower-case hex of
 * the SHA-1 of an identifier (40 characters) and of the MD5 of bytes (32 characters).
 */
final class HashUtils {

	private HashUtils() {
	}

	static String hashIdentifier(String identifier) {
		return hex(digest("SHA-1", identifier.getBytes(Charset.forName("UTF-8"))));
	}

	static String hashBytes(byte[] bytes) {
		return hex(digest("MD5", bytes));
	}

	private static byte[] digest(String algorithm, byte[] bytes) {
		try {
			return MessageDigest.getInstance(algorithm).digest(bytes);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return builder.toString();
	}
}
