/*
 * Encodes and decodes a message with an optional int32 id (field 1) and an optional string name
 * (field 2), each guarded by a presence flag. writeTo emits the present fields in field order, and
 * getSerializedSize reuses the size cached by computeSize.
 */
package app.push4;

import proto.CodedOutputStream;
import proto.CodedInputStream;

import java.io.IOException;

public final class IdTextMessage extends ProtoMessage {
    public int cachedSize = -1;
    public boolean hasId;
    public boolean hasName;
    public int id;
    public String name;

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
                // Tag 8 is field 1 as a varint and tag 18 is field 2 length-delimited; a later
                // duplicate overwrites the earlier value.
                if (tag == 8) {
                    int value = codedInputStream.readInt32();
                    this.hasId = true;
                    this.id = value;
                } else if (tag != 18) {
                    if (!codedInputStream.skipField(tag)) {
                        break;
                    }
                } else {
                    String text = codedInputStream.readString();
                    this.hasName = true;
                    this.name = text;
                }
            } else {
                break;
            }
        }
        return this;
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        if (this.hasId) {
            output.writeInt32(1, this.id);
        }
        if (this.hasName) {
            output.writeString(2, this.name);
        }
    }

    @Override
    public final int computeSize() {
        // Example: id 5 and name "ab" give 2 + 4 = 6 bytes, while a negative id takes a 10-byte
        // varint plus its tag.
        int size;
        if (this.hasId) {
            size = CodedOutputStream.computeInt32Size(1, this.id);
        } else {
            size = 0;
        }
        if (this.hasName) {
            size += CodedOutputStream.computeStringSize(2, this.name);
        }
        this.cachedSize = size;
        return size;
    }
}
