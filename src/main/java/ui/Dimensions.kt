/*
 * Converts dp to pixels by the display's density: 8 dp at density 2.0 gives 16.0 px, returned as a
 * float.
 */
package ui

import android.content.Context
import android.util.TypedValue

object Dimensions {
    /** Density-independent pixels to pixels for the context's display. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)
}
