/*
 * Codes push structs to and from a Thrift protocol through one ordered array of values, which each
 * subclass supplies through fields() and fills through set(). write emits each non-null value as
 * field id i+1, with its Thrift type chosen by the value's Java class, and then a stop marker.
 * read takes fields until the stop marker and hands each id it knows to set. Strings come back as
 * raw bytes and report types as plain ints, and str turns the bytes back into text. Equality,
 * hashing, ordering and text form all use the same array.
 */
package app.push4;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import protocol.ThriftProtocol;

/**
 * Shared Thrift coding of the push structs: field i+1 holds fields()[i]; null fields are unset.
 * Strings, binaries, booleans, i32, i64, report types (their code) and string maps are coded.
 */
public abstract class PushStruct implements BaseNotification {
    /**
     * Values in field-id order: index i is field i+1, and the array's length bounds which ids read
     * accepts.
     */
    protected abstract Object[] fields();

    /**
     * Receives a decoded value for an id in 1..fields().length, typed by the wire type: Boolean,
     * Integer, Long, byte[] or HashMap<String,String>.
     */
    protected abstract void set(int id, Object value);

    @Override
    public void write(ThriftProtocol protocol) {
        Object[] fields = fields();
        for (int i = 0; i < fields.length; i++) {
            Object v = fields[i];
            if (v == null) {
                continue;
            }
            // Thrift type codes: 11 for string or binary, 2 bool, 10 i64, 13 map, and 8 (i32) for
            // everything else, including Integer and ReportType.
            byte type = v instanceof String || v instanceof ByteBuffer ? (byte) 11 : v instanceof Boolean ? (byte) 2
                    : v instanceof Long ? (byte) 10 : v instanceof Map ? (byte) 13 : (byte) 8;
            protocol.writeFieldBegin(new TField(type, (short) (i + 1)));
            if (v instanceof String) {
                protocol.writeString((String) v);
            } else if (v instanceof ByteBuffer) {
                protocol.writeBinary(CommonUtils.ensureArrayBuffer((ByteBuffer) v).array());
            } else if (v instanceof Boolean) {
                protocol.writeBool((Boolean) v);
            } else if (v instanceof Long) {
                protocol.writeI64((Long) v);
            } else if (v instanceof ReportType) {
                protocol.writeI32(((ReportType) v).code);
            } else if (v instanceof Map) {
                Map<?, ?> map = (Map<?, ?>) v;
                // Keys and values must be Strings, otherwise the casts below throw
                // ClassCastException.
                protocol.writeMapBegin(new TMap((byte) 11, (byte) 11, map.size()));
                for (Map.Entry<?, ?> e : map.entrySet()) {
                    protocol.writeString((String) e.getKey());
                    protocol.writeString((String) e.getValue());
                }
            } else {
                // Any value not matched above must be an Integer, otherwise this cast throws
                // ClassCastException.
                protocol.writeI32((Integer) v);
            }
        }
        protocol.writeFieldStop();
    }

    @Override
    public void read(ThriftProtocol protocol) throws ThriftException {
        int count = fields().length;
        while (true) {
            TField field = protocol.readFieldBegin();
            // Type 0 is the stop marker that writeFieldStop emits.
            if (field.type == 0) {
                return;
            }
            // Ids with no slot are skipped, e.g. id 5 on a struct with three fields.
            if (field.id < 1 || field.id > count) {
                ProtoMessage.skip(protocol, field.type);
                continue;
            }
            switch (field.type) {
                case 2:
                    set(field.id, protocol.readBool());
                    break;
                case 8:
                    set(field.id, protocol.readI32());
                    break;
                case 10:
                    set(field.id, protocol.readI64());
                    break;
                // String fields arrive here as byte[]; subclasses decode them with str.
                case 11:
                    set(field.id, protocol.readBinary());
                    break;
                case 13:
                    TMap header = protocol.readMapBegin();
                    HashMap<String, String> map = new HashMap<>();
                    for (int i = 0; i < header.size; i++) {
                        map.put(protocol.readString(), protocol.readString());
                    }
                    set(field.id, map);
                    break;
                // Unknown wire types are skipped so that later fields still parse.
                default:
                    ProtoMessage.skip(protocol, field.type);
            }
        }
    }

    /** A string field read as bytes. */
    protected static String str(Object value) {
        return new String((byte[]) value, java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    public int compareTo(Object other) {
        // Different classes are ordered by class name, so mixed lists still sort.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        return CommonUtils.comparator.compare(Arrays.asList(fields()), Arrays.asList(((PushStruct) other).fields()));
    }

    @Override
    public boolean equals(Object other) {
        // Equal only for the same concrete class with element-wise equal field arrays, which keeps
        // it consistent with hashCode.
        return other != null && getClass().equals(other.getClass()) && Arrays.equals(fields(), ((PushStruct) other).fields());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(fields());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + Arrays.toString(fields());
    }
}
