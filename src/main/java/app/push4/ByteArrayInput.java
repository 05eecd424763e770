package app.push4;

/**
 * Read transport over buffer[position, limit).
 */
public final class ByteArrayInput extends PushReportUtils {
    public byte[] buffer;
    public int position;
    public int limit;

    @Override
    public int readChunk(byte[] bArr, int i, int i2) {
        int count = Math.min(i2, limit - position);
        if (count > 0) {
            System.arraycopy(buffer, position, bArr, i, count);
            position += count;
        }
        return count;
    }

    @Override
    public void writeBytes(byte[] bArr, int i, int i2) {
        throw new UnsupportedOperationException("No writing allowed!");
    }
}
