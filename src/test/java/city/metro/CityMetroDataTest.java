/*
 * Checks how CityMetroData orders its city list for the package name of the context it is given.
 * withPackage wraps the test application so that only getPackageName differs, which lets one
 * process pose as different apps. names turns the untyped result into city names for comparison.
 * One known package must put its own city last after its neighbours. An unknown package keeps the
 * default order, and both lists hold 26 entries.
 */
package city.metro;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityMetroDataTest {
    private static List<String> names(List entries) {
        List<String> names = new ArrayList<>();
        // The raw List forces a cast here, so an entry of any other type would throw
        // ClassCastException and fail the test.
        for (Object entry : entries) names.add(((CityEntry) entry).name);
        return names;
    }

    private static Context withPackage(String packageName) {
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        };
    }

    @Test
    public void carouselPutsTheCurrentCityLastAfterItsNeighbours() {
        List<String> cities = names(new CityMetroData(5).filterStations(withPackage("uk.co.mxdata.tokyometro")));
        assertEquals(26, cities.size());
        assertEquals(Arrays.asList("Shanghai", "Beijing", "Guangzhou", "Hong Kong", "Seoul", "Tokyo"), cities.subList(20, 26));
        assertEquals(Arrays.asList("Manchester", "Tyne & Wear", "Los Angeles", "Chicago"), cities.subList(0, 4));
    }

    @Test
    public void carouselKeepsTheDefaultOrderForAnUnknownApp() {
        List<String> cities = names(new CityMetroData(5).filterStations(withPackage("com.example.other")));
        assertEquals(26, cities.size());
        assertEquals("Guangzhou", cities.get(0));
        assertEquals("Stockholm", cities.get(25));
    }
}
