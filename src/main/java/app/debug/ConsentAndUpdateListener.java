/*
 * A single callback object serves the debug fragment's consent, bundle-download and bundle-install
 * flows, and each callback logs before showing a toast or refreshing the menu. Consent results
 * rebuild the debug menu, and a ready consent form is shown with this same object as its listener.
 * A finished install clears the map flag and recreates the activity.
 */
package app.debug;

import android.widget.Toast;

import com.google.android.ump.ConsentInformation;

import app.galsatro.DataListener;
import app.galsatro.ResultListener;
import interstitial.ConsentListener;
import logging.AppLog;
import app.map.MapManager;

public final class ConsentAndUpdateListener implements DataListener, ResultListener, ConsentListener {
    public final DebugMenuFragment fragment;

    public ConsentAndUpdateListener(DebugMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConsentError(Exception exc) {
        AppLog.log("z", "onConsentError [" + exc.getMessage() + "]");
        // The menu is rebuilt on a consent error just as it is in onConsentInfoUpdated.
        this.fragment.populateDebugMenu();
    }

    @Override
    public final void onComplete() {
        AppLog.log("z", "onUpdateInstallComplete");
        // A duration of 1 is Toast.LENGTH_LONG, and every toast in this class uses it.
        Toast.makeText(this.fragment.getActivity(), "install success", 1).show();
        // Posts null on the view model's install event; postValue may also be called from a thread
        // other than the main thread.
        this.fragment.journeyViewModel.getInstallEvent().postValue(null);
        MapManager.getInstance().getClass();
        // The static flag is cleared before recreate, so the recreated screens already see it as
        // false.
        MapManager.enabled = false;
        this.fragment.getActivity().recreate();
    }

    @Override
    public final void onDataFailed() {
        AppLog.log("z", "force download, update available");
        // In this class, this callback is the forced download's success path, and onDataLoaded
        // receives the failure reason.
        Toast.makeText(this.fragment.getActivity(), "force download success, ready to install", 1).show();
    }

    @Override
    public final void onConsentFormReady(ConsentInformation consentInformation) {
        AppLog.log("z", "onConsentFormReady [" + consentInformation.getConsentStatus() + "]");
        // The form is shown only when one is available; otherwise the callback does nothing beyond
        // logging.
        if (consentInformation.isConsentFormAvailable()) {
            DebugMenuFragment debugMenuFragment = this.fragment;
            debugMenuFragment.consentManager.showConsentForm(debugMenuFragment.getActivity(), this);
        }
    }

    @Override
    public final void onDataLoaded(String str) {
        AppLog.log("z", "force download, update failed [" + str + "]");
        Toast.makeText(this.fragment.getActivity(), "force download failed, reason [" + str + "]", 1).show();
    }

    @Override
    public final void onResult(String str) {
        AppLog.log("z", "onUpdateInstallFailed [" + str + "]");
        Toast.makeText(this.fragment.getActivity(), "failed to install, reason [" + str + "]", 1).show();
    }

    @Override
    public final void onConsentInfoUpdated(ConsentInformation consentInformation) {
        AppLog.log("z", "onConsentHandled [" + consentInformation.getConsentStatus() + "]");
        this.fragment.populateDebugMenu();
    }
}
