// Stand-in for Firebase In-App Messaging display internals (not served): its Logging helper.
package app.messageui

import android.util.Log

object MessageLog {
    @JvmStatic fun log(message: String) {
        Log.d("FIAM.Display", message)
    }

    @JvmStatic fun logValues(message: String, first: Int, second: Int) {
        Log.d("FIAM.Display", "$message: ($first, $second)")
    }
}
