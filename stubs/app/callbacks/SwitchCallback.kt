// Stand-in for Firebase In-App Messaging display internals (not served): the banner's swipe-dismiss callback (kind 13 hides the banner's root view).
package app.callbacks

import android.view.View
import app.messagebinding.BindingWrapper
import app.messageui.SwipeDismissListener

class SwitchCallback(@JvmField val target: Any?, @JvmField val kind: Int) : SwipeDismissListener.DismissCallbacks {
    override fun canDismiss(token: Any?): Boolean = true

    override fun onDismiss(view: View, token: Any?) {
        if (kind == 13) (target as BindingWrapper).rootView().visibility = View.GONE
    }
}
