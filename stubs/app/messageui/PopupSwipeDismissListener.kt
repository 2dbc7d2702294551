// Stand-in for Firebase In-App Messaging display internals (not served): the swipe listener of a popup window (its params and window manager).
package app.messageui

import android.view.View
import android.view.WindowManager
import app.messagebinding.BindingWrapper

class PopupSwipeDismissListener(
    view: View,
    callbacks: DismissCallbacks,
    @JvmField val params: WindowManager.LayoutParams,
    @JvmField val windowManager: WindowManager,
    @JvmField val binding: BindingWrapper,
) : SwipeDismissListener(view, callbacks)
