/*
 * Robolectric tests of the results screen against the local results server. They cover the list of
 * latest draws, the page cache kept in the app's files directory, the error screens when the site
 * is down or the network is gone, refreshing by menu and by swipe, row taps, Back, and the store
 * link. Tests change the served draws through addDraw, and stop or replace the server through the
 * site field, then wait for the screen to show the change. Six rows is the count for the served
 * draws.
 */
package com.valvalio.malotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import org.robolectric.RuntimeEnvironment;

import com.valvalio.liblotto.utils.GameInfo;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.ResultsSite;

public class ResultsPageTest extends AppTestBase {

    private static RecyclerView list(ResultsActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private static String screen(ResultsActivity activity) {
        return StartApp.texts(activity.findViewById(R.id.coordinatorLayout));
    }

    @Test
    public void startListsTheLatestDrawsAndCachesThePage() throws Exception {
        ResultsActivity activity = launch();

        assertEquals("MA Lotto Results", ((Toolbar) activity.findViewById(R.id.app_bar)).getTitle().toString());
        // Rows are compared by their full joined text, so any change to the row layout or the date
        // format shows up here.
        assertEquals(6, list(activity).getAdapter().getItemCount());
        assertEquals("Powerball | Power Play X3 | Wed, Dec 16 | 7 | 15 | 33 | 48 | 62 | 21"
                     + " | Next: Saturday, December 19 |  $145 Million",
                     StartApp.texts(row(activity, "Powerball")));
        // The Numbers Game's Midday and Evening headings share one row, each with its own date,
        // numbers and next draw.
        assertEquals("The Numbers Game | Midday: Wed, Dec 16 | 4 | 0 | 7 | 2 | Next: Thursday, December 17"
                     + " | Evening: Wed, Dec 16 | 9 | 3 | 6 | 1 | Next: Thursday, December 17",
                     StartApp.texts(row(activity, "The Numbers Game")));
        assertEquals("Powerball", ((TextView) activity.findViewById(R.id.header_current_game)).getText().toString());
        // AdView.loadAd sets this text, so it shows that the banner was loaded into
        // adContainerView.
        assertEquals("Ad banner (stand-in)", StartApp.texts(activity.findViewById(R.id.adContainerView)));
        // A non-empty results_cache.html shows that the fetched page was saved; the site-down test
        // reads from this file.
        assertTrue(new File(activity.getFilesDir(), "results_cache.html").length() > 0);
    }

    @Test
    public void aBlockOfAnUnknownGameIsSkipped() throws Exception {
        // The line follows the server's field order: game, heading, date, numbers, bonus,
        // multiplier, next date and jackpot. The count stays at 6, so the unknown game's block
        // gives no row.
        addDraw("Keno||Wednesday, December 16, 2026|1 2 3|||Thursday, December 17, 2026|");

        assertEquals(6, list(launch()).getAdapter().getItemCount());
    }

    @Test
    public void siteDownShowsTheCachedPageOrTheMaintenanceMessage() throws Exception {
        // The first launch writes the cache. Once the site is stopped and the loaded games are
        // forgotten, the next launch can only show the cached rows.
        launch();
        site.stop();
        forgetGames();

        ResultsActivity cached = launch();
        assertEquals(6, list(cached).getChildCount());
        assertTrue(screen(cached).contains("Showing old results"));

        // With neither the cache nor the site, no rows can load, so the screen must fall back to
        // the error text.
        new File(cached.getFilesDir(), "results_cache.html").delete();
        forgetGames();
        ResultsActivity none = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        StartApp.waitUntil(() -> screen(none).contains("The results site is not answering"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.err_empty).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.content).getVisibility());
        assertTrue(screen(none).contains("under maintenance"));

        // Once the site is back, a refresh shows the list again.
        site = new ResultsSite(ResultsSite.PORT, draws);
        shadowOf(none).clickMenuItem(R.id.action_refresh);
        swipeDown(none);
        StartApp.waitUntil(() -> list(none).getChildCount() == 6);
        assertEquals(View.VISIBLE, none.findViewById(R.id.content).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.err_empty).getVisibility());
    }

    @Test
    public void offlineShowsTheConnectionErrorAndATapRetries() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network means no connection to the app; the old NetworkInfo is kept so it
        // can be put back before the retry.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        ResultsActivity activity = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        idle();
        TextView error = activity.findViewById(R.id.err_empty);
        assertEquals("No network connection. Tap to try again.", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.content).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Tapping the error text starts the load again.
        error.performClick();
        StartApp.waitForRows(activity);
        assertEquals(6, list(activity).getChildCount());
    }

    @Test
    public void refreshAndSwipeFetchThePageAgain() throws Exception {
        ResultsActivity activity = launch();

        // Each added draw is dated after the last Mass Cash draw, and the server keeps only the
        // newest draw per game and heading. The row therefore changes in place and the count stays
        // 6: Thursday, December 17, 2026 shows as Thu, Dec 17.
        addDraw("Mass Cash||Thursday, December 17, 2026|1 2 3 4 5|||Friday, December 18, 2026|$100,000");
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        StartApp.waitUntil(() -> list(activity).getChildCount() == 6
                        && StartApp.texts(row(activity, "Mass Cash")).contains("Thu, Dec 17"));

        addDraw("Mass Cash||Friday, December 18, 2026|6 7 8 9 10|||Saturday, December 19, 2026|$100,000");
        swipeDown(activity);
        StartApp.waitUntil(() -> list(activity).getChildCount() == 6
                        && StartApp.texts(row(activity, "Mass Cash")).contains("Fri, Dec 18"));
    }

    /** A finished swipe calls the layout's refresh listener; the spinner's animation does not run here. */
    private static void swipeDown(ResultsActivity activity) throws Exception {
        // The list's parent must be the SwipeRefreshLayout, or the cast throws ClassCastException.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.recyclerView).getParent();
        // mListener is a private field read by reflection; its name must match the androidx class
        // on the classpath, or getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void tappingARowPicksTheGameAndOpensTheDrawer() throws Exception {
        ResultsActivity activity = launch();

        pickGame(activity, "Mass Cash");
        // Picking a game sets the shared GameInfo current game and the drawer header, and opens
        // the drawer; the drawer items then follow the game.
        assertEquals("Mass Cash", GameInfo.getCurrentGame());
        assertEquals("Mass Cash", activity.navHdrCurGame.getText().toString());
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Payouts is hidden for Mass Cash and shown for Mega Millions, whose bonus item is titled
        // Mega Ball.
        assertFalse(activity.navigationView.getMenu().findItem(R.id.nav_payouts).isVisible());

        pickGame(activity, "Mega Millions");
        assertTrue(activity.navigationView.getMenu().findItem(R.id.nav_payouts).isVisible());
        assertEquals("Mega Ball", activity.navigationView.getMenu().findItem(R.id.nav_balls_bonus).getTitle().toString());
    }

    @Test
    public void backReturnsToTheResultsThenLeaves() throws Exception {
        ResultsActivity activity = launch();
        // performIdentifierAction runs the item as a tap would; Odds is page 3 and keeps the
        // drawer locked closed while it shows.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_odds, 0);
        idle();
        assertEquals(3, page(activity));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, activity.drawerLayout.getDrawerLockMode(GravityCompat.START));

        activity.onBackPressed();
        idle();
        assertEquals(0, page(activity));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, activity.drawerLayout.getDrawerLockMode(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // From page 0, Back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storeItemOpensTheStoreLinkOrSaysThereIsNoStore() throws Exception {
        ResultsActivity activity = launch();

        shadowOf(activity).clickMenuItem(R.id.action_play_store);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.valvalio.malotto", store.getDataString());

        // With checkActivities(true), Robolectric's startActivity throws ActivityNotFoundException
        // when no activity matches the intent, and the app answers with the toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_play_store);
        assertEquals("No store app found", ShadowToast.getTextOfLatestToast());
    }
}
