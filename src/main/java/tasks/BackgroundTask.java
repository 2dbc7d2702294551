package tasks;

import logging.AppLog;

/** Start-up step the application posts to run once remote config is ready (kind = step). */
public class BackgroundTask implements Runnable {
    private final int kind;

    public BackgroundTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        AppLog.log("BackgroundTask", "config ready, step " + kind);
    }
}
