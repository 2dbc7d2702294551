/*
 * Exposes a screen's scroll view so a layout listener can reach it.
 */
package hosts

import android.view.View

// A screen with a scroll view that waits for one layout pass (DispatchLayoutListener kind 1).
interface ScrollHost {
    val scrollView: View
}
