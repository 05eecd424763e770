/*
 * Holds one client-report item as a push struct. fields() hands its values out in field-id order
 * for writing, and set(id, value) takes them back one at a time by id when reading. The flags
 * bitset tells an unset type, timestamp or fromSdk apart from a zero or false one.
 */
package app.push4;

import java.util.BitSet;
import java.util.Map;

/**
 * One client-report ("tiny data") item; flags mark type (0), timestamp (1) and fromSdk (2) as set.
 */
public final class TinyDataItem extends PushStruct {
    public String category, name, eventName, packageName, targetPackage, sdkVersion, subCategory;
    public long type, timestamp;
    public boolean fromSdk;
    public Map<String, String> extra;
    public final BitSet flags = new BitSet(3);

    public void setType(long type) {
        this.type = type;
        flags.set(0, true);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        flags.set(1, true);
    }

    @Override
    protected Object[] fields() {
        // Primitive fields that were never set go out as null, so a default 0 or false is not
        // taken for a real value; the order matches set's ids 1 to 11, with extra as the eleventh.
        return new Object[]{category, name, flags.get(0) ? type : null, flags.get(1) ? timestamp : null, eventName,
                flags.get(2) ? fromSdk : null, packageName, targetPackage, sdkVersion, subCategory, extra};
    }

    @Override
    protected void set(int id, Object v) {
        switch (id) {
            case 1: category = str(v); break;
            case 2: name = str(v); break;
            // The value must be a Long here (and a Boolean for id 6), or the cast throws
            // ClassCastException.
            case 3: setType((Long) v); break;
            case 4: setTimestamp((Long) v); break;
            case 5: eventName = str(v); break;
            // fromSdk has no setter, so its set bit is marked here by hand.
            case 6: fromSdk = (Boolean) v; flags.set(2, true); break;
            case 7: packageName = str(v); break;
            case 8: targetPackage = str(v); break;
            case 9: sdkVersion = str(v); break;
            case 10: subCategory = str(v); break;
            // Any id outside 1 to 10 lands in extra, through an unchecked cast to a string map.
            default: extra = (Map<String, String>) v;
        }
    }
}
