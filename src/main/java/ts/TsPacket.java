/*
 * Cursor over a byte array: each read starts at position, advances it by the bytes consumed, and
 * joins bytes high first.
 */
package ts;

import java.nio.charset.Charset;

/**
 * A readable section of transport-stream bytes: big-endian reads from position.
 */
public final class TsPacket {
    public final byte[] data;
    /**
     * setPosition and skipBytes do not check bounds; a later read past the end throws an
     * IndexOutOfBoundsException.
     */
    public int position;

    public TsPacket(byte[] data) {
        this.data = data;
    }

    public int bytesLeft() {
        return data.length - position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void skipBytes(int count) {
        position += count;
    }

    public int readUnsignedByte() {
        // Masking keeps the byte unsigned: a stored -1 reads as 255.
        return data[position++] & 255;
    }

    public int readUnsignedShort() {
        // Operands run left to right, so bytes 0x12, 0x34 yield 0x1234.
        return (readUnsignedByte() << 8) | readUnsignedByte();
    }

    /** A 4-byte unsigned value. */
    public long readLong() {
        // The long cast before shifting keeps values from 0x80000000 up positive.
        return ((long) readUnsignedShort() << 16) | readUnsignedShort();
    }

    public void readBytes(int offset, int length, byte[] dest) {
        System.arraycopy(data, position, dest, offset, length);
        position += length;
    }

    public String readString(int length, Charset charset) {
        String s = new String(data, position, length, charset);
        position += length;
        return s;
    }
}
