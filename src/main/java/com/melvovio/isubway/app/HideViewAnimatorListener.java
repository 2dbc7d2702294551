/*
 * Applies a visibility value, such as View.GONE, to the home activity's back button when an
 * animation ends. The button keeps its previous visibility until the animation has finished, and
 * the value is fixed at construction.
 */
package com.melvovio.isubway.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class HideViewAnimatorListener extends AnimatorListenerAdapter {
    public final HomeActivity activity;
    public final int visibility;

    public HideViewAnimatorListener(HomeActivity homeActivity, int i) {
        this.activity = homeActivity;
        this.visibility = i;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.activity.backButton.setVisibility(this.visibility);
    }
}
