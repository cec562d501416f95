/*
 * Builds the lottery results screen: a toolbar, a navigation drawer and a ViewPager2 of fragments,
 * plus an error text that takes the pager's place when there is no content, and a Google Play
 * check for an immediate in-app update. onCreate calls showContent only when findViewById finds no
 * err_empty view. showContent looks up the views and calls setupNav, which creates the pager
 * adapter, then attaches that adapter only when the network is available. Page changes, back
 * presses and the refresh item go through isOnResultsScreen, setDrawerMode and refreshContent. A
 * page that is not a results fragment locks the drawer and shows an up arrow, and going back
 * returns the pager to page 0.
 */
package com.valvalio.liblotto.app;

import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valvalio.liblotto.R;
import com.valvalio.liblotto.utils.AppRater;
import com.valvalio.liblotto.utils.GameInfo;
import com.valvalio.liblotto.utils.LottoFragment;
import com.valvalio.liblotto.utils.RecyclerAdapter;
import com.valvalio.liblotto.utils.ScreenSlidePagerAdapter;
import com.valvalio.liblotto.utils.WebContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ResultsActivity extends AppCompatActivity implements RecyclerAdapter.GetViewHolder, ScreenSlidePagerAdapter.GetLottoFragment {
    /**
     * Static, so it is shared by every instance; it is set in onCreate and read by visitPlayStore
     * to build the store URL, and stays null until onCreate's setup branch has run.
     */
    private static String packageName;
    protected Toolbar toolbar;
    public TextView navHdrCurGame;
    protected ViewPager2 contentPager;
    protected ScreenSlidePagerAdapter contentAdapter;
    public DrawerLayout drawerLayout;
    protected FirebaseAnalytics mFirebaseAnalytics;
    private ActionBar actionBar;
    private ActionBarDrawerToggle drawerToggle;
    private TextView errorView;
    public ProgressBar progressBar;
    public NavigationView navigationView;
    private AppUpdateManager appUpdateManager;
    /**
     * getPayoutFreqUrl tells only RES_PAYOUTS apart from every other value.
     */
    public enum ResType
    {
        RES_LATEST,
        RES_QP,
        RES_HISTORY,
        RES_ODDS,
        RES_PAYOUTS,
        RES_FREQUENCY,
        RES_MAX,
    }
    /**
     * Asynchronous: update info reaches handleUpdateInfo only on success, and nothing here handles
     * a failed lookup. onActivityResult calls this again after a failed update.
     */
    private void checkForAppUpdate() {
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(this::handleUpdateInfo);
    }

    /**
     * Starts the immediate flow in two cases: an update is available and the immediate type is
     * allowed, or an update started by the developer is already in progress, so a running update
     * is shown again.
     */
    private void handleUpdateInfo(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))
            startUpdateFlow(appUpdateInfo);
                    else if (appUpdateInfo.updateAvailability()
                == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            startUpdateFlow(appUpdateInfo);
        }
    }

    /**
     * Needs setupNav to have run so that drawerToggle and actionBar exist. When true, the drawer
     * is locked shut and the hamburger gives way to an up arrow whose click setupNav routes to
     * onBackPressed. When false, the drawer and hamburger come back, the pager is shown and the
     * progress bar is hidden.
     */
    private void setDrawerMode(boolean contentMenu)
    {
        if (contentMenu)
        {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerToggle.setDrawerIndicatorEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else
        {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawerToggle.setDrawerIndicatorEnabled(true);
            actionBar.setHomeButtonEnabled(true);

            setContentVisible(true);
            progressBar.setVisibility(View.GONE);
        }
    }
    private void refreshContent()
    {
        ScreenSlidePagerAdapter adapter;
        // Falls back to a lookup when showContent has not yet assigned contentPager.
        ViewPager2 pager = contentPager != null ? contentPager : findViewById(R.id.content);
        if (pager != null)
        {
            adapter = (ScreenSlidePagerAdapter)pager.getAdapter();
            // An attached adapter means content exists, so the pager goes back to page 0 and the
            // drawer is restored. No adapter means showContent found no network earlier, so the
            // whole screen is rebuilt, which re-runs the network check.
            if (adapter != null) {
                pager.setCurrentItem(0, true);
                adapter.notifyDataSetChanged();
                setDrawerMode(false);
                invalidateOptionsMenu();
            }
            else
            {
                showContent();
            }
        }
    }
    /**
     * Also true when the pager has no adapter, the case of the error screen, so back then leaves
     * the activity instead of refreshing.
     */
    private boolean isOnResultsScreen()
    {
        return ((contentAdapter.getRegisteredFragment(contentPager.getCurrentItem()) instanceof ResultsFragment)
                | (contentPager.getAdapter() == null));
    }
    /**
     * Page 1 gives the qp title, 2 history and 3 odds; page 0 and any index above 3 fall to the
     * default app name, so page 4 shows the app name.
     */
    private void updateToolbarTitle()
    {
        String str;
        switch (contentPager.getCurrentItem())
        {
            case 1:
                str = getResources().getString(R.string.qp);
                break;
            case 2:
                str = getResources().getString(R.string.history);
                break;
            case 3:
                str = getResources().getString(R.string.odds);
                break;
            default:
                str = getResources().getString(R.string.app_name);
        }
        toolbar.setTitle(str);
    }
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            // Request code 124 is the value onActivityResult checks; a failure to send the intent
            // is only printed.
            appUpdateManager.startUpdateFlowForResult(
                    // Pass the info that is returned by 'getAppUpdateInfo()'.
                    appUpdateInfo,
                    // Or 'AppUpdateType.FLEXIBLE' for flexible updates.
                    AppUpdateType.IMMEDIATE,
                    // The current activity making the update request.
                    this,
                    // Include a request code to later monitor this update request.
                    124);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
                        }
    }
    public static String getOddsUrl()
    {
        return  "file:///android_asset/" +
                GameInfo.getGames().get(GameInfo.getCurrentGame()).getHistoryUrl() + ".html";
    }
    /**
     * RES_PAYOUTS selects payout.php with no drawset; any other type selects freq-chart.php and
     * appends drawset, with dateFrom and dateTo joined directly and no separator between them.
     */
    public String getPayoutFreqUrl(ResType rt, String state, String game, String dateFrom, String dateTo)
    {
        boolean payoutUrl = (ResType.RES_PAYOUTS == rt);
        return(getResources().getString(R.string.statsUrl) +
                                "/apps/" +
                                (payoutUrl ? "payout" : "freq-chart") +
                                ".php?state=" + state + "&game=" + game +
                                "&tb_state=" + state +
                                "&tb_links=&tb_country=US&tb_lang=0" +
                                (payoutUrl ? "" : ("&drawset=" + dateFrom + dateTo)));
    }
    /**
     * Handles only request 124. Cancel and success just show a toast, while any other result code
     * shows a failure toast and checks again, so the update is offered anew.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // handle callback
        if (requestCode == 124) {
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Update canceled", Toast.LENGTH_LONG).show();
            } else if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), "Update success!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Update Failed!", Toast.LENGTH_LONG).show();
                checkForAppUpdate();
            }
        }
    }
    /**
     * The toolbar's up arrow also arrives here. On a results page the default back behaviour runs;
     * on any other page refreshContent returns to page 0 instead.
     */
    @Override
    public void onBackPressed()
    {

        if (isOnResultsScreen()) {
            super.onBackPressed();
        }
        else {
            refreshContent();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when views are created.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        errorView = findViewById(R.id.err_empty);
        // Neither this method nor this class's showContent sets a layout, so a subclass must
        // supply one before showContent's lookups run.
        if (errorView == null)
        {
            packageName = getApplicationContext().getPackageName();
            AppRater.app_launched(this);
            showContent();

            appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
            checkForAppUpdate();
        }
    }
    /**
     * When the pager is visible, the current page's fragment is asked to refresh its feed, and
     * only if it is a LottoFragment. When the error text is showing, refreshContent rebuilds the
     * screen and the event is reported as not consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() ==  R.id.action_play_store)
        {
            visitPlayStore();
            return(true);
        }
        else if (item.getItemId() ==  R.id.action_refresh)
        {
            if (contentPager.getVisibility() == View.VISIBLE) {
                 if ((contentAdapter.getRegisteredFragment(contentPager.getCurrentItem()) instanceof LottoFragment)) {
                                            LottoFragment cf = (LottoFragment)contentAdapter.getRegisteredFragment(contentPager.getCurrentItem());
                    if (cf != null)
                    {
                        cf.refreshFeed();
                    }
                }
                return(true);
            }
            else
            {
                refreshContent();
                return(false);
            }
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * invalidateOptionsMenu calls after page changes lead back here, so the refresh item is hidden
     * on WebViewFragment pages and the title follows the current page.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (contentAdapter.getRegisteredFragment(contentPager.getCurrentItem()) instanceof WebViewFragment)
        {
            MenuItem item = menu.findItem(R.id.action_refresh);
            item.setVisible(false);
        }
        updateToolbarTitle();
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Uses an empty error text.
     */
    public void setContentVisible(boolean enabled)
    {
        setContentVisible(enabled, "");
    }
    /**
     * Seeds GameInfo only while its list is empty, so later calls change nothing. Names start with
     * the pb and mm strings, followed by the lottoGame array. Quick-pick entries start with the
     * qpGen_pbmm array, followed by the qpGame array. The data source array is passed unchanged.
     */
    protected void setGameInfo(int lottoGame, int gameDataSource, int qpGame)
    {
        // Default game initialization
        // Note: must have at least 1 standard pb and mm base game
        if (GameInfo.getGames().size() == 0)
        {
            List<String> lottoNamesList = new ArrayList<String>();
            lottoNamesList.add(getResources().getString(R.string.pb));
            lottoNamesList.add(getResources().getString(R.string.mm));
            lottoNamesList.addAll(Arrays.asList(getResources().getStringArray(lottoGame)));
            List<String> qpGenList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.qpGen_pbmm)));
            qpGenList.addAll(Arrays.asList(getResources().getStringArray(qpGame)));
            GameInfo.getInstance().initGames(
                    lottoNamesList.toArray(new String[lottoNamesList.size()]),
                    getResources().getStringArray(gameDataSource),
                    qpGenList.toArray(new String[qpGenList.size()]));
        }
    }
    /**
     * Relies on showContent having found the views first. It creates a fresh adapter on each call,
     * and showContent attaches it to the pager only afterwards.
     */
    protected void setupNav()
    {
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // Setup custom menu hamburger drawable
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Set the drawer toggle as the DrawerListener
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState draws the indicator to match the drawer's current open or closed state.
        drawerToggle.syncState();
        navHdrCurGame.setText(GameInfo.getCurrentGame());

        contentAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), this);

        // Only switches into up-arrow mode here; the return to drawer mode happens in
        // refreshContent.
        contentPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (!isOnResultsScreen())
                {
                    setDrawerMode(true);
                    invalidateOptionsMenu();
                }
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty results fields clicked; refresh view
                refreshContent();
            }
        });
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The pager has no adapter yet at this point, so isOnResultsScreen returns true and the
        // mode is left unchanged.
        if (!isOnResultsScreen())
        {
            setDrawerMode(true);
        }
    }
    protected void showContent()
    {
        errorView = findViewById(R.id.err_empty);
        toolbar = findViewById(R.id.app_bar);
        progressBar = findViewById(R.id.progress_bar);
        contentPager = findViewById(R.id.content);
        navigationView = findViewById(R.id.pager_menu);
        drawerLayout = findViewById(R.id.drawer_layout);
        navHdrCurGame = navigationView.inflateHeaderView(R.layout.nav_header).findViewById(R.id.header_current_game);

        setupNav();
        // Swiping is disabled, so pages change only from code, and one neighbouring page is kept
        // loaded. When offline, the adapter stays unattached; refreshContent detects this and
        // calls showContent again.
        if (WebContent.isNetworkAvailable(this)) {
            contentPager.setAdapter(contentAdapter);
            contentPager.setUserInputEnabled(false);  // Disable switching fragments by gesture
            contentPager.setOffscreenPageLimit(1);    // Pre-load neighbouring page contents
            setContentVisible(true);
        }
        else {
            progressBar.setVisibility(View.GONE);
            setContentVisible(false, getResources().getString(R.string.err_conn));
        }
    }
    public void showError(CharSequence text)
    {
        // The snackbar is anchored to the coordinatorLayout view, which the layout must contain.
        Snackbar sb = Snackbar.make(findViewById(R.id.coordinatorLayout), text, Snackbar.LENGTH_LONG);
        sb.show();
    }
    public void visitPlayStore()
    {
        String playStoreUrl = "market://details?id=" + packageName;
        try
        {
            Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl));
            startActivity(appStoreIntent);
        }
        catch (Exception e)
        {
            Toast.makeText(this, R.string.err_nostore, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The error text is set even when it gets hidden; the flag shows exactly one of the error text
     * and the pager.
     */
    public void setContentVisible(boolean enabled, CharSequence errText)
    {
        TextView errMsg = findViewById(R.id.err_empty);
        ViewGroup pager = contentPager != null ? contentPager: findViewById(R.id.content);
        errMsg.setText(errText);
        if (enabled) {
            errMsg.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
        } else {
            errMsg.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu then adjusts the refresh item and the title each time the menu is
        // prepared.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }
}
