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
import com.google.android.gms.internal.play_billing.zzbe;
import com.google.android.gms.internal.play_billing.zzco;
import com.inmobi.media.N1_2;
import com.inmobi.media.S1_2;
import com.inmobi.media.T1_2;
import com.vungle.ads.internal.protos.Sdk$SDKError;
import com.vungle.ads.o_2;

import java.util.ArrayList;

import org.json.JSONObject;

import app.billing.BillingHelper;
import app.purchase.UpdateParams;
import app.sdk.InitArgument;
import app.store.ProductParams;
import app.store.ProductParamsValidator;
import app.store.StoreClient;
import app.store.StoreProduct;
import app.store.StoreResult;
import app.support.MultiRoleHandler;
import app.values.TokenBox;

/**
 * Runs one of several calls, selected by {@code kind}, with up to five arguments.
 */
public final class DispatchRunnable implements Runnable {

    /**
     * The kind value picks the branch in run; any value without its own case, including negatives,
     * falls through to the last call after the switch.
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
        // Locals are read in a shuffled order, so each branch's casts depend on which slot the
        // caller filled, not on the parameter's name.
        Object object = this.arg3;
        Object object2 = this.arg0;
        Object object3 = this.arg2;
        Object object4 = this.arg1;
        Object object5 = this.arg4;
        // Every case ends in return, so the call after the switch runs only for unmatched kinds.
        switch (this.kind) {
            // Cases 0 and 2 to 5 only cast the arguments and pass them on; a wrong slot type fails
            // here with ClassCastException.
            case 0: {
                T1_2 t1_2 = (T1_2) object;
                WebView webView = (WebView) object5;
                S1_2.a((S1_2) object2, (N1_2) object4, (Handler) object3, t1_2, webView);
                return;
            }
            // Case 1 expects arg0 as the helper, arg1 as an optional old purchase token, arg2 as
            // the activity, arg3 as the product and arg4 as an optional offer token.
            case 1: {
                BillingHelper billingHelper = (BillingHelper) object2;
                StringBuilder stringBuilder = new StringBuilder("initiatePurchaseFlow Launching in-app purchase flow. Old purchase token? ");
                String string = (String) object4;
                stringBuilder.append(string != null);
                Log.d("d", stringBuilder.toString());
                FragmentActivity fragmentActivity = (FragmentActivity) object3;
                // A null activity ends the purchase attempt after logging, without throwing.
                if (fragmentActivity == null) {
                    Log.w("d", "initiatePurchaseFlow activity is null - cannot purchase");
                } else {
                    MultiRoleHandler paramsBuilder = new MultiRoleHandler(15);
                    StoreProduct product = (StoreProduct) object;
                    paramsBuilder.product = product;
                    if (product.offerDetails() != null) {
                        String token = product.offerDetails().offerToken;
                        if (token != null) {
                            paramsBuilder.offerToken = token;
                        }
                    }
                    // An explicit offer token takes priority over the product's own token, but an
                    // empty string is rejected, not ignored.
                    String offerToken = (String) object5;
                    if (offerToken != null) {
                        Log.d("d", "initiatePurchaseFlow added offer token");
                        if (TextUtils.isEmpty(offerToken)) {
                            throw new IllegalArgumentException("offerToken can not be empty");
                        }
                        paramsBuilder.offerToken = offerToken;
                    }
                    ArrayList list = new ArrayList<>();
                    zzbe.zzc((StoreProduct) paramsBuilder.product, "ProductDetails is required for constructing ProductDetailsParams.");
                    // Subscription products must end up with an offer token from one of the two
                    // sources, or construction fails.
                    if (((StoreProduct) paramsBuilder.product).subscriptionOffers != null) {
                        zzbe.zzc((String) paramsBuilder.offerToken,
                                "offerToken is required for constructing ProductDetailsParams for subscriptions.");
                    }
                    list.add(new ProductParams(paramsBuilder));
                    UpdateParams updateParams = new UpdateParams();
                    // With no old token the update params are optional, so a plain purchase passes
                    // the check further down.
                    updateParams.tokenOptional = true;
                    ArrayList productList = new ArrayList<>(list);
                    if (string != null) {
                        Log.d("d", "initiatePurchaseFlow old purchase token added, launching as upgrade");
                        int hasOldInfo;
                        // The external transaction id is always null here, so hasOldInfo is 1
                        // whenever the old token is non-null, even an empty one.
                        if (TextUtils.isEmpty(string) && TextUtils.isEmpty(null)) {
                            hasOldInfo = 0;
                        } else {
                            hasOldInfo = 1;
                        }
                        boolean empty = TextUtils.isEmpty(null);
                        if (hasOldInfo != 0 && !empty) {
                            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                        }
                        // This throws only when the old token is empty, because the external id is
                        // always absent.
                        if (hasOldInfo == 0 && empty) {
                            throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
                        }
                        TokenBox tokenBox = new TokenBox(6);
                        tokenBox.value = string;
                        // A fresh UpdateParams resets tokenOptional to its default, so from here
                        // on an upgrade needs a non-empty old token.
                        updateParams = new UpdateParams();
                        updateParams.oldToken = tokenBox.value;
                    }
                    // The activity is given an empty intent if it has none, before the purchase
                    // flow is launched from it.
                    if (fragmentActivity.getIntent() == null) {
                        fragmentActivity.setIntent(new Intent());
                    }
                    StoreClient client = billingHelper.client;
                    // The list always holds exactly one entry at this point, so this check only
                    // matters if more entries are ever removed.
                    boolean empty = productList.isEmpty();
                    if (empty) {
                        throw new IllegalArgumentException("Details of the products must be provided.");
                    }
                    productList.forEach(new ProductParamsValidator());
                    com.bumptech.glide.manager.n_2 flowParams = new com.bumptech.glide.manager.n_2();
                    // This flag is true only when the first product's tag is not empty.
                    flowParams.c_3 = !empty && !((ProductParams) productList.get(0)).product.tag().isEmpty();
                    int hasOldToken = 0;
                    if (!TextUtils.isEmpty((String) updateParams.oldToken) || !TextUtils.isEmpty(null)) {
                        hasOldToken = 1;
                    }
                    boolean noExternalId = TextUtils.isEmpty(null);
                    if (hasOldToken != 0 && !noExternalId) {
                        throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                    }
                    // For an upgrade, an empty old token is rejected again here, because
                    // tokenOptional was reset above.
                    if (!updateParams.tokenOptional && hasOldToken == 0 && noExternalId) {
                        throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
                    }
                    TokenBox tokenBox = new TokenBox(6);
                    tokenBox.value = (String) updateParams.oldToken;
                    flowParams.d = tokenBox;
                    flowParams.g = new ArrayList<>();
                    flowParams.f = zzco.zzk(productList);
                    StoreResult result = client.launchPurchase(fragmentActivity, flowParams);
                    Log.d("d", "initiatePurchaseFlow billing response [" + result.code + "] message [" + result.message + "]");
                }
                return;
            }
            case 2: {
                String string = (String) object4;
                la la2 = (la) object3;
                ma.a((ma) object2, string, la2, object, (JSONObject) object5);
                return;
            }
            case 3: {
                MediationServiceImpl.f((MediationServiceImpl) object2, (ie) object4, (g_2) object3, (Activity) object, (a_2.a_3) ((Object) object5));
                return;
            }
            case 4: {
                ViewTreeObserver viewTreeObserver = (ViewTreeObserver) object;
                F3_2 helper = (F3_2) object5;
                View view = (View) object4;
                FrameLayout frameLayout = (FrameLayout) object3;
                y4_2.i((y4_2) object2, view, frameLayout, viewTreeObserver, helper);
                return;
            }
            case 5: {
                String string = (String) object4;
                String string2 = (String) object3;
                com.vungle.ads.d.a((Sdk$SDKError.b_2) object2, string, string2, (String) object, (String) object5);
                return;
            }
        }
        // The default call expects arg0 as a Context, arg1 and arg4 as Strings, arg2 as the
        // component and arg3 as the listener.
        String string = (String) object4;
        com.vungle.ads.internal.l_2 component = (com.vungle.ads.internal.l_2) object3;
        com.vungle.ads.internal.l_2.c((Context) object2, string, component, (o_2) object, (InitArgument) object5);
    }
}
