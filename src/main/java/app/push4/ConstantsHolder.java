/*
 * Exposes one static WorkerState, built once with 20, as a shared default.
 */
package app.push4;

public abstract class ConstantsHolder {
    public static final WorkerState DEFAULT_CACHE = new WorkerState(20);
}
