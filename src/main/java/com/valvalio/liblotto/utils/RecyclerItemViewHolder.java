package com.valvalio.liblotto.utils;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valvalio.liblotto.R;
import com.valvalio.liblotto.app.ResultsFragment;

/**
 * Base of a results row: fills a draw's line (date, balls, bonus ball, next draw, jackpot) and
 * hides what a draw does not have. RecyclerAdapter binds each item through setItem.
 */
public abstract class RecyclerItemViewHolder extends RecyclerView.ViewHolder
{
	protected Resources resources;


	public RecyclerItemViewHolder(View itemView)
	{
		super(itemView);
	}


	/**
	 * The views named by the id array resource arrayId, in its order.
	 */
	public static TextView[] getIds(int arrayId, View view, Resources resources)
	{
		TypedArray ids = resources.obtainTypedArray(arrayId);
		TextView[] textViews = new TextView[ids.length()];

		for (int i = 0; i < textViews.length; i++)
			textViews[i] = view.findViewById(ids.getResourceId(i, 0));

		ids.recycle();
		return textViews;
	}


	protected void hide_balls(TextView[] balls)
	{
		for (TextView ball : balls)
			ball.setVisibility(View.GONE);
	}


	protected void hideRow(TextView dateText, TextView bonusText, TextView nextText)
	{
		showText(dateText, null);
		showText(bonusText, null);
		showText(nextText, null);
	}


	public abstract void setItem(GameData unit);


	protected void populateRow(String game, TextView dateText, String date, TextView[] balls, String results, TextView bonusText, String bonus,
							   TextView nextText, String next, TextView prizeText, String prize)
	{
		populateRow(game, 0, dateText, date, balls, results, bonusText, bonus, nextText, next, prizeText, prize);
	}


	/**
	 * belowId, when not 0, is the view that this line is placed below. The numbers of results fill
	 * the balls in order; a null text view or a null value leaves that part out. The bonus ball
	 * takes the game's colour.
	 */
	protected void populateRow(String game, int belowId, TextView dateText, String date, TextView[] balls, String results, TextView bonusText,
							   String bonus, TextView nextText, String next, TextView prizeText, String prize)
	{
		if (belowId != 0)
			((RelativeLayout.LayoutParams)dateText.getLayoutParams()).addRule(RelativeLayout.BELOW, belowId);

		showText(dateText, date);

		String[] numbers = (results == null) ? new String[0] : results.trim().split("\\s+");
		for (int i = 0; i < balls.length && i < numbers.length; i++)
		{
			if (!numbers[i].isEmpty())
			{
				balls[i].setText(numbers[i]);
				balls[i].setVisibility(View.VISIBLE);
			}
		}

		if (showText(bonusText, bonus))
		{
			int colour = ResultsFragment.PB.equals(game) ? R.color.pb : ResultsFragment.MM.equals(game) ? R.color.mb : R.color.bonus;
			ViewCompat.setBackgroundTintList(bonusText, ColorStateList.valueOf(resources.getColor(colour)));
		}

		showText(nextText, next);
		showText(prizeText, prize);
	}


	private static boolean showText(TextView textView, String text)
	{
		if (textView == null)
			return false;

		boolean shown = (text != null) && !text.trim().isEmpty();
		textView.setText(text);
		textView.setVisibility(shown ? View.VISIBLE : View.GONE);
		return shown;
	}
}
