package report;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.PushLog;

/**
 * Reports the result of a push command (register, unregister, ...) to the app, which reads them in order.
 */
public final class CommandReporter {
    public static final List<String> results = new CopyOnWriteArrayList<>();

    public static void report(String command, String reason, String category, List<String> args, long errorCode) {
        String result = "command=" + command + " code=" + errorCode + " reason=" + reason + " category=" + category
                + " args=" + args;
        results.add(result);
        PushLog.info(result);
    }
}
