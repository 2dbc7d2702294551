// Stand-in for Material's package-private BorderDrawable (the FAB's border ring): only the
// members LollipopFabImpl sets; it strokes its bounds in the current color.
package app.fab.impl;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.google.android.material.shape.ShapeAppearanceModel;

public final class BackoffState extends Drawable {
    public final ShapeAppearanceModel shapeAppearanceModel;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int strokeColorTopOuter;
    public int strokeColorTopInner;
    public int strokeColorBottomOuter;
    public int strokeColorBottomInner;
    public float borderWidth;
    public boolean dirty = true;
    public int currentColor;
    public ColorStateList tintList;

    public BackoffState(ShapeAppearanceModel shapeAppearanceModel) {
        this.shapeAppearanceModel = shapeAppearanceModel;
        this.paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws a plain rectangle in currentColor only, ignoring the shape model, the four stroke
        // colors and tintList; Material's BorderDrawable outlines the shape with a gradient built
        // from those colors.
        this.paint.setColor(this.currentColor);
        RectF rect = new RectF(getBounds());
        rect.inset(this.borderWidth / 2.0f, this.borderWidth / 2.0f);
        canvas.drawRect(rect, this.paint);
        this.dirty = false;
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return this.borderWidth > 0.0f ? PixelFormat.TRANSLUCENT : PixelFormat.TRANSPARENT;
    }
}
