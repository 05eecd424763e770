package app.push4;

/**
 * Push struct carrying a message id and its command (base of CommandAction and CommandReceipt,
 * which PushReportUtils tells apart).
 */
public abstract class CommandStruct extends PushStruct {
    public String id;
    public String command;

    @Override
    protected Object[] fields() {
        return new Object[]{id, command};
    }

    @Override
    protected void set(int fieldId, Object v) {
        if (fieldId == 1) {
            id = str(v);
        } else {
            command = str(v);
        }
    }
}
