/*
 * Configures the results screen for this app's games on top of ResultsActivityAds. It maps game
 * names to payout and frequency game ids, builds a holder per result row and creates pager
 * fragments lazily. A navigation drawer selection resets the ball filter and logs a Firebase
 * select-content event. It usually stores an AdClosedCallback, sets three sub-menu groups'
 * visibility, and passes the callback and a doAction flag to doMenuAction. Each callback moves the
 * pager to a page and refreshes that page's fragment through newInstance. Fields such as
 * historyPending, ballFilter, freqSelection and payoutGameCode carry choices from one menu tap to
 * the next.
 */
package com.valvalio.malotto;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valvalio.liblotto.app.FrequencyFragment;
import com.valvalio.liblotto.app.PayoutsFragment;
import com.valvalio.liblotto.app.QpFragment;
import com.valvalio.liblotto.app.ResultsActivityAds;
import com.valvalio.liblotto.app.WebViewFragment;
import com.valvalio.liblotto.utils.GameInfo;

public class ResultsActivity extends ResultsActivityAds {

    /**
     * When true, a midday or evening pick opens payouts instead of frequency.
     */
    private boolean payoutsSelected;
    /**
     * Set when history is requested for the numbers game, so the next midday or evening pick opens
     * history instead of payouts or frequency.
     */
    private boolean historyPending;
    /**
     * Query suffix for the frequency URL, such as "&ball=ALL_REG"; reset to "" on every drawer
     * selection.
     */
    private String  ballFilter;
    /**
     * "0", "1" or "2" for the 20, 50 or 100 frequency items; null until one of them is picked.
     */
    private String  freqSelection;

    /**
     * Default game code; a midday or evening pick for the numbers game replaces it, and it remains
     * in place for later URLs.
     */
    private String payoutGameCode = "MUPB";

    /**
     * Cleared at the start of every selection, so items that set no callback pass null to
     * doMenuAction.
     */
    private AdClosedCallback adCallback;

    /**
     * Overrides the passed gameId when the current game matches one of five names. For example,
     * when the current game equals cashGameName, the id becomes "MACASH" whatever was passed. Any
     * other game keeps the caller's id, which is how the numbers game's payoutGameCode reaches the
     * URL.
     */
    @Override
    public String getPayoutFreqUrl(ResType type,
                                   String region,
                                   String gameId,
                                   String freqSelection,
                                   String ballFilter) {
        String gameName = GameInfo.getCurrentGame();

        if ("Powerball".equals(gameName)) {
            gameId = "MUPB";
        } else if ("Mega Millions".equals(gameName)) {
            gameId = "MUMM";
        } else if (ResultsFragment.flLottoName.equals(gameName)) {
            gameId = "MULFL";
        } else if (ResultsFragment.bucksGameName.equals(gameName)) {
            gameId = "MABUCKS";
        } else if (ResultsFragment.cashGameName.equals(gameName)) {
            gameId = "MACASH";
        }

        return super.getPayoutFreqUrl(type, region, gameId, freqSelection, ballFilter);
    }

