/*
 * Builds one identifier string per instance from a 10-byte buffer holding the time, a process-wide
 * counter and the process id. That buffer is hashed and combined with a hash of the device
 * identifier. The three write steps fill fixed, non-overlapping slots, so their order among
 * themselves does not matter, but all must run before hashing. The result is four dash-joined
 * slices of 12, 4, 4 and 12 characters, upper-cased with Locale.US.
 */
package app.core;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

class UuidGenerator {

    /**
     * Shared by all instances, so two ids built in the same millisecond by one process still
     * differ in bytes 6 and 7. Only 16 bits are kept, so values repeat every 65536 increments.
     */
    private static final AtomicLong counter = new AtomicLong(0L);
    /**
     * Per instance, so toString returns the id built by this instance's construction.
     */
    private final String uuid;

    public UuidGenerator(DeviceInfo deviceInfo) {
        // 10 bytes: seconds (4), milliseconds (2), counter (2), process id (2)
        byte[] buffer = new byte[10];
        writeTimestamp(buffer);
        writeCounter(buffer);
        writePid(buffer);
        String poolAssociation = HashUtils.hashIdentifier(deviceInfo.getIdentifier());
        String md5 = HashUtils.hashBytes(buffer);
        // Needs md5 to be at least 20 characters and poolAssociation at least 12, or substring
        // throws StringIndexOutOfBoundsException.
        uuid = String.format(Locale.US, "%s-%s-%s-%s", md5.substring(0, 12),
                md5.substring(12, 16),
                md5.subSequence(16, 20),
                poolAssociation.substring(0, 12)).toUpperCase(Locale.US);
    }

    private void writeTimestamp(byte[] buffer) {
        long l = new Date().getTime();
        // For example, 5123 ms splits into 5 seconds and 123 ms. The seconds are cut to an int,
        // and the milliseconds, 0 to 999, always fit in a short.
        long secsSinceEpoch = l / 1000L;
        long millis = l % 1000L;
        byte[] time = toIntBytes(secsSinceEpoch);
        buffer[0] = time[0];
        buffer[1] = time[1];
        buffer[2] = time[2];
        buffer[3] = time[3];
        time = toShortBytes(millis);
        buffer[4] = time[0];
        buffer[5] = time[1];
    }

    private void writeCounter(byte[] buffer) {
        long id = counter.incrementAndGet();
        byte[] counterBytes = toShortBytes(id);
        buffer[6] = counterBytes[0];
        buffer[7] = counterBytes[1];
    }

    private void writePid(byte[] buffer) {
        int pid = android.os.Process.myPid();
        // Only the low 16 bits of the process id are kept.
        byte[] pidBytes = toShortBytes(Integer.valueOf(pid).shortValue());
        buffer[8] = pidBytes[0];
        buffer[9] = pidBytes[1];
    }

    private static byte[] toIntBytes(long val) {
        ByteBuffer b = ByteBuffer.allocate(4);
        b.putInt((int)val);
        // A new ByteBuffer is already big-endian, so putInt has written the most significant byte
        // first. array() returns the whole backing array regardless of position.
        b.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) b).position(0);
        return b.array();
    }

    private static byte[] toShortBytes(long val) {
        ByteBuffer b = ByteBuffer.allocate(2);
        b.putShort((short)val);
        b.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) b).position(0);
        return b.array();
    }

    @Override
    public String toString() {
        return uuid;
    }
}
