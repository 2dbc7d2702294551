/*
 * Plans journeys through the search card and checks both the result card and the step-by-step
 * pager built from it. pick opens search, types a query, waits until the first result is the
 * expected station and taps it. resultCard waits until the JourneyResultFragment in the bottom
 * sheet has rows. rows, visibleRows and texts lay the result list out at a fixed tall size and
 * flatten each row's text views into one string. mapStep reads the JSON that the state view model
 * hands to the map. The first test plans a journey, changes its destination, swaps it and pages
 * through its legs; the second adds an unlinked station to the installed network and expects the
 * failure panel.
 */
package app.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.galsatro.BundleRepository;
import routing.MapSource;
import search.SearchFragment;
import testsupport.AppStarter;

/** J6 and J7: two stations picked in the search card give a result card; step-by-step pages through its legs. */
@RunWith(RobolectricTestRunner.class)
public class JourneyJobTest {

    @Test
    public void planSwapAndStepThroughAJourney() throws Exception {
        HomeActivity home = AppStarter.startHome().get();
        // Search needs the routing graph, so the test waits for it before the first pick.
        assertTrue(AppStarter.idleUntil(() -> home.routeViewModel.getRouteConfig().getValue() != null));

        // The first pick is the destination, the second the origin. On one line: one leg, the link minutes summed.
        pick(home, "Harbour", "LU05");
        pick(home, "North Gate", "LU01");
        JourneyResultFragment card = resultCard(home);
        assertEquals("North Gate to Harbour", card.routeTitleText.getText().toString());
        assertEquals("0 changes", card.changesText.getText().toString());
        assertEquals("10 min", card.durationText.getText().toString());
        assertEquals(List.of("Leave now", "North Gate", "Red Line 10 min", "3 stops", "Harbour", "Journey time 10 min"), rows(card));

        // Tapping the destination in the title lets another be picked: across the interchange, a change and its penalty.
        ((Spanned) card.routeTitleText.getText()).getSpans(0, card.routeTitleText.length(), EndpointSpan.class)[1].onClick(card.routeTitleText);
        pick(home, "East Hill", "LU12");
        card = resultCard(home);
        assertEquals("North Gate to East Hill", card.routeTitleText.getText().toString());
        assertEquals("1 change", card.changesText.getText().toString());
        assertEquals("20 min", card.durationText.getText().toString()); // 2 + 3, change 6, 4 + 2 + 3
        assertEquals(View.VISIBLE, card.routeSchematicView.getVisibility());
        // The legs show 5 and 9 minutes. The 6-minute change is counted in the 20-minute total (5
        // + 6 + 9) but has no time row of its own.
        assertEquals(List.of("Leave now", "North Gate", "Red Line 5 min", "1 stop", "Central", "Change at Central",
                "Central", "Blue Line 9 min", "2 stops", "East Hill", "Journey time 20 min"), rows(card));

        // Swap reverses the journey.
        card.swapButton.performClick();
        // Swap rebuilds the card's contents, so the card is fetched again and its rows are waited
        // for before they are read.
        card = resultCard(home);
        assertEquals("East Hill to North Gate", card.routeTitleText.getText().toString());
        assertEquals(List.of("Leave now", "East Hill", "Blue Line 9 min", "2 stops", "Central", "Change at Central",
                "Central", "Red Line 5 min", "1 stop", "North Gate", "Journey time 20 min"), rows(card));

        // Tapping the first row opens step-by-step: one page per leg and one for the arrival.
        visibleRows(card.resultsList).get(0).performClick();
        // Step-by-step replaces the card contents in bottom_sheet_card_contents, and idle then
        // lets the pager lay out its pages.
        assertTrue(AppStarter.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet_card_contents) instanceof StepByStepFragment));
        StepByStepFragment steps = (StepByStepFragment) home.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet_card_contents);
        idle();
        // The card has a height, and its sheet shows it above the screen's bottom.
        View cardSheet = home.findViewById(R.id.id_7f0a03b5);
        assertTrue(steps.sheetLayout.getHeight() > 0);
        // The sheet's top must lie inside its parent's height, otherwise the card would sit below
        // the visible screen.
        assertTrue(cardSheet.getTop() < ((View) cardSheet.getParent()).getHeight());
        assertEquals(3, steps.adapter.getItemCount());
        assertEquals(0, steps.viewPager.getCurrentItem());
        assertEquals(View.INVISIBLE, steps.prevButton.getVisibility());
        // On the first page previous is invisible, and the map step starts at LU12, which is the
        // origin after the swap.
        assertEquals("LU12", mapStep(home).getString("from_id"));
        assertTrue(pageText(steps, 0).contains("East Hill"));

        // Next moves the pages and the maps to the second leg, then to the arrival, where refresh replaces next.
        steps.nextButton.performClick();
        idle();
        assertEquals(1, steps.viewPager.getCurrentItem());
        assertEquals("LU03", mapStep(home).getString("from_id"));
        // On the second page the map step starts at the change station LU03, and svg_map_leg
        // equals the page index.
        assertEquals(1, mapStep(home).getInt("svg_map_leg"));
        assertTrue(pageText(steps, 1).contains("Central"));
        steps.nextButton.performClick();
        idle();
        assertEquals(2, steps.viewPager.getCurrentItem());
        // On the arrival page the map step is flagged final and names cluster LU01, the journey's
        // end.
        assertTrue(mapStep(home).getBoolean("is_final_leg"));
        assertEquals("LU01", mapStep(home).getString("svg_map_cluster"));
        assertTrue(pageText(steps, 2).contains("North Gate"));
        // Next hides and refresh shows on the last page, so after previous, next is clicked once
        // more to return there before refresh is tried.
        assertEquals(View.INVISIBLE, steps.nextButton.getVisibility());
        assertEquals(View.VISIBLE, steps.refreshButton.getVisibility());

        // Previous steps back; refresh starts again at the first leg.
        steps.prevButton.performClick();
        idle();
        assertEquals(1, steps.viewPager.getCurrentItem());
        steps.nextButton.performClick();
        idle();
        steps.refreshButton.performClick();
        idle();
        // Refresh returns both the pager and the map step to the first leg, starting from LU12.
        assertEquals(0, steps.viewPager.getCurrentItem());
        assertEquals("LU12", mapStep(home).getString("from_id"));
    }

    @Test
    public void anUnreachablePairShowsTheFailureCard() throws Exception {
        // A city whose network has a station that no link reaches.
        Context context = RuntimeEnvironment.getApplication();
        // The bundle is installed before the home screen starts, so the app loads the edited
        // network.
        BundleRepository.install(context);
        File network = new File(BundleRepository.getMapFolder(context), BundleRepository.NETWORK_FILE);
        JSONObject json = new JSONObject(BundleRepository.read(network));
        // LU13 is added to the clusters array with a name and coordinates but no link, so no route
        // can reach it.
        json.getJSONObject("network").getJSONArray("clusters").put(new JSONObject()
                .put("id", "LU13").put("name", "Lighthouse").put("geo_lat", 51.48).put("geo_long", -0.2));
        Files.write(network.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));

        HomeActivity home = AppStarter.startHome().get();
        assertTrue(AppStarter.idleUntil(() -> home.routeViewModel.getRouteConfig().getValue() != null));
        pick(home, "Lighthouse", "LU13");
        pick(home, "North Gate", "LU01");
        // The wait needs both the card and its visible offline panel, so it does not stop at a
        // card that is still being filled.
        assertTrue(AppStarter.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet_route) instanceof JourneyResultFragment
                && ((JourneyResultFragment) home.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet_route)).offlinePanel.getVisibility() == View.VISIBLE));
        JourneyResultFragment card = (JourneyResultFragment) home.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet_route);
        assertEquals("North Gate to Lighthouse", card.routeTitleText.getText().toString());
        // The failure texts are compared with string resources by their numeric ids. The card also
        // has no rows and hides both duration and changes.
        assertEquals(home.getString(2131951882), card.offlineTitleText.getText().toString());
        assertEquals(home.getString(2131951881), card.offlineMessageText.getText().toString());
        assertEquals(0, card.resultsAdapter.getItemCount());
        assertEquals(View.GONE, card.durationText.getVisibility());
        assertEquals(View.GONE, card.changesText.getVisibility());
    }

    static void idle() {
        // Advances the main looper's clock by one second, so posts delayed by up to a second run
        // too and not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Picks the first result of the query in the search card. */
    static void pick(HomeActivity home, String query, String id) {
        home.searchCard.performClick();
        // The SearchFragment must be resumed before its adapter is read and the query is typed.
        AppStarter.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.search_sheet_frag) instanceof SearchFragment
                && home.getSupportFragmentManager().findFragmentById(R.id.search_sheet_frag).isResumed());
        SearchFragment search = (SearchFragment) home.getSupportFragmentManager().findFragmentById(R.id.search_sheet_frag);
        home.searchInput.setText(query);
        // Results can arrive after typing, so the wait requires the first item to be a MapSource
        // with the given id. A query that ranks another station first fails the assertion.
        assertTrue(AppStarter.idleUntil(() -> !search.adapter.displayItems.isEmpty() && search.adapter.displayItems.get(0) instanceof MapSource
                && id.equals(((MapSource) search.adapter.displayItems.get(0)).getIdentifier())));
        visibleRows(search.resultsList).get(0).performClick();
        // The wait ends once the navigator no longer shows search, so the next pick or card lookup
        // starts from the map.
        AppStarter.idleUntil(() -> !home.mainNavigator.isShowing("search"));
    }

    static JourneyResultFragment resultCard(HomeActivity home) {
        // The card counts as ready only when its adapter has rows, and idle then lets the list
        // settle before it is returned.
        assertTrue(AppStarter.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet_route) instanceof JourneyResultFragment
                && ((JourneyResultFragment) home.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet_route)).resultsAdapter.getItemCount() > 0));
        idle();
        return (JourneyResultFragment) home.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet_route);
    }

    static JSONObject mapStep(HomeActivity home) {
        // The config JSON held by the state view model describes the map's current step and is
        // read as a JSONObject.
        return (JSONObject) home.stateViewModel.getConfigJson().getValue();
    }

    static String pageText(StepByStepFragment steps, int page) {
        // Pages are looked up by the tag f followed by the page number; a page that has not been
        // created yet comes back as null.
        Fragment f = steps.getChildFragmentManager().findFragmentByTag("f" + page);
        return ((JourneyStepFragment) f).textView.getText().toString();
    }

    /** The texts of the result card's rows, each row's texts joined by a space. */
    static List<String> rows(JourneyResultFragment card) {
        List<String> out = new ArrayList<>();
        for (View row : visibleRows(card.resultsList)) out.add(texts(row).trim());
        return out;
    }

    /** Lays the list out on a tall screen and returns its rows. */
    static List<View> visibleRows(RecyclerView list) {
        // Measuring and laying out by hand at 1080 by 4000 pixels makes the RecyclerView attach
        // its rows. Only attached children are returned, so rows beyond that height would be left
        // out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().length() == 0 ? "" : ((TextView) v).getText() + " ";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
