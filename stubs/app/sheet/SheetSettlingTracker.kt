// Stand-in for Material's BottomSheetBehavior.StateSettlingTracker (private to the library): the
// sheet's behaviour and drag helper, the state it settles to, and whether a settle step is posted.
package app.sheet

import androidx.customview.widget.ViewDragHelper

interface SheetSettlingTracker {
    var settlingPosted: Boolean
    val behavior: Any
    val dragHelper: ViewDragHelper?
    val targetState: Int

    fun settleTo(state: Int)
}
