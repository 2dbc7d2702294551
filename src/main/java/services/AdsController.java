/*
 * getInstance lazily makes one shared instance with no activity, whose listener callers set. The
 * public constructor instead makes separate instances bound to a given activity.
 */
package services;

import android.app.Activity;

/**
 * The home activity's registration as HomeActivity.onCreate makes it: one shared instance whose
 * listener is the activity, and per-activity controllers handed to the Dispatcher. Holds only
 * what its callers set.
 */
public final class AdsController {
    private static AdsController instance;

    public final Activity activity;
    public Object listener;

    public AdsController(Activity activity) {
        this.activity = activity;
    }

    public static synchronized AdsController getInstance() {
        if (instance == null) {
            instance = new AdsController(null);
        }
        return instance;
    }
}
