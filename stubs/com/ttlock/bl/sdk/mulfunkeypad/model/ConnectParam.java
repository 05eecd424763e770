// Stand-in for the TTLock SDK's keypad command parameters.
package com.ttlock.bl.sdk.mulfunkeypad.model;

public class ConnectParam {
    public String keypadMac;
    public String lockMac;
    public String adminPwd;
    public byte[] specialValue;
}
