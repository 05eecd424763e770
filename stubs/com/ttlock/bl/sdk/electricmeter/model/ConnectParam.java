// Stand-in for the TTLock SDK's parameters of one electric meter operation.
package com.ttlock.bl.sdk.electricmeter.model;

import java.util.HashMap;
import java.util.Map;

public class ConnectParam {
    private HashMap<String, String> params;
    private String mac;
    private String name;
    private int payMode;
    private double price;
    private int maxPower;
    private boolean powerOn;
    private double chargeAmount;
    private double chargeKwh;
    private String remainderKwh;

    public Map<String, String> getParams() { return params; }
    public void setParams(HashMap<String, String> params) { this.params = params; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getPayMode() { return payMode; }
    public void setPayMode(int payMode) { this.payMode = payMode; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public int getMaxPower() { return maxPower; }
    public void setMaxPower(int maxPower) { this.maxPower = maxPower; }
    public boolean isPowerOn() { return powerOn; }
    public void setPowerOn(boolean powerOn) { this.powerOn = powerOn; }
    public double getChargeAmount() { return chargeAmount; }
    public void setChargeAmount(double chargeAmount) { this.chargeAmount = chargeAmount; }
    public double getChargeKwh() { return chargeKwh; }
    public void setChargeKwh(double chargeKwh) { this.chargeKwh = chargeKwh; }
    public String getRemainderKwh() { return remainderKwh; }
    public void setRemainderKwh(String remainderKwh) { this.remainderKwh = remainderKwh; }
}
