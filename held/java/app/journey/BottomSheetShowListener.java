package app.journey;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.isubway.R;

import java.util.ArrayList;

import app.sheet.SheetDialog;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final TimeDialogFragment owner;

    public BottomSheetShowListener(TimeDialogFragment timeDialogFragment) {
        this.owner = timeDialogFragment;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Settings are applied only if the dialog has its standard bottom sheet view.
        FrameLayout sheet = (FrameLayout) ((SheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
        if (sheet != null) {
            BottomSheetBehavior.from(sheet).t(3);
            BottomSheetBehavior.from(sheet).r(false);
            BottomSheetBehavior.from(sheet).L = true;
            BottomSheetBehavior.from(sheet).p(true);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);
            SheetStateCallback callback = new SheetStateCallback();
            // The callback is added only if the list does not already contain it.
            ArrayList list = behavior.Y;
            if (!list.contains(callback)) {
                list.add(callback);
            }
        }
    }
}
