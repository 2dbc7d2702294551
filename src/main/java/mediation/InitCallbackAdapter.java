package mediation;

import android.util.Log;

import com.google.ads.mediation.vungle.VungleMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;

/**
 * This class is an implementation of {@link InitListener}, which adapts Vungle, but sends callbacks
 * to Google through the given {@link InitializationCompleteCallback}.
 */
public final class InitCallbackAdapter implements InitListener {
  /**
   * Receives the same callback the mediation layer passed in, so every result here reaches Google
   * once through it.
   */
  public final InitializationCompleteCallback callback;

  public InitCallbackAdapter(InitializationCompleteCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onSuccess() {
    callback.onInitializationSucceeded();
  }

  @Override
  public void onFailure(final AdError error) {
    Log.w(VungleMediationAdapter.TAG, error.toString());
    // The failure is both logged under the adapter tag and forwarded as the error's string form.
    callback.onInitializationFailed(error.toString());
  }
}
