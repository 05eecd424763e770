package app.push4;

import java.util.BitSet;

/**
 * One stat: its type, value, network and texts; issetBits marks category (0), type (1),
 * value (2) and network (3) as set.
 */
public final class StatRecord {
    public final BitSet issetBits = new BitSet(4);
    public byte category;
    public int type;
    public int value;
    public int networkType;
    public String extra;
    public String errorDetail;

    public void setType(int type) {
        this.type = type;
        issetBits.set(1, true);
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
        issetBits.set(3, true);
    }
}
