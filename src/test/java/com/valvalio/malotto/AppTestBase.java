package com.valvalio.malotto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.valvalio.liblotto.app.ResultsActivityAds;

import com.valvalio.liblotto.utils.GameInfo;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.ResultsSite;

/** Runs the app as a fresh process would, against the stand-in site serving a copy of its data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected ResultsSite site;
    protected Path draws;

    @Before
    public void startSite() throws Exception {
        forgetGames();
        draws = tmp.getRoot().toPath().resolve("draws.txt");
        Files.copy(Paths.get("stubs/site/draws.txt"), draws);
        site = new ResultsSite(ResultsSite.PORT, draws);
    }

    @After
    public void stopSite() {
        site.stop();
    }

    /** Clears the games that an earlier launch read, as a fresh process has none. */
    protected static void forgetGames() {
        GameInfo.getGames().clear();
        GameInfo.getNames().clear();
    }

    protected void addDraw(String line) throws Exception {
        Files.writeString(draws, line + "\n", StandardOpenOption.APPEND);
    }

    /** Launches the app and waits for its list; the controller can make the screen anew. */
    protected static ActivityController<ResultsActivity> start() throws Exception {
        ActivityController<ResultsActivity> controller = Robolectric.buildActivity(ResultsActivity.class).setup();
        StartApp.waitForRows(controller.get());
        return controller;
    }

    /** Launches the app and waits for its list. */
    protected static ResultsActivity launch() throws Exception {
        return start().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the screen's animations (the drawer's slide, the swipe's spinner) to their end. */
    protected static void settle(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            screen.draw(canvas);
        }
    }

    /** Makes the app's next drawer action the given one of its count (0: an interstitial first). */
    protected static void setActionCount(int count) throws Exception {
        Field counter = ResultsActivityAds.class.getDeclaredField("adShowCounter");
        counter.setAccessible(true);
        counter.setInt(null, count);
    }

    /** The results row of a game. */
    protected static View row(ResultsActivity activity, String game) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (game.equals(((TextView) row.findViewById(R.id.txtResGame)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + game);
    }

    /** Taps the row of a game, which makes it current and opens the drawer. */
    protected static void pickGame(ResultsActivity activity, String game) {
        tap(activity.findViewById(R.id.recyclerView), row(activity, game));
        settle(activity);
    }

    /** Picks a drawer item. */
    protected static void pick(ResultsActivity activity, int itemId) {
        activity.navigationView.getMenu().performIdentifierAction(itemId, 0);
        settle(activity);
    }

    /** The pager position shown. */
    protected static int page(ResultsActivity activity) {
        return ((ViewPager2) activity.findViewById(R.id.content)).getCurrentItem();
    }

    /** The URL that the web page at a pager position handed to its WebView. */
    protected static String pageUrl(ResultsActivity activity, ResultsActivity.ResType page) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("f" + page.ordinal());
        assertEquals(page.ordinal(), page(activity));
        return shadowOf((WebView) fragment.getView()).getLastLoadedUrl();
    }

    /** A finger's tap on a view, dispatched to the view that holds it. */
    protected static void tap(View holder, View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        holder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        holder.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
