package navview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import S0.PendingCallback;

/**
 * Stand-in for Material's NavigationView internals that its insets and drawer listeners read (the
 * ScrimInsetsFrameLayout insets and inset drawable, the menu presenter, the back orchestrator and
 * the drawer corner size), which are not public.
 */
public class NavigationView extends FrameLayout {
    public Rect c_3;
    public Drawable b;
    public Presenter k;
    public PendingCallback w;
    public boolean s;
    public int r;

    public NavigationView(Context context) {
        super(context);
    }

    /** Re-applies the drawer corner size for the given size; the shape is not modelled here. */
    public void g(int width, int height) {
    }

    /** The navigation menu presenter's inset state. */
    public static final class Presenter {
        public int topInset;
        public ViewGroup header;
        public boolean behindStatusBar;
        public View menuView;
        public int paddingTopDefault;

        public ViewGroup getHeaderLayout() {
            return header;
        }
    }

    // Read by the global layout listener that decides which insets are drawn (DispatchLayoutListener
    // kind 3): the screen location, and whether the top and bottom inset scrims are enabled.
    public int[] m = new int[2];
    public boolean p = true;
    public boolean q = true;

    /**
     * These four setters are empty here, while Material's ScrimInsetsFrameLayout keeps each flag
     * and skips drawing that edge's inset scrim when it is false.
     */
    public void setDrawTopInsetForeground(boolean draw) {
    }

    public void setDrawBottomInsetForeground(boolean draw) {
    }

    public void setDrawLeftInsetForeground(boolean draw) {
    }

    public void setDrawRightInsetForeground(boolean draw) {
    }
}
