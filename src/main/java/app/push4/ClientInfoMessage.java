/*
 * Hand-written protobuf message with six optional string fields, numbered 1 to 6 in the order
 * appId, appName, sdkVersion, channel, category and event. Each field has a has-flag. mergeFrom
 * sets the flag when the field arrives, and writeTo and computeSerializedSize emit only flagged
 * fields, so a value assigned directly is not written unless its flag is also set.
 * getSerializedSize memoizes the size in cachedSize.
 */
package app.push4;

import java.io.IOException;

public final class ClientInfoMessage extends ProtoMessage {
    public String appId;
    public String appName;
    public String sdkVersion;
    public String channel;
    public String category;
    public String event;
    /**
     * -1 means the size has not been computed yet; computeSerializedSize stores each fresh result
     * here.
     */
    public int cachedSize = -1;
    public boolean hasChannel;
    public boolean hasCategory;
    public boolean hasEvent;
    public boolean hasAppId;
    public boolean hasAppName;
    public boolean hasSdkVersion;

    @Override
    public final int getSerializedSize() {
        if (this.cachedSize < 0) {
            computeSerializedSize();
        }
        return this.cachedSize;
    }

    /**
     * Reads fields until tag 0, which marks the end of input. Each tag is the field number times 8
     * plus wire type 2 for length-delimited strings, so 10 is field 1 and 50 is field 6. Unknown
     * tags are skipped, and a false return from skipField ends parsing. A field that appears twice
     * keeps its last value.
     */
    @Override
    public final ProtoMessage mergeFrom(proto.CodedInputStream input) {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            if (tag == 10) {
                String value = input.readString();
                hasAppId = true;
                this.appId = value;
            } else if (tag == 18) {
                String value2 = input.readString();
                hasAppName = true;
                this.appName = value2;
            } else if (tag == 26) {
                String value3 = input.readString();
                hasSdkVersion = true;
                this.sdkVersion = value3;
            } else if (tag == 34) {
                String value4 = input.readString();
                hasChannel = true;
                this.channel = value4;
            } else if (tag == 42) {
                String value5 = input.readString();
                hasCategory = true;
                this.category = value5;
            } else if (tag == 50) {
                String value6 = input.readString();
                hasEvent = true;
                this.event = value6;
            } else if (!input.skipField(tag)) {
                return this;
            }
        }
    }

    /**
     * Writes flagged fields in field-number order, which matches what computeSerializedSize
     * counts.
     */
    @Override
    public final void writeTo(proto.CodedOutputStream output) throws IOException {
        if (this.hasAppId) {
            output.writeString(1, this.appId);
        }
        if (this.hasAppName) {
            output.writeString(2, this.appName);
        }
        if (this.hasSdkVersion) {
            output.writeString(3, this.sdkVersion);
        }
        if (this.hasChannel) {
            output.writeString(4, this.channel);
        }
        if (this.hasCategory) {
            output.writeString(5, this.category);
        }
        if (this.hasEvent) {
            output.writeString(6, this.event);
        }
    }

    @Override
    public final int computeSerializedSize() {
        int i = 0;
        if (this.hasAppId) {
            // Plain assignment is enough here because this is the first term added to the total.
            i = 0 + proto.CodedOutputStream.computeStringSize(1, this.appId);
        }
        if (this.hasAppName) {
            i += proto.CodedOutputStream.computeStringSize(2, this.appName);
        }
        if (this.hasSdkVersion) {
            i += proto.CodedOutputStream.computeStringSize(3, this.sdkVersion);
        }
        if (this.hasChannel) {
            i += proto.CodedOutputStream.computeStringSize(4, this.channel);
        }
        if (this.hasCategory) {
            i += proto.CodedOutputStream.computeStringSize(5, this.category);
        }
        if (this.hasEvent) {
            i += proto.CodedOutputStream.computeStringSize(6, this.event);
        }
        this.cachedSize = i;
        return i;
    }
}
