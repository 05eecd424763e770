/*
 * Reads and writes Thrift binary-protocol values through the transport. Every number and single
 * byte passes through one shared 8-byte scratch buffer. The writers emit struct, list and map
 * headers and values, and the readers mirror them; readFieldBegin reads no id after a stop byte.
 * When checkReadLength is set, readBinary charges each string or binary against readLength, so the
 * caller sets that allowance before reading.
 */
package protocol;

import java.nio.charset.StandardCharsets;

import app.push4.PushReportUtils;
import app.push4.ReadException;
import app.push4.TField;
import app.push4.TList;
import app.push4.TMap;
import app.push4.ThriftException;

/**
 * Thrift binary protocol over a PushReportUtils transport: big-endian numbers, length-prefixed
 * strings, fields as type byte + 16-bit id, a 0 byte ends a struct. With checkReadLength set,
 * strings and binaries may use at most readLength bytes in all.
 */
public class ThriftProtocol {
    public final PushReportUtils transport;
    /**
     * Remaining byte allowance for strings and binaries. It is only checked and reduced when
     * checkReadLength is true.
     */
    public int readLength;
    public boolean checkReadLength;
    /**
     * Scratch space sized for the largest number, an 8-byte i64.
     */
    private final byte[] buf = new byte[8];

    public ThriftProtocol(PushReportUtils transport) {
        this.transport = transport;
    }

    public void writeFieldBegin(TField field) {
        writeByte(field.type);
        writeI16(field.id);
    }

    public void writeFieldStop() {
        writeByte((byte) 0);
    }

    public void writeListBegin(TList list) {
        writeByte(list.elemType);
        writeI32(list.size);
    }

    public void writeMapBegin(TMap map) {
        writeByte(map.keyType);
        writeByte(map.valueType);
        writeI32(map.size);
    }

    public void writeByte(byte b) {
        buf[0] = b;
        transport.writeBytes(buf, 0, 1);
    }

    public void writeBool(boolean b) {
        writeByte(b ? (byte) 1 : (byte) 0);
    }

    public void writeI16(short s) {
        writeLong(s, 2);
    }

    public void writeI32(int i) {
        writeLong(i, 4);
    }

    public void writeI64(long l) {
        writeLong(l, 8);
    }

    private void writeLong(long value, int size) {
        for (int i = 0; i < size; i++) {
            // Writes the low size bytes, most significant first. For example, writeI16(0x0102)
            // gives 01 02.
            buf[i] = (byte) (value >> (8 * (size - 1 - i)));
        }
        transport.writeBytes(buf, 0, size);
    }

    public void writeString(String s) {
        writeBinary(s.getBytes(StandardCharsets.UTF_8));
    }

    public void writeBinary(byte[] bytes) {
        writeI32(bytes.length);
        transport.writeBytes(bytes, 0, bytes.length);
    }

    /** Writes a string field unless the value is null. */
    public void writeStringField(int id, String value) {
        if (value != null) {
            // Type 11 is the Thrift string type. A null value writes nothing, not even a field
            // header.
            writeFieldBegin(new TField((byte) 11, (short) id));
            writeString(value);
        }
    }

    public TField readFieldBegin() throws ThriftException {
        byte type = readByte();
        // A stop byte (type 0) has no id, so the id is read only for other types.
        return new TField(type, type == 0 ? 0 : readI16());
    }

    public TList readListBegin() throws ThriftException {
        byte elemType = readByte();
        return new TList(elemType, readI32());
    }

    public TMap readMapBegin() throws ThriftException {
        byte keyType = readByte();
        byte valueType = readByte();
        return new TMap(keyType, valueType, readI32());
    }

    public byte readByte() throws ThriftException {
        transport.readFully(1, buf);
        return buf[0];
    }

    public boolean readBool() throws ThriftException {
        // Only the byte 1 reads as true; any other value is false.
        return readByte() == 1;
    }

    public short readI16() throws ThriftException {
        return (short) readLong(2);
    }

    public int readI32() throws ThriftException {
        return (int) readLong(4);
    }

    public long readI64() throws ThriftException {
        return readLong(8);
    }

    private long readLong(int size) throws ThriftException {
        transport.readFully(size, buf);
        long value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) | (buf[i] & 255);
        }
        // Casting back to short or int restores the sign. For example, bytes ff fe read as i16
        // give -2.
        return size == 2 ? (short) value : size == 4 ? (int) value : value;
    }

    public String readString() throws ThriftException {
        return new String(readBinary(), StandardCharsets.UTF_8);
    }

    public byte[] readBinary() throws ThriftException {
        int size = readI32();
        // A negative length is rejected before any allocation.
        if (size < 0) {
            throw new ReadException("Negative length: " + size);
        }
        if (checkReadLength) {
            // The allowance is spent before the bytes are read, so a declared length larger than
            // what remains fails without allocating. readLength stays negative after the throw.
            readLength -= size;
            if (readLength < 0) {
                throw new ReadException("Message length exceeded: " + size);
            }
        }
        byte[] bytes = new byte[size];
        transport.readFully(size, bytes);
        return bytes;
    }
}
