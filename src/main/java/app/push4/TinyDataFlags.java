/*
 * Holds one process-wide volatile flag, uploading, so a write on one thread is seen by reads on
 * others.
 */
package app.push4;

public final class TinyDataFlags {
    public static volatile boolean uploading;
}
