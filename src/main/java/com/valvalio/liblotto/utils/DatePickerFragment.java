/*
 * Shows a DatePickerDialog capped at the current time, which the arguments can turn into a
 * month-and-year or a year-only picker by hiding the day or month fields. On OK it reads the
 * picker's year, month and day and passes them to the HistoryFragment on the current page of the
 * activity's ViewPager2, reached through ScreenSlidePagerAdapter; Cancel dismisses and also runs
 * the activity's back handling. The dialog is not cancelable, so only those buttons close it.
 * Hiding uses the framework's "day" and "month" view ids on Lollipop and later and reflection on
 * private fields before that, and any failure is printed, leaving the full picker.
 */
package com.valvalio.liblotto.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.valvalio.liblotto.R;
import com.valvalio.liblotto.app.HistoryFragment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("NewApi")
public class DatePickerFragment extends DialogFragment
{
	public static final String	KEY_MONTH	= "month";
	public static final String	KEY_TITLE	= "title";
	public static final String	KEY_YEAR	= "year";


	/**
	 * Resolved on every OK click: the pager's adapter is cast to ScreenSlidePagerAdapter and the
	 * fragment on its current item to HistoryFragment, so the current page must hold a
	 * HistoryFragment.
	 */
	public DatePickerDialog.OnDateSetListener getListener()
	{
		ViewPager2 viewPager = getActivity().findViewById(R.id.content);
		ScreenSlidePagerAdapter pagerAdapter = (ScreenSlidePagerAdapter) viewPager.getAdapter();
		return (HistoryFragment)pagerAdapter.getRegisteredFragment(viewPager.getCurrentItem());
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Calendar c = Calendar.getInstance(); 
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		boolean isLollipopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

		//The arguments tell whether this is a month picker or a year picker only
		Bundle args = getArguments();
		// Missing keys read as false, giving a full date picker; the fragment must have arguments
		// set.
		boolean isMonthPickerOnly = args.getBoolean(KEY_MONTH);
		boolean isYearPickerOnly = args.getBoolean(KEY_YEAR);

		//Month or year pickers use the device default light dialog style
		final DatePickerDialog pickerDialog;
		if (isMonthPickerOnly || isYearPickerOnly)
			pickerDialog = new DatePickerDialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog, null, year, month, day);
		else
			pickerDialog = new DatePickerDialog(getActivity(), null, year, month, day);

		pickerDialog.getDatePicker().setMaxDate(new Date().getTime());

		if (isMonthPickerOnly)
		{
			try
			{
				if (isLollipopOrLater)
				{
					// The internal id is looked up at runtime; 0 means the platform has no such
					// view, and nothing is hidden.
					int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
					if (dayId != 0)
					{
						View dayPicker = pickerDialog.getDatePicker().findViewById(dayId);
						if (dayPicker != null)
							dayPicker.setVisibility(View.GONE);
					}
				}
				else
				{
					// Older releases: the dialog's private mDatePicker field is read, its calendar
					// view turned off and its mDaySpinner field hidden by reflection.
					Field[] dpFields = pickerDialog.getClass().getDeclaredFields();
					for (Field datePickerField : dpFields)
						if (datePickerField.getName().equals("mDatePicker"))
						{
							datePickerField.setAccessible(true);DatePicker datePicker = (DatePicker) datePickerField.get(pickerDialog);
							datePicker.setCalendarViewShown(false);
							
							Field[] pickerFields = datePickerField.getType().getDeclaredFields();
							for (Field pickerField : pickerFields)
								if ("mDaySpinner".equals(pickerField.getName()))
								{
									pickerField.setAccessible(true);
									((View)pickerField.get(datePicker)).setVisibility(View.GONE);
								}
						}
				}
			}
			catch (Exception e)
			{
				// Any lookup or reflection failure is only printed, and the dialog still shows
				// with all fields visible.
				e.printStackTrace();
			}
		}

		if (isYearPickerOnly)
		{
			try
			{
				if (isLollipopOrLater)
				{
					int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
					if (dayId != 0)
					{
						View dayPicker = pickerDialog.getDatePicker().findViewById(dayId);
						if (dayPicker != null)
							dayPicker.setVisibility(View.GONE);
					}

					// If the month id exists but no view with it is found, the picker's first
					// touchable view is clicked instead.
					int monthId = Resources.getSystem().getIdentifier("month", "id", "android");
					if (monthId != 0)
					{
						View monthPicker = pickerDialog.getDatePicker().findViewById(monthId);
						if (monthPicker != null)
							monthPicker.setVisibility(View.GONE);
						else
							pickerDialog.getDatePicker().getTouchables().get(0).performClick();
					}
				}
				else
				{
					Field[] dpFields = pickerDialog.getClass().getDeclaredFields();
					for (Field datePickerField : dpFields)
						if (datePickerField.getName().equals("mDatePicker"))
						{
							datePickerField.setAccessible(true);
							DatePicker datePicker = (DatePicker) datePickerField.get(pickerDialog);
							datePicker.setCalendarViewShown(false);
							
							Field[] pickerFields = datePickerField.getType().getDeclaredFields();
							for (Field pickerField : pickerFields)
								if ("mMonthSpinner".equals(pickerField.getName()) || "mDaySpinner".equals(pickerField.getName()))
								{
									pickerField.setAccessible(true);
									((View)pickerField.get(datePicker)).setVisibility(View.GONE);
								}
						}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// The positive button is replaced because the dialog was built with a null listener; the
		// month passed on is zero-based as in Calendar, e.g. March gives 2.
		pickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getActivity().getString(android.R.string.ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
					DatePicker datePicker	= pickerDialog.getDatePicker();
					DatePickerDialog.OnDateSetListener listener = getListener();

					if (listener != null)
						listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			}
		});

		// Besides dismissing, the back action is triggered so the hosting screen also backs out.
		pickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getActivity().getString(android.R.string.cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				DatePickerFragment.this.dismiss();
				getActivity().onBackPressed();
			}
		});
		
		String title	= args.getString(KEY_TITLE);
		pickerDialog.setTitle(title);
		// Back and outside touches cannot close the dialog; only its buttons do.
		setCancelable(false);
		return pickerDialog;
	}
}
