/*
 * An accessibility action that dismisses a view at once, without animation. If the behavior allows
 * it, the view is shifted by its full width in the swipe direction, made transparent, and the
 * listener is notified. The return value reports whether the action was handled.
 */
package app.swipe;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.lang.reflect.Field;

public final class SwipeDismissCommand implements AccessibilityViewCommand {
    public final SwipeDismissBehavior behavior;

    public SwipeDismissCommand(SwipeDismissBehavior swipeDismissBehavior) {
        this.behavior = swipeDismissBehavior;
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        // Returning false reports the action as not handled, and the view is left untouched.
        if (this.behavior.canSwipeDismissView(view)) {
            boolean z = false;
            // Layout direction 1 is ViewCompat.LAYOUT_DIRECTION_RTL.
            boolean z2 = ViewCompat.getLayoutDirection(view) == 1;
            int i;
            try {
                // The behavior's swipe direction has no public getter.
                Field field = SwipeDismissBehavior.class.getDeclaredField("swipeDirection");
                field.setAccessible(true);
                i = field.getInt(this.behavior);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // Dismiss towards the left for start-to-end in RTL or end-to-start in LTR.
            if ((i == 0 && z2) || (i == 1 && !z2)) {
                z = true;
            }
            // Direction 0 is start-to-end and 1 is end-to-start; any other value, such as 2 for
            // either way, moves the view right. For example, a 300 px wide view moves by -300 when
            // going left and +300 otherwise.
            int width = view.getWidth();
            if (z) {
                width = -width;
            }
            ViewCompat.offsetLeftAndRight(view, width);
            // The view is hidden in place before the listener runs, so it no longer shows even if
            // the listener does not remove it.
            view.setAlpha(0.0f);
            SwipeDismissBehavior.OnDismissListener listener = this.behavior.getListener();
            if (listener != null) {
                listener.onDismiss(view);
            }
            return true;
        }
        return false;
    }
}
