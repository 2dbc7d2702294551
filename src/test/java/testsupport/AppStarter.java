/*
 * Starts HomeActivity through Robolectric the way a launcher would, and supplies the polling wait
 * the job tests use. startHome marks onboarding as seen and calls launch, which builds the
 * activity from the package's launch intent, reports its window as shown and waits until the
 * splash is gone. newProcess resets static singletons between test classes. idleUntil alternates
 * looper time with short real sleeps.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melvovio.isubway.advertising.AdState;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.onboarding.OnboardingManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.billing2.SubscriptionManager;
import interstitial.AdSessionState;
import java.util.function.BooleanSupplier;

/** Starts the app the way the host does, for the job tests. */
public final class AppStarter {

    private AppStarter() {
    }

    /**
     * Launches the manifest's launcher activity as a returning user (onboarding seen) and runs
     * the main looper until the splash is over.
     */
    public static ActivityController<HomeActivity> startHome() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is stored before the activity starts and reads
        // it.
        context.getSharedPreferences("OnboardingPrefs", Context.MODE_PRIVATE).edit().putBoolean("seen_with_gdpr", true).commit();
        return launch();
    }

    /** Launches the launcher activity with the preferences as they are (a first start shows onboarding). */
    public static ActivityController<HomeActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent, so the activity starts as it would from the home screen;
        // it is null when the package declares no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup runs create, start, postCreate, resume and visible in order.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity activity = controller.get();
        // The host's part: the window manager tells the app its window is shown.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // The result of this wait is not checked, so launch returns the controller even if the
        // splash is still up.
        idleUntil(() -> !activity.splashController.isSplashVisible());
        return controller;
    }

    /** Forgets the billing, onboarding and ad singletons an earlier test class left in this sandbox. */
    public static void newProcess() {
        SubscriptionManager.instance = null;
        SubscriptionManager.billingInstance = null;
        OnboardingManager.instance = null;
        AdSessionState.instance = null;
        // ads_removed goes back to false, so the next test starts with ads not removed.
        ReflectionHelpers.setStaticField(AdState.class, "ads_removed", false);
    }

    /** Runs the main looper (and gives worker threads real time) until the condition holds, at most 10 s of clock. */
    public static boolean idleUntil(BooleanSupplier condition) {
        // 100 rounds of 100 ms looper time and a 20 ms real sleep: 10 s of looper clock and about
        // 2 s of wall time, plus condition checks.
        for (int i = 0; i < 100; i++) {
            // Checked before idling, so a condition that already holds costs no time.
            if (condition.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored for the caller, and the wait reports false.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last check after the final idle, so a condition met in the last round still counts.
        return condition.getAsBoolean();
    }
}
