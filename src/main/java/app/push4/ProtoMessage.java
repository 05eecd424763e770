/*
 * Abstract base of the protobuf-style messages, plus static Thrift helpers used by the push
 * structs. toByteArray runs writeTo against an in-memory stream, and skip discards one Thrift
 * value by its wire type, recursing into structs, maps, sets and lists.
 */
package app.push4;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import proto.CodedOutputStream;
import proto.CodedInputStream;

/**
 * Base of the protobuf-style messages: subclasses parse from a CodedInputStream, write to a
 * CodedOutputStream and cache their size. Each computes its size under one of the two names.
 */
public abstract class ProtoMessage {
    public abstract int getSerializedSize();

    public abstract ProtoMessage mergeFrom(CodedInputStream input);

    public abstract void writeTo(CodedOutputStream output) throws IOException;

    /**
     * The two size methods call each other, so a subclass that overrides neither recurses until a
     * StackOverflowError.
     */
    public int computeSize() {
        return computeSerializedSize();
    }

    public int computeSerializedSize() {
        return computeSize();
    }

    public final byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeTo(new CodedOutputStream(out));
        } catch (IOException e) {
            // An IOException is rethrown unchecked, so callers of toByteArray need no try block.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // Thrift helpers used by the push structs and PushReportUtils/PushTask.
    public static boolean extracting;

    /**
     * The context argument is not used; the class comes from Class.forName.
     */
    public static Class<?> loadClass(Object context, String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    /** Skips one value of the given Thrift wire type. */
    public static void skip(protocol.ThriftProtocol protocol, byte type) throws ThriftException {
        // Thrift type ids: 2 bool and 3 byte take one byte, 6 is i16, 8 is i32, 4 double and 10
        // i64 take eight bytes, and 11 is string or binary.
        switch (type) {
            case 2:
            case 3:
                protocol.readByte();
                break;
            case 6:
                protocol.readI16();
                break;
            case 8:
                protocol.readI32();
                break;
            case 4:
            case 10:
                protocol.readI64();
                break;
            case 11:
                protocol.readBinary();
                break;
            case 12:
                // A struct is skipped field by field until the stop type 0.
                for (TField field = protocol.readFieldBegin(); field.type != 0; field = protocol.readFieldBegin()) {
                    skip(protocol, field.type);
                }
                break;
            case 13:
                TMap map = protocol.readMapBegin();
                // Keys and values alternate, so a map of size 2 skips key, value, key, value.
                for (int i = 0; i < map.size; i++) {
                    skip(protocol, map.keyType);
                    skip(protocol, map.valueType);
                }
                break;
            case 14:
            // 14 is set and 15 is list; both skip size elements of elemType.
            case 15:
                TList list = protocol.readListBegin();
                for (int i = 0; i < list.size; i++) {
                    skip(protocol, list.elemType);
                }
                break;
            default:
                throw new ReadException("Unknown field type " + type);
        }
    }
}
