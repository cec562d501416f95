/*
 * Robolectric tests of the drawer's pages: each test picks a game and a drawer item through the
 * AppTestBase helpers, answers any dialog that appears, and checks the screen or the URL that the
 * page loaded. The quick pick and history tests also check that Cancel in a dialog leaves the app
 * on page 0. The history and odds tests recreate the activity to check that a choice outlives a
 * rotation. The web URLs point at a server on localhost port 47251.
 */
package com.valvalio.malotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.valvalio.liblotto.app.ResultsActivity.ResType;

import java.util.Arrays;
import java.util.TreeSet;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class DrawerPagesTest extends AppTestBase {

    /**
     * Runs before every test; the quick pick test sets the count to 1 again before it opens Quick
     * Pick a second time.
     */
    @Before
    public void noInterstitial() throws Exception {
        setActionCount(1);
    }

    /**
     * Returns the text of each row that the Quick Pick fragment, tagged f1, has laid out.
     * getChildCount counts attached views, not adapter items, so the count equals the lines only
     * while every line fits on screen. A missing f1 fragment or view throws NullPointerException.
     */
    private static String[] qpLines(ResultsActivity activity) {
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("f1").getView().findViewById(R.id.recyclerView);
        String[] lines = new String[list.getChildCount()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = StartApp.texts(list.getChildAt(i));
        }
        return lines;
    }

    @Test
    public void quickPickAsksHowManyLinesAndDrawsThemByTheGamesRule() throws Exception {
        ResultsActivity activity = launch();
        pickGame(activity, "Mass Cash");
        pick(activity, R.id.nav_qp);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker picker = dialog.findViewById(R.id.numberPicker);
        // The dialog offers at most 25 lines; choosing 3 and pressing OK must give exactly 3 rows.
        assertEquals(25, picker.getMaxValue());
        picker.setValue(3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(activity);

        assertEquals("Quick Pick", ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.app_bar)).getTitle().toString());
        String[] first = qpLines(activity);
        assertEquals(3, first.length);
        for (String line : first) {
            // Each row is the game name and then its numbers, joined by " | ": "Mass Cash | 3 | 11
            // | 17 | 24 | 35" splits into six parts, the name and five numbers.
            String[] parts = line.split(" \\| ");
            assertEquals("Mass Cash", parts[0]);
            // A TreeSet drops repeats and keeps order, so a size of 5 proves the five numbers are
            // distinct, and first and last give the lowest and highest, checked against 1 to 35.
            TreeSet<Integer> numbers = new TreeSet<>();
            for (String number : Arrays.copyOfRange(parts, 1, parts.length)) {
                numbers.add(Integer.parseInt(number));
            }
            assertEquals(5, parts.length - 1);
            assertEquals(5, numbers.size());
            assertTrue(numbers.first() >= 1 && numbers.last() <= 35);
        }

        // The refresh keeps the chosen count of 3 lines without asking again.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        settle(activity);
        assertEquals(3, qpLines(activity).length);

        activity.onBackPressed();
        setActionCount(1);
        pick(activity, R.id.nav_qp);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(activity);
        assertEquals(0, page(activity));
    }

    @Test
    public void historyAsksTheNumbersGamesDrawTimeThenTheMonthAndCancelGoesBack() throws Exception {
        ActivityController<ResultsActivity> controller = start();
        ResultsActivity activity = controller.get();
        pickGame(activity, "The Numbers Game");
        pick(activity, R.id.nav_history);
        // After History, The Numbers Game shows the draw-time items in the drawer; picking Evening
        // leads to the month dialog.
        assertTrue(activity.navigationView.getMenu().findItem(R.id.nav_evening).isVisible());
        pick(activity, R.id.nav_evening);
        // A rotation while the month is picked keeps the draw time.
        activity = controller.recreate().get();
        settle(activity);

        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals("The Numbers Game", shadowOf(dialog).getTitle().toString());
        // DatePicker months count from 0, so 10 is November and the URL asks for month=2026-11;
        // tod=1 comes from the Evening pick made before the recreation.
        dialog.getDatePicker().updateDate(2026, 10, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(activity);

        assertEquals("http://localhost:47251/history/numbers-game?month=2026-11&tod=1",
                     pageUrl(activity, ResType.RES_HISTORY));

        // Another game's history asks the month at once; Cancel goes back.
        activity.onBackPressed();
        settle(activity);
        pickGame(activity, "Powerball");
        pick(activity, R.id.nav_history);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(activity);
        assertEquals(0, page(activity));
    }

    @Test
    public void oddsShowTheCurrentGamesPageFromTheAssets() throws Exception {
        ActivityController<ResultsActivity> controller = start();
        ResultsActivity activity = controller.get();
        pickGame(activity, "Lucky for Life");
        pick(activity, R.id.nav_odds);

        assertEquals("file:///android_asset/lucky-for-life.html", pageUrl(activity, ResType.RES_ODDS));
        // AssetManager.open throws IOException if the file is absent, which would fail the test,
        // so the page URL must name a real asset.
        assertNotNull(activity.getAssets().open("lucky-for-life.html"));

        // The screen made anew (a rotation) shows the page again, and the next pick reaches it.
        activity = controller.recreate().get();
        settle(activity);
        assertEquals("file:///android_asset/lucky-for-life.html", pageUrl(activity, ResType.RES_ODDS));
        activity.onBackPressed();
        settle(activity);
        // After Back, another game's pick must load that game's file, not the page restored by the
        // recreation.
        pickGame(activity, "Mass Cash");
        pick(activity, R.id.nav_odds);
        assertEquals("file:///android_asset/mass-cash.html", pageUrl(activity, ResType.RES_ODDS));
    }

    @Test
    public void payoutsLoadTheCurrentGamesPayoutPage() throws Exception {
        ResultsActivity activity = launch();
        pickGame(activity, "Mega Millions");
        pick(activity, R.id.nav_payouts);

        assertEquals("http://localhost:47251/apps/payout.php?state=MA&game=MUMM&tb_state=MA&tb_links=&tb_country=US&tb_lang=0",
                     pageUrl(activity, ResType.RES_PAYOUTS));
    }

    /** Picks a game, Frequency, a period and the ball set or draw time that the game asks for, then goes back. */
    private static String frequencyUrl(ResultsActivity activity, String game, int period, int set) {
        pickGame(activity, game);
        pick(activity, R.id.nav_frequency);
        pick(activity, period);
        // A set of 0 skips the ball-set or draw-time step; otherwise the item must be visible
        // before it is picked.
        if (set != 0) {
            assertTrue(activity.navigationView.getMenu().findItem(set).isVisible());
            pick(activity, set);
        }
        String url = pageUrl(activity, ResType.RES_FREQUENCY);
        // Going back after reading the URL leaves the results page ready for the next call, so
        // calls chain in one activity.
        activity.onBackPressed();
        settle(activity);
        return url;
    }

    @Test
    public void frequencyTakesThePeriodAndTheBallSetOrDrawTimeOfEachKindOfGame() throws Exception {
        ResultsActivity activity = launch();
        // The second %s fills drawset, and for Powerball's bonus set it also carries the ball
        // parameter: "1&ball=ALL_BON".
        String chart = "http://localhost:47251/apps/freq-chart.php?state=MA&game=%s&tb_state=MA&tb_links=&tb_country=US&tb_lang=0&drawset=%s";

        assertEquals(String.format(chart, "MUPB", "1&ball=ALL_BON"),
                     frequencyUrl(activity, "Powerball", R.id.nav_freq_50, R.id.nav_balls_bonus));
        assertEquals(String.format(chart, "MACASH", "2"), frequencyUrl(activity, "Mass Cash", R.id.nav_freq_100, 0));
        assertEquals(String.format(chart, "MAMIDNUM", "0"),
                     frequencyUrl(activity, "The Numbers Game", R.id.nav_freq_20, R.id.nav_midday));
    }

    @Test
    public void privacyOpensThePrivacyPage() throws Exception {
        ResultsActivity activity = launch();
        pick(activity, R.id.nav_privacy);

        // getNextStartedActivity removes the intent it returns, so the null that follows proves
        // the privacy item started exactly one activity.
        assertEquals("http://localhost:47251/privacy", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
