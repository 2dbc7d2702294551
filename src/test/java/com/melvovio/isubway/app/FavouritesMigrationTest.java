/*
 * Checks that favourites kept in two JSON files become shortcuts when the home screen starts, and
 * that the files are removed. The test writes both files, starts the home activity and waits until
 * both are gone. It then compares the shortcuts the view model shows with those
 * ShortcutsViewModel.load reads from storage. Next it empties the saved shortcuts, resets the
 * migration flag and starts again. With no files left, the saved map must stay empty while the
 * home shortcut still carries its address.
 */
package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import app.shortcuts.Shortcut;
import app.shortcuts.ShortcutsViewModel;
import testsupport.AppStarter;

/** J9: the old app's favourites files become shortcuts at the first start after the update, once. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesMigrationTest {

    /**
     * MODE_PRIVATE replaces any existing file of that name, so each run starts from exactly this
     * text.
     */
    private static void write(Context context, String name, String text) throws Exception {
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void legacyFavouritesBecomeShortcutsOnce() throws Exception {
        HomeActivityObserver.favouritesMigrated = false; // a new process
        Context context = RuntimeEnvironment.getApplication();
        // Two stations and a POI, each added before the previous add reaches the shortcuts' observers.
        write(context, "favourites.json", "{\"favourite_list\":[{\"from\":{\"id\":\"8\",\"type\":\"STATION\"}},"
                + "{\"to\":{\"id\":\"9\",\"type\":\"STATION\"}},{\"to\":{\"id\":\"1\",\"type\":\"POI\"}}]}");
        write(context, "favouriteLocations.json",
                "{\"favourite_location_list\":[{\"tagged_place\":{\"id\":\"3\",\"type\":\"POI\",\"location_tag\":\"home\"}}]}");
        // These are the same files openFileOutput wrote, so whether they still exist shows whether
        // the migration has consumed them.
        File favourites = context.getFileStreamPath("favourites.json");
        File locations = context.getFileStreamPath("favouriteLocations.json");

        ActivityController<HomeActivity> first = AppStarter.startHome();
        // The result of idleUntil is not checked; the two assertions below fail if either file
        // remains.
        AppStarter.idleUntil(() -> !favourites.exists() && !locations.exists());
        assertFalse(favourites.exists());
        assertFalse(locations.exists());
        HashMap<String, Shortcut> shown = new ViewModelProvider(first.get()).get(ShortcutsViewModel.class).getShortcuts(context).getValue();
        // Three shortcuts come from the stations 8 and 9 and the POI 1; the tagged place from the
        // second file is not among them.
        assertEquals(3, shown.size());
        first.pause().stop().destroy();

        // Reading from storage after the activity is destroyed shows the shortcuts were saved, not
        // only held in the view model.
        HashMap<String, Shortcut> shortcuts = ShortcutsViewModel.load(context);
        assertEquals(3, shortcuts.size());
        assertEquals("West End", shortcuts.get("8").name);
        assertEquals("Park Lane", shortcuts.get("9").name);
        assertEquals("City Museum", shortcuts.get("1").name);
        assertEquals("LU10", shortcuts.get("1").address);

        // The next process start finds nothing left to move: the user's shortcuts stay as they are.
        ShortcutsViewModel.save(context, new HashMap<>());
        HomeActivityObserver.favouritesMigrated = false;
        HomeActivity activity = AppStarter.startHome().get();
        // This start waits on the flag instead of the files, since no files are left to disappear.
        AppStarter.idleUntil(() -> HomeActivityObserver.favouritesMigrated);
        Shortcut home = new ViewModelProvider(activity).get(ShortcutsViewModel.class).getHomeShortcut(activity).getValue();
        assertEquals("LU11", home.address);
        assertEquals(0, ShortcutsViewModel.load(context).size());
    }
}
