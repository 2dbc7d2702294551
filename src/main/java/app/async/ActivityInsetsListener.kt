/*
 * One class serves three callback interfaces and acts only for the kind it was built with, casting
 * target to the type that kind expects. A finished token task reaches the registration callback,
 * window insets reach the onboarding view model, and permission answers move onboarding on. Any
 * other kind passes through without effect.
 */
package app.async

import app.billing2.RegisterCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import logging.AppLog

/**
 * A listener picked by kind. Kind 13 (MessagingClient.registerToken): a finished token fetch hands
 * the token to the RegisterCallback target. Kinds 5, 6 and 7 serve onboarding (below).
 */
class ActivityInsetsListener(@JvmField val target: Any?, @JvmField val kind: Int) : OnCompleteListener<Any?>,
    androidx.core.view.OnApplyWindowInsetsListener, androidx.activity.result.ActivityResultCallback<Map<String, @JvmSuppressWildcards Boolean>> {
    override fun onComplete(task: Task<Any?>) {
        if (kind == 13) {
            // A failed fetch is only logged; the registration callback is never called, so no
            // token is registered.
            if (!task.isSuccessful) {
                AppLog.warn("v3.c", "token fetch failed [" + task.exception?.message + "]")
                return
            }
            (target as RegisterCallback).registerUid(task.result as String)
        }
    }

    /**
     * Kind 5 (OnboardingActivity's container): the system bars' insets go to the onboarding view
     * model, the status bar as getBottomInset (the steps' top margin), the navigation bar as
     * getContentInset (their bottom margin).
     */
    override fun onApplyWindowInsets(view: android.view.View, insets: androidx.core.view.WindowInsetsCompat): androidx.core.view.WindowInsetsCompat {
        if (kind == 5) {
            // systemBars covers both the status bar and the navigation bar, so top and bottom come
            // from one query.
            val bars = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars())
            val model = (target as com.melvovio.isubway.onboarding.OnboardingActivity).viewModel
            model.getBottomInset().value = bars.top
            model.getContentInset().value = bars.bottom
        }
        // The insets are returned unconsumed, so the container's children still receive them.
        return insets
    }

    /**
     * The onboarding permission steps' answers, granted or not: kind 6 (location step) goes on to
     * the notification or privacy step, kind 7 (notification step) to the privacy step.
     */
    override fun onActivityResult(result: Map<String, Boolean>) {
        // The answer map is only logged, so a grant and a denial lead to the same next step.
        when (kind) {
            6 -> {
                AppLog.log("e", "location permission answered $result")
                // A fragment that is no longer attached has no activity, and the answer is then
                // dropped without moving on.
                val activity = (target as androidx.fragment.app.Fragment).activity ?: return
                com.melvovio.isubway.onboarding.OnboardingManager.showOnboardingFor(activity)
            }
            7 -> {
                AppLog.log("e", "notification permission answered $result")
                com.melvovio.isubway.onboarding.OnboardingManager.getInstance()
                    .showFragment(app.onboarding.OnboardingStateObserver())
            }
        }
    }
}
