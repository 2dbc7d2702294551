/*
 * Floating-action-button behaviour built on platform elevation and ripples. A StateListAnimator on
 * the button drives elevation and translationZ per state, so the shadow hooks stay empty. The
 * background is a tinted shape drawable, optionally layered over a four-colour border, wrapped in
 * a RippleDrawable. Padding is added only for compat padding, or when compat is set and the button
 * is below the minimum size. createBackground must run before setBackgroundTint has a ripple to
 * recolour.
 */
package app.fab.impl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.util.Preconditions;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import app.library.version.AppComponents;
import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shape.MaterialShapeDrawable;

public final class LollipopFabImpl extends FragmentState {
    /**
     * The animator this object last installed; it starts as null.
     */
    public StateListAnimator elevationStateAnimator;

    public LollipopFabImpl(FloatingActionButton view, AppComponents shadowViewDelegate) {
        super(view, shadowViewDelegate);
    }

    @Override
    public final float getElevation() {
        return this.view.getElevation();
    }

    @Override
    public final void onPrepareShadow() {
    }

    @Override
    public final void computePadding(Rect rect) {
        // Compat padding wins and defers to the base computation. Otherwise padding centres an
        // undersized button: minSize 48 and size 40 give 4 on each side, and a shortfall of 7
        // gives 3 through integer division.
        if (((FloatingActionButton) this.host.target).getUseCompatPadding()) {
            super.computePadding(rect);
        } else if (this.compat && sizeDimension() < this.minSize) {
            int horizontalPadding = (this.minSize - sizeDimension()) / 2;
            rect.set(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding);
        } else {
            rect.set(0, 0, 0, 0);
        }
    }

