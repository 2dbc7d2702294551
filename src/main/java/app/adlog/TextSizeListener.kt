/*
 * Each click changes the viewer's text size by 2, saves it in the fragment's textSize and applies
 * it to the TextView.
 */
package app.adlog

import android.view.View
import android.widget.TextView

class TextSizeListener(
    private val fragment: LogViewerFragment,
    private val textView: TextView,
    private val mode: Int // 0 increases the text size, any other value decreases it
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                fragment.textSize += 2f
                textView.textSize = fragment.textSize
            }
            else -> if (fragment.textSize > 3f) {
                fragment.textSize -= 2f
                textView.textSize = fragment.textSize
            }
        }
    }
}
