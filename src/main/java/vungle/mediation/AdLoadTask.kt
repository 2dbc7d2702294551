/*
 * Acts as the callback for an ad SDK initialization. On success it builds and loads an ad for the
 * owner given at construction; on failure it reports to that owner's listener. The six-argument
 * constructor accepts any kind: settingsObj holds the ad config, and callback holds either a
 * MediationInterstitialListener (kind 0) or a string passed to load. The banner constructor fixes
 * kind 1, storing the AdSize in settingsObj and the banner size in callback. In both onSuccess and
 * onFailure, kind decides how owner, settingsObj and callback are cast, so the stored objects must
 * match the kind.
 */
package vungle.mediation

import android.content.Context
import android.util.Log
import android.widget.RelativeLayout
import com.google.ads.mediation.vungle.VungleMediationAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.MediationInterstitialListener
import com.vungle.ads.F_2
import com.vungle.ads.G_2
import com.vungle.ads.b_2
import com.vungle.ads.n_2
import com.vungle.ads.p_2
import com.vungle.mediation.VungleInterstitialAdapter
import loader.RouteRunnable
import mediation.InitListener

// kind 0: interstitial load, kind 1: banner load, any other kind: load driven by a RouteRunnable
class AdLoadTask : InitListener {
    @JvmField val kind: Int
    @JvmField val owner: n_2
    @JvmField val context: Context
    @JvmField val placementId: String
    @JvmField val settingsObj: Any?
    @JvmField val callback: Any?

    constructor(owner: n_2, context: Context, placementId: String, configured: b_2, callback: Any?, kind: Int) {
        this.kind = kind
        this.owner = owner
        this.context = context
        this.placementId = placementId
        this.settingsObj = configured
        this.callback = callback
    }

    constructor(adapter: VungleInterstitialAdapter, context: Context, adSize: AdSize, configured: F_2, placementId: String) {
        this.kind = 1
        this.owner = adapter
        this.context = context
        this.settingsObj = adSize
        this.callback = configured
        this.placementId = placementId
    }

    override fun onSuccess() {
        when (this.kind) {
            0 -> {
                val adConfig = this.settingsObj as b_2
                val ad = p_2(this.context, this.placementId, adConfig)
                val adapter = this.owner as VungleInterstitialAdapter
                VungleInterstitialAdapter.n(adapter, ad)
                VungleInterstitialAdapter.i(adapter).setAdListener(ClickListener(adapter, 1))
                // load receives null here, whereas the RouteRunnable branch passes the callback
                // string.
                VungleInterstitialAdapter.i(adapter).load(null)
            }
            1 -> {
                val relativeLayout = RelativeLayout(this.context)
                val adapter = this.owner as VungleInterstitialAdapter
                VungleInterstitialAdapter.m(adapter, relativeLayout)
                val adSize = this.settingsObj as AdSize
                var heightInPixels: Int = adSize.getHeightInPixels(this.context)
                val bannerSize = this.callback as F_2
                // When the AdSize gives no pixel height, the banner size's height is scaled by
                // screen density instead; for example, 50 at density 2.0 gives 100 pixels.
                if (heightInPixels <= 0) {
                    val density: Float = this.context.resources.displayMetrics.density
                    heightInPixels = Math.round(bannerSize.height * density)
                }
                val layoutParams = RelativeLayout.LayoutParams(adSize.getWidthInPixels(this.context), heightInPixels)
                VungleInterstitialAdapter.h(adapter).setLayoutParams(layoutParams)
                VungleInterstitialAdapter.l(adapter, G_2(this.context, this.placementId, bannerSize))
                VungleInterstitialAdapter.g(adapter).setAdListener(ClickListener(adapter, 0))
                // -2 is WRAP_CONTENT for both dimensions. Rules 14 and 15 with -1 (TRUE) are
                // CENTER_HORIZONTAL and CENTER_VERTICAL, which centre the ad view in its
                // container.
                val layoutParams2 = RelativeLayout.LayoutParams(-2, -2)
                layoutParams2.addRule(14, -1)
                layoutParams2.addRule(15, -1)
                VungleInterstitialAdapter.h(adapter).addView(VungleInterstitialAdapter.g(adapter), layoutParams2)
                VungleInterstitialAdapter.g(adapter).load(null)
            }
            else -> {
                val loader = this.owner as RouteRunnable
                val adConfig = this.settingsObj as b_2
                val ad = p_2(this.context, this.placementId, adConfig)
                // The ad is stored on the RouteRunnable, which also receives its events, before
                // load is called with the callback string.
                loader.ad = ad
                ad.setAdListener(loader)
                loader.ad.load(this.callback as String?)
            }
        }
    }

    override fun onFailure(adError: AdError) {
        when (this.kind) {
            0 -> {
                (this.callback as MediationInterstitialListener).onAdFailedToLoad(this.owner as VungleInterstitialAdapter, adError)
                Log.w(VungleMediationAdapter.TAG, adError.toString())
            }
            1 -> {
                Log.w(VungleMediationAdapter.TAG, adError.toString())
                val adapter: VungleInterstitialAdapter = this.owner as VungleInterstitialAdapter
                if (VungleInterstitialAdapter.j(adapter) != null) {
                    VungleInterstitialAdapter.j(adapter).onAdFailedToLoad(adapter, adError)
                }
            }
            else -> {
                // Other kinds log the error, then pass it to the RouteRunnable's loadCallback.
                Log.w(VungleMediationAdapter.TAG, adError.toString())
                (this.owner as RouteRunnable).loadCallback.onFailure(adError)
            }
        }
    }
}
