/*
 * Write-only transport: bytes go into outputStream, which must be set before the first write, and
 * every read throws.
 */
package app.push4;

import java.io.ByteArrayOutputStream;

/**
 * Write transport into a memory stream.
 */
public final class ByteArrayDataSink extends PushReportUtils {
    public ByteArrayOutputStream outputStream;

    @Override
    public int readChunk(byte[] buffer, int offset, int length) throws ReadException {
        throw new ReadException("Cannot read from a write transport");
    }

    @Override
    public void writeBytes(byte[] buffer, int offset, int length) {
        outputStream.write(buffer, offset, length);
    }
}
