/*
 * Adds nothing to Animation; WebViewFragment sets its duration to 0 to skip transitions.
 */
package app.debug;

import android.view.animation.Animation;

public final class ZeroDurationAnimation extends Animation {
}
