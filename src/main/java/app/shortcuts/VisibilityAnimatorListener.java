/*
 * Sets the fragment's maps container visibility when a slide animation ends: kind 0 leaves it GONE
 * (8) and any other value makes it VISIBLE (0). The field named visibility is this selector, not
 * the visibility value itself.
 */
package app.shortcuts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class VisibilityAnimatorListener extends AnimatorListenerAdapter {
   public final int visibility;
   public final ShortcutsFragment fragment;

   public VisibilityAnimatorListener(ShortcutsFragment fragment, int visibility) {
      super();
      this.visibility = visibility;
      this.fragment = fragment;
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      switch(this.visibility) {
         case 0: {
            super.onAnimationEnd(animator);
            fragment.mapContainer.setVisibility(8);
            return;
         }
         default: {
            super.onAnimationEnd(animator);
            fragment.mapContainer.setVisibility(0);
         }
      }
   }
}
