// Stand-in for the TTLock SDK's reply of the meter command server (JSON): an error code, the next
// command for the meter and the step after it, or the final data.
package com.ttlock.bl.sdk.electricmeter.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class ElectricMeterRequestResult {
    private int errorCode;
    private String commandStr;
    private String nextCommand;
    private String nextCommandUsage;
    private JsonObject data;

    public static ElectricMeterRequestResult parse(String json) {
        return new Gson().fromJson(json, ElectricMeterRequestResult.class);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCommandStr() {
        return commandStr;
    }

    public String getNextCommand() {
        return nextCommand;
    }

    public String getNextCommandUsage() {
        return nextCommandUsage;
    }

    public JsonObject getData() {
        return data;
    }
}
