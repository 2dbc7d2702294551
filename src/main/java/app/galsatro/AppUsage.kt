/*
 * Reads the session count from RatingPrefs and shows the rating dialog, both using that one
 * preferences file. The dialog records when it was shown and whether the user agreed, then opens
 * the store page for a yes.
 */
package app.galsatro

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.melvovio.isubway.R
import core.AdsController
import logging.AppLog

/** The app-usage records; OtaUpdater uses the class name as its log tag. */
class AppUsage {
    // The app session count and the rating prompt (the debug screen shows and triggers them;
    // BlendedAdTimer's rating countdown ends in showRatingPrompt).
    companion object {
        /** App sessions counted so far ("appSessionCount" of RatingPrefs, HomeStepRunner step 8). */
        @JvmStatic
        fun uses(context: Context): Long =
            AdsController.getSessionCount(context.getSharedPreferences("RatingPrefs", Context.MODE_PRIVATE))

        @JvmStatic
        fun show(activity: Activity?) {
            // A null activity is ignored, so callers holding an activity that may be gone can call
            // this directly.
            if (activity != null) showRatingPrompt(activity)
        }

        /**
         * Asks the user to rate the app. The prompt time is kept as lastRatingDateTime (HomeActivity
         * waits 10 days before the next one) and a yes as userHasRated, which stops further prompts.
         */
        @JvmStatic
        fun showRatingPrompt(activity: Activity) {
            // A finishing or destroyed activity gets no dialog, and nothing is recorded.
            if (activity.isFinishing || activity.isDestroyed) return
            AppLog.log("a", "showRatingPrompt")
            val prefs = activity.getSharedPreferences("RatingPrefs", Context.MODE_PRIVATE)
            // The time is saved when the dialog opens, not when it is answered, so dismissing it
            // still counts as a prompt.
            prefs.edit().putLong("lastRatingDateTime", System.currentTimeMillis()).apply()
            AlertDialog.Builder(activity)
                .setTitle(R.string.rating_prompt_title)
                .setMessage(R.string.rating_prompt_message)
                .setPositiveButton(R.string.rating_prompt_rate) { _, _ ->
                    prefs.edit().putBoolean("userHasRated", true).apply()
                    // userHasRated was saved just before, so it stays set even if the store page
                    // cannot be opened.
                    openStorePage(activity)
                }
                .setNegativeButton(R.string.rating_prompt_later, null)
                .show()
        }

        /** The app's store page, in the store app when there is one. */
        private fun openStorePage(activity: Activity) {
            try {
                // The market: scheme targets an installed store app. Without one, startActivity
                // throws ActivityNotFoundException and the https store page opens instead.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
            }
        }
    }
}
