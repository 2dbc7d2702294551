/*
 * Marks a tooltip as seen when it is dismissed rather than when it is shown, through the shared
 * handler.
 */
package balloons

import app.support.MultiRoleHandler
import com.skydoves.balloon.OnBalloonDismissListener

/** Counts the search tooltip (type 2) as shown once it is dismissed. */
class TooltipBalloonListener(@JvmField val handler: MultiRoleHandler) : OnBalloonDismissListener {
    override fun onBalloonDismiss() {
        handler.recordTooltipShown(2)
    }
}
