/*
 * Protobuf message with an optional boolean in field 1 and three optional int32 values, interval,
 * count and limit, in fields 3, 4 and 5. Has-flags record what mergeFrom read and decide what
 * writeTo and computeSerializedSize emit. getSerializedSize memoizes the size in cachedSize, where
 * -1 means not computed.
 */
package app.push4;

import java.io.IOException;

public final class ReportConfigMessage extends ProtoMessage {

    public boolean enabled = false;
    public int interval = 0;
    public int count = 0;
    public int limit = 0;
    public int cachedSize = -1;
    public boolean hasInterval;
    public boolean hasCount;
    public boolean hasLimit;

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
            // All four tags use varint wire type 0: tags 8, 24, 32 and 40 are fields 1, 3, 4 and
            // 5. Any other tag, field 2 included, goes to skipField, and a false return stops
            // parsing.
            if (tag == 8) {
                boolean value = input.readInt32() != 0;
                hasEnabled = true;
                this.enabled = value;
            } else if (tag == 24) {
                int value2 = input.readInt32();
                hasInterval = true;
                this.interval = value2;
            } else if (tag == 32) {
                int value3 = input.readInt32();
                hasCount = true;
                this.count = value3;
            } else if (tag == 40) {
                int value4 = input.readInt32();
                hasLimit = true;
                this.limit = value4;
            } else if (!input.skipField(tag)) {
                return this;
            }
        }
    }

    @Override
    public final void writeTo(proto.CodedOutputStream output) throws IOException {
        if (this.hasEnabled) {
            int i = this.enabled ? 1 : 0;
            output.writeTag(1, 0);
            output.writeBoolNoTag(i);
        }
        if (this.hasInterval) {
            output.writeInt32(3, this.interval);
        }
        if (this.hasCount) {
            output.writeInt32(4, this.count);
        }
        if (this.hasLimit) {
            output.writeInt32(5, this.limit);
        }
    }

    @Override
    public final int computeSerializedSize() {
        int i = 0;
        // The boolean takes one varint byte plus its tag; the int32 sizes come from
        // computeInt32Size and depend on the value.
        if (this.hasEnabled) {
            i = 0 + 1 + proto.CodedOutputStream.computeTagSize(1);
        }
        if (this.hasInterval) {
            i += proto.CodedOutputStream.computeInt32Size(3, this.interval);
        }
        if (this.hasCount) {
            i += proto.CodedOutputStream.computeInt32Size(4, this.count);
        }
        if (this.hasLimit) {
            i += proto.CodedOutputStream.computeInt32Size(5, this.limit);
        }
        this.cachedSize = i;
        return i;
    }
}
