/*
 * Reads and writes a message holding an optional bytes field 1 and an optional embedded
 * ReportConfigMessage as field 2, each with a presence flag. mergeFrom fills them from the stream,
 * writeTo emits only the present fields in field order, and computeSize caches the total that
 * getSerializedSize returns.
 */
package app.push4;

import proto.CodedOutputStream;
import proto.CodedInputStream;

import java.io.IOException;

public final class NestedBytesMessage extends ProtoMessage {
    public boolean hasBytes;
    public boolean hasNested;
    public ByteString bytes = ByteString.EMPTY;
    /**
     * Stays null until field 2 is read or set; writeTo and computeSize use it only when hasNested
     * is true.
     */
    public ReportConfigMessage nested = null;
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
                // Tag 10 is field 1 length-delimited and tag 18 is field 2 length-delimited; other
                // tags are skipped.
                if (tag == 10) {
                    ByteString value = codedInputStream.readBytes();
                    this.hasBytes = true;
                    this.bytes = value;
                } else if (tag != 18) {
                    if (!codedInputStream.skipField(tag)) {
                        break;
                    }
                } else {
                    // Each occurrence of field 2 parses into a fresh ReportConfigMessage that
                    // replaces any earlier one rather than merging into it.
                    ReportConfigMessage reportConfigMessage = new ReportConfigMessage();
                    codedInputStream.readMessage(reportConfigMessage);
                    this.hasNested = true;
                    this.nested = reportConfigMessage;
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
        if (this.hasNested) {
            output.writeMessage(2, this.nested);
        }
    }

    @Override
    public final int computeSize() {
        int size;
        if (this.hasBytes) {
            ByteString value = this.bytes;
            int tagSize = CodedOutputStream.computeTagSize(1);
            byte[] data = value.bytes;
            size = CodedOutputStream.computeRawVarint32Size(data.length) + data.length + tagSize;
        } else {
            size = 0;
        }
        // The nested part costs its tag, a length varint and the nested message's own size, all
        // summed by computeMessageSize.
        if (this.hasNested) {
            size += CodedOutputStream.computeMessageSize(2, this.nested);
        }
        this.cachedSize = size;
        return size;
    }
}
