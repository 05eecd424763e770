// Stand-in for the TTLock SDK's LockData: the lock data string (JSON here) read into its fields.
package com.ttlock.bl.sdk.entity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class LockData {
    public String lockMac;
    public String adminPwd;

    // Null when the text is not lock data.
    public static LockData parse(String lockData) {
        try {
            LockData data = new Gson().fromJson(lockData, LockData.class);
            return data != null && data.lockMac != null ? data : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String getAdminPwd() {
        return adminPwd;
    }
}
