/*
 * Debounces station sheet movement on the main thread: each call cancels the pending check and
 * schedules a new one SETTLE_MS later. The check reads the sheet's state when it runs, not when it
 * was scheduled, and writes it to the view model only if it is a resting state that differs from
 * the stored one. One pending runnable is shared by every caller, whichever sheet or view model it
 * passes.
 */
package countdown

import android.os.Handler
import android.os.Looper
import app.viewmodel.StateViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The station sheet's settle countdown (HomeSheetCallback, on every slide of the station sheet):
 * each slide starts it again, and once the sheet has not moved for SETTLE_MS its resting state is
 * published as the station sheet state, so observers see where the drag ended even when the last
 * state change was reported mid-slide.
 */
object CountdownController {
    const val SETTLE_MS = 300L

    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    @JvmStatic
    fun startCountdown(sheet: BottomSheetBehavior<*>, stateViewModel: StateViewModel) {
        // Cancelling first leaves only the last call's check; for example slides at 0, 100 and 200
        // ms publish once, at 500 ms.
        pending?.let { handler.removeCallbacks(it) }
        val settle = Runnable {
            pending = null
            val state = sheet.state
            // Only resting states are published; dragging (1) and settling (2) are passing.
            if (state != BottomSheetBehavior.STATE_DRAGGING && state != BottomSheetBehavior.STATE_SETTLING &&
                stateViewModel.stationSheetState.value != state) {
                stateViewModel.stationSheetState.value = state
            }
        }
        pending = settle
        handler.postDelayed(settle, SETTLE_MS)
    }
}
