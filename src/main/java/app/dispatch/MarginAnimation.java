/*
 * Animation used as a way to set the search container's top margin to a fixed size. Only kind 1
 * acts; any other kind does nothing.
 */
package app.dispatch;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.melvovio.isubway.app.HomeActivity;

/**
 * Applies a top margin to a view of the home screen as an animation step (HomeSheetCallback runs it
 * with duration 0 on each search sheet slide). Kind 1: the search container leaves the given room
 * above it, so the expanded sheet stops below the search field.
 */
public final class MarginAnimation extends Animation {
    private final HomeActivity activity;
    private final int size;
    private final int kind;

    public MarginAnimation(HomeActivity activity, int size, int kind) {
        this.activity = activity;
        this.size = size;
        this.kind = kind;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (kind == 1) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity.searchContainer.getLayoutParams();
            // interpolatedTime is ignored, so every step writes the full size, and with duration 0
            // the margin jumps straight to it. Example: size 120 gives topMargin 120 from the
            // first step.
            params.topMargin = size;
            // Setting the params again is what requests a new layout with the changed margin.
            activity.searchContainer.setLayoutParams(params);
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
