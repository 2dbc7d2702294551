/*
 * Static colour helpers that resolve a theme attribute to a colour int, test luminance and blend
 * two colours. Resolution either follows a colour resource reference or takes the raw value.
 */
package app.theme;

import com.google.android.material.resources.MaterialAttributes;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

public abstract class ThemeColors {
    public static int resolveColor(Context context, int attributeResId, int fallback) {
        TypedValue resolve = MaterialAttributes.resolve(context, attributeResId);
        Integer colorValue = null;
        if (resolve != null) {
            // A nonzero resourceId means the attribute points at a colour resource, which is
            // loaded; otherwise data holds the colour itself.
            if (resolve.resourceId != 0) {
                colorValue = Integer.valueOf(ContextCompat.getColor(context, resolve.resourceId));
            } else {
                colorValue = Integer.valueOf(resolve.data);
            }
        }
        // The fallback is returned only when the attribute cannot be resolved in the theme.
        return colorValue != null ? colorValue.intValue() : fallback;
    }

    public static int resolveViewColor(View view, int attributeResId) {
        Context context = view.getContext();
        // Unlike resolveColor, a missing attribute throws here, with the view's class name in the
        // message.
        TypedValue resolve = MaterialAttributes.resolveTypedValueOrThrow(view.getContext(), attributeResId, view.getClass().getCanonicalName());
        int resourceId = resolve.resourceId;
        return resourceId != 0 ? ContextCompat.getColor(context, resourceId) : resolve.data;
    }

    public static boolean isLight(int color) {
        // Colour 0 (fully transparent) counts as not light. Otherwise light means relative
        // luminance above 0.5, so white at 1.0 is light and black at 0.0 is not.
        return color != 0 && ColorUtils.calculateLuminance(color) > 0.5d;
    }

    public static int blend(float fraction, int color1, int color2) {
        // The alpha of color2 is scaled by fraction and color2 is drawn over color1. For example,
        // fraction 0.5 on an opaque color2 gives alpha round(127.5) = 128, about half of each
        // colour.
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(color2, Math.round(Color.alpha(color2) * fraction)), color1);
    }
}
