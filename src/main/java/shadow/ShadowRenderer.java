/*
 * Holds paints and colors for drawing shadows from one base color. setColor derives three colors
 * that keep the base RGB with alpha 68, 20 and 0 out of 255, and puts the first on shadowPaint.
 * The constructor starts from black, then builds a dithered fill paint and a copy of it for
 * blurring.
 */
package shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowRenderer {

    public final Paint blurPaint;

    public int shadowAlpha;

    public final Paint shadowPaint = new Paint();
    public final Paint fillPaint;

    public final Path path = new Path();
    public final Paint clearPaint = new Paint();
    public int ambientAlpha;
    public int outerAlpha;

    public ShadowRenderer() {
        setColor(Color.BLACK);
        clearPaint.setColor(0);

        Paint paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.FILL);
        fillPaint = paint;

        blurPaint = new Paint(fillPaint);
    }

    public final void setColor(int color) {
        // For Color.BLACK this gives 0x44000000; these fields hold whole ARGB colors, not bare
        // alpha values.
        shadowAlpha = ColorUtils.setAlphaComponent(color, 68);
        ambientAlpha = ColorUtils.setAlphaComponent(color, 20);
        outerAlpha = ColorUtils.setAlphaComponent(color, 0);
        shadowPaint.setColor(shadowAlpha);
    }

    public static final int[] threeStopColors = new int[3];

    public static final int[] fourStopColors = new int[4];

    public static final float[] threeStopPositions = new float[] {
            0.0000000f,
            0.5000000f,
            1.0000000f
    };

    public static final float[] fourStopPositions = new float[] {
            0.0000000f,
            0.0000000f,
            0.5000000f,
            1.0000000f
    };
}
