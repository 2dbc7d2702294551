// Stand-in for Material's package-private FloatingActionButtonImpl (the base of the Lollipop FAB
// implementation): only the members LollipopFabImpl uses.
package app.fab.impl;

import android.animation.TimeInterpolator;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.lang.reflect.Method;

import app.library.version.AppComponents;

/**
 * Holds the state shared by a floating action button's implementation: the button, its shape and
 * ripple drawables, and the minimum size used for padding. Subclasses supply elevation, shadow and
 * background handling.
 */
public abstract class FragmentState {
    /**
     * Elevation changes ease with Material's fast-out-linear-in curve from AnimationUtils.
     */
    public static final TimeInterpolator ELEVATION_INTERPOLATOR = AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR;
    /**
     * Every set except EMPTY_STATES includes state_enabled, so these sets describe an enabled
     * button; EMPTY_STATES is the zero-length set.
     */
    public static final int[] PRESSED_STATES = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static final int[] HOVERED_FOCUSED_STATES = {android.R.attr.state_hovered, android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] FOCUSED_STATES = {android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] HOVERED_STATES = {android.R.attr.state_hovered, android.R.attr.state_enabled};
    public static final int[] ENABLED_STATES = {android.R.attr.state_enabled};
    public static final int[] EMPTY_STATES = new int[0];

    public final FloatingActionButton view;
    public final AppComponents host;
    public ShapeAppearanceModel shapeAppearance;
    public MaterialShapeDrawable shapeDrawable;
    public BackoffState borderDrawable;
    public Drawable rippleDrawable;
    public Drawable rippleMirror;
    /**
     * When compat is on, padding grows to reach minSize; when it is off, only the elevation pads.
     */
    public boolean compat = true;
    public int minSize;
    public final Rect tmpRect = new Rect();

    public FragmentState(FloatingActionButton view, AppComponents host) {
        this.view = view;
        this.host = host;
    }

    public abstract float getElevation();

    public abstract void onPrepareShadow();

    public abstract void setElevations(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ);

    public abstract void onStateChanged(int[] states);

    public abstract void onUpdate();

    public abstract void createBackground(ColorStateList colorStateList, PorterDuff.Mode mode, ColorStateList rippleColor, int borderWidth);

    public abstract void onCompatShadowChanged();

    public abstract boolean shouldAddPadding();

    // Pads evenly up to the minimum touch target size, or by the elevation when that is larger.
    public void computePadding(Rect rect) {
        // Example: minSize 48 and a 40 px button give (48 - 40) / 2 = 4 on each side, but an
        // elevation of 6.3 rounds up to 7, which wins, so all four sides get 7. A button larger
        // than minSize makes minPadding negative, and the elevation term then decides.
        int minPadding = this.compat ? (this.minSize - sizeDimension()) / 2 : 0;
        int padding = Math.max(minPadding, (int) Math.ceil(getElevation()));
        rect.set(padding, padding, padding, padding);
    }

    public void setBackgroundTint(ColorStateList colorStateList) {
        // Nothing happens before shapeDrawable is set.
        if (this.shapeDrawable != null) {
            this.shapeDrawable.setTintList(colorStateList);
        }
    }

    public void updatePadding() {
        // The result lands in tmpRect, which is reused on each call instead of allocating a new
        // Rect.
        computePadding(this.tmpRect);
    }

    // FloatingActionButton's size in pixels; its getter is package-private.
    public final int sizeDimension() {
        try {
            // Looks up the button's hidden size getter on each call and opens it with
            // setAccessible. A missing or failing method surfaces as an IllegalStateException
            // wrapping the reflective error.
            Method method = FloatingActionButton.class.getDeclaredMethod("getSizeDimension");
            method.setAccessible(true);
            return (Integer) method.invoke(this.view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
