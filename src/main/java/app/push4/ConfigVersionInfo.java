/*
 * Pairs each config version with an isset bit, so fields() reports only the versions that were
 * set.
 */
package app.push4;

import java.util.BitSet;

/**
 * The client's cloud config versions; issetBits marks misc (0) and plugin (1) as set.
 */
public final class ConfigVersionInfo extends PushStruct {
    public BitSet issetBits = new BitSet(2);
    public int miscConfigVersion;
    public int pluginConfigVersion;

    @Override
    protected Object[] fields() {
        return new Object[]{issetBits.get(0) ? miscConfigVersion : null, issetBits.get(1) ? pluginConfigVersion : null};
    }

    @Override
    protected void set(int id, Object v) {
        if (id == 1) {
            miscConfigVersion = (Integer) v;
        } else {
            pluginConfigVersion = (Integer) v;
        }
        // Field id 1 sets bit 0; any other id is stored as the plugin version and sets bit id - 1.
        issetBits.set(id - 1, true);
    }
}
