/*
 * Checks the hidden debug menu reached from the About drawer, and one of its actions. openMenu
 * pauses the Choreographer, clicks the floating button and returns the AboutFragment once the
 * drawer is open. enterDebugMenu taps the debug entry, types the passphrase into the dialog's
 * first EditText and waits for the DebugMenuFragment. findView walks a view tree depth first and
 * locates both that field and the menu's buttons by their labels. The first test counts long
 * presses on the title; the second installs a newer bundle, resets it through the menu and checks
 * that the bundled one is back.
 */
package app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.InputStream;

import app.galsatro.BundleRepository;
import testsupport.AppStarter;

/** J19: five long presses on About unlock the debug menu; its actions run the app's code. */
@RunWith(RobolectricTestRunner.class)
public class DebugMenuTest {

    private static AboutFragment openMenu(HomeActivity activity) {
        // The host's vsync is synchronous: frames must wait for the clock, or the scrollbar fade of
        // the opened drawer never ends.
        ShadowChoreographer.setPaused(true);
        activity.fab1.performClick();
        AppStarter.idleUntil(() -> activity.mainNavigator.drawerLayout.isDrawerOpen(activity.mainNavigator.rightNavigationView));
        return (AboutFragment) activity.getSupportFragmentManager().findFragmentById(R.id.about_menu);
    }

    /** Taps the debug entry and gives the passphrase; returns the debug menu shown. */
    private static DebugMenuFragment enterDebugMenu(HomeActivity activity, AboutFragment menu) {
        menu.getView().findViewById(R.id.about_debug).performClick();
        // The dialog is read right after the click without idling, so the passphrase dialog must
        // already be showing when performClick returns.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first EditText found in a depth-first walk of the decor view is taken as the
        // passphrase field; a null label lets any EditText match.
        EditText passphrase = findView(dialog.getWindow().getDecorView(), EditText.class, null);
        passphrase.setText("dragons");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The debug menu is pushed into the select_tranlink_view slot, and polling lets that
        // transaction commit before the fragment is returned.
        AppStarter.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.select_tranlink_view) instanceof DebugMenuFragment);
        return (DebugMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.select_tranlink_view);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T findView(View view, Class<T> type, String text) {
        // A view matches when it has the type and, if a label is given, its text equals that
        // label. The label is read through Button, so text is passed only together with Button
        // types. The root is checked before its children.
        if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) return (T) view;
        if (view instanceof ViewGroup) {
            // Children are searched in layout order and the first hit is returned, so with
            // duplicate labels the earliest one wins; null means nothing in the subtree matched.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void fourLongPressesOnAboutDoNotUnlockTheDebugMenuAndTheFifthDoes() {
        HomeActivity activity = AppStarter.startHome().get();
        AboutFragment menu = openMenu(activity);
        View title = menu.getView().findViewById(R.id.about_title);
        View debugEntry = menu.getView().findViewById(R.id.about_debug);
        // Four presses leave the entry hidden and one more shows it, which pins the unlock at
        // exactly five presses.
        for (int i = 0; i < 4; i++) title.performLongClick();
        assertFalse(debugEntry.isShown());

        title.performLongClick();
        assertTrue(debugEntry.isShown());
        DebugMenuFragment debugMenu = enterDebugMenu(activity, menu);
        assertNotNull(debugMenu);
        assertEquals("debug", activity.mainNavigator.getTopEntryName());
        // The Reset Map button that the second test clicks is located here by its label.
        assertNotNull(findView(debugMenu.getView(), Button.class, "Reset Map"));
    }

    @Test
    public void debugResetMapReinstallsTheBundledCityBundle() throws Exception {
        HomeActivity activity = AppStarter.startHome().get();
        // An update (the bundled zip under a newer name) is installed over the bundled bundle.
        try (InputStream in = activity.getAssets().open("lumen-v4.1.zip");
             FileOutputStream out = new FileOutputStream(BundleRepository.getOtaFolder(activity, "lumen-v4.2.zip"))) {
            BundleRepository.copy(in, out);
        }
        // Installing the copy makes the map version name report the new file, which is the state
        // Reset Map has to undo.
        BundleRepository.installBundle(activity, "lumen", "lumen-v4.2.zip", null);
        assertEquals("lumen-v4.2.zip", BundleRepository.getMapVersionName(activity));

        AboutFragment menu = openMenu(activity);
        // Five long presses unlock the debug entry, as the first test shows.
        for (int i = 0; i < 5; i++) menu.getView().findViewById(R.id.about_title).performLongClick();
        DebugMenuFragment debugMenu = enterDebugMenu(activity, menu);
        findView(debugMenu.getView(), Button.class, "Reset Map").performClick();

        // The reset finishes after the click returns, so the version is polled until it names the
        // bundled zip again. The update's file must then also be gone from the OTA folder.
        assertTrue(AppStarter.idleUntil(() -> "lumen-v4.1.zip".equals(BundleRepository.getMapVersionName(activity))));
        assertTrue(BundleRepository.isInstalled(activity));
        assertFalse(BundleRepository.getOtaFolder(activity, "lumen-v4.2.zip").exists());
    }
}
