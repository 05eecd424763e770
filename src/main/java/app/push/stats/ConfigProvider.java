/*
 * Process-wide provider of the client-report switches and the two stats processors. It has one
 * single-thread executor, so uploads run one at a time in submission order. getInstance is
 * synchronized, and when a different application context arrives it builds a new provider with a
 * new executor and fresh switches.
 */
package app.push.stats;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The client-report switches and the event and perf processors whose collected stats are uploaded
 * on the provider's executor.
 */
public final class ConfigProvider {
    public static final class Config {
        /**
         * Both switches start false until they are set, and volatile makes a change on one thread
         * visible to the executor's thread.
         */
        public volatile boolean eventUploadEnabled;
        public volatile boolean perfUploadEnabled;
    }

    public interface Processor {
        void upload(Context context);
    }

    private static ConfigProvider instance;
    public final Context context;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public Processor eventProcessor;
    public Processor perfProcessor;
    private final Config config = new Config();

    private ConfigProvider(Context context) {
        this.context = context;
    }

    public static synchronized ConfigProvider getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new ConfigProvider(app);
        }
        return instance;
    }

    public Config getConfig() {
        return config;
    }
}
