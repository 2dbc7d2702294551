// Stand-in for Firebase In-App Messaging display internals (not served): SwipeDismissTouchListener; touches are not consumed.
package app.messageui

import android.view.MotionEvent
import android.view.View

open class SwipeDismissListener(@JvmField val view: View, @JvmField val callbacks: DismissCallbacks) : View.OnTouchListener {
    interface DismissCallbacks {
        fun canDismiss(token: Any?): Boolean

        fun onDismiss(view: View, token: Any?)
    }

    /**
     * Never consumes touches or dismisses, unlike the library's swipe-tracking listener.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean = false
}
