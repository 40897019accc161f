/*
 * The shown text is both input and output: the click handler parses it to seed the dialog, and the
 * dialog's listener formats the picked date back into it.
 */
package net.dalrivan.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date field: a tap opens a date picker at the shown date (today when none), and the picked
 * date shows as yyyy-MM-dd.
 */
public class CalendarText extends TextView {
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	public CalendarText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				try {
					calendar.setTime(format.parse(getText().toString()));
				} catch (ParseException e) {
					// no date shown yet: start at today
				}
				new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						Calendar picked = Calendar.getInstance();
						// month arrives zero-based as Calendar expects, so picking 20 May 1960
						// gives month 4 and the text 1960-05-20; the format drops the time of day.
						picked.set(year, month, dayOfMonth);
						setText(format.format(picked.getTime()));
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}
}
