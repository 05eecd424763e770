// Stand-in for the TTLock SDK's ValidityInfo: the period a card or fingerprint is valid.
package com.ttlock.bl.sdk.entity;

public class ValidityInfo {
    public long startDate;
    public long endDate;

    public ValidityInfo(long startDate, long endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }
}
