/*
 * Checks that deep links built from the protocol and base string resources reach HomeActivity and
 * open their views. The "map" link empties the navigation back stack. The subscription path opens
 * the dialog tagged "purchase" with pendingSku set to "deeplink". One test sends both links to a
 * running activity through newIntent; the other launches the activity with the link and expects
 * the dialog only after the splash has gone.
 */
package content

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.billing2.SubscriptionManager
import app.dispatch.PurchaseDialogFragment
import app.stationcard.StationCardTest
import com.melvovio.isubway.R
import com.melvovio.isubway.app.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import testsupport.AppStarter

/** J22: deep links sent to the launcher activity open the view they name. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** Built as the debug menu's fake deep-link notifications build them. */
    private fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse(
            "${context.getString(R.string.deepLinkProtocolValue)}://${context.getString(R.string.deepLinkBaseValue)}/$path"))

    /**
     * The nullable cast gives null while no fragment holds the "purchase" tag.
     */
    private fun upsell(activity: HomeActivity) = activity.supportFragmentManager.findFragmentByTag("purchase") as PurchaseDialogFragment?

    @Before
    fun migrationPopupAlreadySeen() {
        // Stored before any start, so every HomeActivity in these tests begins with this popup
        // marked as seen.
        context.getSharedPreferences("Migration", 0).edit().putString("LastPopupRemoteCodeSeen", "free").commit()
    }

    @Test
    fun linksSentToTheRunningAppOpenTheMapAndTheSubscriptionPage() {
        // The manifest routes the links to the launcher activity.
        val target = context.packageManager.resolveActivity(link("map"), 0)!!.activityInfo.name
        assertEquals(HomeActivity::class.java.name, target)

        val controller = AppStarter.startHome()
        val activity = controller.get()
        // Pushes a station entry first, so the map link has an entry to pop.
        StationCardTest.tapStation(activity, "LU03")
        assertEquals("station", activity.mainNavigator.getTopEntryName())
        assertNull(upsell(activity))

        controller.newIntent(link("map"))
        // The map link must empty the back stack, leaving the map on top.
        AppStarter.idleUntil { activity.mainNavigator.fragmentManager.backStackEntryCount == 0 }
        assertEquals("map", activity.mainNavigator.getTopEntryName())

        controller.newIntent(link(context.getString(R.string.deepLinkSubValue)))
        AppStarter.idleUntil { upsell(activity) != null }
        assertTrue(upsell(activity)!!.isAdded)
        assertEquals("deeplink", SubscriptionManager.pendingSku)
    }

    @Test
    fun aLinkThatStartsTheAppOpensItsViewOnceTheSplashIsGone() {
        context.getSharedPreferences("OnboardingPrefs", Context.MODE_PRIVATE).edit().putBoolean("seen_with_gdpr", true).commit()
        // The link is the launch intent; setup runs create, start and resume in one go.
        val controller = Robolectric.buildActivity(HomeActivity::class.java, link(context.getString(R.string.deepLinkSubValue))).setup()
        val activity = controller.get()
        // Reflection calls the window's dispatchAppVisibility(true), so the window counts as
        // visible.
        ReflectionHelpers.callInstanceMethod<Any>(activity.window.decorView.viewRootImpl, "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        // Right after launch the dialog is not shown yet, while the splash is still up.
        assertNull(upsell(activity))
        AppStarter.idleUntil { !activity.splashController.isSplashVisible() && upsell(activity) != null }
        assertTrue(upsell(activity)!!.isAdded)
        assertEquals("deeplink", SubscriptionManager.pendingSku)
    }
}
