// Stand-in for the TTLock SDK's gateway DFU controller.
package gatewaydfu;

public final class DfuController {
    public static final DfuController shared = new DfuController();
    public boolean prepared;

    public void prepare() {
        prepared = true;
    }
}
