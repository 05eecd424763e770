// Stand-in for the TTLock SDK's electric meter errors; FAILED is a refusal by the command server.
package com.ttlock.bl.sdk.electricmeter.model;

public enum ElectricMeterError {
    DATA_FORMAT_ERROR,
    ELECTRIC_METER_CONNECT_FAIL,
    METER_NO_RESPONSE,
    FAILED
}
