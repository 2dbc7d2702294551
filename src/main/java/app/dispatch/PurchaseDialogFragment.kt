package app.dispatch

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import app.async2.MapLoadTask

// The purchase screen, written from its callers: a pager of the subscription's features that
// cycles by itself (MapLoadTask kind 2), resized once the layout is known (DispatchLayoutListener
// kind 0), with the free-trial offer below it (callback).
class PurchaseDialogFragment : DialogFragment() {

    // Heights measured for the layout; missing ones are filled with 0 by the layout listener.
    class Presenter {
        @JvmField var barContainerHeight: MutableLiveData<Int>? = null
        @JvmField var contentHeight: MutableLiveData<Int>? = null
    }

    @JvmField var presenter: Presenter? = null
    lateinit var callback: FreeTrialPresenter
    lateinit var pager: ViewPager2
    @JvmField var features: List<Any?> = ArrayList()
    @JvmField var selectedIndex = 0
    @JvmField var currentPosition = 0
    @JvmField var welcomeFlow = false

    // The pager takes the content height left over by the bar container.
    fun updatePager(barContainerHeight: Int, contentHeight: Int) {
        val params = pager.layoutParams
        params.height = contentHeight - barContainerHeight
        pager.layoutParams = params
    }

    // Starts the pager cycling through the features, one page every few seconds.
    fun setupPager() {
        Handler(Looper.getMainLooper()).postDelayed(MapLoadTask(2, this, pager), 3000L)
    }
}

// The name the click listener and the runnable use for it.
typealias PurchaseDialog = PurchaseDialogFragment
