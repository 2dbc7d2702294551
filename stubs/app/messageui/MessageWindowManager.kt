// Stand-in for Firebase In-App Messaging display internals (not served): FiamWindowManager, the message currently shown and the window insets.
package app.messageui

import android.app.Activity
import android.graphics.Rect
import app.messagebinding.BindingWrapper

class MessageWindowManager {
    @JvmField var currentBinding: BindingWrapper? = null

    companion object {
        @JvmStatic fun getInsets(activity: Activity): Rect {
            val rect = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(rect)
            return rect
        }
    }
}
