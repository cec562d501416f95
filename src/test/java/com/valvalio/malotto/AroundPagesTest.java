package com.valvalio.malotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valvalio.liblotto.app.ResultsActivityAds;
import com.valvalio.liblotto.app.WebViewFragment;
import com.valvalio.liblotto.utils.WebViewContentFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class AroundPagesTest extends AppTestBase {

    private static Object interstitial(ResultsActivity activity) throws Exception {
        Field ad = ResultsActivityAds.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        return ad.get(activity);
    }

    @Test
    public void anInterstitialComesBeforeTheFirstAndEveryThirdAction() throws Exception {
        setActionCount(0);
        ActivityController<ResultsActivity> controller = start();
        ResultsActivity activity = controller.get();
        assertNotNull(interstitial(activity));

        pick(activity, R.id.nav_odds);
        assertNull(interstitial(activity));
        assertEquals("file:///android_asset/powerball.html", pageUrl(activity, ResultsActivity.ResType.RES_ODDS));

        // Back from the ad's screen, a new one loads.
        controller.pause().resume();
        for (int item : new int[] {R.id.nav_frequency, R.id.nav_payouts, R.id.nav_odds}) {
            pick(activity, item);
            assertNotNull(interstitial(activity));
        }
        pick(activity, R.id.nav_qp);
        assertNull(interstitial(activity));
        RecyclerView lines = activity.getSupportFragmentManager().findFragmentByTag("f1").getView().findViewById(R.id.recyclerView);
        assertEquals(25, lines.getAdapter().getItemCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The action runs once, when the ad is gone.
        setActionCount(0);
        controller.pause().resume();
        List<Boolean> runs = new ArrayList<>();
        activity.doMenuAction(runs::add, false);
        assertEquals(Arrays.asList(false), runs);
    }

    @Test
    public void ratePromptOnTheSeventhLaunchThreeDaysOnUntilRatedOrRefused() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        prefs.edit().putLong("launch_count", 5).putLong("date_firstlaunch", 1).commit();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        launch();
        AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate MA Lotto Results", shadowOf(later).getTitle().toString());
        later.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();

        ResultsActivity activity = launch();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(rate == later);
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.valvalio.malotto", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(prefs.getBoolean("dontshowagain", false));

        launch();
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theUpdateCheckFailsQuietlyAndAFlowsResultGivesItsToast() throws Exception {
        ResultsActivity activity = launch();
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onActivityResult(124, Activity.RESULT_CANCELED, null);
        assertEquals("Update canceled", ShadowToast.getTextOfLatestToast());
        activity.onActivityResult(124, Activity.RESULT_OK, null);
        assertEquals("Update success!", ShadowToast.getTextOfLatestToast());
        activity.onActivityResult(124, Activity.RESULT_FIRST_USER, null);
        idle();
        assertEquals("Update Failed!", ShadowToast.getTextOfLatestToast());
    }

    /** Records each event, then hands it on to the real client. */
    @Implements(FirebaseAnalytics.class)
    public static class RecordingAnalytics {
        static final List<String> events = new ArrayList<>();

        @RealObject
        private FirebaseAnalytics real;

        @Implementation
        protected void logEvent(String name, Bundle params) {
            events.add(name + " " + params.getString(FirebaseAnalytics.Param.ITEM_NAME));
            reflector(Client.class, real).logEvent(name, params);
        }

        @ForType(FirebaseAnalytics.class)
        interface Client {
            @Direct
            void logEvent(String name, Bundle params);
        }
    }

    @Test
    @Config(shadows = RecordingAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
    public void aDrawerPickLogsSelectContentWithItsTitle() throws Exception {
        ResultsActivity activity = launch();
        pick(activity, R.id.nav_odds);
        pick(activity, R.id.nav_frequency);

        assertEquals(Arrays.asList("select_content Odds", "select_content Frequency"), RecordingAnalytics.events);
    }

    @Test
    public void theWebFetchHandsTheLoadedPagesHtmlToTheCaller() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> pages = new ArrayList<>();
        WebViewContentFragment fetch = new WebViewContentFragment();
        Bundle args = new Bundle();
        args.putString("url", "http://localhost:47251/results");
        args.putString("ua", "Fetcher/1.0");
        fetch.setArguments(args);
        fetch.setListener(pages::add);
        host.getSupportFragmentManager().beginTransaction().add(fetch, "fetch").commitNow();
        idle();

        WebView web = fetch.getWebView();
        assertEquals("Fetcher/1.0", web.getSettings().getUserAgentString());
        assertEquals(View.INVISIBLE, web.getVisibility());
        ShadowWebView engine = shadowOf(web);
        assertEquals("http://localhost:47251/results", engine.getLastLoadedUrl());
        engine.getWebViewClient().onPageFinished(web, "http://localhost:47251/results");
        engine.getLastEvaluatedJavascriptCallback().onReceiveValue("<html><body>a\\n\\tb&nbsp;c</body></html>");
        assertEquals(Arrays.asList("<html><body>ab c</body></html>"), pages);
    }

    @Test
    public void showHtmlShowsTheHtmlWithTheAssetsAsItsBase() throws Exception {
        ResultsActivity activity = launch();
        pick(activity, R.id.nav_odds);
        WebViewFragment page = (WebViewFragment) activity.getSupportFragmentManager().findFragmentByTag("f3");

        page.showHtml("<p>Odds</p>");
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf((WebView) page.getView()).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", shown.baseUrl);
        assertEquals("<p>Odds</p>", shown.data);
        assertEquals("text/html", shown.mimeType);
    }
}
