package app.push4;

import java.io.ByteArrayOutputStream;

/**
 * Write transport into a memory stream.
 */
public final class ByteArrayDataSink extends PushReportUtils {
    public ByteArrayOutputStream outputStream;

    @Override
    public int readChunk(byte[] bArr, int i, int i2) throws ReadException {
        throw new ReadException("Cannot read from a write transport");
    }

    @Override
    public void writeBytes(byte[] bArr, int i, int i2) {
        outputStream.write(bArr, i, i2);
    }
}
