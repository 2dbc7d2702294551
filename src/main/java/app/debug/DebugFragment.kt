/*
 * Base fragment holding a root view reference and an overridable layout hook; the base hook is
 * empty and subclasses fill it in.
 */
package app.debug

import android.view.View
import androidx.fragment.app.Fragment

// A screen that sizes its layout once its root view has been measured: it registers
// DispatchLayoutListener(this, 4) on rootView, which calls updateLayout once and unregisters.
open class DebugFragment : Fragment() {
    @JvmField var rootView: View? = null

    // Subclasses size their views from the measured root; the base has nothing to size.
    open fun updateLayout() {
    }
}
