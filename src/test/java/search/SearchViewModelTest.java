/*
 * Checks SearchViewModel's station lookup against the real bundled network, including misspelt and
 * translated names. Before each test the bundle is installed if needed and parsed, and the graph's
 * clusters go into the model with an empty POI list. firstResultFor runs a filter, drains the main
 * looper and reads the top result. The French test changes the default locale and loads
 * translations; the After step restores the locale and clears a static MultiRoleHandler field.
 */
package search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.galsatro.BundleRepository;
import app.support.MultiRoleHandler;
import app.transit.TransitNetworkParser;
import app.viewmodel.RouteViewModel;
import routing.MapSource;
import routing.RoutingGraph;

/** Station search over the bundled city's stations and their translated names. */
@RunWith(RobolectricTestRunner.class)
public class SearchViewModelTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();
    private SearchViewModel search;

    @Before
    public void loadTheBundledStations() throws Exception {
        // The bundle is installed only when missing; later tests in the same sandbox read the
        // files already there.
        if (!BundleRepository.isInstalled(context)) BundleRepository.install(context);
        RoutingGraph graph = new TransitNetworkParser(4).parseNetwork(BundleRepository.readNetwork(context));
        search = new SearchViewModel();
        // Wrapped in an ArrayList because Arrays.asList gives a fixed-size view of the array.
        search.getClusters().setValue(new ArrayList<>(Arrays.asList(graph.clusters)));
        // An empty POI list means only stations can come up as results.
        search.getPois().setValue(new ArrayList<>());
    }

    @After
    public void restoreTheLocale() {
        Locale.setDefault(locale);
        // Clears the static typeTwoInstance field so a later test does not reuse the one this test
        // left behind.
        ReflectionHelpers.setStaticField(MultiRoleHandler.class, "typeTwoInstance", null);
    }

    private MapSource firstResultFor(String query) {
        search.filter(query);
        // The looper is drained so the filter's LiveData results are in place before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The outer LiveData's value holds the ranked list as its own value; an empty list makes
        // get(0) throw, failing the test.
        return search.results.getValue().getValue().get(0);
    }

    @Test
    public void aMisspeltStationNameFindsThatStationFirst() {
        assertEquals("LU03", firstResultFor("Cental").getIdentifier());
    }

    @Test
    public void aFrenchStationNameFindsThatStation() throws Exception {
        // The locale is switched before the translations load, and the file path is relative to
        // the test run's working directory.
        Locale.setDefault(Locale.FRENCH);
        new RouteViewModel().onTranslationsLoaded(new String(
                Files.readAllBytes(Paths.get("build/bundle/lumen/translations.json")), StandardCharsets.UTF_8));
        // Colline Et is a French name, found only once the translations are loaded.
        assertEquals("LU12", firstResultFor("Colline Et").getIdentifier());
    }
}
