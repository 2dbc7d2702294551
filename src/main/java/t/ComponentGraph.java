/*
 * Static hooks only: callers set handler directly. logAnalyticsEvent ignores the context and
 * forwards name and params to the shared AnalyticsManager.
 */
package t;

import android.content.Context;
import android.os.Bundle;

import com.melvovio.analytics.AnalyticsManager;

/** Hooks of the notification library: the handler the application sets and its analytics events. */
public final class ComponentGraph {
    public static Object handler;

    private ComponentGraph() {
    }

    public static void logAnalyticsEvent(Context context, String name, Bundle params) {
        AnalyticsManager.getInstance().logEvent(name, params);
    }
}
