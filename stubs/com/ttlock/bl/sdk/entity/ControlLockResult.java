// Stand-in for the lock vendor SDK's ControlLockResult: what a lock reports after a control command.
package com.ttlock.bl.sdk.entity;

public class ControlLockResult {
    public int controlAction;
    public int uniqueid;
    public int battery;
    public long lockTime;
}
