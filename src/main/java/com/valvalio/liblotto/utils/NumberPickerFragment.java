/*
 * Dialog asking how many quick-pick games to generate, from 1 up to the KEY_MAX argument, using a
 * third-party NumberPicker styled with NPTheme. On OK it hands the value to the fragment on the
 * current ViewPager2 page, if one is found; Cancel dismisses and also runs the activity's back
 * handling.
 */
package com.valvalio.liblotto.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.valvalio.liblotto.R;

import net.simonvt.numberpicker.NumberPicker;

public class NumberPickerFragment extends DialogFragment
{
	public static final String KEY_MAX = "max";

	public interface qpListener
	{
		void genGames(int amount);
	}


	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		Context context = getActivity().getApplicationContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle("Number of Games");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The application-context inflater is cloned over a themed wrapper of the activity so the
		// inflated picker gets NPTheme styling.
		final View dialogView = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.NPTheme)).inflate(R.layout.num_qp, null);
		builder.setView(dialogView);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				NumberPicker np = dialogView.findViewById(R.id.numberPicker);
				// Clearing focus applies any value still being typed before getValue reads it.
				np.clearFocus();
				dismiss();
				ViewPager2 viewPager = getActivity().findViewById(R.id.content);
				// Relies on the "f" plus current item tag that FragmentStateAdapter gives
				// fragments with default item ids; the fragment found must implement qpListener.
				qpListener listener = (qpListener)getActivity().getSupportFragmentManager().findFragmentByTag("f" + viewPager.getCurrentItem());
				if (listener != null)
					listener.genGames(np.getValue());
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				NumberPickerFragment.this.dismiss();
				getActivity().onBackPressed();
			}
		});

		NumberPicker np = dialogView.findViewById(R.id.numberPicker);
		np.setMaxValue(args.getInt(KEY_MAX));
		np.setMinValue(1);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		return builder.create();
	}
}
