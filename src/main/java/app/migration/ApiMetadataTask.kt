/*
 * Keeps the migration fragment's last page index in step with the carousel and restarts its
 * auto-scroll timer when a drag begins; scroll offsets are ignored.
 */
package app.migration

import androidx.viewpager.widget.ViewPager

/**
 * Page listener of the migration dialog's city carousel: remembers the page shown, and when the
 * user starts dragging, the auto-scroll waits its full 2500 ms again from then.
 */
class ApiMetadataTask(@JvmField val fragment: MigrationFragmentState) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        fragment.lastSelectedPage = position
    }

    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            // Removing before posting leaves only one pending autoScrollTask on the handler.
            fragment.handler.removeCallbacks(fragment.autoScrollTask)
            fragment.handler.postDelayed(fragment.autoScrollTask, 2500L)
        }
    }
}
