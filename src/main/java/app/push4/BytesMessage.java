/*
 * Reads and writes a message with one optional bytes field, number 1, in the protocol buffer wire
 * format. mergeFrom sets the value and its presence flag, writeTo emits the field only when it is
 * present, and computeSize stores its result in cachedSize for getSerializedSize to reuse.
 */
package app.push4;

import proto.CodedOutputStream;
import proto.CodedInputStream;

import java.io.IOException;

public final class BytesMessage extends ProtoMessage {
    public boolean hasBytes;
    public ByteString bytes = ByteString.EMPTY;
    /**
     * -1 means the size has not been computed yet; a non-negative value is the result of the most
     * recent computeSize call.
     */
    public int cachedSize = -1;

    @Override
    public final int getSerializedSize() {
        if (this.cachedSize < 0) {
            computeSize();
        }
        return this.cachedSize;
    }

    @Override
    public final ProtoMessage mergeFrom(CodedInputStream codedInputStream) {
        while (true) {
            int tag = codedInputStream.readTag();
            if (tag != 0) {
                // Tag 10 is field 1 with wire type 2 (length-delimited). Other tags are skipped,
                // and a repeated field 1 overwrites the earlier value. The loop ends at tag 0 or
                // when skipField returns false.
                if (tag != 10) {
                    if (!codedInputStream.skipField(tag)) {
                        break;
                    }
                } else {
                    ByteString value = codedInputStream.readBytes();
                    this.hasBytes = true;
                    this.bytes = value;
                }
            } else {
                break;
            }
        }
        return this;
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        if (this.hasBytes) {
            ByteString value = this.bytes;
            output.writeTag(1, 2);
            byte[] data = value.bytes;
            int length = data.length;
            byte[] copy = new byte[length];
            System.arraycopy(data, 0, copy, 0, length);
            output.writeRawVarint32(length);
            output.writeRawBytes(copy);
        }
    }

    @Override
    public final int computeSize() {
        int size;
        // Example: a 3-byte value costs 1 tag byte, 1 length byte and 3 data bytes, 5 in all; an
        // absent field costs 0.
        if (this.hasBytes) {
            ByteString value = this.bytes;
            int tagSize = CodedOutputStream.computeTagSize(1);
            byte[] data = value.bytes;
            size = CodedOutputStream.computeRawVarint32Size(data.length) + data.length + tagSize;
        } else {
            size = 0;
        }
        this.cachedSize = size;
        return size;
    }
}
