/*
 * Holds five object arguments and, when run, routes them by kind into one call. Kind 1 builds and
 * launches a Play Billing purchase flow for one product, adding an offer token and a subscription
 * replacement when those arguments are non-null. Every other kind casts the arguments and passes
 * them to a single static method. The fields are copied into locals in a shuffled order first, so
 * each branch reads its inputs through those locals and not in field order. Kinds outside 0 to 5
 * fall through to the final call.
 */
package app.dispatch2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.applovin.impl.F3_2;
import com.applovin.impl.ie;
import com.applovin.impl.la;
import com.applovin.impl.ma;
import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.impl.mediation.ads.a_2;
import com.applovin.impl.mediation.g_2;
import com.applovin.impl.y4_2;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.inmobi.media.N1_2;
import com.inmobi.media.S1_2;
import com.inmobi.media.T1_2;
import com.vungle.ads.internal.protos.Sdk$SDKError;
import com.vungle.ads.o_2;

import java.util.ArrayList;

import org.json.JSONObject;

import app.billing.BillingManager;
import com.android.billingclient.api.ProductDetails;
import app.sdk.InitArgument;

/**
 * Runs one of several calls, selected by {@code kind}, with up to five arguments.
 */
public final class DispatchRunnable implements Runnable {

    /**
     * Values 0 to 5 have branches, and any other value runs the call after the switch.
     */
    public final int kind;
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;

    public DispatchRunnable(Object object, Object object2, Object object3, Object object4, Object object5, int kind) {
        this.kind = kind;
        this.arg0 = object;
        this.arg1 = object2;
        this.arg2 = object3;
        this.arg3 = object4;
        this.arg4 = object5;
    }

    @Override
    public final void run() {
        // The locals map as object to arg3, object2 to arg0, object3 to arg2, object4 to arg1 and
        // object5 to arg4. For example, the activity in kind 1 is object3, which is arg2.
        Object object = this.arg3;
        Object object2 = this.arg0;
        Object object3 = this.arg2;
        Object object4 = this.arg1;
        Object object5 = this.arg4;
        switch (this.kind) {
            case 0: {
                T1_2 t1_2 = (T1_2) object;
                WebView webView = (WebView) object5;
                S1_2.a((S1_2) object2, (N1_2) object4, (Handler) object3, t1_2, webView);
                return;
            }
            case 1: {
                // Kind 1 reads arg0 as the billing manager, arg1 as the old purchase token, arg2
                // as the activity, arg3 as the product and arg4 as the offer token, and only the
                // tokens and activity may be null.
                BillingManager billingHelper = (BillingManager) object2;
                StringBuilder stringBuilder = new StringBuilder("initiatePurchaseFlow Launching in-app purchase flow. Old purchase token? ");
                String string = (String) object4;
                // Only whether an old token exists is logged, never the token itself.
                stringBuilder.append(string != null);
                Log.d("d", stringBuilder.toString());
                FragmentActivity fragmentActivity = (FragmentActivity) object3;
                // With no activity the branch just logs a warning and returns, and no flow is
                // launched.
                if (fragmentActivity == null) {
                    Log.w("d", "initiatePurchaseFlow activity is null - cannot purchase");
                } else {
                    ProductDetails product = (ProductDetails) object;
                    // setProductDetails takes the product's own one-time offer token, if it has one.
                    BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product);
                    String offerToken = (String) object5;
                    // Without an explicit offer token the builder keeps whatever setProductDetails
                    // chose.
                    if (offerToken != null) {
                        Log.d("d", "initiatePurchaseFlow added offer token");
                        paramsBuilder.setOfferToken(offerToken);
                    }
                    // The list always holds exactly one entry, so each flow buys a single product.
                    ArrayList list = new ArrayList<>();
                    list.add(paramsBuilder.build());
                    BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(list);
                    // A non-null old token makes this launch replace an existing subscription,
                    // while null makes it a plain purchase.
                    if (string != null) {
                        Log.d("d", "initiatePurchaseFlow old purchase token added, launching as upgrade");
                        // An empty old token is rejected when the update params are built.
                        flowParams.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(string).build());
                    }
                    // An activity without an intent is given an empty one, so the launch never
                    // sees a null intent.
                    if (fragmentActivity.getIntent() == null) {
                        fragmentActivity.setIntent(new Intent());
                    }
                    // The response code and debug message are only written to the log, and nothing
                    // is returned to the caller.
                    BillingResult result = billingHelper.billingClient.launchBillingFlow(fragmentActivity, flowParams.build());
                    Log.d("d", "initiatePurchaseFlow billing response [" + result.getResponseCode() + "] message [" + result.getDebugMessage() + "]");
                }
                return;
            }
            case 2: {
                String string = (String) object4;
                la la2 = (la) object3;
                // arg3 is passed uncast, while arg4 must be a JSONObject.
                ma.a((ma) object2, string, la2, object, (JSONObject) object5);
                return;
            }
            case 3: {
                // arg0 is the mediation service, arg1 the ie object, arg2 the g_2 object, arg3 the
                // activity and arg4 the a_2.a_3 object.
                MediationServiceImpl.f((MediationServiceImpl) object2, (ie) object4, (g_2) object3, (Activity) object, (a_2.a_3) ((Object) object5));
                return;
            }
            case 4: {
                ViewTreeObserver viewTreeObserver = (ViewTreeObserver) object;
                F3_2 helper = (F3_2) object5;
                View view = (View) object4;
                FrameLayout frameLayout = (FrameLayout) object3;
                // arg0 is the receiver, arg1 the view, arg2 the frame layout, arg3 the view tree
                // observer and arg4 the F3_2 helper.
                y4_2.i((y4_2) object2, view, frameLayout, viewTreeObserver, helper);
                return;
            }
            case 5: {
                String string = (String) object4;
                String string2 = (String) object3;
                // Apart from arg0, all four remaining arguments are read as strings.
                com.vungle.ads.d.a((Sdk$SDKError.b_2) object2, string, string2, (String) object, (String) object5);
                return;
            }
        }
        // Default branch: arg0 must be a Context, arg1 a string, arg2 the l_2 component, arg3 an
        // o_2 and arg4 the init argument.
        String string = (String) object4;
        com.vungle.ads.internal.l_2 component = (com.vungle.ads.internal.l_2) object3;
        com.vungle.ads.internal.l_2.c((Context) object2, string, component, (o_2) object, (InitArgument) object5);
    }
}
