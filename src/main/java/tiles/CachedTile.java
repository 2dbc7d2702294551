/*
 * Record of one tile: its index, bitmap, bounds, a cropped flag and a mutable alpha.
 */
package tiles;

import android.graphics.Bitmap;
import android.graphics.RectF;

public final class CachedTile {

    public final int index;
    public final Bitmap bitmap;
    public final RectF bounds;
    public final boolean cropped;
    public int alpha;

    public CachedTile(int index, Bitmap bitmap, RectF bounds, boolean cropped, int alpha) {
        this.index = index;
        this.bitmap = bitmap;
        this.bounds = bounds;
        this.cropped = cropped;
        this.alpha = alpha;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof CachedTile)) {
            return false;
        }
        CachedTile other = (CachedTile) obj;
        // Only index and the four bounds edges count, compared with float ==, so tiles with
        // different bitmaps, cropped flags or alpha are equal when those match; bounds is the
        // RectF passed in, so changing it changes equality.
        return other.index == this.index
                && other.bounds.left == this.bounds.left
                && other.bounds.right == this.bounds.right
                && other.bounds.top == this.bounds.top
                && other.bounds.bottom == this.bounds.bottom;
    }
}
