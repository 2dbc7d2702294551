// Stand-in for Glide's GifDrawable with the (package-private in the library) state and frame
// loader it holds.
package gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class GifDrawable extends Drawable {
    public final State state = new State();

    public static class State {
        public Object frameLoader;
    }

    /**
     * Draws nothing, unlike Glide's GifDrawable, which draws the current GIF frame.
     */
    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
