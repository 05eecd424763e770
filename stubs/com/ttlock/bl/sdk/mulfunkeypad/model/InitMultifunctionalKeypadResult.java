// Stand-in for the TTLock SDK's result of pairing a multifunctional keypad with a lock.
package com.ttlock.bl.sdk.mulfunkeypad.model;

import com.ttlock.bl.sdk.entity.FirmwareInfo;

public class InitMultifunctionalKeypadResult {
    private int batteryLevel;
    private String keypadFeatureValue;
    private int slotNumber;
    private int slotLimit;
    private FirmwareInfo firmwareInfo;

    public int getBatteryLevel() { return batteryLevel; }
    public void setBatteryLevel(int batteryLevel) { this.batteryLevel = batteryLevel; }
    public String getKeypadFeatureValue() { return keypadFeatureValue; }
    public void setKeypadFeatureValue(String value) { this.keypadFeatureValue = value; }
    public int getSlotNumber() { return slotNumber; }
    public void setSlotNumber(int slotNumber) { this.slotNumber = slotNumber; }
    public int getSlotLimit() { return slotLimit; }
    public void setSlotLimit(int slotLimit) { this.slotLimit = slotLimit; }
    public FirmwareInfo getFirmwareInfo() { return firmwareInfo; }
    public void setFirmwareInfo(FirmwareInfo firmwareInfo) { this.firmwareInfo = firmwareInfo; }
}
