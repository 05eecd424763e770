/*
 * A JobTask whose execute removes its job's future from the manager's map under the manager's
 * lock, so the job id can be scheduled again.
 */
package app.push4;

import java.util.HashMap;

public final class RemoveJobTask extends JobTask {
    public final PushManager manager;

    public RemoveJobTask(PushManager pushManager, ScheduledJob job) {
        super(job);
        this.manager = pushManager;
    }

    @Override
    public final void execute() {
        synchronized (this.manager.lock) {
            ((HashMap) this.manager.second).remove(this.job.getId());
        }
    }
}
