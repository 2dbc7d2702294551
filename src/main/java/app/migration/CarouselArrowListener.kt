/*
 * Steps the fragment's carousel pager one page left or right when an arrow is tapped, wrapping at
 * either end, and logs an analytics event for the direction. The last-page index comes from the
 * items list passed in, not from the pager itself.
 */
package app.migration

import android.view.View
import city.metro.CityEntry

import com.melvovio.analytics.AnalyticsManager

// arrow 0 moves the carousel left, any other value moves it right; both wrap around.
class CarouselArrowListener(val fragment: MigrationFragmentState, val items: List<CityEntry>?, val arrow: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentItem = fragment.binding?.pager?.currentItem
        if (this.arrow == 0) {
            // Wrap left: on page 0 with 5 items, the pager jumps to page 4.
            if (currentItem != null && currentItem == 0) {
                if (items != null) {
                    fragment.binding?.pager?.currentItem = items.size - 1
                }
            } else if (currentItem != null) {
                fragment.binding?.pager?.currentItem = currentItem - 1
            }
            AnalyticsManager.getInstance().logEvent("Migration_City_Carousel_Left")
            return
        }
        if (currentItem == (if (items != null) items.size - 1 else null)) {
            fragment.binding?.pager?.currentItem = 0
        } else if (currentItem != null) {
            fragment.binding?.pager?.currentItem = currentItem + 1
        }
        AnalyticsManager.getInstance().logEvent("Migration_City_Carousel_Right")
    }
}
