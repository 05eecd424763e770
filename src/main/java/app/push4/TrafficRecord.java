/*
 * One row of the traffic table; TrafficWriteTask stores each field in its column.
 */
package app.push4;

public final class TrafficRecord {
    public long bytes;
    public String imsi;
    public long messageTs;
    public int networkType;
    public String packageName;
    public int rcv;
}
