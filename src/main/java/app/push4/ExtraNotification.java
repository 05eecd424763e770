package app.push4;

import java.nio.ByteBuffer;

/**
 * A notification sent by the client: id, type, channel and binary extra; the flag asks for
 * an acknowledgement.
 */
public final class ExtraNotification extends PushStruct {
    public String id;
    public String type;
    public String channel;
    public ByteBuffer binaryExtra;
    public boolean needAck;

    public ExtraNotification() {
    }

    public ExtraNotification(String id, boolean needAck) {
        this.id = id;
        this.needAck = needAck;
    }

    @Override
    protected Object[] fields() {
        return new Object[]{id, type, channel, binaryExtra, needAck};
    }

    @Override
    protected void set(int fieldId, Object v) {
        switch (fieldId) {
            case 1: id = str(v); break;
            case 2: type = str(v); break;
            case 3: channel = str(v); break;
            case 4: binaryExtra = ByteBuffer.wrap((byte[]) v); break;
            default: needAck = (Boolean) v;
        }
    }
}
