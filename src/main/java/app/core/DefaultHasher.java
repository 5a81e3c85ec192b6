package app.core;

import java.nio.charset.Charset;

/**
 * 64-bit FNV-1a hash of a text's UTF-8 bytes, kept to its lowest {@code bits} bits.
 */
public class DefaultHasher implements Hasher {

    private static final long OFFSET_BASIS = 0xcbf29ce484222325L;
    private static final long PRIME = 0x100000001b3L;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final long mask;

    /** @param bits how many bits of the hash to keep, 0 to 64 */
    public DefaultHasher(int bits) {
        this.mask = bits >= 64 ? -1L : (1L << bits) - 1;
    }

    @Override
    public long hash(String text) {
        long hash = OFFSET_BASIS;
        for (byte b : text.getBytes(UTF_8)) {
            hash ^= (b & 0xff);
            hash *= PRIME;
        }
        return hash & mask;
    }
}
