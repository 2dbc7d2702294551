// Stand-in for Firebase In-App Messaging display internals (not served): the task that shows one message in an activity.
package app.inappmessage

import android.app.Activity
import android.app.Application
import app.messagebinding.BindingWrapper
import app.messageui.MessageWindowManager

class MessageShowTask(@JvmField val display: Display, @JvmField val bindingWrapper: BindingWrapper, @JvmField val activity: Activity) {
    class Display(@JvmField val windowManager: MessageWindowManager, @JvmField val application: Application)
}
