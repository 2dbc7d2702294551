package app.async

import app.billing2.RegisterCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import logging.AppLog

/**
 * A listener picked by kind. Kind 13 (MessagingClient.registerToken): a finished token fetch hands
 * the token to the RegisterCallback target. The onboarding callers' kinds (5, 6, 7) are theirs to add.
 */
class ActivityInsetsListener(@JvmField val target: Any?, @JvmField val kind: Int) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        if (kind == 13) {
            if (!task.isSuccessful) {
                AppLog.warn("v3.c", "token fetch failed [" + task.exception?.message + "]")
                return
            }
            (target as RegisterCallback).registerUid(task.result as String)
        }
    }
}
