/*
 * Renders a drawable into a new ARGB_8888 bitmap of the drawable's intrinsic width and height.
 */
package icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Turns a pin drawable into the bitmap the schematic map draws for a station marker.
 */
public final class MarkerIconFactory {
    private MarkerIconFactory() {
    }

    /** The drawable at its intrinsic size; null for no drawable. */
    public static Bitmap fromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A drawable with no intrinsic size reports -1, and createBitmap then throws
        // IllegalArgumentException because both sizes must be positive.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the bitmap size makes the drawable fill it exactly.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
