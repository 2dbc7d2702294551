/*
 * Handles the migration dialog's two buttons, and each one logs an analytics event with the plan
 * period, the source argument and the phase ordinal. The get button opens the app or its store
 * listing when the fragment still has a context. The remind-later button may first show a
 * subscription upsell and then dismisses the dialog.
 */
package app.migration

import android.os.Bundle
import android.view.View

import app.dispatch.MigrationLauncher
import app.util2.dpToPx
import app.billing2.SubscriptionManager
import com.melvovio.analytics.AnalyticsManager

// id 0 handles the "remind later" button, any other id the "get Melvovio" button.
class MigrationDialogClickListener(val fragment: MigrationFragmentState, val id: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (this.id != 0) {
            val bundle = Bundle()
            bundle.putString("status", AdManagerHolder.lazyInstance.getPlanPeriod())
            bundle.putString("source", this.fragment.arguments?.getString("source"))
            bundle.putInt("phase", AdManagerHolder.lazyInstance.getPhase().ordinal)
            AnalyticsManager.getInstance().logEvent("Migration_Get_Melvovio_Button", bundle)
            val context = this.fragment.context
            if (context != null) {
                AdManagerHolder.openAppOrStore(context)
            }
        } else {
            val bundle2 = Bundle()
            bundle2.putString("status", AdManagerHolder.lazyInstance.getPlanPeriod())
            bundle2.putString("source", this.fragment.arguments?.getString("source"))
            bundle2.putInt("phase", AdManagerHolder.lazyInstance.getPhase().ordinal)
            AnalyticsManager.getInstance().logEvent("Migration_Remind_Later_Button", bundle2)
            // The upsell is shown only to free-tier users with a positive billing sequence who
            // reached this dialog from onboarding or a trigger.
            if (AdManagerHolder.lazyInstance.getSubscriptionType() == SubscriptionTier.FREE
                && SubscriptionManager.sequence > 0
                && ("Onboarding" == this.fragment.arguments?.getString("source")
                        || "trigger" == this.fragment.arguments?.getString("source"))
            ) {
                // Bundle.getInt returns 0 for a missing key, so the 40dp fallback applies only
                // when the fragment has no arguments at all.
                val statusBarHeight: Number = this.fragment.arguments?.getInt("statusBarHeight") ?: 40f.dpToPx()
                val navigationBarHeight: Number = this.fragment.arguments?.getInt("navigationBarHeight") ?: 40f.dpToPx()
                MigrationLauncher.getInstance().showSubscriptionUpsell(
                    this.fragment.activity,
                    statusBarHeight as Int,
                    navigationBarHeight as Int,
                    "Migration"
                )
            }
            // The dialog is dismissed whether or not the upsell was shown.
            this.fragment.dismiss()
        }
    }
}
