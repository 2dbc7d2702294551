/*
 * When the time-picker dialog appears, this finds its Material bottom-sheet container and locks it
 * open: expanded (state 3 is STATE_EXPANDED), not hideable, with no collapsed stop, and sized to
 * its content. A SheetStateCallback is then attached so that drags snap the sheet back to
 * expanded. If the dialog has no design_bottom_sheet view, nothing is changed.
 */
package app.journey;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.isubway.R;

import java.util.ArrayList;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final TimeSelectionDialog owner;

    public BottomSheetShowListener(TimeSelectionDialog timeDialogFragment) {
        this.owner = timeDialogFragment;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        FrameLayout sheet = (FrameLayout) ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
        if (sheet != null) {
            BottomSheetBehavior.from(sheet).setState(3);
            BottomSheetBehavior.from(sheet).setHideable(false);
            BottomSheetBehavior.from(sheet).setSkipCollapsed(true);
            BottomSheetBehavior.from(sheet).setFitToContents(true);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);
            SheetStateCallback callback = new SheetStateCallback();
            behavior.addBottomSheetCallback(callback);
        }
    }
}
