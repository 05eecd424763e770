/*
 * Runs a stats upload on whatever thread executes it, handing the stored context to the processor.
 */
package app.push4;

import android.content.Context;

import app.push.stats.ConfigProvider;

/**
 * Kind 0: uploads the stats a processor has collected.
 */
public final class UploadRunnable implements Runnable {
    public final int kind;
    public Context context;
    public ConfigProvider.Processor processor;

    public UploadRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 0, or a missing processor, makes run do nothing.
        if (kind == 0 && processor != null) {
            processor.upload(context);
        }
    }
}
