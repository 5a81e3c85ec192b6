package app.core;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Helpers for lists of hashes.
 */
public final class Hashes {

    private Hashes() {
    }

    /** Collects hashes as 8 big-endian bytes each; toString gives them in Base64. */
    public static class ByteWriter {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final DataOutputStream out = new DataOutputStream(bytes);

        public void writeHash(long hash) throws IOException {
            out.writeLong(hash);
        }

        @Override
        public String toString() {
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        }
    }
}
