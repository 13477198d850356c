/*
 * Covers starting and leaving the app: the splash saves the logo address, applies the saved
 * language and opens home after its delay. Home shows a network error whose refresh restarts it.
 * Back closes the drawer first and exits only on a second press in time. The language screen saves
 * a choice and restarts the app in it. Network state is set through radio, and the drawer's
 * animation is stepped by hand.
 */
package com.example.groceryecom;

import static com.example.groceryecom.BrowseTest.home;
import static com.example.groceryecom.BrowseTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.example.groceryecom.language.LanguageActivity;
import com.example.groceryecom.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** J01 start, J62 no network and retry, J63 double Back to exit, J58 change language. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ShopTest {

    @Test
    public void splashSavesLogoAppliesLanguageThenOpensHome() throws Exception {
        // The saved language must be applied by the splash before home loads.
        pref().edit().putString("lastLanguage", "hi").commit();
        long start = System.nanoTime();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> !pref().getString("SplashResponse", "").isEmpty());
        // The splash stores the full logo URL, built on the stub server's address.
        assertEquals(server.url() + "/uploads/logo/logo.png", pref().getString("SplashResponse", ""));
        assertEquals("hi", splash.getResources().getConfiguration().locale.getLanguage());
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Home must not start before 2200 ms have passed since the splash was built.
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(2200));
        assertTrue(splash.isFinishing());
        MainActivity main = next(splash);
        // Home shows category names in Hindi, the language saved before start.
        waitFor(() -> texts(main).contains("फल और सब्जियाँ"));
    }

    @Test
    public void offlineHomeShowsErrorAndRetryRestartsIt() throws Exception {
        online(false);
        // online(false) reported mobile as disconnected; this replaces it with no mobile radio at
        // all.
        radio(ConnectivityManager.TYPE_MOBILE, null);                          // a tablet without a mobile radio
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = next(splash);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutNetworkError_mainActivity).getVisibility());
        assertTrue(texts(main).contains("No internet connection"));
        online(true);
        // Refresh finishes home and starts a fresh one, which now loads the categories.
        main.findViewById(R.id.textRefresh_mainActivity).performClick();
        assertTrue(main.isFinishing());
        MainActivity again = next(main);
        assertEquals(View.GONE, again.findViewById(R.id.layoutNetworkError_mainActivity).getVisibility());
        waitFor(() -> texts(again).contains("Fruits & Vegetables"));
    }

    @Test
    public void backTwiceWithinTheDelayExits() {
        MainActivity main = home();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        Toolbar bar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick(); // the menu square
        }
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        slide(drawer);
        // With the drawer open, Back closes it and shows no toast.
        assertFalse("Back closes the open drawer", drawer.isDrawerOpen(GravityCompat.START));
        assertNull("and does nothing more", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Moving the clock on by 1.7 s lets the exit window lapse, so the next press counts as a
        // first press again.
        ShadowLooper.idleMainLooper(1700, TimeUnit.MILLISECONDS);
        main.onBackPressed();
        assertFalse("a press after 1.6 s starts over", main.isFinishing());
        // An immediate second press finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The drawer slides on draws, which the test runner doesn't make. */
    private static void slide(DrawerLayout drawer) {
        // 30 frames of 20 ms step 600 ms of looper time, each followed by computeScroll so the
        // drawer moves as if drawn.
        for (int frame = 0; frame < 30; frame++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    @Test
    public void languageChangesNamesAndTheSplash() throws Exception {
        MainActivity main = home();
        String[][] choices = {{"hi", "फल और सब्जियाँ"}, {"en", "Fruits & Vegetables"}, {"mr", "फळे आणि भाज्या"}};
        int[] radios = {R.id.radiobuttonHindiLanguage, R.id.radiobuttonEnglishLanguage, R.id.radiobuttonMarathiLanguage};
        // Each round reopens the language screen from home, picks the i-th radio and submits.
        for (int i = 0; i < radios.length; i++) {
            main.findViewById(R.id.textLanguage_Navigation).performClick();
            LanguageActivity language = next(main);
            language.findViewById(radios[i]).performClick();
            language.findViewById(R.id.buttonsubmit_languageActivity).performClick();
            assertEquals(choices[i][0], pref().getString("lastLanguage", ""));
            Intent restart = shadowOf(language).peekNextStartedActivity();
            // The restart clears the task, so no screen in the old language stays below the new
            // home.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                    restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            main = next(language);
            MainActivity shown = main;
            String name = choices[i][1];
            waitFor(() -> texts(shown).contains(name));
        }
        // A new splash afterwards applies the last choice, Marathi.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("mr", splash.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * Sets Wi-Fi and mobile to the same state, with both radios present.
     */
    private static void online(boolean on) {
        radio(ConnectivityManager.TYPE_WIFI, on);
        radio(ConnectivityManager.TYPE_MOBILE, on);
    }
}
