/*
 * Shows a map page from the app's bundled assets in one WebView and drives it from the action bar
 * menu, while a second WebView shows a Wikipedia article named by the page. onCreate sets up both
 * views and a banner ad, onCreateOptionsMenu keeps the inflated menu in countryMenu, and
 * onOptionsItemSelected turns each menu choice into a JavaScript call into the map page. The
 * overlay items share prevMenuItem so that switching on a new overlay unchecks the last one.
 * wikiPage records which view is in front, so one menu item alternates between opening the article
 * and going back to the map.
 */
package mapman.maps;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {
    /**
     * Kept from onCreateOptionsMenu so the wiki branch can retitle its item; it is null until the
     * menu has been inflated, which happens before any item can be selected.
     */
    Menu countryMenu;
    private AdView mAdView;
    /**
     * Holds the map page and receives every menu command, while webView2 only ever loads article
     * pages.
     */
    WebView webView;
    WebView webView2;
    /**
     * Last overlay item switched on. It is not reset when that item is switched off, so a later,
     * different overlay still unchecks it and calls removeLayer.
     */
    MenuItem prevMenuItem;
    /**
     * 1 while the map view is in front, 0 while webView2 is in front and the wiki item reads
     * "Back".
     */
    int wikiPage = 1;
    @Override
    @JavascriptInterface
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView1);
        // JavaScript must be on for the page's own scripts and for the javascript: URLs and
        // evaluateJavascript calls the menu sends.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("file:///android_asset/home.html");
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        }
        else {
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        // Exposes this activity to page scripts as the global Android object; on current platforms
        // only methods marked @JavascriptInterface are reachable from it.
        webView.addJavascriptInterface(this,"Android");
        // Raises the map view above webView2 so the map is what shows at start; the wiki branch
        // swaps the order with further bringToFront calls.
        webView.bringToFront();
        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // webView2 gets JavaScript but no bridge object, and it loads only the URLs built in the
        // wiki branch.
        webView2 = findViewById(R.id.webView2);
        webView2.getSettings().setJavaScriptEnabled(true);
        webView2.setWebViewClient(new WebViewClient());
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        // Stored because the wiki branch later needs findItem on this same menu.
        countryMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        String msg = "";
        // Loading a javascript: URL runs the expression in the page already shown rather than
        // navigating away, so the map keeps its state between choices. Each handled case returns
        // true to mark the click as consumed.
        switch(id) {
            // Each statistic item passes a fixed dataset index to changeMap. The indexes follow
            // the page's own numbering, not menu order: allexp sends 3 while femexp sends 4.
            case R.id.totpop:
                msg = "javascript:changeMap(0)";
                webView.loadUrl(msg);
                return true;
            case R.id.birthrate:
                msg = "javascript:changeMap(1)";
                webView.loadUrl(msg);
                return true;
            case R.id.deathrate:
                msg = "javascript:changeMap(2)";
                webView.loadUrl(msg);
                return true;
            case R.id.femexp:
                msg = "javascript:changeMap(4)";
                webView.loadUrl(msg);
                return true;
            case R.id.malexp:
                msg = "javascript:changeMap(5)";
                webView.loadUrl(msg);
                return true;
            case R.id.suicide:
                msg = "javascript:changeMap(29)";
                webView.loadUrl(msg);
                return true;
            case R.id.allexp:
                msg = "javascript:changeMap(3)";
                webView.loadUrl(msg);
                return true;
            case R.id.internet:
                msg = "javascript:changeMap(18)";
                webView.loadUrl(msg);
                return true;
            case R.id.secondary:
                msg = "javascript:changeMap(21)";
                webView.loadUrl(msg);
                return true;
            case R.id.gdp:
                msg = "javascript:changeMap(14)";
                webView.loadUrl(msg);
                return true;
            case R.id.workpop:
                msg = "javascript:changeMap(15)";
                webView.loadUrl(msg);
                return true;
            case R.id.urbanpop:
                msg = "javascript:changeMap(16)";
                webView.loadUrl(msg);
                return true;
            case R.id.militaryexp:
                msg = "javascript:changeMap(17)";
                webView.loadUrl(msg);
                return true;
            case R.id.water:
                msg = "javascript:changeMap(19)";
                webView.loadUrl(msg);
                return true;
            case R.id.forest:
                msg = "javascript:changeMap(25)";
                webView.loadUrl(msg);
                return true;
            case R.id.mammals:
                msg = "javascript:changeMap(26)";
                webView.loadUrl(msg);
                return true;
            case R.id.fertility:
                msg = "javascript:changeMap(27)";
                webView.loadUrl(msg);
                return true;
            case R.id.diabetes:
                msg = "javascript:changeMap(28)";
                webView.loadUrl(msg);
                return true;
            case R.id.healthexp:
                msg = "javascript:changeMap(30)";
                webView.loadUrl(msg);
                return true;
            // These three items swap the base map and leave any statistic or overlay in place.
            case R.id.normalMap:
                msg = "javascript:normalMap()";
                webView.loadUrl(msg);
                return true;
            case R.id.topoMap:
                msg = "javascript:topoMap()";
                webView.loadUrl(msg);
                return true;
            case R.id.seaTempMap:
                msg = "javascript:seaTempMap()";
                webView.loadUrl(msg);
                return true;
            case R.id.cities:
                // Same toggle in all five overlay cases: a checked item is unchecked and its layer
                // removed; an unchecked item is checked, any other active overlay is unchecked,
                // and its own layer is added.
                if(item.isChecked()) {
                    item.setChecked(false);
                    msg = "javascript:removeCities()";
                    webView.loadUrl(msg);
                }
                else {
                    item.setChecked(true);
                    // Only one overlay is meant to be checked at a time. The previously chosen
                    // item, when it is another one, is unchecked before this one becomes
                    // prevMenuItem. Each overlay passes
                    // its own number to removeLayer: cities 1, airports 2, earthquakes 3, big
                    // earthquakes 4, rivers 5.
                    if(prevMenuItem != null && prevMenuItem != item) {
                        prevMenuItem.setChecked(false);
                        msg = "javascript:removeLayer(1)";
                        webView.loadUrl(msg);
                    }
                    // Recorded before the add so the next overlay chosen can find and uncheck this
                    // one.
                    prevMenuItem = item;
                    msg = "javascript:addCities()";
                    webView.loadUrl(msg);
                }
                return true;
            case R.id.earthquakes:
                if(item.isChecked()) {
                    item.setChecked(false);
                    msg = "javascript:removeEarth()";
                    webView.loadUrl(msg);
                }
                else {
                    item.setChecked(true);
                    if (prevMenuItem != null && prevMenuItem != item) {
                        prevMenuItem.setChecked(false);
                        msg = "javascript:removeLayer(3)";
                        webView.loadUrl(msg);
                    }
                    prevMenuItem = item;
                    msg = "javascript:addEarth()";
                    webView.loadUrl(msg);
                }
                return true;
            case R.id.airports:
                if(item.isChecked()) {
                    item.setChecked(false);
                    msg = "javascript:removeAir()";
                    webView.loadUrl(msg);
                }
                else {
                    item.setChecked(true);
                    if(prevMenuItem != null && prevMenuItem != item) {
                        prevMenuItem.setChecked(false);
                        msg = "javascript:removeLayer(2)";
                        webView.loadUrl(msg);
                    }
                    prevMenuItem = item;
                    msg = "javascript:addAir()";
                    webView.loadUrl(msg);
                }
                return true;
            case R.id.river:
                if(item.isChecked()) {
                    item.setChecked(false);
                    msg = "javascript:removeRiver()";
                    webView.loadUrl(msg);
                }
                else {
                    item.setChecked(true);
                    if(prevMenuItem != null && prevMenuItem != item) {
                        prevMenuItem.setChecked(false);
                        msg = "javascript:removeLayer(5)";
                        webView.loadUrl(msg);
                    }
                    prevMenuItem = item;
                    msg = "javascript:addRiver()";
                    webView.loadUrl(msg);
                }

                return true;
            case R.id.bigearth:
                if(item.isChecked()) {
                    item.setChecked(false);
                    msg = "javascript:removeBigEarth()";
                    webView.loadUrl(msg);
                }
                else {
                    item.setChecked(true);
                    if(prevMenuItem != null && prevMenuItem != item) {
                        prevMenuItem.setChecked(false);
                        msg = "javascript:removeLayer(4)";
                        webView.loadUrl(msg);
                    }
                    prevMenuItem = item;
                    msg = "javascript:addBigEarth()";
                    webView.loadUrl(msg);
                }
                return true;
            // clearMap does not touch the checked state of overlay items or prevMenuItem.
            case R.id.none:
                msg = "javascript:clearMap()";
                webView.loadUrl(msg);
                return true;
            case R.id.topten:
                msg = "javascript:showlist()";
                webView.loadUrl(msg);
                return true;
            case R.id.wiki:
                // On the map side the item opens the article; on the article side it only brings
                // the map back.
                if(wikiPage == 1) {
                    msg = "javascript:returnCountry()";
                    // evaluateJavascript runs asynchronously and hands back the result
                    // JSON-encoded, so a string arrives wrapped in quotes. If returnCountry()
                    // yields Peru, s is "Peru" with its quotes, the replace strips them, and Peru
                    // is appended to the wiki path. An undefined or null result arrives as the
                    // text null.
                    webView.evaluateJavascript(msg, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            String url = "https://en.wikipedia.org/wiki/" + s.replace("\"", "");
                            webView2.loadUrl(url);
                        }
                    });
                    // The swap and retitle happen at once, before the callback fires, so webView2
                    // can briefly show whatever it last loaded.
                    webView2.bringToFront();
                    countryMenu.findItem(R.id.wiki).setTitle("Back");
                    wikiPage = 0;
                    return true;
                }
                else {
                    // Only the stacking order changes; webView2 keeps its article loaded behind
                    // the map.
                    webView.bringToFront();
                    countryMenu.findItem(R.id.wiki).setTitle("Wiki");
                    wikiPage = 1;
                    return true;
                }
            default:
                // Ids not handled here, such as system items, go to the activity's default
                // handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
