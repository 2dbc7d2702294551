/*
 * Measures the keyboard as the distance between the bottom of a popup's visible frame and the
 * bottom of the screen. The constructor sets up the popup and registers a layout listener. Every
 * global layout of the popup then recomputes the height and passes it to observer, if one is set.
 */
package keyboard;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * An invisible full-height popup (shown on the activity's content view by DelayedAction kind 0)
 * that resizes with the soft keyboard: the part of the screen it loses is the keyboard height,
 * passed to the observer on each layout.
 */
public final class KeyboardHeightProvider extends PopupWindow {
    public KeyboardHeightListener observer;
    public final View anchorView;
    private final View popupView;
    private final Activity activity;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        this.popupView = new FrameLayout(activity);
        setContentView(popupView);
        // The resize mode lets the popup's visible frame shrink when the keyboard shows, and that
        // shrinking is what onLayout measures.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.anchorView = activity.findViewById(android.R.id.content);
        // Zero width keeps the popup invisible, while the full height lets it span the screen.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayout);
    }

    private void onLayout() {
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        // For example, a screen height of 2000 and a visible bottom of 1200 give 800 px. A frame
        // reaching past the screen bottom gives a negative value, which is reported as 0.
        int height = screen.y - rect.bottom;
        int orientation = activity.getResources().getConfiguration().orientation;
        // Layouts that happen before an observer is set are dropped, not queued.
        if (observer != null) {
            observer.onKeyboardHeightChanged(Math.max(height, 0), orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
        }
    }
}
