/*
 * Keeps a bit cursor into data, which callers move by whole bytes or by bits.
 */
package media;

/**
 * Reads bit fields, most significant bit first, from data.
 */
public final class BitReader {
    public final byte[] data;
    private final int limit;
    private int bitPosition;

    public BitReader(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    public void setBytePosition(int position) {
        bitPosition = position * 8;
    }

    public void skipBits(int count) {
        bitPosition += count;
    }

    public int readBits(int count) {
        // limit is in bytes and the check counts bits: with limit 2, bitPosition + count may reach
        // at most 16; the check runs before reading, so a failed read leaves the cursor unchanged.
        if (bitPosition + count > limit * 8) {
            throw new IllegalStateException("read past " + limit + " bytes");
        }
        int value = 0;
        for (int i = 0; i < count; i++, bitPosition++) {
            // bitPosition >> 3 picks the byte and 7 - (bitPosition & 7) the bit from the top:
            // position 10 is byte 1, shifted right by 5.
            value = (value << 1) | ((data[bitPosition >> 3] >> (7 - (bitPosition & 7))) & 1);
        }
        return value;
    }
}
