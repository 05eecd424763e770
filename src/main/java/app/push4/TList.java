package app.push4;

/**
 * A Thrift list header: element type and count.
 */
public final class TList {
    public final byte elemType;
    public final int size;

    public TList(byte elemType, int size) {
        this.elemType = elemType;
        this.size = size;
    }
}
