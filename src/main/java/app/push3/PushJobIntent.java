/*
 * Pairs an Intent with the PushJob it belongs to; both fields are final.
 */
package app.push3;

import android.content.Intent;

public final class PushJobIntent {
    public final Intent intent;
    public final PushJob job;

    public PushJobIntent(Intent intent, PushJob pushJob) {
        this.job = pushJob;
        this.intent = intent;
    }
}
