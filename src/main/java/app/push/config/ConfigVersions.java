package app.push.config;

import app.push4.ConfigType;

public final class ConfigVersions {
    /** The stored version of one config kind, 0 when none was received. */
    public static int getVersion(ConfigStore store, ConfigType type) {
        return store.prefs.getInt(type.name(), 0);
    }
}
