// Stand-in for Firebase In-App Messaging display internals (not served): the listener that slides a message into place once it is laid out.
package app.messageui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Application
import android.view.View

class SlideInListener(@JvmField val view: View, @JvmField val kind: Int, @JvmField val application: Application) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.animate().translationX(0f).translationY(0f).alpha(1.0f).setListener(null)
    }
}