    @Override
    public final void setElevations(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        // The animator is rebuilt only while the view still holds the one installed here (at
        // first, none), so an animator set on the view elsewhere is left alone.
        if (this.view.getStateListAnimator() == this.elevationStateAnimator) {
            StateListAnimator stateListAnimator = new StateListAnimator();
            // A StateListAnimator uses the first state set that matches, so pressed is added first
            // and wins over hovered or focused.
            stateListAnimator.addState(FragmentState.PRESSED_STATES, createElevationAnimator(elevation, pressedTranslationZ));
            stateListAnimator.addState(FragmentState.HOVERED_FOCUSED_STATES, createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            stateListAnimator.addState(FragmentState.FOCUSED_STATES, createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            stateListAnimator.addState(FragmentState.HOVERED_STATES, createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            AnimatorSet set = new AnimatorSet();
            ArrayList<Animator> animators = new ArrayList<>();
            // Unlike createElevationAnimator, the enabled state plays these in sequence: elevation
            // jumps instantly, then translationZ eases back to 0 over 100 ms.
            animators.add(ObjectAnimator.ofFloat(this.view, "elevation", new float[]{elevation}).setDuration(0));
            animators.add(ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Z, new float[]{0.0f}).setDuration(100));
            set.playSequentially((Animator[]) animators.toArray(new Animator[0]));
            set.setInterpolator(FragmentState.ELEVATION_INTERPOLATOR);
            stateListAnimator.addState(FragmentState.ENABLED_STATES, set);
            // An empty state set matches anything left over, such as a disabled button, and drops
            // elevation and translationZ to 0.
            stateListAnimator.addState(FragmentState.EMPTY_STATES, createElevationAnimator(0.0f, 0.0f));
            this.elevationStateAnimator = stateListAnimator;
            this.view.setStateListAnimator(stateListAnimator);
        }
        // Padding is recomputed only under the same conditions that give computePadding a non-zero
        // result.
        if (shouldAddPadding()) {
            updatePadding();
        }
    }

    /**
     * Nothing to do here: the view's StateListAnimator reacts to drawable state by itself.
     */
    @Override
    public final void onStateChanged(int[] states) {
    }

    @Override
    public final void onUpdate() {
        updatePadding();
    }

    @Override
    public final void setBackgroundTint(ColorStateList colorStateList) {
        Drawable drawable = this.rippleDrawable;
        // Once createBackground has built a RippleDrawable, the colour list recolours the ripple
        // after sanitizing; before that, the base class handles the tint.
        if (drawable instanceof RippleDrawable) {
            ((RippleDrawable) drawable).setColor(RippleUtils.sanitizeRippleDrawableColor(colorStateList));
        } else {
            super.setBackgroundTint(colorStateList);
        }
    }

    @Override
    public final void createBackground(ColorStateList colorStateList, PorterDuff.Mode mode, ColorStateList rippleBackoff, int borderWidth) {
        // Throws if shapeAppearance is unset, because checkNotNull rejects null.
        this.shapeDrawable = new ListItem(Preconditions.checkNotNull(this.shapeAppearance));
        this.shapeDrawable.setTintList(colorStateList);
        if (mode != null) {
            this.shapeDrawable.setTintMode(mode);
        }
        MaterialShapeDrawable shape = this.shapeDrawable;
        FloatingActionButton floatingActionButton = this.view;
        shape.initializeElevationOverlay(floatingActionButton.getContext());
        Drawable drawable;
        // A border is drawn only for a positive width; otherwise the ripple wraps the shape
        // drawable alone and borderDrawable is cleared.
        if (borderWidth > 0) {
            Context context = this.view.getContext();
            BackoffState backoffState = new BackoffState(Preconditions.checkNotNull(this.shapeAppearance));
            int topOuterColor = ContextCompat.getColor(context, 2131099802);
            int topInnerColor = ContextCompat.getColor(context, 2131099801);
            int bottomOuterColor = ContextCompat.getColor(context, 2131099799);
            int bottomInnerColor = ContextCompat.getColor(context, 2131099800);
            backoffState.strokeColorTopOuter = topOuterColor;
            backoffState.strokeColorTopInner = topInnerColor;
            backoffState.strokeColorBottomOuter = bottomOuterColor;
            backoffState.strokeColorBottomInner = bottomInnerColor;
            final BackoffState border = backoffState;
            final float width = (float) borderWidth;
            // The stroke is reset and the drawable invalidated only when the width actually
            // changes.
            if (border.borderWidth != width) {
                border.borderWidth = width;
                border.paint.setStrokeWidth(width * 1.3333f);
                border.dirty = true;
                border.invalidateSelf();
            }
            if (colorStateList != null) {
                // The current colour is taken from the tint list for the drawable's present state,
                // keeping the old colour as the fallback.
                border.currentColor = colorStateList.getColorForState(border.getState(), border.currentColor);
            }
            border.tintList = colorStateList;
            border.dirty = true;
            border.invalidateSelf();
            this.borderDrawable = border;
            // Layers draw in array order, so the shape paints over the border.
            drawable = new LayerDrawable(new Drawable[]{Preconditions.checkNotNull(this.borderDrawable), Preconditions.checkNotNull(this.shapeDrawable)});
        } else {
            this.borderDrawable = null;
            drawable = this.shapeDrawable;
        }
        // With no mask layer, the ripple is clipped to its content, which is the border-and-shape
        // layer or the shape alone. rippleMirror points to the same RippleDrawable object.
        this.rippleDrawable = new RippleDrawable(RippleUtils.sanitizeRippleDrawableColor(rippleBackoff), drawable, null);
        this.rippleMirror = this.rippleDrawable;
    }

    @Override
    public final void onCompatShadowChanged() {
    }

    @Override
    public final boolean shouldAddPadding() {
        // Must stay in step with the conditions in computePadding.
        if (((FloatingActionButton) this.host.target).getUseCompatPadding()) {
            return true;
        }
        return this.compat && sizeDimension() < this.minSize;
    }

    public final AnimatorSet createElevationAnimator(float elevation, float translationZ) {
        AnimatorSet set = new AnimatorSet();
        // Both animators start together: elevation is set instantly while translationZ animates
        // over 100 ms, both on the shared interpolator.
        set.play(ObjectAnimator.ofFloat(this.view, "elevation", new float[]{elevation}).setDuration(0)).with(ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Z, new float[]{translationZ}).setDuration(100));
        set.setInterpolator(FragmentState.ELEVATION_INTERPOLATOR);
        return set;
    }
}
