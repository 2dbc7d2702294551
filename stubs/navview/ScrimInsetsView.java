package navview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for Material's NavigationView internals that its insets listener reads (the
 * ScrimInsetsFrameLayout insets and inset drawable, and the menu presenter), which are not public.
 */
public class ScrimInsetsView extends FrameLayout {
    public Rect c_3;
    public Drawable b;
    public Presenter k;

    public ScrimInsetsView(Context context) {
        super(context);
    }

    /** The navigation menu presenter's inset state. */
    public static final class Presenter {
        public int topInset;
        public ViewGroup header;
        public boolean behindStatusBar;
        public View menuView;
    }
}
