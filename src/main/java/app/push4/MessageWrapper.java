package app.push4;

/**
 * Envelope of a push message: its report type, the app package and the encoded message.
 */
public final class MessageWrapper extends PushStruct {
    public ReportType reportType;
    public String packageName;
    public byte[] payload;

    @Override
    protected Object[] fields() {
        return new Object[]{reportType, packageName, payload == null ? null : java.nio.ByteBuffer.wrap(payload)};
    }

    @Override
    protected void set(int id, Object v) {
        if (id == 1) {
            reportType = ReportType.fromCode((Integer) v);
        } else if (id == 2) {
            packageName = str(v);
        } else {
            payload = (byte[]) v;
        }
    }
}
