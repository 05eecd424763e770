package app.push4;

/**
 * A Thrift field header: wire type (0 ends a struct) and field id.
 */
public final class TField {
    public final byte type;
    public final short id;

    public TField(byte type, short id) {
        this.type = type;
        this.id = id;
    }
}
