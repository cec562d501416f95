/*
 * Sets mTod to 1 for the evening menu id and 0 otherwise.
 */
package com.valvalio.malotto;

public class HistoryFragment extends com.valvalio.liblotto.app.HistoryFragment {

    @Override
    public void getHistory(int resId, boolean forward) {
        mTod = (R.id.nav_evening == resId) ? 1 : 0;
    }
}
