/*
 * Handles positive-button clicks for dialogs. Mode 0 treats the target as the text field of the
 * hidden-code prompt and opens the debug menu when the entered text matches. Any other mode casts
 * the target and passes it, the dialog and the button index to a static method on the target's
 * class.
 */
package app.debug;

import com.melvovio.isubway.R;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import app.map.MapManager;
import navigation.AppHolder;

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
                // The dialog closes before the check, so a wrong entry just dismisses it with no
                // feedback.
                dialogInterface.dismiss();
                // Surrounding spaces and letter case are ignored, so " Dragons " matches.
                if (debugEditText.getText().toString().trim().equalsIgnoreCase("dragons")) {
                    MapManager.getInstance();
                    // The flag is static on MapManager, so it applies to the class and not to a
                    // single instance.
                    MapManager.debugMode = true;
                    Bundle bundle = new Bundle();
                    app.debug.DebugMenuFragment debugMenuFragment = new app.debug.DebugMenuFragment();
                    debugMenuFragment.setArguments(bundle);
                    // The menu is shown through the main navigator under the tag "debug", with an
                    // empty argument bundle and four transition animations.
                    AppHolder.instance.navigator.showFragment(debugMenuFragment, 3, "debug", R.anim.anim_7f010030, R.anim.anim_7f010031, R.anim.anim_7f01002f, R.anim.anim_7f010032, null);
                    return;
                }
                return;
            default:
                com.vungle.ads.internal.presenter.g_2.a((com.vungle.ads.internal.presenter.g_2) this.target, dialogInterface, i);
                return;
        }
    }
}
