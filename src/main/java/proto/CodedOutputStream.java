/*
 * Encodes protobuf wire-format tags, varints, strings and nested messages directly to an
 * OutputStream. Static compute methods predict how many bytes each write produces. writeMessage
 * writes the message's getSerializedSize as its length prefix before the message writes itself, so
 * that size must equal what writeTo emits; the compute methods are how it is derived. IOExceptions
 * from the stream pass straight to the caller.
 */
package proto;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.push4.ProtoMessage;

/**
 * Writes protobuf wire format to an OutputStream, with the matching size computations.
 */
public final class CodedOutputStream {
    private final OutputStream out;

    public CodedOutputStream(OutputStream out) {
        this.out = out;
    }

    public void writeTag(int field, int wireType) throws IOException {
        // The tag packs the field number above a 3-bit wire type. For example, field 2 with type 2
        // gives 18.
        writeRawVarint32((field << 3) | wireType);
    }

    public void writeRawVarint32(int value) throws IOException {
        // Emits 7 bits per byte, low group first, with the high bit set on all but the last byte.
        // Because of the unsigned shift, a negative int takes five bytes.
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    public void writeRawBytes(byte[] bytes) throws IOException {
        out.write(bytes);
    }

    public void writeBoolNoTag(int value) throws IOException {
        out.write(value != 0 ? 1 : 0);
    }

    public void writeInt32(int field, int value) throws IOException {
        writeTag(field, 0);
        if (value >= 0) {
            writeRawVarint32(value);
        } else {
            // Negative values are sign-extended to 64 bits and always take ten bytes: nine with
            // the continuation bit, then a final 1.
            long v = value;
            for (int i = 0; i < 9; i++, v >>>= 7) {
                out.write((int) (v & 0x7F) | 0x80);
            }
            out.write(1);
        }
    }

    public void writeString(int field, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeTag(field, 2);
        writeRawVarint32(bytes.length);
        writeRawBytes(bytes);
    }

    public void writeMessage(int field, ProtoMessage message) throws IOException {
        writeTag(field, 2);
        writeRawVarint32(message.getSerializedSize());
        message.writeTo(this);
    }

    public static int computeTagSize(int field) {
        return computeRawVarint32Size(field << 3);
    }

    public static int computeRawVarint32Size(int value) {
        int size = 1;
        while ((value & ~0x7F) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    public static int computeInt32Size(int field, int value) {
        // The 10 matches the fixed length writeInt32 uses for negative values.
        return computeTagSize(field) + (value >= 0 ? computeRawVarint32Size(value) : 10);
    }

    public static int computeStringSize(int field, String value) {
        int length = value.getBytes(StandardCharsets.UTF_8).length;
        return computeTagSize(field) + computeRawVarint32Size(length) + length;
    }

    public static int computeMessageSize(int field, ProtoMessage message) {
        int size = message.getSerializedSize();
        return computeTagSize(field) + computeRawVarint32Size(size) + size;
    }
}
