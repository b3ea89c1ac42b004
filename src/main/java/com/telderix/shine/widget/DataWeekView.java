/*
 * Shows one week of dates as a seven-column grid inside a ViewFlipper, with buttons and horizontal
 * flings to page one week back or forward. Each move reports the shown dates to a listener.
 * Construction inflates the layout, and setupViews loads the current week into the shared
 * weekDates list and shows it. showPreviousWeek and showNextWeek change weekOffset, rebuild
 * weekDates relative to today, add a new grid and WeekAdapter to the flipper, animate to it and
 * remove the old grid. The same weekDates list object is cleared and refilled on each move and
 * handed to the listener, so a kept reference sees later weeks.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.telderix.shine.R;
import com.telderix.shine.adapter.WeekAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DataWeekView extends RelativeLayout {

    private Context context;
    private GestureDetector gestureDetector = null;
    private GridView gridView = null;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private ViewFlipper flipper;
    private WeekAdapter adapter = null;
    private ArrayList<Date> weekDates = null;
    /**
     * Never changed after this, so both buttons pass 0 as the index.
     */
    private int flipIndex = 0;
    /**
     * Weeks away from the current one. Negative values are earlier weeks.
     */
    private int weekOffset = 0;
    /**
     * Reused by loadShiftedWeek, which resets it to now on each move.
     */
    private Calendar calendar;

    private DatesSelector datesSelector;

    public DataWeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating into this view lets setupViews find the flipper and buttons with findViewById.
        LayoutInflater infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infalter.inflate(R.layout.data_week_view, this);
        this.context = context;
        setupViews();
    }

    public DataWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infalter.inflate(R.layout.data_week_view, this);
        this.context = context;
        setupViews();
    }

    public DataWeekView(Context context) {
        super(context);
        LayoutInflater infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infalter.inflate(R.layout.data_week_view, this);
        this.context = context;
        setupViews();
    }

    public void setDatesSelectListener(DatesSelector selector) {
        this.datesSelector = selector;
    }

    private void setupViews() {
        calendar = Calendar.getInstance();
        // 获取控件的实例
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        previousButton = (ImageButton) findViewById(R.id.btn_previous);
        nextButton = (ImageButton) findViewById(R.id.btn_next);

        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousWeek(flipIndex);
            }
        });

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextWeek(flipIndex);
            }
        });

        weekDates = new ArrayList<>();
        gestureDetector = new GestureDetector(context, new SwipeGestureListener());

        // Empties the flipper so the first grid becomes its only child, at index 0.
        flipper.removeAllViews();
        createGridView();

        // The first week comes from buildWeekDates directly, so its first and last dates keep the
        // current time of day. Weeks loaded by paging are widened to midnight and 23:59:59 by
        // getWeekList.
        loadCurrentWeek();

        adapter = new WeekAdapter(context, weekDates);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        flipper.addView(gridView, 0);
        // This runs inside the constructor, before setDatesSelectListener can be called, so
        // datesSelector is null. A listener's first callback comes with the first page change.
        notifyDatesSelected();
    }

    /**
     * Creates a new grid on every call and stores it in gridView. Its touches feed gestureDetector
     * so swipes can page.
     */
    private void createGridView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gridView = new GridView(context);
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER);
        // A transparent selector hides the pressed-item highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setBackgroundColor(getResources().getColor(R.color.toolbar_background_color));
        gridView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        gridView.setLayoutParams(params);
    }

    private void showPreviousWeek(int index) {
        createGridView();
        weekOffset--;
        loadShiftedWeek();
        adapter = new WeekAdapter(context, weekDates);
        gridView.setAdapter(adapter);
        // index is 0 on every call, so this adds at index -1, which ViewGroup treats as appending
        // at the end. The new grid becomes child 1 after the current one.
        flipper.addView(gridView, index - 1);

        flipper.setInAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_right_out));

        // Shows child 1, the new grid, then removes the old grid at index 0. The new grid is left
        // as the only child for the next move.
        flipper.showNext();
        flipper.removeViewAt(0);
        notifyDatesSelected();
    }

    private void showNextWeek(int index) {
        createGridView();
        weekOffset++;
        loadShiftedWeek();
        adapter = new WeekAdapter(context, weekDates);
        gridView.setAdapter(adapter);
        // With index 0 the new grid is added at index 1, right after the current grid.
        flipper.addView(gridView, index + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_left_out));
        flipper.showNext();
        flipper.removeViewAt(0);
        notifyDatesSelected();
    }

    /**
     * A fling moving more than 100 px right to left pages forward. One moving more than 100 px
     * left to right pages back. For example, a start x of 300 and end x of 150 gives 150 > 100, so
     * next week. Travel of exactly 100 px, and vertical travel, are ignored.
     */
    class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        private SwipeGestureListener() {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1.getX() - e2.getX() > 100) {
                showNextWeek(0);
                return true;
            } else if (e1.getX() - e2.getX() < -100) {
                showPreviousWeek(0);
                return true;
            }
            return false;
        }
    }

    private void notifyDatesSelected() {
        if (datesSelector != null) {
            // Passes the live weekDates list, not a copy.
            datesSelector.onDatesSelected(weekDates);
        }
    }

    /**
     * Returns seven dates, Monday through Sunday, keeping the input's time of day. A Sunday counts
     * as day 7, so ptime steps back to the Sunday before and the loop adds 1 to 7 days; e.g. a
     * Wednesday gives the Monday two days before through the Sunday four days after. A Sunday
     * input gives its own Monday to Sunday. Steps are fixed 86,400,000 ms, so across a
     * daylight-saving change the time of day shifts by an hour. The largest product, 604,800,000,
     * fits in an int.
     */
    private List<Date> buildWeekDates(Date date) {
        // getDay uses the default time zone and returns 0 for Sunday through 6 for Saturday.
        int todayIndex = date.getDay() == 0 ? 7 : date.getDay();
        List<Date> weeks = new ArrayList<Date>();
        Long ptime = date.getTime() - todayIndex * 24 * 60 * 60 * 1000;
        for (int i = 1; i <= 7; i++) {
            Date pdate = new Date();
            pdate.setTime(ptime + i * 24 * 60 * 60 * 1000);
            // Adding at i - 1 is an append, since the list holds i - 1 dates at that point.
            weeks.add(i - 1, pdate);
        }
        return weeks;
    }

    private void loadCurrentWeek() {
        // The same list object is refilled, so the current adapter sees the new contents.
        weekDates.clear();

        final Calendar ca = Calendar.getInstance();
        weekDates.addAll(buildWeekDates(ca.getTime()));
    }

    private void loadShiftedWeek() {
        weekDates.clear();

        // Starts from the current date each time, so the result depends only on weekOffset.
        calendar.setTime(new Date());
        // The offset is applied from today each time, not from the last shown week; add carries
        // it across the year's first or last week.
        calendar.add(Calendar.WEEK_OF_YEAR, weekOffset);
        weekDates.addAll(getWeekList(calendar.getTime()));
    }

    /**
     * Returns a new list for the current week, separate from weekDates, with the first and last
     * dates widened as getWeekList does.
     */
    public ArrayList<Date> getNowWeekList() {
        return getWeekList(new Date());
    }

    /**
     * The date's week from buildWeekDates, with the first date set to 00:00:00 and the last to
     * 23:59:59; milliseconds keep the current value, and the middle dates keep the current time of
     * day.
     */
    private ArrayList<Date> getWeekList(Date date) {
        ArrayList<Date> nowWeekList = new ArrayList<>();
        List<Date> week_list = buildWeekDates(date);
        nowWeekList.addAll(week_list);

        Calendar c = Calendar.getInstance();
        // The index of the last date, 6 for the seven-date week.
        int size = nowWeekList.size() - 1;
        Date begin_date = nowWeekList.get(0);
        Date end_date = nowWeekList.get(size);
        c.setTime(begin_date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        // Replaces the first date with its midnight version at the same position.
        nowWeekList.remove(0);
        nowWeekList.add(0, c.getTime());
        c.clear();
        c.setTime(end_date);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        // Removes by index, since size is an int, then puts the 23:59:59 version in the last
        // position.
        nowWeekList.remove(size);
        nowWeekList.add(size, c.getTime());
        return nowWeekList;
    }

    /**
     * Receives the shown week's dates after each page change.
     */
    public interface DatesSelector {
        void onDatesSelected(ArrayList<Date> selectedDates);
    }
}