    /**
     * Inflates without attaching to the parent, since the RecyclerView attaches the row itself.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return RecyclerItemViewHolder.newInstance(LayoutInflater.from(parent.getContext())
                                                                .inflate(R.layout.results_row,
                                                                         parent,
                                                                         false),
                                                  getResources());
    }

    /**
     * The position is a ResType ordinal. A fragment is registered only when none exists, so
     * repeated calls return the same instance. Unlisted types return null.
     */
    @Override
    public Fragment newInstance(int position) {
        ResType type = ResType.values()[position];
        Fragment prevFragment = contentAdapter.getRegisteredFragment(position);

        switch (type) {
            case RES_LATEST:
                if (prevFragment == null) {
                    contentAdapter.put(position, new ResultsFragment());
                }
                break;
            case RES_QP:
                if (prevFragment == null) {
                    contentAdapter.put(position, new QpFragment());
                }
                break;
            case RES_HISTORY:
                if (prevFragment == null) {
                    contentAdapter.put(position, new HistoryFragment());
                }
                break;
            case RES_ODDS:
                if (prevFragment == null) {
                    // The odds URL is read only when the fragment is first created; later changes
                    // arrive through setUrl in the nav_odds callback.
                    contentAdapter.put(position, WebViewFragment.newInstance(getOddsUrl()));
                }
                break;
            case RES_PAYOUTS:
            case RES_FREQUENCY:
                if (prevFragment == null) {
                    // The region is fixed to "MA", and the game id may still be replaced inside
                    // getPayoutFreqUrl.
                    String newUrl =
                            getPayoutFreqUrl(type, "MA", payoutGameCode, freqSelection, ballFilter);

                    if (ResType.RES_PAYOUTS == type) {
                        contentAdapter.put(position, PayoutsFragment.newInstance(newUrl));
                    } else {
                        contentAdapter.put(position, FrequencyFragment.newInstance(newUrl));
                    }
                }
                break;
            default:
                return null;
        }
        return contentAdapter.getRegisteredFragment(position);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void setupNav() {
        super.setupNav();

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                int id = menuItem.getItemId();
                boolean showHistTime = false;
                boolean showFreq = false;
                boolean showBalls = false;
                boolean doAction = true;
                boolean selectItem = true;

                // Reset before the switch so a previous selection's callback cannot run for this
                // one.
                adCallback = null;

                ballFilter = "";
                Bundle bundle = new Bundle();
                // Logs every selection under the fixed id "menuSelection", with the item title as
                // its name.
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "menuSelection");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,
                                 menuItem.getTitle().toString());
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                switch (id) {
                    case R.id.nav_midday:
                    case R.id.nav_evening:
                        String gameName = GameInfo.getCurrentGame();

                        // This is the second step of history for the numbers game: the pending
                        // flag is consumed, and returning false keeps the time item from being
                        // shown as selected.
                        if (historyPending) {
                            historyPending = false;

                            showHistory(id);
                            selectItem = false;
                        } else {
                            // For the numbers game, an evening pick gives "MA" + "EVE" + "NUM" =
                            // "MAEVENUM" and a midday pick gives "MAMIDNUM".
                            String gmAbbrev = (R.id.nav_evening == id) ? "EVE" : "MID";

                            if (gameName.equals(ResultsFragment.numbersGameName)) {
                                payoutGameCode = "MA" + gmAbbrev + "NUM";
                            }

                            showPayoutFreq(payoutsSelected ?
                                           ResType.RES_PAYOUTS :
                                           ResType.RES_FREQUENCY);
                        }
                        break;
                    case R.id.nav_history:
                        // The numbers game first shows the draw times; the pick of one opens its
                        // history.
                        historyPending = showHistTime =
                                GameInfo.getCurrentGame().equals(ResultsFragment.numbersGameName);
                        doAction = !historyPending;
                        if (doAction) {
                            showHistory(id);
                        }
                        break;
                    case R.id.nav_qp:
                        doAction = true;

                        // The callback receives the ad result and passes it to qp, together with
                        // the count 25, after clearing earlier games.
                        adCallback = new AdClosedCallback() {
                            @Override
                            public void callback(boolean success) {
                                contentPager.setCurrentItem(ResType.RES_QP.ordinal(), true);

                                QpFragment qpFragment =
                                        (QpFragment) contentAdapter.getRegisteredFragment(
                                                contentPager.getCurrentItem());
                                if (qpFragment != null) {
                                    qpFragment.clearGames();
                                    qpFragment.qp(25, success);
                                }
                            }
                        };
                        break;
                    case R.id.nav_odds:
                        adCallback = new AdClosedCallback() {
                            @Override
                            public void callback(boolean success) {
                                contentPager.setCurrentItem(ResType.RES_ODDS.ordinal(), true);
                                ((WebViewFragment) newInstance(ResType.RES_ODDS.ordinal())).setUrl(
                                        getOddsUrl());
                            }
                        };
                        break;
                    case R.id.nav_payouts:
                        showPayoutFreq(ResType.RES_PAYOUTS);
                        doAction = true;
                        break;
                    case R.id.nav_privacy:
                        // Opens the privacy URL from resources in another app; adCallback stays
                        // null for this item.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                   Uri.parse(getResources().getString(R.string.privacyUrl)));
                        startActivity(intent);
                        break;
                    case R.id.nav_balls_reg:
                    case R.id.nav_balls_bonus:
                        // The regular item gives "&ball=ALL_REG" and the bonus item gives
                        // "&ball=ALL_BON".
                        ballFilter = "&ball=" + (R.id.nav_balls_reg == id ? "ALL_REG" : "ALL_BON");

                        showPayoutFreq(ResType.RES_FREQUENCY);
                        break;
                    case R.id.nav_frequency:
                        // Only expands the range sub-menu; the page opens once a range is picked.
                        doAction = false;
                        showFreq = true;
                        break;
                    case R.id.nav_freq_100:
                    case R.id.nav_freq_50:
                    case R.id.nav_freq_20: {
                        // The 20-draw item maps to "0", the 50-draw item to "1", and the 100-draw
                        // item to "2".
                        if (R.id.nav_freq_20 == id) {
                            freqSelection = "0";
                        } else if (R.id.nav_freq_50 == id) {
                            freqSelection = "1";
                        } else {
                            freqSelection = "2";
                        }

                        String currentGame = GameInfo.getCurrentGame();

                        // Games with bonus balls show the ball sub-menu next. The numbers game
                        // shows the draw-time group and clears both flags, so the next time pick
                        // opens frequency. Other games open frequency directly.
                        if (currentGame.equals("Powerball") ||
                            currentGame.equals("Mega Millions") ||
                            currentGame.equals(ResultsFragment.flLottoName)) {
                            showBalls = true;
                            doAction = false;
                        } else if (currentGame.equals(ResultsFragment.numbersGameName)) {
                            payoutsSelected = false;
                            historyPending = false;
                            showHistTime = true;
                            doAction = false;
                        } else
                        {
                            showPayoutFreq(ResType.RES_FREQUENCY);
                        }
                        break;
                    }
                }
                // Visibility is recomputed on every selection; the flags start false, so a group
                // stays hidden unless this selection's branch set its flag.
                navigationView.getMenu().setGroupVisible(R.id.nav_history_sub_timeofday,
                                                         showHistTime);
                navigationView.getMenu().setGroupVisible(R.id.nav_frequency_sub, showFreq);
                navigationView.getMenu().setGroupVisible(R.id.nav_frequency_sub_balls, showBalls);

