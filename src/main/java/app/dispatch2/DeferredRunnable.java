/*
 * Holds up to three object arguments and a boolean and, when run, casts them to the types that the
 * branch chosen by kind expects and passes them to one static call. Kind 1 fires the
 * shared-element callbacks of two fragment operations, kinds 2 to 7 hand ad listener events to
 * static methods of gc, and kinds 8 and 9 pass an event to an event service or a crash session
 * coordinator. Any kind outside 0 to 9 falls through to the final call.
 */
package app.dispatch2;

import androidx.collection.ArrayMap;
import androidx.fragment.app.DefaultSpecialEffectsController;
import androidx.fragment.app.SpecialEffectsController;

import com.applovin.impl.gc;
import com.applovin.impl.sdk.EventServiceImpl;
import com.applovin.impl.v7;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdExpirationListener;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.inmobi.media.U7;
import com.inmobi.media.W7;
import com.inmobi.media.f8;

import java.util.Map;

/**
 * Runs one of several calls, selected by {@code kind}, with three arguments and a flag.
 */
public final class DeferredRunnable implements Runnable {

    /**
     * Values 0 to 9 each have their own branch in run; every other value reaches the call after
     * the switch.
     */
    public final int kind;
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;
    public final boolean flag;

    /**
     * Fixes kind at 1, so run takes the shared-element branch, and the map becomes arg2 even
     * though it is the last parameter.
     */
    public DeferredRunnable(SpecialEffectsController.Operation operation, SpecialEffectsController.Operation operation2, boolean bl, ArrayMap map) {
        this.kind = 1;
        this.arg0 = operation;
        this.arg1 = operation2;
        this.flag = bl;
        this.arg2 = map;
    }

    /**
     * The three general constructors store the same fields and differ only in where the boolean
     * sits in the parameter list.
     */
    public DeferredRunnable(Object object, Object object2, Object object3, boolean bl, int kind) {
        this.kind = kind;
        this.arg0 = object;
        this.arg1 = object2;
        this.arg2 = object3;
        this.flag = bl;
    }

    public DeferredRunnable(Object object, boolean bl, Object object2, Object object3, int kind) {
        this.kind = kind;
        this.arg0 = object;
        this.flag = bl;
        this.arg1 = object2;
        this.arg2 = object3;
    }

    public DeferredRunnable(boolean bl, Object object, Object object2, Object object3, int kind) {
        this.kind = kind;
        this.flag = bl;
        this.arg0 = object;
        this.arg1 = object2;
        this.arg2 = object3;
    }

    /**
     * Each branch casts its arguments without checking, so arguments that do not match kind throw
     * ClassCastException only when the runnable runs, not when it is built.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                U7.a((W7) this.arg0, (boolean) this.flag, (U7) this.arg1, (f8) this.arg2);
                return;
            }
            case 1: {
                ArrayMap map = (ArrayMap) this.arg2;
                // The final false is the isStart argument of callSharedElementStartEnd, so this
                // branch always fires the end callbacks, never the start ones.
                androidx.fragment.app.FragmentTransition.callSharedElementStartEnd(((SpecialEffectsController.Operation) this.arg0).getFragment(), ((SpecialEffectsController.Operation) this.arg1).getFragment(), (boolean) this.flag, map, false);
                return;
            }
            case 2: {
                gc.y((boolean) this.flag, (MaxNativeAdListener) this.arg0, (String) this.arg1, (MaxError) this.arg2);
                return;
            }
            case 3: {
                gc.O((boolean) this.flag, (MaxAdListener) this.arg0, (MaxAd) this.arg1, (MaxReward) this.arg2);
                return;
            }
            case 4: {
                gc.D((boolean) this.flag, (MaxAdListener) this.arg0, (String) this.arg1, (MaxError) this.arg2);
                return;
            }
            case 5: {
                gc.s((boolean) this.flag, (MaxAdListener) this.arg0, (MaxAd) this.arg1, (MaxError) this.arg2);
                return;
            }
            case 6: {
                gc.r((boolean) this.flag, (MaxNativeAdListener) this.arg0, (MaxNativeAdView) this.arg1, (MaxAd) this.arg2);
                return;
            }
            case 7: {
                // Both arg1 and arg2 are cast to MaxAd here, so this kind needs two ad objects.
                gc.w((boolean) this.flag, (MaxAdExpirationListener) this.arg0, (MaxAd) this.arg1, (MaxAd) this.arg2);
                return;
            }
            case 8: {
                // Unlike most branches, arg0 is the receiver, arg1 the event and arg2 a map, and
                // the flag goes last.
                v7 event = (v7) this.arg1;
                EventServiceImpl.a((EventServiceImpl) this.arg0, event, (Map) this.arg2, (boolean) this.flag);
                return;
            }
            case 9: {
                SessionReportingCoordinator.a((SessionReportingCoordinator) this.arg0, (CrashlyticsReport.Session.Event) this.arg1, (String) this.arg2, (boolean) this.flag);
                return;
            }
        }
        // Reached for every kind other than 0 to 9, with arg1 and arg2 read as strings.
        com.vungle.ads.internal.presenter.e_2.c((com.vungle.ads.internal.presenter.e_2) this.arg0, (boolean) this.flag, (String) this.arg1, (String) this.arg2);
    }
}
