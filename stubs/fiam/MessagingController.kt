// Stand-in for Firebase In-App Messaging internals (not served): FirebaseInAppMessaging, its display and the factory of display callbacks.
package fiam

import engine.DisplayCallbacks

interface MessagingController {
    interface MessageDisplay {
        fun displayMessage(message: Any?, callbacks: DisplayCallbacks)
    }

    class CallbacksFactory(
        @JvmField val impressionStore: Any?,
        @JvmField val clock: Any?,
        @JvmField val schedulers: Any?,
        @JvmField val rateLimiter: Any?,
        @JvmField val rateLimit: Any?,
        @JvmField val metricsLogger: Any?,
        @JvmField val dataCollection: Any?,
    )

    val messageDisplay: MessageDisplay?
    val callbacksFactory: CallbacksFactory
}
