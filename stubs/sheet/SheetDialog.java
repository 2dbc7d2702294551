package sheet;

import android.view.View;
import android.view.Window;

import java.util.ArrayList;

/** Stand-in for Material's BottomSheetDialog internals (its sheet, behaviour callbacks and edge callback). */
public final class SheetDialog {
    public EdgeCallback edgeCallback;
    public Behavior behavior;
    public View sheet;
    public Window window;

    public static final class Behavior {
        public final ArrayList<Object> Y = new ArrayList<>();
    }
}
