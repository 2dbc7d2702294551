/*
 * Static helpers that build WindowInsetsAnimation objects and read process exit history, each one
 * a direct call into the platform API.
 */
package app.dispatch2;

import android.app.ActivityManager;
import android.graphics.Insets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

import java.util.List;

public abstract class InsetsHelper {

    public static WindowInsetsAnimation.Bounds createBounds(Insets min, Insets max) {
        return new WindowInsetsAnimation.Bounds(min, max);
    }

    public static WindowInsetsAnimation createAnimation(int keyboardType, Interpolator interpolator, long duration) {
        return new WindowInsetsAnimation(keyboardType, interpolator, duration);
    }

    public static List getExitReasons(ActivityManager am, String packageName) {
        // A pid of 0 matches every process of the package, and the list is capped at 10 entries.
        return am.getHistoricalProcessExitReasons(packageName, 0, 10);
    }

    // Intentionally empty.
    public static void noop() {}
}
