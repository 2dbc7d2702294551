package app.galsatro;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A plain mutable holder. Every field except scale starts as null or 0.
 */
public final class Marker2 implements listeners.ClusterListener {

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

    // drawn by MelvovioMapView: style 1 draws a label box with the name (and trans), other styles the icon only
    public int style = 1;
    public String trans;
    public Rect nameBounds = new Rect();
    public Rect transBounds = new Rect();

    /** The side of the marker its label goes on: the station's alignment from the map page. */
    public String getSide() {
        return type;
    }
}
