package app.dispatch2;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.inmobi.media.F0_2;
import com.inmobi.media.c7;
import com.melvovio.isubway.app.HomeActivity;

/**
 * Animator listener chosen by kind. For kinds 0 and 1 the update is passed on with the c7 and
 * view; any other kind colours a card.
 */
public final class ViewAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final Object self;
    public final Object arg1;

    /**
     * Create a listener to be attached to an animator. The types of self and arg1 depend on kind:
     * for kinds 0 and 1 self is a c7 and arg1 is a View,
     * otherwise self is a CardView and arg1 is the colour animator.
     */
    public ViewAnimatorListener(int kind, Object self, Object arg1) {
        this.kind = kind;
        this.self = self;
        this.arg1 = arg1;
    }


    @Override
    public final void onAnimationUpdate(ValueAnimator av) {
        switch (kind) {
            case 1 -> F0_2.b((c7) self, (View) arg1, av);
            case 0 -> F0_2.a((c7) self, (View) arg1, av);
            // This branch assumes arg1's animated value is an Integer colour; any other type
            // throws when it is cast.
            default -> {
                // The launch state is read but not used in this branch.
                int launchState = HomeActivity.launchState;
                // Self is the card view, arg1 is the colour animator
                int color = (int) ((ValueAnimator)arg1).getAnimatedValue();
                ((CardView)self).setCardBackgroundColor(color);
            }
        }
    }
}
