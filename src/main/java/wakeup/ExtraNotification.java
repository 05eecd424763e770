package wakeup;

import java.util.HashMap;

import app.push4.PushStruct;

/**
 * A message to another app through the push service: id, target package and string extras.
 */
public final class ExtraNotification extends PushStruct {
    public String messageId;
    public String target;
    public HashMap<String, String> extras;

    @Override
    protected Object[] fields() {
        return new Object[]{messageId, target, extras};
    }

    @Override
    protected void set(int id, Object v) {
        if (id == 1) {
            messageId = str(v);
        } else if (id == 2) {
            target = str(v);
        } else {
            extras = (HashMap<String, String>) v;
        }
    }
}
