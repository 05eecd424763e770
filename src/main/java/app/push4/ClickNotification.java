package app.push4;

/**
 * Push struct carrying a message id and its channel.
 */
public final class ClickNotification extends PushStruct {
    public String id;
    public String channel;

    @Override
    protected Object[] fields() {
        return new Object[]{id, channel};
    }

    @Override
    protected void set(int fieldId, Object v) {
        if (fieldId == 1) {
            id = str(v);
        } else {
            channel = str(v);
        }
    }
}
