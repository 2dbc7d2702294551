package app.debug;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import app.map.MapManager;
import navigation.AppHolder;

/**
 * Target type depends on mode: an EditText for 0, a presenter for any other value.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;

    public DialogClickListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                EditText debugEditText = (EditText) this.target;
                dialogInterface.dismiss();
                // Input is trimmed and compared case-insensitively before enabling debug mode.
                if (debugEditText.getText().toString().trim().equalsIgnoreCase("dragons")) {
                    MapManager.getInstance();
                    // Sets the static debug flag before the debug menu is shown.
                    MapManager.debugMode = true;
                    Bundle bundle = new Bundle();
                    app.debug.DebugMenuFragment debugMenuFragment = new app.debug.DebugMenuFragment();
                    debugMenuFragment.setArguments(bundle);
                    AppHolder.instance.navigator.showFragment(debugMenuFragment, 3, "debug", 2130772016, 2130772017, 2130772015, 2130772018, null);
                    return;
                }
                return;
            default:
                com.vungle.ads.internal.presenter.g_2.a((com.vungle.ads.internal.presenter.g_2) this.target, dialogInterface, i);
                return;
        }
    }
}
