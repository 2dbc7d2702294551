package interstitial;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Receives the mobile ads SDK initialization result and only writes a debug log line; it does not
 * inspect the adapter statuses.
 */
public final class AdmobInitListener implements OnInitializationCompleteListener {
    @Override // com.google.android.gms.ads.initialization.OnInitializationCompleteListener
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        AdLog.debug("D", "Admob Init done");
    }
}
