/*
 * Keeps sheet, insets, window; applyToWindow only stores it.
 */
package sheet;

import android.view.View;
import android.view.Window;

import androidx.core.view.WindowInsetsCompat;

/** Stand-in for Material's bottom-sheet edge-to-edge callback. */
public final class EdgeCallback {
    public final View sheet;
    public final WindowInsetsCompat insets;
    public Window window;

    public EdgeCallback(View sheet, WindowInsetsCompat insets) {
        this.sheet = sheet;
        this.insets = insets;
    }

    public void applyToWindow(Window window) {
        this.window = window;
    }
}
