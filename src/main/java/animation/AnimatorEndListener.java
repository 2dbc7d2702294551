/*
 * Animator listener whose end callback only runs the adapter's default handling. target and kind
 * are stored as given, but the end callback does not read them, so the title slide ends with no
 * further action.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * HomeActivity.showBackButton's listener for the title slide (target the activity, kind 8). Set on
 * the title's ViewPropertyAnimator, it replaces whatever listener an earlier animation of the title
 * left there; nothing more is known to happen at the end of the slide.
 */
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final Object target;
    public final int kind;

    public AnimatorEndListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }
}
