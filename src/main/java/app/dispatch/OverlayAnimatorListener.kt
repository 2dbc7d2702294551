/*
 * Hides the purchase overlay's loop animation and footer once that animation stops, whether it
 * ends or is cancelled, since both callbacks share one path.
 */
package app.dispatch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

// Listens to the purchase overlay's looping animation (kind 0): once the loop is stopped, its view
// and the footer are taken off the screen.
class OverlayAnimatorListener(private val overlay: PurchaseOverlay, private val kind: Int) : AnimatorListenerAdapter() {

    override fun onAnimationCancel(animation: Animator) {
        hideLoop()
    }

    override fun onAnimationEnd(animation: Animator) {
        hideLoop()
    }

    private fun hideLoop() {
        // Any other kind leaves both views as they are.
        if (kind == 0) {
            overlay.loopAnimation.visibility = View.GONE
            overlay.footerView.visibility = View.GONE
        }
    }
}
