package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlays {
    public static final int[] THEME_ATTRS = {android.R.attr.theme, 2130969952};
    public static final int[] STYLE_ATTRS = {2130969515};

    // Wraps the context in the overlay theme unless it already carries that theme
    public static Context wrapContext(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        Context context2;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, STYLE_ATTRS, defStyleAttr, defStyleRes);
        // 0 means no overlay is set, and the original context is returned.
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        // recycle hands the TypedArray back to the framework and runs before any early return.
        obtainStyledAttributes.recycle();
        // Only an appcompat ContextThemeWrapper is recognised, so a context wrapped by another
        // kind is wrapped again even when the theme is the same.
        boolean alreadyThemed = context instanceof ContextThemeWrapper;
        if (alreadyThemed && ((ContextThemeWrapper) context).getThemeResId() == resourceId) {
            alreadyThemed = true;
        } else {
            alreadyThemed = false;
        }
        if (resourceId == 0 || alreadyThemed) {
            return context;
        }
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, resourceId);
        TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(attributeSet, THEME_ATTRS);
        // Index 0 is android:theme; index 1 is used only when index 0 gives 0.
        resourceId = obtainStyledAttributes2.getResourceId(0, 0);
        int resourceId2 = obtainStyledAttributes2.getResourceId(1, 0);
        obtainStyledAttributes2.recycle();
        if (resourceId == 0) {
            resourceId = resourceId2;
        }
        if (resourceId != 0) {
            context2 = contextThemeWrapper;
            // force=true lets the view's own theme override values the overlay already set.
            contextThemeWrapper.getTheme().applyStyle(resourceId, true);
        } else {
            context2 = contextThemeWrapper;
        }
        return context2;
    }
}
