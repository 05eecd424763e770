/*
 * Reads copy from buffer and advance position, and every write throws.
 */
package app.push4;

/**
 * Read transport over buffer[position, limit).
 */
public final class ByteArrayInput extends PushReportUtils {
    public byte[] buffer;
    public int position;
    public int limit;

    @Override
    public int readChunk(byte[] target, int offset, int length) {
        // Example: position 8, limit 10 and length 5 give count 2; at the limit count is 0, which
        // readFully reports as a closed remote side.
        int count = Math.min(length, limit - position);
        if (count > 0) {
            System.arraycopy(buffer, position, target, offset, count);
            position += count;
        }
        return count;
    }

    @Override
    public void writeBytes(byte[] source, int offset, int length) {
        throw new UnsupportedOperationException("No writing allowed!");
    }
}
