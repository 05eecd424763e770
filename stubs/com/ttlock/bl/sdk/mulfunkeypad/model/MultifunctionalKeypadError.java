// Stand-in for the TTLock SDK's keypad error codes; getInstance maps a code a keypad sends.
package com.ttlock.bl.sdk.mulfunkeypad.model;

public enum MultifunctionalKeypadError {
    NO_RESPONSE(-1),
    KEYPAD_CONNECT_FAIL(-2),
    FAILED(0),
    NO_FREE_SLOT(1),
    LOCK_NOT_ADDED(2);

    public final int code;

    MultifunctionalKeypadError(int code) {
        this.code = code;
    }

    public static MultifunctionalKeypadError getInstance(byte code) {
        for (MultifunctionalKeypadError e : values()) {
            if (e.code == code) return e;
        }
        return FAILED;
    }
}
