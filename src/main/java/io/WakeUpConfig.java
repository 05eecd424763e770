package io;

/**
 * Wake-up reporting settings of WakeUpHelper; version is the config format.
 */
public final class WakeUpConfig {
    public final int version;

    public WakeUpConfig(int version) {
        this.version = version;
    }
}
