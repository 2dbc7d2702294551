/*
 * Exposes a screen's list view so a layout listener can reach it.
 */
package hosts

import android.view.View

// A screen with a list view that waits for one layout pass (DispatchLayoutListener kind 2).
interface ListHost {
    val listView: View
}
