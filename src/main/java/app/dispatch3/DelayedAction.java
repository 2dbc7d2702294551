/*
 * Runs one of many deferred actions, so a single Runnable type can be posted to handlers, timers
 * or executors in place of many small callback classes. The constructor stores a target object and
 * an integer opcode. When run() is called, it switches on the opcode, casts the target to the type
 * that case expects, and performs one short action: ad refresh and retry steps, view and keyboard
 * updates, sheet settling, or static helper calls. The code that creates the action must pair each
 * opcode with a target of the matching type. Nothing is shared between instances apart from the
 * singletons that the individual cases look up.
 */
package app.dispatch3;

import app.galsatro.AdLoader;
import app.galsatro.DispatchTask;

import app.transform.AdvertisingSettings;

import interstitial.NormalInterstitial;
import interstitial.AdLog;
import interstitial.BlendedInterstitialManager;
import interstitial.RetryTask;
import interstitial.RefreshManager;
import interstitial.AdSessionState;

import callback.ViewCallback;
import callback.PendingCallback;

import app.rx.bridge.ViewState;

import logging.LoadState;

import loadbalancer.ContainerHolder;
import loadbalancer.DelayedContainer;
import loadbalancer.ViewController;
import loadbalancer.LayoutController;

import presenter.ViewPresenter;

import tasks2.StateManager;

import sheet.SideSheetSettler;

import app.lottie.LottieUtils;

import dropdown.DropdownView;
import dropdown.DropdownMenu;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.constraintlayout.helper.widget.Carousel;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.customview.widget.ViewDragHelper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.communicator.AppLovinCommunicatorMessage;
import com.applovin.impl.communicator.MessagingServiceImpl;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer;
import com.google.android.gms.maps.model.Polyline;
import sheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.inmobi.unifiedId.InMobiUnifiedIdService;
import com.melvovio.advertising.MelvovioBanner;
import com.vungle.ads.internal.executor.e_2;

import java.io.ByteArrayInputStream;
import java.lang.ref.Reference;

public final class DelayedAction implements Runnable {
    /**
     * Cast in run() to whatever type the chosen case expects, so a target that does not match its
     * opcode fails with ClassCastException when the action runs, not when it is built.
     */
    public final Object target;
    /**
     * Selects the branch in run(): 0 through 28 each have their own case, and any other value
     * treats the target as a ByteArrayInputStream to close.
     */
    public final int opcode;

