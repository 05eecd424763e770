package app.push4;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import proto.ClassHolder;
import proto.CodedInputStream;

/**
 * Base of the protobuf-style messages: subclasses parse from a CodedInputStream, write to a
 * ClassHolder and cache their size. Each computes its size under one of the two names.
 */
public abstract class ProtoMessage {
    public abstract int getSerializedSize();

    public abstract ProtoMessage mergeFrom(CodedInputStream input);

    public abstract void writeTo(ClassHolder output) throws IOException;

    public int computeSize() {
        return computeSerializedSize();
    }

    public int computeSerializedSize() {
        return computeSize();
    }

    public final byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeTo(new ClassHolder(out));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
