/*
 * Counts app launches in a private "apprater" preference file and, once there have been at least
 * seven launches and three days have passed since the first recorded one, shows a dialog asking
 * the user to rate the app in the store. Choosing rate or decline sets dontshowagain, after which
 * app_launched returns at once; "Later" leaves it unset, so the prompt returns on the next launch
 * that meets both conditions.
 */
package com.valvalio.liblotto.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.valvalio.liblotto.R;

import java.util.concurrent.TimeUnit;

public class AppRater
{
	public static void app_launched(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);

		// After the user has rated or declined, launches are no longer counted.
		if (prefs.getBoolean("dontshowagain", false))
			return;

		SharedPreferences.Editor editor = prefs.edit();
		long launch_count = prefs.getLong("launch_count", 0);
		++launch_count;
		editor.putLong("launch_count", launch_count);

		// A stored 0 means no first-launch time yet, so the current time is recorded once.
		Long date_firstlaunch = prefs.getLong("date_firstlaunch", 0);
		if (date_firstlaunch == 0)
		{
			date_firstlaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstlaunch);
		}

		// Both conditions must hold: e.g. a seventh launch on day 2 shows nothing, while the next
		// launch on day 3 or later shows the dialog.
		if (launch_count >= 7 && System.currentTimeMillis() >= date_firstlaunch + TimeUnit.DAYS.toMillis(3))
			showRateDialog(context, editor);

		// The dialog does not block, so the counters are committed here; the button handlers
		// commit again through the same editor.
		editor.commit();
	}

	
	public static void showRateDialog(final Context context, final SharedPreferences.Editor editor)
	{
		final String	app_title	= context.getString(context.getApplicationInfo().labelRes);
		final String	packageName	= context.getApplicationContext().getPackageName();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Rate " + app_title);
		builder.setMessage("If you find " + app_title + " useful, please take a moment to rate it. Thanks for your support!");
		builder.setPositiveButton("Rate it!", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					// If no app handles the market URI the exception is caught and a toast shown,
					// and the prompt is still suppressed below.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				}
				catch (Exception e)
				{
					Toast.makeText(context, R.string.err_nostore, Toast.LENGTH_SHORT).show();
				}

				if (editor != null)
				{
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
			}
		});
		builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (editor != null)
				{
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
			}
		});
		builder.setNeutralButton("Later", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		builder.create().show();
	}
}