    public DelayedAction(Object target, int opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override
    public final void run() {
        boolean disableSessionTimer;
        switch (this.opcode) {
            case 0:
                InMobiUnifiedIdService.b((InMobiUnifiedIdInterface) this.target);
                return;
            case 1:
                RefreshManager refreshManager = (RefreshManager) this.target;
                // Throws NullPointerException right here if the target is null, before any logging
                // happens.
                refreshManager.getClass();
                AdLog.debug("k", "onInterstitialDismissed Ad dismissed - request next ad");
                Reference reference = refreshManager.activityRef;
                // The activity is held through a Reference, and if it has been cleared, nothing is
                // preloaded.
                if (reference == null || reference.get() == null) {
                    AdLog.debug("k", "onInterstitialDismissed Ad dismissed - cannot request next ad due to app state");
                    return;
                } else {
                    BlendedInterstitialManager.getInstance().preLoadCampaign((FragmentActivity) refreshManager.activityRef.get(), refreshManager);
                    return;
                }
            case 2:
                ((RefreshManager) ((RetryTask) this.target).listener).showRefreshAd();
                return;
            case 3:
                MelvovioBanner melvovioBanner = (MelvovioBanner) this.target;
                melvovioBanner.getClass();
                AdLog.debug("MelvovioBanner", "startAdvertRefreshHandler run()");
                View view = melvovioBanner.bannerView;
                // If the banner view or its context is missing, the method returns without
                // reposting refreshAction, which ends the refresh chain.
                if (view != null && view.getContext() != null) {
                    // Blocked ads remove the banner and return before the reschedule step, so no
                    // later refresh is posted.
                    if (AdSessionState.getInstance().adsBlocked) {
                        AdLog.debug("MelvovioBanner", "startAdvertRefreshHandler remove ads purchased");
                        melvovioBanner.removeAdvert();
                        return;
                    }
                    // Requesting an ad and rescheduling are independent: without show permission
                    // or consent no ad is requested, but the next refresh is still posted below.
                    if (AdSessionState.getInstance().canShowAds()) {
                        AdvertisingSettings settings = AdvertisingSettings.getInstance();
                        Context context = melvovioBanner.bannerView.getContext();
                        settings.getClass();
                        if (AdvertisingSettings.hasConsent(context)) {
                            AdLog.debug("MelvovioBanner", "startAdvertRefreshHandler requestAdvert");
                            AdLog.logToSdk("MelvovioBanner", "ad refresh request");
                            melvovioBanner.requestAdvert();
                        }
                    }
                    Runnable runnable = melvovioBanner.refreshAction;
                    if (runnable != null) {
                        Handler handler = melvovioBanner.refreshHandler;
                        AdvertisingSettings refreshSettings = AdvertisingSettings.getInstance();
                        Context refreshContext = melvovioBanner.bannerView.getContext();
                        refreshSettings.getClass();
                        int mediationRefreshTime;
                        // Delay choice, for example: no consent gives 2000 ms; refreshSeconds of 0
                        // gives the 22000 ms default; refreshSeconds of 30 gives 30 * 1000 = 30000
                        // ms.
                        if (!AdvertisingSettings.hasConsent(refreshContext)) {
                            AdLog.debug("MelvovioBanner", "getRefreshTime [pre GDPR]");
                            mediationRefreshTime = 2000;
                        } else if (melvovioBanner.refreshSeconds == 0) {
                            mediationRefreshTime = 22000;
                        } else {
                            AdLog.debug("MelvovioBanner", "getRefreshTime [" + melvovioBanner.refreshSeconds + "]");
                            mediationRefreshTime = melvovioBanner.refreshSeconds * 1000;
                        }
                        handler.postDelayed(runnable, mediationRefreshTime);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                ((NormalInterstitial) ((RetryTask) this.target).listener).showCampaignNow();
                return;
            case 5:
                ViewPresenter.update((ViewPresenter) this.target);
                return;
            case 6:
                View inputView = (View) this.target;
                // The flag value 1 is InputMethodManager.SHOW_IMPLICIT, which asks for the soft
                // keyboard on this view as an implicit request.
                ContextCompat.getSystemService(inputView.getContext(), InputMethodManager.class).showSoftInput(inputView, 1);
                return;
            case 7:
                StateManager.refresh((StateManager) this.target);
                return;
            case 8:
                PendingCallback pendingCallback = (PendingCallback) this.target;
                ViewCallback viewCallback = pendingCallback.callback;
                if (viewCallback != null) {
                    // The callback is optional, and a null callback drops the pending payload
                    // without delivering it.
                    viewCallback.deliver(pendingCallback.target, pendingCallback.payload, true);
                    return;
                }
                return;
            case 9:
                ViewState viewState = (ViewState) this.target;
                boolean wasActive = viewState.active;
                // The net effect is active = active && !stopped: it only changes from true to
                // false when stopped is set, and an inactive state returns untouched.
                if (wasActive && viewState.stopped) {
                    disableSessionTimer = false;
                } else {
                    disableSessionTimer = wasActive;
                    if (!wasActive) {
                        return;
                    }
                }
                viewState.active = disableSessionTimer;
                return;
            case 10:
                LayoutController layoutController = (LayoutController) this.target;
                AdLoader adLoader = layoutController.loader;
                if (adLoader != null) {
                    LoadState loadState = (LoadState) adLoader.target;
                    // A loader is cancelled only if it has neither finished nor been cancelled,
                    // while pendingAction is cleared in every case, including when there is no
                    // loader.
                    if (!loadState.finished && !loadState.cancelled) {
                        adLoader.cancel();
                    }
                }
                layoutController.pendingAction = null;
                return;
            case 11:
                ((ViewController) this.target).refresh();
                return;
            case 12:
                ContainerHolder containerHolder = (ContainerHolder) this.target;
                DelayedContainer delayedContainer = containerHolder.container;
                // Hands the follow-up work to the container's executor as a DispatchTask with code
                // 18, instead of running it on the thread that ran this action.
                delayedContainer.executor.execute(new DispatchTask(delayedContainer, 18));
                return;
            case 13:
                SideSheetSettler sideSheetSettler = (SideSheetSettler) this.target;
                // Clears the posted flag first, marking this run as consumed before deciding
                // whether settling continues.
                sideSheetSettler.posted = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) sideSheetSettler.behavior;
                ViewDragHelper viewDragHelper = sideSheetBehavior.viewDragHelper;
                // Once there is no drag helper or the drag helper reports settling is done,
                // targetState is committed only when the behaviour's state is 2; otherwise the
                // settler runs another continueSettling round.
                if (viewDragHelper == null || !viewDragHelper.continueSettling(true)) {
                    if (sideSheetBehavior.state == 2) {
                        sideSheetBehavior.setStateInternal(sideSheetSettler.targetState);
                        return;
                    }
                    return;
                } else {
                    sideSheetSettler.continueSettling(sideSheetSettler.targetState);
                    return;
                }
            case 14:
                ((Carousel) this.target).refresh();
                return;
            case 15:
                ((Fragment) this.target).startPostponedEnterTransition();
                return;
            case 16:
                AppLovinFullscreenActivity.a((AppLovinFullscreenActivity) this.target);
                return;
            case 17:
                com.applovin.exoplayer2.ui.b_2.b((com.applovin.exoplayer2.ui.b_2) this.target);
                return;
            case 18:
                MessagingServiceImpl.c((AppLovinCommunicatorMessage) this.target);
                return;
            case 19:
                MaxNativeAdView.c((MaxNativeAdView) this.target);
                return;
            case 20:
                MaxAdPlacer.c((MaxAdPlacer) this.target);
                return;
            case 21:
                com.vungle.ads.d.b((e_2) this.target);
                return;
            case 22:
                com.vungle.ads.g_2.b((com.vungle.ads.g_2) this.target);
                return;
            case 23:
                com.vungle.ads.internal.load.c.a((com.vungle.ads.internal.load.c) this.target);
                return;
            case 24:
                com.vungle.ads.internal.util.a_2.a((com.vungle.ads.internal.util.a_2) this.target);
                return;
            case 25:
                ((DropdownView) this.target).setIconVisible(true);
                return;
            case 26:
                DropdownMenu dropdownMenu = (DropdownMenu) this.target;
                boolean isPopupShowing = dropdownMenu.autoCompleteTextView.isPopupShowing();
                dropdownMenu.setEndIconChecked(isPopupShowing);
                // The popup's current visibility drives both the checked state of the end icon and
                // dropdownPopupDirty, keeping the two in step.
                dropdownMenu.dropdownPopupDirty = isPopupShowing;
                return;
            case 27:
                ((TextInputLayout) this.target).getEditText().requestLayout();
                return;
            case 28:
                Polyline polyline = (Polyline) this.target;
                // Only the alpha is replaced, with RGB kept: 30 out of 255 is about 12% opacity,
                // and running this again leaves it at 30 rather than compounding.
                polyline.setColor(ColorUtils.setAlphaComponent(polyline.getColor(), 30));
                return;
            default:
                // Reached for any opcode outside 0 to 28, so those values must carry a
                // ByteArrayInputStream target.
                LottieUtils.closeQuietly((ByteArrayInputStream) this.target);
                return;
        }
    }
}
