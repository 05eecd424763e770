// Stand-in for the TTLock SDK's FirmwareInfo: what a device reports of its model and revisions.
package com.ttlock.bl.sdk.entity;

public class FirmwareInfo {
    private final String modelNum;
    private final String hardwareRevision;
    private final String firmwareRevision;

    public FirmwareInfo(String modelNum, String hardwareRevision, String firmwareRevision) {
        this.modelNum = modelNum;
        this.hardwareRevision = hardwareRevision;
        this.firmwareRevision = firmwareRevision;
    }

    public String getModelNum() {
        return modelNum;
    }

    public String getHardwareRevision() {
        return hardwareRevision;
    }

    public String getFirmwareRevision() {
        return firmwareRevision;
    }
}
