package app.migration

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import app.billing2.SubscriptionManager
import com.melvovio.isubway.advertising.AdLauncher
import logging.AppLog
import remoteconfig.RemoteConfig

/**
 * Migration upsell state: decides when the migration popup is shown, records the trigger code
 * that was seen and opens the target app or its store listing.
 *
 * The phase comes from the `melvovio_migration_phase` remote config key unless one is set explicitly.
 * In PHASE_4 the popup is shown again only when the `melvovio_migration_popup_trigger` code
 * differs from the last code this user has seen.
 */
class AdManagerHolder {

    @JvmField
    var phase: MigrationPhase? = null

    @JvmField
    var subscriptionType: SubscriptionTier? = null

    // A phase set explicitly (any but the first constant) wins; otherwise the remote config value decides.
    fun getPhase(): MigrationPhase {
        // Throws if phase was never assigned, so callers must set it before asking for the phase.
        val current = phase!!
        if (current.ordinal > 0) return current
        val configValue = RemoteConfig.getInstance().getLong("melvovio_migration_phase")
        // Only a config value of 5 selects PHASE_5. Every other value, including 0, falls back to
        // PHASE_4.
        return if (configValue.toInt() == 5) MigrationPhase.PHASE_5 else MigrationPhase.PHASE_4
    }

    fun getPlanPeriod(): String? {
        // Quarterly plans are reported as "monthly". A paying user whose plan name matches none of
        // these names gets null.
        val periodName = if (getSubscriptionType() === SubscriptionTier.FREE) {
            "free"
        } else if (getSubscriptionType() === SubscriptionTier.LIFETIME) {
            "lifetime"
        } else if ("yearly" == SubscriptionManager.getInstance().getPlanName()) {
            "annual"
        } else if ("monthly" == SubscriptionManager.getInstance().getPlanName() || "quarterly" == SubscriptionManager.getInstance().getPlanName()) {
            "monthly"
        } else {
            null
        }
        return periodName
    }

    fun getSubscriptionType(): SubscriptionTier? {
        // A tier set explicitly (other than FREE) takes precedence over the purchase state.
        val current = subscriptionType
        // A null tier also takes this branch and is returned as null rather than being resolved
        // from purchases.
        if (current !== SubscriptionTier.FREE) {
            return current
        }
        
        var tier = SubscriptionTier.FREE
        val manager = SubscriptionManager.getInstance()
        if (manager.hasPurchases()) {
            val planName = manager.getPlanName()
            
            // A gifted plan counts as LIFETIME. Purchases under any other plan name leave the tier
            // at FREE.
            if ("lifetime" == planName || "gifted" == planName) {
                tier = SubscriptionTier.LIFETIME
            } else if ("yearly" == planName || "monthly" == planName || "quarterly" == planName) {
                tier = SubscriptionTier.SUBSCRIBER
            }
        }
        return tier
    }

    fun shouldShowPopup(context: Context?): Boolean {
        // PHASE_5 never shows the popup, and a null context always yields false.
        if (getPhase() === MigrationPhase.PHASE_5) {
            return false
        }

        var suppress = true
        if (context != null) {
            val currentPhase = getPhase()
            if (currentPhase === MigrationPhase.PHASE_4) {
                // Show when nothing was seen yet or the trigger code has changed since
                val seenCode = getLastPopupRemoteCodeSeen(context)
                if (seenCode == null) {
                    suppress = false
                } else {
                    val triggerCode = RemoteConfig.getInstance().getString("melvovio_migration_popup_trigger")
                    // Once any code has been seen, an empty trigger code keeps the popup hidden.
                    // Only a non-empty code that differs from the stored one shows it again.
                    suppress = triggerCode.length == 0 || seenCode == triggerCode
                }
            } else if (currentPhase !== MigrationPhase.PHASE_5) {
                getLastPopupRemoteCodeSeen(context)
            }
        }
        return !suppress
    }

