/*
 * Runnable that defers one call whose receiver and argument types depend on kind. Kinds 1 and 2
 * dispatch activity results, 3 reports a profile installer diagnostic, 0 calls q1_2.a, 4 calls
 * MaxAdPlacer.b, and 5 passes a user interaction to the blended interstitial manager. Kind 6 and
 * any unlisted kind set rate-limiter text on a Button or TextView. The caller must pair kind with
 * matching objects; otherwise run throws ClassCastException.
 */
package app.dispatch2;

import app.async2.AdConfigNames;

import interstitial.BlendedInterstitialManager;
import interstitial.RefreshCallback;

import ratelimit.RateLimiter;

import logging.AppLog;

import android.content.Context;
import android.content.IntentSender;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.profileinstaller.DeviceProfileWriter;

import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.inmobi.media.S9;
import com.inmobi.media.q1_2;

import java.util.Collection;

public final class ViewTaskRunner implements Runnable {

    public final int kind;
    public final Object self;
    /**
     * Passed through unchanged; depending on kind it is a request code, a diagnostic code, an
     * interaction type, or the value given to the rate limiter.
     */
    public final int code;
    public final Object interfacex;

    /**
     * Create a runner for a target, an int code and an argument.
     */
    public ViewTaskRunner(int code, Object self, int kind, Object interfacex) {
        this.kind = kind;
        this.self = self;
        this.code = code;
        this.interfacex = interfacex;
    }

    /**
     * Create a runner whose argument is a view, e.g. to get its context.
     */
    public ViewTaskRunner(View self, Object view, int code, int kind) {
        this.kind = kind;
        this.self = view;
        this.interfacex = self;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Delivers the synchronous result's value under the stored request code.
            case 1 -> ((ActivityResultRegistry) self).dispatchResult(code, ((ActivityResultContract.SynchronousResult) interfacex).getValue());
            // Dispatches result code 0, which is Activity.RESULT_CANCELED, with an intent that
            // carries the SendIntentException as an extra, so the receiver sees a cancelled
            // intent-sender request.
            case 2 -> ((ActivityResultRegistry) self).dispatchResult(code, 0, new android.content.Intent(androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult.ACTION_INTENT_SENDER_REQUEST).putExtra(androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult.EXTRA_SEND_INTENT_EXCEPTION, (IntentSender.SendIntentException) interfacex));
            case 3 -> ((androidx.profileinstaller.ProfileInstaller.DiagnosticsCallback) self).onResultReceived(code, interfacex);
            case 0 -> q1_2.a((q1_2) self, (S9) interfacex, code);
            case 5 -> {
                RefreshCallback callback = (RefreshCallback) interfacex;
                FragmentActivity activity = (FragmentActivity) self;
                // A null activity is skipped, and the interaction is registered only while the
                // activity is at least RESUMED. Exceptions are printed and recorded to Crashlytics
                // rather than thrown out of run.
                if (activity != null) {
                    try {
                        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                            AppLog.log("e", "triggerBlendedInterstitial userInteraction registered [" + AdConfigNames.interactionTypeName(code) + "]");
                            BlendedInterstitialManager.getInstance().onUserInteraction(activity, code, callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
            case 6 -> {
                // This branch differs from the default only in the cast, since a Button is a
                // TextView; both get the context from the view and set the text the limiter
                // returns for code.
                Button button = (Button) interfacex;
                Context context = button.getContext();
                button.setText(((RateLimiter)self).textFor(context, code));
            }
            case 4 -> {
                // self is the MaxAdPlacer and interfacex is a collection
                MaxAdPlacer.b((MaxAdPlacer) self, code, (Collection) interfacex);

            }
            default -> {
                TextView view = (TextView) interfacex;
                Context context = view.getContext();
                view.setText(((RateLimiter)self).textFor(context, code));
            }
        }
    }
}
