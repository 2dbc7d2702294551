/*
 * Opens as a full-screen dialog and pads its root by the bar heights passed in its arguments. It
 * wires the trial section's views and a PurchaseOverlay into a FreeTrialPresenter, then asks
 * SubscriptionManager for the v2_monthly product with that presenter as the receiver. The fragment
 * is a billing listener from onCreate to onDestroy, and every purchase outcome is moved to the
 * activity's UI thread before it touches views.
 */
package app.dispatch

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import app.async2.MapLoadTask
import app.billing2.SubscriptionManager
import com.melvovio.isubway.R

// The purchase screen, written from its callers: a pager of the subscription's features that
// cycles by itself (MapLoadTask kind 2), resized once the layout is known (DispatchLayoutListener
// kind 0), with the free-trial offer below it (callback), which billing answers with the v2_monthly
// product. Shown by MigrationLauncher.showSubscriptionUpsell, padded by the status and navigation
// bars it is given. While it is on screen it hears how the Play purchase flow ends: a verified
// subscription closes it (DispatchRunnable kind 1), an error or a cancel lifts the veil and shows the
// offer again (showSubscriptionFailure).
class PurchaseDialogFragment : DialogFragment(), BillingListener {

    // Heights measured for the layout; missing ones are filled with 0 by the layout listener.
    class Presenter {
        @JvmField var barContainerHeight: MutableLiveData<Int>? = null
        @JvmField var contentHeight: MutableLiveData<Int>? = null
    }

    /**
     * Created fresh in onViewCreated, so a recreated view starts without old heights.
     */
    @JvmField var presenter: Presenter? = null
    /**
     * Set in onViewCreated, so reading it before the view exists throws.
     */
    lateinit var callback: FreeTrialPresenter
    lateinit var pager: ViewPager2
    @JvmField var features: List<Any?> = ArrayList()
    @JvmField var selectedIndex = 0
    @JvmField var currentPosition = 0
    @JvmField var welcomeFlow = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), R.style.FullScreenDialog)
        // requestFeature must come before the dialog gets any content, so it is done here before
        // the view is inflated.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_purchase, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // show() always sets both keys; a missing key would read as 0, and no arguments at all
        // makes requireArguments throw.
        view.setPadding(0, requireArguments().getInt("statusBarHeight"), 0, requireArguments().getInt("navigationBarHeight"))
        pager = view.findViewById(R.id.purchase_pager)
        presenter = Presenter()
        callback = FreeTrialPresenter()
        callback.fragment_ = this
        callback.trialContainer = view.findViewById(R.id.purchase_trial)
        callback.titleView = view.findViewById(R.id.purchase_trial_title)
        callback.priceView = view.findViewById(R.id.purchase_trial_period)
        callback.disclaimerView = view.findViewById(R.id.purchase_trial_disclaimer)
        callback.loadingView = view.findViewById(R.id.purchase_free)
        callback.binding_ = PurchaseOverlay(view.findViewById(R.id.purchase_overlay), view.findViewById(R.id.purchase_loop),
            view.findViewById(R.id.purchase_footer)).also { it.owner = this }
        callback.downloadManager = MapDownloadManager(this)
        view.findViewById<View>(R.id.purchase_terms).setOnClickListener(DispatchClickListener(this, 0))
        view.viewTreeObserver.addOnGlobalLayoutListener(DispatchLayoutListener(this, 0))
        // The query is sent last, after every view field of the presenter is filled, so even an
        // early answer finds them set.
        SubscriptionManager.getInstance().queryAvailableSubscriptions(callback, arrayListOf("v2_monthly"), ArrayList())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and removed in onDestroy, so purchase outcomes reach the fragment
        // only while it exists.
        SubscriptionManager.getInstance().addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        SubscriptionManager.getInstance().removeListener(this)
    }

    override fun onPurchasesUpdated() {
        // Only a purchase update that leaves an active subscription closes the dialog; a detached
        // fragment has no activity and ignores the update.
        if (SubscriptionManager.getInstance().hasActiveSubscription()) activity?.runOnUiThread(DispatchRunnable(callback.binding_, 1))
    }

    override fun onPurchaseError(responseCode: Int) = purchaseFailed(false)

    override fun onUserCancelled() = purchaseFailed(true)

    private fun purchaseFailed(cancelled: Boolean) {
        // Both steps change views, so they run on the UI thread: first the veil is lifted, then
        // the offer is shown again.
        activity?.runOnUiThread {
            callback.binding_.hideOverlay()
            callback.showSubscriptionFailure(true, cancelled)
        }
    }

    override fun onBillingSetup() {}

    override fun onConnectionChanged(connected: Boolean) {}

    // The pager takes the content height left over by the bar container.
    fun updatePager(barContainerHeight: Int, contentHeight: Int) {
        val params = pager.layoutParams
        // Example: a 1800 px content height with a 300 px bar container leaves 1500 px for the
        // pager.
        params.height = contentHeight - barContainerHeight
        // Reassigning layoutParams makes the pager lay itself out again at the new height.
        pager.layoutParams = params
    }

    // Starts the pager cycling through the features, one page every few seconds.
    fun setupPager() {
        // The first page change comes 3000 ms after this call.
        Handler(Looper.getMainLooper()).postDelayed(MapLoadTask(2, this, pager), 3000L)
    }

    companion object {
        @JvmStatic
        fun show(activity: FragmentActivity, statusBarHeight: Int, navigationBarHeight: Int) {
            val fragment = PurchaseDialogFragment()
            // These keys must match the ones read in onViewCreated.
            fragment.arguments = bundleOf("statusBarHeight" to statusBarHeight, "navigationBarHeight" to navigationBarHeight)
            fragment.show(activity.supportFragmentManager, "purchase")
        }
    }
}

// The name the click listener and the runnable use for it.
typealias PurchaseDialog = PurchaseDialogFragment
