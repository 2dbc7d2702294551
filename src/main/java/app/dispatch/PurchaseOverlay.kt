/*
 * Holds the purchase veil's views and the dialog that owns them. hideOverlay stops the loop
 * animation and drops the loop and footer at once, then fades the veil to transparent and removes
 * it from layout only when that fade ends.
 */
package app.dispatch

import android.view.View
import com.airbnb.lottie.LottieAnimationView

// The veil over the purchase dialog while the Play purchase flow runs: TrialClickListener fades it
// in with a looping animation and a footer, and it is hidden once the purchase has finished
// (DispatchRunnable kind 1). owner is the dialog it covers.
class PurchaseOverlay(
    @JvmField val overlay: View,
    @JvmField val loopAnimation: LottieAnimationView,
    @JvmField val footerView: View,
) {
    @JvmField var owner: PurchaseDialogFragment? = null

    fun hideOverlay() {
        loopAnimation.cancelAnimation()
        loopAnimation.visibility = View.GONE
        footerView.visibility = View.GONE
        // The fade-in's listener launches the purchase; it is cleared so the fade-out cannot.
        overlay.animate().setListener(null).alpha(0f).withEndAction { overlay.visibility = View.GONE }.start()
    }
}
