/*
 * Draws outlined text by running TextView's drawing twice per frame. The first pass uses a stroke
 * in the shadow colour, and the second uses fill in the saved text colour. setStrokeWidth and
 * setShadowColour only store the value and redraw, and applyDimension copies the public dimension
 * into the stroke width.
 */
package com.melvovio.isubway.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A label drawn with an outline: the text is drawn first as a stroke in the shadow colour, then
 * filled in the text colour. dimension is the stroke width in pixels, taken on applyDimension().
 */
public class StrokedTextView extends AppCompatTextView {
    /**
     * Has no effect until applyDimension copies it.
     */
    public float dimension;
    private float strokeWidth;
    private int shadowColour;
    /**
     * True only between the two passes of onDraw.
     */
    private boolean drawing;

    public StrokedTextView(Context context) {
        super(context);
    }

    public StrokedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeWidth(int width) {
        // The int width is kept as a pixel float.
        strokeWidth = width;
        invalidate();
    }

    public void setShadowColour(int colour) {
        shadowColour = colour;
        invalidate();
    }

    public void applyDimension() {
        strokeWidth = dimension;
        requestLayout();
        invalidate();
    }

    @Override
    public void invalidate() {
        // The colour swaps in onDraw would otherwise ask for another draw each time.
        if (!drawing) super.invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // A label measured for a bitmap is drawn without a parent to lay it out: it takes its
        // measured size.
        if (getWidth() == 0) layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At the default width of 0 the outline pass is skipped and only the normal fill is drawn.
        if (strokeWidth > 0) {
            drawing = true;
            // The colour is saved before the swap, so the fill pass restores the label's current
            // colour.
            int textColour = getCurrentTextColor();
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            setTextColor(shadowColour);
            super.onDraw(canvas);
            // The style goes back to FILL before the second pass. Otherwise the final draw would
            // be another outline.
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColour);
            drawing = false;
        }
        super.onDraw(canvas);
    }
}
