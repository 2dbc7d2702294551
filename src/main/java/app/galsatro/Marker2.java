package app.galsatro;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A plain mutable holder. Every field except scale starts as null or 0.
 */
public final class Marker2 {

    public String stationId;
    public String label;

    public int x;
    public int y;

    public int scale = 1;

    public String type;
    public Rect clipRect;
    public Rect touchArea;
    public RectF bounds;
    public Bitmap icon;
}
