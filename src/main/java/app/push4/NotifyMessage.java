/*
 * Protobuf message with an optional boolean in field 1 and three optional strings, title, body and
 * target, in fields 2 to 4. Has-flags record which fields mergeFrom read and decide which fields
 * writeTo and computeSerializedSize emit. The strings default to empty rather than null.
 * getSerializedSize caches its result in cachedSize, where -1 means not yet computed.
 */
package app.push4;

import java.io.IOException;

public final class NotifyMessage extends ProtoMessage {
    public boolean enabled = false;
    public String title = "";
    public String body = "";
    public String target = "";
    public int cachedSize = -1;
    public boolean hasTarget;
    public boolean hasTitle;
    public boolean hasBody;
    public boolean hasEnabled;

    @Override
    public final int getSerializedSize() {
        if (this.cachedSize < 0) {
            computeSerializedSize();
        }
        return this.cachedSize;
    }

    @Override
    public final ProtoMessage mergeFrom(proto.CodedInputStream input) {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            // Tag 8 is field 1 with varint wire type 0, and any nonzero value reads as true. Tags
            // 18, 26 and 34 are fields 2 to 4 as length-delimited strings.
            if (tag == 8) {
                boolean value = input.readInt32() != 0;
                hasEnabled = true;
                this.enabled = value;
            } else if (tag == 18) {
                String value2 = input.readString();
                hasTitle = true;
                this.title = value2;
            } else if (tag == 26) {
                String value3 = input.readString();
                hasBody = true;
                this.body = value3;
            } else if (tag == 34) {
                String value4 = input.readString();
                hasTarget = true;
                this.target = value4;
            } else if (!input.skipField(tag)) {
                return this;
            }
        }
    }

    @Override
    public final void writeTo(proto.CodedOutputStream output) throws IOException {
        if (this.hasEnabled) {
            // The boolean goes out as the tag for field 1 with varint type, followed by 1 or 0.
            int i = this.enabled ? 1 : 0;
            output.writeTag(1, 0);
            output.writeBoolNoTag(i);
        }
        if (this.hasTitle) {
            output.writeString(2, this.title);
        }
        if (this.hasBody) {
            output.writeString(3, this.body);
        }
        if (this.hasTarget) {
            output.writeString(4, this.target);
        }
    }

    @Override
    public final int computeSerializedSize() {
        int i = 0;
        if (this.hasEnabled) {
            // A boolean varint always takes one byte, so this field's size is one plus the tag
            // size.
            i = 0 + 1 + proto.CodedOutputStream.computeTagSize(1);
        }
        if (this.hasTitle) {
            i += proto.CodedOutputStream.computeStringSize(2, this.title);
        }
        if (this.hasBody) {
            i += proto.CodedOutputStream.computeStringSize(3, this.body);
        }
        if (this.hasTarget) {
            i += proto.CodedOutputStream.computeStringSize(4, this.target);
        }
        this.cachedSize = i;
        return i;
    }
}