    fun showUpsell(activity: FragmentActivity?, statusBarHeight: Int, navigationBarHeight: Int, source: String?) {
        AppLog.log("k", "showMigrationUpsell")

        val args = Bundle().apply {
            putInt("statusBarHeight", statusBarHeight)
            putInt("navigationBarHeight", navigationBarHeight)
            putString("source", source)
        }

        // The interstitial is requested whether or not the dialog below can be shown.
        AdLauncher.triggerBlendedInterstitial(activity, 3, null)

        val fragment = MigrationFragmentState()
        fragment.arguments = args
        // Back press or an outside tap does not dismiss the dialog.
        fragment.isCancelable = false

        // The dialog is shown only while the activity is resumed, but the seen code below is
        // stored either way, so a skipped show still counts as seen.
        if (activity != null && activity.lifecycle.currentState
                .isAtLeast(Lifecycle.State.RESUMED)
        ) {
            fragment.show(activity.supportFragmentManager, "g")
        }

        // Record the current trigger code so the popup is not shown again
        val editor = activity!!.getSharedPreferences("Migration", 0)
            .edit()

        // The activity must be non-null here despite the nullable parameter, because the
        // preferences are read through it. The stored value is the plan name or "free", unless
        // PHASE_4 has a non-empty trigger code, which replaces it so that shouldShowPopup compares
        // against the same value.
        var seenCode = SubscriptionManager.getInstance().getPlanName()
        if (seenCode == null) {
            seenCode = "free"
        }

        if (getPhase() === MigrationPhase.PHASE_4) {
            val triggerCode = RemoteConfig.getInstance().getString("melvovio_migration_popup_trigger")
            if (triggerCode.length > 0) {
                seenCode = triggerCode
            }
        }

        editor.putString("LastPopupRemoteCodeSeen", seenCode)
        editor.apply()
    }

    companion object {
        // Created on first use with no explicit phase and the FREE tier, so both are then resolved
        // from remote config and purchases.
        @JvmStatic
        val lazyInstance: AdManagerHolder by lazy {
            AdManagerHolder().apply {
                phase = MigrationPhase.NONE
                subscriptionType = SubscriptionTier.FREE
            }
        }

        /**
         * Returns null until showUpsell has written this key in the "Migration" preferences file.
         */
        fun getLastPopupRemoteCodeSeen(context: Context): String? {
            return context.getSharedPreferences("Migration", 0)
                .getString("LastPopupRemoteCodeSeen", null)
        }

        /**
         * Launches the target app if it is installed, otherwise opens its Google Play
         * listing so the user can install it.
         */
        fun openAppOrStore(context: Context) {
            val pm = context.getPackageManager()
            try {
                pm!!
                // Throws NameNotFoundException when the target app is not installed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    pm.getPackageInfo("com.melvovio.global", PackageManager.PackageInfoFlags.of(0L))!!
                } else {
                    pm.getPackageInfo("com.melvovio.global", 0)!!
                }

                // Pass a referrer so the launched app can tell where it was opened from.
                val melvovio = pm.getLaunchIntentForPackage("com.melvovio.global")
                // Without a launch intent, nothing is opened and the store fallback is not used.
                if (melvovio != null) {
                    val sourcePkg = context.getPackageName()
                    val referrerUri = Uri.parse("android-app://$sourcePkg/migration").buildUpon()
                        .appendQueryParameter("source_package", sourcePkg)
                        .build()
                    melvovio.putExtra(Intent.EXTRA_REFERRER, referrerUri)
                    context.startActivity(melvovio)
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // Not installed: open the listing in the Play Store app.
                try {
                    val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melvovio.global"))
                    context.startActivity(marketIntent)
                } catch (e2: ActivityNotFoundException) {
                    // Fallback: open the standard Play Store URL in a browser.
                    val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.melvovio.global"))
                    // If no browser handles this either, ActivityNotFoundException reaches the
                    // caller.
                    context.startActivity(webIntent)
                }
            }
        }
    }
}
