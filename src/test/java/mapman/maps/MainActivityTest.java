/*
 * Robolectric tests of MainActivity's menu handling. Each test builds a fresh activity, and some
 * swap its map WebView for one that records URLs instead of loading them. They then press menu
 * items and check the `javascript:` URLs sent, the checked states, the titles, and which of the
 * two web views is in front.
 */
package mapman.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;
    /**
     * Shared between the recording WebView and press. press clears it first, so each assertion
     * sees only one press's URLs.
     */
    ArrayList<String> urls = new ArrayList<>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Fails unless the item is handled and exactly `loaded`, in order, was recorded. With no
     * strings, it expects nothing to be recorded.
     */
    MenuItem press(int id, String... loaded) {
        MenuItem item = activity.countryMenu.findItem(id);
        urls.clear();
        assertTrue(activity.onOptionsItemSelected(item));
        assertEquals(Arrays.asList(loaded), urls);
        return item;
    }

    void recordUrls() {
        // Must run before press, or no URLs are recorded.
        activity.webView = new WebView(activity) {
            @Override
            public void loadUrl(String url) {
                urls.add(url);
            }
        };
    }

    boolean mapInFront() {
        ViewGroup parent = (ViewGroup) activity.webView2.getParent();
        // Children with a higher index are drawn later, so a larger index for webView means the
        // map is on top.
        return parent.indexOfChild(activity.webView) > parent.indexOfChild(activity.webView2);
    }

    @Test
    public void startShowsMapPageInFront() {
        assertEquals("file:///android_asset/home.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(mapInFront());
    }

    @Test
    public void menuItemsCallPageFunctions() {
        recordUrls();
        press(R.id.gdp, "javascript:changeMap(14)");
        press(R.id.none, "javascript:clearMap()");
        press(R.id.topoMap, "javascript:topoMap()");
        press(R.id.topten, "javascript:showlist()");
    }

    @Test
    public void overlaySwapsWithPreviousOne() {
        recordUrls();
        MenuItem cities = press(R.id.cities, "javascript:addCities()");
        // Choosing a second overlay first removes layer 5, then adds the river, and unchecks the
        // cities item.
        MenuItem river = press(R.id.river, "javascript:removeLayer(5)", "javascript:addRiver()");
        assertFalse(cities.isChecked());
        assertTrue(river.isChecked());
    }

    @Test
    public void overlayPressedOnOffOnStaysChecked() {
        recordUrls();
        press(R.id.earthquakes, "javascript:addEarth()");
        press(R.id.earthquakes, "javascript:removeEarth()");
        MenuItem earthquakes = press(R.id.earthquakes, "javascript:addEarth()");
        assertTrue(earthquakes.isChecked());
        press(R.id.earthquakes, "javascript:removeEarth()");
        assertFalse(earthquakes.isChecked());
    }

    @Test
    public void wikiShowsSelectedCountryAndBackReturns() {
        MenuItem wiki = press(R.id.wiki);
        assertEquals("javascript:returnCountry()", shadowOf(activity.webView).getLastEvaluatedJavascript());
        // The value is JSON-quoted, as evaluateJavascript delivers it. The URL check expects the
        // quotes stripped off.
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"France\"");
        assertEquals("https://en.wikipedia.org/wiki/France", shadowOf(activity.webView2).getLastLoadedUrl());
        assertFalse(mapInFront());
        assertEquals("Back", wiki.getTitle());
        // A second press on the same item returns to the map and restores the title.
        press(R.id.wiki);
        assertTrue(mapInFront());
        assertEquals("Wiki", wiki.getTitle());
    }
}
