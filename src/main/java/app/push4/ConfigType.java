package app.push4;

/**
 * The kinds of cloud config the client keeps a version of.
 */
public enum ConfigType {
    MISC_CONFIG,
    PLUGIN_CONFIG
}
