// Stand-in for the TTLock SDK's marker type that lets the meter client's holder build it.
package electricmeter;

public final class ClientAccessor {
    private ClientAccessor() {
    }
}
