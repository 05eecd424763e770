// Stand-in for androidx.activity's ComponentActivity.ReportFullyDrawnExecutorImpl: the runnable that
// waits for the next frame.
package androidx.activity;

public class ReportFullyDrawnExecutorImpl {
    public Runnable currentRunnable;
}
