/*
 * Measures and paints a pill twice radius high and as wide as its label needs, with white bold
 * text centred on it. The label is the short name, or the base code when the short name is empty.
 * lineColor reads the service JSON's colour string and falls back to grey. toBitmap sends a
 * detached view through measure, layout and draw to render the badge off screen.
 */
package com.melvovio.isubway.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import routing.Service;

/**
 * A line badge: the service's short name on a rounded pill in the line colour.
 */
public class LineView extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private Service service;
    private String iconData;
    /**
     * Defaults to 12 dp. It is both half the pill's height and the text size.
     */
    private float radius;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 12 * context.getResources().getDisplayMetrics().density;
        text.setColor(Color.WHITE);
        text.setFakeBoldText(true);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setRadiusPixels(float radius) {
        this.radius = radius;
        // Size depends on radius, so a new radius needs a new layout as well as a redraw.
        requestLayout();
        invalidate();
    }

    /** Icon drawing data for the line, kept for the badge. */
    public void setIconData(String iconData) {
        this.iconData = iconData;
        invalidate();
    }

    public void setService(Service service) {
        this.service = service;
        // A null service clears the content description.
        setContentDescription(service == null ? null : service.getLocalizedName());
        requestLayout();
        invalidate();
    }

    private String label() {
        if (service == null) {
            // With no service the label is empty, so the width falls back to 2 * radius and the
            // pill becomes a circle.
            return "";
        }
        String name = service.getShortName();
        return name == null || name.isEmpty() ? service.getBaseCode() : name;
    }

    /** Width of the pill: the label plus padding, never narrower than it is high. */
    public int getDesiredWidth() {
        text.setTextSize(radius);
        // Example: radius 24 and a 60 px label give max(48, 84) = 84. A 10 px label gives 48.
        return (int) Math.max(2 * radius, text.measureText(label()) + radius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets the parent's constraints cap the desired width and height.
        setMeasuredDimension(resolveSize(getDesiredWidth(), widthMeasureSpec), resolveSize((int) (2 * radius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        fill.setColor(lineColor(service));
        bounds.set(0, 0, getWidth(), getHeight());
        // The corner is capped at half the height, so a view shorter than measured still draws a
        // proper pill.
        float corner = Math.min(radius, getHeight() / 2f);
        canvas.drawRoundRect(bounds, corner, corner, fill);
        text.setTextSize(radius);
        // Ascent is negative and descent positive, so subtracting their mean moves the middle of
        // the glyphs to the view's vertical centre.
        float baseline = getHeight() / 2f - (text.descent() + text.ascent()) / 2f;
        canvas.drawText(label(), getWidth() / 2f, baseline, text);
    }

    /** The service's line_background_color, grey when it has none or it cannot be read. */
    public static int lineColor(Service service) {
        // A colour without a leading hash gets one, so "FF0000" becomes "#FF0000". Anything
        // parseColor rejects falls to grey.
        String color = service == null || service.json == null ? "" : service.json.optString("line_background_color");
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.GRAY;
        }
    }

    /** The badge for a service drawn to a bitmap, radius in pixels. */
    public static Bitmap toBitmap(Context context, Service service, int radius) {
        LineView view = new LineView(context);
        view.setRadiusPixels(radius);
        view.setService(service);
        int width = view.getDesiredWidth();
        int height = 2 * radius;
        // Exact specs make the view take precisely the computed size.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Layout sets the width and height that onDraw reads, since the view has no parent to lay
        // it out.
        view.layout(0, 0, width, height);
        // Bitmap.createBitmap rejects zero sizes, so a radius of 0 still yields a 1 px high
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
