/*
 * Mutable holder of what is needed to draw one line entry: index, visibility, label, color,
 * minimum width, icon and two paints.
 */
package app.journey;

import android.graphics.Bitmap;
import android.graphics.Paint;

@SuppressWarnings("WeakerAccess")
public final class
LineDrawInfo {

    public int index;
    public boolean visible ;
    public String label;
    public int color;
    public int minWidth ;
    public Bitmap icon;
    public Paint linePaint;
    public Paint textPaint;
}
