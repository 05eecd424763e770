// Stand-in for the lock vendor SDK's LockError: why a lock operation failed.
package com.ttlock.bl.sdk.entity;

public enum LockError {
    BLE_SERVICE_NOT_READY(0x401, "Bluetooth service not prepared"),
    LOCK_NOT_FOUND(0x402, "no lock at that address"),
    DATA_FORMAT_ERROR(0x403, "lock data missing"),
    // keypad, card and fingerprint calls
    NO_KEYPAD(0x410, "no keypad added to the lock"),
    NOTHING_READ(0x411, "no card or fingerprint read in adding mode"),
    INVALID_PERIOD(0x412, "validity period rejected");

    private final int code;
    private final String description;

    LockError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getIntErrorCode() {
        return code;
    }

    public String getErrorCode() {
        return "0x" + Integer.toHexString(code);
    }

    public String getDescription() {
        return description;
    }

    public String getErrorMsg() {
        return name() + ": " + description;
    }
}
