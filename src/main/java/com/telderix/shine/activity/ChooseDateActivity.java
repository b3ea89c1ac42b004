/*
 * Shows a calendar and returns the first date the user selects. The selected date's Calendar goes
 * into the result intent under REQUEST_NAME with RESULT_OK, and the activity finishes at once. It
 * extends the plain Activity rather than BaseActivity, so it binds its views after setContentView
 * and unbinds them in onDestroy itself.
 */
package com.telderix.shine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.telderix.shine.R;

public class ChooseDateActivity extends Activity {

    public static final int REQUEST_CODE = 2001;
    public static final String REQUEST_NAME = "require_name";

    @Bind(R.id.calendarView)
    MaterialCalendarView calendarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_date);
        ButterKnife.bind(this);

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                Intent intent = new Intent();
                // The Calendar is stored as a serializable extra; the selected flag is not
                // checked, so any selection change returns a result.
                intent.putExtra(REQUEST_NAME, date.getCalendar());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
