/*
 * Adds tap handling to the results list: tapping a row makes that row's game current and opens the
 * navigation drawer set up for it. onCreate loads four localized game names into static fields
 * that ResultsActivity also compares against, so those names are set only after a ResultsFragment
 * has been created. The touch listener counts only single taps. It hides the three sub-menu
 * groups, shows the payouts item only for games outside the four named ones, and retitles the
 * bonus-ball item for three games.
 */
package com.valvalio.malotto;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valvalio.liblotto.utils.GameInfo;

public class ResultsFragment extends com.valvalio.liblotto.app.ResultsFragment {

    /**
     * Package-visible statics; they are null until the first onCreate runs.
     */
    static String flLottoName;
    static String cashGameName;
    static String bucksGameName;
    static String numbersGameName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        flLottoName = getResources().getText(R.string.ll).toString();
        cashGameName = getResources().getText(R.string.mc).toString();
        bucksGameName = getResources().getText(R.string.md).toString();
        numbersGameName = getResources().getText(R.string.ng).toString();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setupItemClickListener() {
        // The listener returns true only from onSingleTapUp, so the detector reports a handled
        // event when a single tap ends.
        final GestureDetector gestureDetector = new GestureDetector(getActivity(),
                                                                    new GestureDetector.SimpleOnGestureListener() {
                                                                        @Override
                                                                        public boolean onSingleTapUp(MotionEvent e) {
                                                                            return true;
                                                                        }
                                                                    });

        addRecycleViewListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                // This is null when the touch lands outside any row, and then the event is left
                // alone.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                boolean eventHandled = false;

                if (child != null && gestureDetector.onTouchEvent(e)) {
                    // The game name is read from the row's text, so it must match the resource
                    // names and fixed names compared below.
                    String gameName =
                            ((TextView) child.findViewById(R.id.txtResGame)).getText().toString();

                    GameInfo.setCurrentGame(gameName);

                    // Assumes the hosting activity is the library ResultsActivity, whose drawer
                    // fields are used directly.
                    com.valvalio.liblotto.app.ResultsActivity resultsActivity =
                            (com.valvalio.liblotto.app.ResultsActivity) getActivity();

                    resultsActivity.navHdrCurGame.setText(gameName);
                    resultsActivity.drawerLayout.openDrawer(GravityCompat.START);
                    // The sub-menu groups are hidden so the drawer opens collapsed, whatever was
                    // selected last.
                    resultsActivity.navigationView.getMenu().setGroupVisible(R.id.nav_history_sub_timeofday,
                                                                             false);
                    resultsActivity.navigationView.getMenu().setGroupVisible(R.id.nav_frequency_sub,
                                                                             false);
                    resultsActivity.navigationView.getMenu().setGroupVisible(R.id.nav_frequency_sub_balls,
                                                                             false);

                    MenuItem payoutsItem = resultsActivity.navigationView.getMenu().findItem(
                            R.id.nav_payouts);
                    // Payouts are hidden for the four named games and shown for every other game.
                    if (gameName.equals(cashGameName) ||
                        gameName.equals(bucksGameName) ||
                        gameName.equals(numbersGameName) ||
                        gameName.equals(flLottoName)) {
                        payoutsItem.setVisible(false);
                    } else {
                        payoutsItem.setVisible(true);
                    }

                    final MenuItem ballsItem =
                            resultsActivity.navigationView.getMenu().findItem(R.id.nav_balls_bonus);
                    // Other games keep whatever title the item had before.
                    if (gameName.equals("Powerball")) {
                        ballsItem.setTitle(R.string.ballPower);
                    } else if (gameName.equals("Mega Millions")) {
                        ballsItem.setTitle(R.string.ballMega);
                    } else if (gameName.equals(flLottoName)) {
                        ballsItem.setTitle(R.string.ballsBonus);
                    }
                    // Returning true intercepts the tap, so the row itself does not receive it.
                    eventHandled = true;
                }
                return eventHandled;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }


}
