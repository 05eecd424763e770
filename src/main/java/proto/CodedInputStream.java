/*
 * Decodes protobuf wire-format values from a byte array by moving one read position forward, never
 * past the current limit. All raw reads go through skip, which checks bounds first, so short input
 * or a negative length raises IllegalStateException before any array access. readMessage narrows
 * the limit to one nested message's length while that message merges itself from this stream, then
 * restores the limit. Inside a nested message, readTag therefore returns 0 at that message's end.
 */
package proto;

import java.nio.charset.StandardCharsets;

import app.push4.ByteString;
import app.push4.ProtoMessage;

/**
 * Reads protobuf wire format from a byte array. Truncated input throws IllegalStateException.
 */
public final class CodedInputStream {
    private final byte[] buffer;
    private int position;
    private int limit;

    public CodedInputStream(byte[] data) {
        this.buffer = data;
        this.limit = data.length;
    }

    public int readTag() {
        // A tag of 0 marks the end of the input or of the nested message being read.
        return position >= limit ? 0 : readRawVarint32();
    }

    /** Skips the field of the tag just read; returns false on an end-group tag. */
    public boolean skipField(int tag) {
        switch (tag & 7) {
            case 0:
                readRawVarint32();
                return true;
            case 1:
                skip(8);
                return true;
            case 2:
                skip(readRawVarint32());
                return true;
            // A start-group tag: nested fields are skipped until an end-group tag (skipField
            // returns false) or the end of the input.
            case 3:
                int end;
                do {
                    end = readTag();
                } while (end != 0 && skipField(end));
                return true;
            case 4:
                return false;
            case 5:
                skip(4);
                return true;
            default:
                throw new IllegalStateException("Protocol message tag had invalid wire type.");
        }
    }

    public int readInt32() {
        return readRawVarint32();
    }

    public String readString() {
        return new String(readBytes().bytes, StandardCharsets.UTF_8);
    }

    public ByteString readBytes() {
        int size = readRawVarint32();
        skip(size);
        byte[] copy = new byte[size];
        // skip has already moved past the bytes, so they start at position - size.
        System.arraycopy(buffer, position - size, copy, 0, size);
        return new ByteString(copy);
    }

    public void readMessage(ProtoMessage message) {
        int size = readRawVarint32();
        int oldLimit = limit;
        limit = position + size;
        if (size < 0 || limit > oldLimit) {
            throw new IllegalStateException("truncated message");
        }
        message.mergeFrom(this);
        // Jumping to the limit drops any bytes the message left unread.
        position = limit;
        limit = oldLimit;
    }

    private int readRawVarint32() {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            skip(1);
            byte b = buffer[position - 1];
            result |= (long) (b & 0x7F) << shift;
            // A clear high bit marks the last byte. For example, 0xAC 0x02 gives 44 | 2<<7 = 300.
            if (b >= 0) {
                return (int) result;
            }
        }
        throw new IllegalStateException("malformed varint");
    }

    private void skip(int size) {
        if (size < 0 || position + size > limit) {
            throw new IllegalStateException("truncated message");
        }
        position += size;
    }
}
