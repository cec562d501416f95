package com.valvalio.liblotto.app;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;

import com.valvalio.liblotto.utils.DatePickerFragment;
import com.valvalio.liblotto.utils.GameInfo;

import java.util.Locale;

/*   Web page of the current game's past results for a month, picked in a month picker each time
     the page comes to the front.
*/
public class HistoryFragment extends WebViewFragment implements DatePickerDialog.OnDateSetListener {
    private static final String PICKER_TAG = "historyMonth";

    /** Draw of the day whose history is shown: 0 midday or the only draw, 1 evening. */
    protected int mTod;

    /**
     * Called when the history is asked for from the menu item resId; forward is true when no ad
     * was shown first. The app sets mTod here.
     */
    public void getHistory(int resId, boolean forward) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The draw is kept for a fragment that the system makes anew.
        if (savedInstanceState != null) mTod = savedInstanceState.getInt("tod");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tod", mTod);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        String slug = GameInfo.getGames().get(GameInfo.getCurrentGame()).getHistoryUrl();

        setUrl(String.format(Locale.US, "%s%s?month=%d-%02d&tod=%d",
                             GameInfo.getHistoryBaseUrl(), slug, year, month + 1, mTod));
        loadUrl(mUrl);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getParentFragmentManager().findFragmentByTag(PICKER_TAG) == null) {
            Bundle args = new Bundle();
            args.putBoolean(DatePickerFragment.KEY_MONTH, true);
            args.putString(DatePickerFragment.KEY_TITLE, GameInfo.getCurrentGame());

            DatePickerFragment picker = new DatePickerFragment();
            picker.setArguments(args);
            picker.show(getParentFragmentManager(), PICKER_TAG);
        }
    }
}
