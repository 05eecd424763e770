/*
 * Holds one mutable flag recording whether a timeout happened.
 */
package idle;

public final class IdleListener {
    public boolean timedOut;
}
