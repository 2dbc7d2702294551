/*
 * Toggles the expandable texts under the two subscriber-panel options, animating the layout
 * change.
 */
package app.migration

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.transition.Transition
import androidx.transition.TransitionManager

/**
 * The two options of the migration dialog's subscriber panel. A tap opens that option's text
 * (option 0: footerLine2, option 1: the note with its notify text) and closes the other one, with
 * the shared transition; a tap on the open option closes it.
 */
class TransitionClickListener(
    @JvmField val fragment: MigrationFragmentState,
    @JvmField val transition: Transition,
    @JvmField val option: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val binding = fragment.binding ?: return
        val root = binding.root as? ViewGroup
        // Started before any visibility change so that the transition animates those changes. When
        // the root is not a ViewGroup, the views switch without animation.
        if (root != null) TransitionManager.beginDelayedTransition(root, transition)
        val mine = details(binding, option)
        val other = details(binding, 1 - option)
        // The option counts as open when its first view is visible. A null first view or a hidden
        // one makes this tap open it.
        val open = mine.firstOrNull()?.isVisible != true
        mine.forEach { it?.isVisible = open }
        // Closing leaves the other option as it is; only opening hides it, so opening never leaves
        // both shown.
        if (open) other.forEach { it?.isVisible = false }
    }

    /**
     * Any value other than 0 maps to the note views, so 1 - option picks the opposite set only
     * when option is 0 or 1.
     */
    fun details(binding: MigrationView, which: Int): List<View?> =
        if (which == 0) listOf(binding.footerLine2) else listOf(binding.noteText, binding.notifyText)
}
