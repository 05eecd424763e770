// Stand-in for androidx.lifecycle's ProcessLifecycleOwner: its started and resumed counters, whether
// ON_PAUSE and ON_STOP have been sent, and the registry that takes lifecycle events.
package androidx.lifecycle;

public class ProcessLifecycleOwner {
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent = true;
    public boolean stopSent = true;
    public final LifecycleRegistry registry = new LifecycleRegistry();
}
