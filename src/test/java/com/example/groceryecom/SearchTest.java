/*
 * Drives the search screen: typing filters the product list and opens a product, a speech answer
 * filters it the same way, and opened products enter a search history that can reopen them and be
 * cleared. Further tests cover the network state at each query and input that arrives before the
 * list does. The list comes from the stub server, so helpers set the query and then wait until the
 * RecyclerView has laid out rows that match. The last tests hold the server's lock to make the
 * data late, and point the app at a dead address to make the load fail.
 */
package com.example.groceryecom;

import static com.example.groceryecom.BrowseTest.home;
import static com.example.groceryecom.BrowseTest.next;
import static com.example.groceryecom.BrowseTest.opened;
import static com.example.groceryecom.BrowseTest.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.example.groceryecom.product_details.ProductDetailsActivity;
import com.example.groceryecom.product_details.SQLiteHelper;
import com.example.groceryecom.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** J15 search by text, J16 by voice, J17 search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ShopTest {

    @Test
    public void typingFindsAndOpensAProduct() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.layoutSearch_mainActivity).performClick();
        SearchActivity search = next(main);
        RecyclerView results = rows(search, R.id.recyclerview_searchActivity);
        // Before any text the list shows all 25 products.
        assertEquals("every product", 25, results.getAdapter().getItemCount());
        type(search, "MANGO");
        // Matching ignores case: "MANGO" finds the one product, shown in lower case with its
        // category.
        assertEquals("alphonso mango\nin Fruits & Vegetables\n", texts(results));
        Spanned title = (Spanned) ((TextView) results.getChildAt(0).findViewById(R.id.textTitle_searchrowlist)).getText();
        StyleSpan bold = title.getSpans(0, title.length(), StyleSpan.class)[0];
        // The matched part is bold from index 9, since "alphonso " takes 9 characters before
        // "mango".
        assertEquals(9, title.getSpanStart(bold));
        results.getChildAt(0).performClick();
        assertEquals(ProductDetailsActivity.class.getName(), opened(search));
        assertEquals("1", pref().getString("productId", ""));
        assertEquals("1", pref().getString("categoryId", ""));
        // Opening a result records it in TABLE_SH with its title hyphenated, "Alphonso-Mango".
        assertEquals("Alphonso-Mango", DatabaseUtils.stringForQuery(db(), "SELECT shTitle FROM TABLE_SH", null));
        type(search, "xyz");
        assertEquals(View.VISIBLE, search.findViewById(R.id.layoutEmptyView_searchActivity).getVisibility());
    }

    @Test
    public void voiceAnswerFiltersTheList() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.imageVoiceSearch).performClick();
        SearchActivity search = next(main);
        // Search opened from the voice icon starts a speech request for a result at once; the test
        // answers it itself.
        Intent ask = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
        RecyclerView results = rows(search, R.id.recyclerview_searchActivity);
        shadowOf(search).receiveResult(ask, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(asList("Tea", "T"))));
        // Waiting for layout as well as the count makes sure the row views hold the filtered item
        // before their text is read.
        waitFor(() -> results.getAdapter().getItemCount() == 1 && !results.isLayoutRequested());
        assertEquals("assam tea\nin Beverages\n", texts(results));
    }

    @Test
    public void historyReopensAndClears() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.layoutSearch_mainActivity).performClick();
        SearchActivity search = next(main);
        RecyclerView results = rows(search, R.id.recyclerview_searchActivity);
        type(search, "rice");
        results.getChildAt(0).performClick();
        opened(search);
        // Opening search again from home now shows the history list.
        main.findViewById(R.id.layoutSearch_mainActivity).performClick();
        search = next(main);
        RecyclerView history = rows(search, R.id.recyclerviewSearchHistory);
        assertEquals("Basmati-Rice\n", texts(history));
        history.getChildAt(0).performClick();
        assertEquals(ProductDetailsActivity.class.getName(), opened(search));
        assertEquals("7", pref().getString("productId", ""));
        // Clearing empties TABLE_SH and finishes the screen; it restarts with the history list and
        // the Clear link hidden.
        search.findViewById(R.id.textClearHistory).performClick();
        assertEquals(0, DatabaseUtils.queryNumEntries(db(), "TABLE_SH"));
        assertTrue(search.isFinishing());
        SearchActivity again = next(search);
        assertEquals(View.GONE, again.findViewById(R.id.recyclerviewSearchHistory).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.textClearHistory).getVisibility());
    }

    // ---------------------------------------------------------------------------------------------
    // rules

    @Test
    public void aViewedProductEntersTheHistoryOnce() throws Exception {
        // Opening product 17's details writes a TABLE_RV row; waiting for it lets that write
        // finish before TABLE_SH is counted.
        pref().edit().putString("productId", "17").commit();
        Robolectric.buildActivity(ProductDetailsActivity.class).setup();
        waitFor(() -> DatabaseUtils.queryNumEntries(db(), "TABLE_RV") == 1);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView results = rows(search, R.id.recyclerview_searchActivity);
        type(search, "assam");
        results.getChildAt(0).performClick();
        results.getChildAt(0).performClick();
        // Tapping the same result twice leaves one history row for product 17, so the history
        // keeps no duplicates.
        assertEquals(1, DatabaseUtils.queryNumEntries(db(), "TABLE_SH", "shproductId=?", new String[]{"17"}));
    }

    @Test
    public void withoutARecognizerTheUserIsTold() throws Exception {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing handles, as on a device without a speech recognizer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The name extra makes SearchActivity start speech input on launch, as the spoken case
        // below also shows.
        Intent voice = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("name", "aaaa");
        Robolectric.buildActivity(SearchActivity.class, voice).setup();
        // The screen catches that failure and tells the user by toast.
        assertEquals("Sorry, your device does not support speech input", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typingFollowsTheNetworkAsItIsNow() throws Exception {
        radio(ConnectivityManager.TYPE_WIFI, false);                     // a Wi-Fi-only tablet, offline at first
        radio(ConnectivityManager.TYPE_MOBILE, null);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView results = rows(search, R.id.recyclerview_searchActivity);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("tea", false);
        // Typing while offline gives the toast.
        assertEquals("Network Problem", toast());
        wifiOnly();                                                      // then on Wi-Fi
        // Once on Wi-Fi the next typing filters as usual, so the network is read at each query
        // rather than once at start.
        type(search, "assam");
        assertEquals("assam tea\nin Beverages\n", texts(results));
    }

    @Test
    public void inputBeforeTheDataWaitsForItAndAFailedLoadIsTold() throws Exception {
        SearchActivity typed, spoken;
        Intent voice = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("name", "aaaa");
        // Holding the server's monitor keeps it from answering, so both the typed query and the
        // spoken answer arrive before the product data.
        synchronized (server) {                                          // the stub answers under this lock: the data is late
            typed = Robolectric.buildActivity(SearchActivity.class).setup().get();
            ((SearchView) typed.findViewById(R.id.searchView)).setQuery("MANGO", false);
            spoken = Robolectric.buildActivity(SearchActivity.class, voice).setup().get();
            shadowOf(spoken).receiveResult(shadowOf(spoken).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(asList("Tea"))));
        }
        // Once the lock is released and the data arrives, each screen applies the input it got
        // earlier and shows one matching row.
        assertEquals("alphonso mango\nin Fruits & Vegetables\n", shown(typed));
        assertEquals("assam tea\nin Beverages\n", shown(spoken));

        // A load against an address where nothing answers ends in the toast, and typing afterwards
        // must not throw though no data was loaded.
        whileNothingAnswers(() -> {
            SearchActivity failed = Robolectric.buildActivity(SearchActivity.class).setup().get();
            waitFor(() -> "Network Problem".equals(toast()));
            ((SearchView) failed.findViewById(R.id.searchView)).setQuery("rice", false);   // and typing stays safe
            return failed;
        });
    }

    /** The one result row, once the list shows only it. */
    private static String shown(SearchActivity search) {
        RecyclerView results = search.findViewById(R.id.recyclerview_searchActivity);
        // Both the adapter count and the laid-out child count must be 1, since the adapter can
        // change before the rows are redrawn.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1
                && results.getChildCount() == 1 && !results.isLayoutRequested());
        return texts(results);
    }

    private static void type(SearchActivity search, String text) {
        RecyclerView results = search.findViewById(R.id.recyclerview_searchActivity);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery(text, false);
        // Rows show titles in lower case, so the query is lowered to match them: "MANGO" is looked
        // for as "mango".
        String query = text.toLowerCase();
        // Waits until layout has settled and each adapter item has a row view, then accepts either
        // no rows or rows whose text contains the query.
        waitFor(() -> !results.isLayoutRequested() && results.getChildCount() == results.getAdapter().getItemCount()
                && (results.getChildCount() == 0 || texts(results).contains(query)));
    }

    private static android.database.sqlite.SQLiteDatabase db() {
        // Opens the app's own database helper so tests can read and count its tables directly.
        return new SQLiteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
    }
}
