/*
 * Process-wide holder that runs ad tasks on the main thread. register creates the single instance
 * on its first call and sets initialized on every call. execute then queues each task on a handler
 * bound to the main looper, so a task runs later even when it is queued from the main thread.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The ad start-up that the free path of the trial screen asks for
 * (FreeTrialPresenter.completeOnboarding runs AdsTask kind 1 on it). The home screen registers it
 * with register(context) once ads may start; until then instance is null and the free path starts
 * nothing.
 */
public final class AdsController {
    public static AdsController instance;

    public final Context context;
    public boolean initialized;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdsController(Context context) {
        // Keeps the application context, so the controller does not hold on to the activity that
        // registered it.
        this.context = context.getApplicationContext();
    }

    public static synchronized AdsController register(Context context) {
        if (instance == null) {
            instance = new AdsController(context);
        }
        instance.initialized = true;
        return instance;
    }

    /** Runs the task on the main thread. */
    public void execute(Runnable task) {
        handler.post(task);
    }
}