                // Hands over whatever callback this selection left in adCallback, null included.
                doMenuAction(adCallback, doAction);
                return selectItem;
            }
        });
    }

    /**
     * Game arrays and both URLs are set before super.showContent so the base class can use them
     * when it shows the content.
     */
    protected void showContent() {
        setGameInfo(R.array.games,
                    R.array.history,
                    R.array.qpGen);
        GameInfo.setUrl(getResources().getString(R.string.url));
        GameInfo.setHistoryBaseUrl(getResources().getString(R.string.historyUrl));
        super.showContent();
    }

    /**
     * The clicked menu id is passed to HistoryFragment.getHistory, which picks midday or evening
     * from it.
     */
    private void showHistory(int id) {
        adCallback = new AdClosedCallback() {
            @Override
            public void callback(boolean success) {
                contentPager.setCurrentItem(ResType.RES_HISTORY.ordinal(), true);
                ((HistoryFragment) newInstance(ResType.RES_HISTORY.ordinal())).getHistory(id,
                                                                                         success);
            }
        };
    }

    /**
     * The URL is built when the callback runs rather than when it is created, so it uses the
     * freqSelection, ballFilter and payoutGameCode current at that time.
     */
    private void showPayoutFreq(final ResType resType) {
        adCallback = new AdClosedCallback() {
            @Override
            public void callback(boolean success) {
                contentPager.setCurrentItem(resType.ordinal(), true);
                String newUrl = getPayoutFreqUrl(resType,
                                                 "MA",
                                                 payoutGameCode,
                                                 freqSelection,
                                                 ballFilter);
                ((PayoutsFragment) newInstance(resType.ordinal())).setUrl(newUrl);
            }
        };
    }

}
