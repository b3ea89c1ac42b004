/*
 * Builds the cell data for one month of a 7-column, Sunday-first calendar grid and draws each
 * cell. The constructor does all date math once. It moves from the given date by jumpYear and
 * jumpMonth, then fills dayNumber with "day.month" strings for trailing days of the previous
 * month, the shown month and leading days of the next. It also finds today's cell. getView reads
 * that data to style each cell, circle the selected cell and dot days found in taskDates; update
 * and setCurrentItemPos change state read by later getView calls.
 */
package com.telderix.shine.utils.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.shine.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 拜访计划月历的格子(7 列，周日开始)：显示 "今天 + jumpYear 年 + jumpMonth 月" 所在的月，
 * 前后用上月末、下月初的日子补满整周。本月有计划的日子下面画一个点，今天的数字加粗着色，
 * 选中的格子(setCurrentItemPos)画圆底。
 * <p>
 * getStartPositon / getEndPosition 按前面还有一行 7 格星期标题来计，即本月第一天、最后一天的
 * 格子位置各加 7；格子位置 p 属于本月当且仅当 startPos - 7 <= p <= endPos - 7。
 * getDateByClickItem 返回 "日.月" 形式的文字，例如 "15.3"。
 */
public class CalendarAdapter extends BaseAdapter {
    /**
     * Width of the weekday header row that the start and end position getters add to cell indices.
     */
    private static final int WEEK_HEADER_CELLS = 7;

    private final Context context;
    private final Resources res;
    /**
     * Replaced wholesale by update; null means no cell gets a dot.
     */
    private ArrayList<Date> taskDates;

    private final int showYear;
    /** 1~12 */
    private final int showMonth;
    /** 本月第一天是星期几，0 为周日 */
    private final int dayOfWeek;
    private final int daysOfMonth;
    /** 格子文字 "日.月" */
    private final String[] dayNumber;
    /** 今天的格子位置，不在本月时为 -1 */
    private final int currentFlag;
    /**
     * Selected cell, starting at today's cell or -1; it is circled only when it lies within the
     * shown month.
     */
    private int currentItemPos;

    public CalendarAdapter(Context context, ArrayList<Date> taskDates, Resources rs, int jumpMonth, int jumpYear,
                           int year_c, int month_c, int day_c) {
        this.context = context;
        this.res = rs;
        this.taskDates = taskDates;

        Calendar calendar = Calendar.getInstance();
        // clear resets the time fields to midnight, and starting from day 1 means adding months
        // never clamps a day; jumpMonth may be negative or above 12, for example month_c 11 with
        // jumpMonth 3 lands in February of the next year.
        calendar.clear();
        calendar.set(year_c, month_c - 1, 1);
        calendar.add(Calendar.YEAR, jumpYear);
        calendar.add(Calendar.MONTH, jumpMonth);
        showYear = calendar.get(Calendar.YEAR);
        showMonth = calendar.get(Calendar.MONTH) + 1;
        // DAY_OF_WEEK is 1 for Sunday, so subtracting SUNDAY gives 0 to 6, the number of leading
        // cells from the previous month.
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Clones leave calendar on the shown month while the neighbour months are computed.
        Calendar previous = (Calendar) calendar.clone();
        previous.add(Calendar.MONTH, -1);
        int previousDays = previous.getActualMaximum(Calendar.DAY_OF_MONTH);
        int previousMonth = previous.get(Calendar.MONTH) + 1;
        Calendar next = (Calendar) calendar.clone();
        next.add(Calendar.MONTH, 1);
        int nextMonth = next.get(Calendar.MONTH) + 1;

        // Rounds the cell count up to whole weeks: a 31-day month starting Wednesday (3) gives (3
        // + 31 + 6) / 7 = 5 weeks, 35 cells, with 1 trailing cell.
        int weeks = (dayOfWeek + daysOfMonth + 6) / 7;
        dayNumber = new String[weeks * 7];
        for (int i = 0; i < dayNumber.length; i++) {
            if (i < dayOfWeek) {
                // Counts back from the previous month's last day: with previousDays 30 and
                // dayOfWeek 3, cells 0 to 2 read 28, 29, 30.
                dayNumber[i] = (previousDays - dayOfWeek + 1 + i) + "." + previousMonth;
            } else if (i < dayOfWeek + daysOfMonth) {
                dayNumber[i] = (i - dayOfWeek + 1) + "." + showMonth;
            } else {
                // Trailing cells restart at 1 for the next month.
                dayNumber[i] = (i - dayOfWeek - daysOfMonth + 1) + "." + nextMonth;
            }
        }

        if (showYear == year_c && showMonth == month_c) {
            // Today's cell is its day offset after the leading cells, for example day 15 with
            // dayOfWeek 3 gives cell 17.
            currentFlag = dayOfWeek + day_c - 1;
        } else {
            currentFlag = -1;
        }
        currentItemPos = currentFlag;
    }

    @Override
    public int getCount() {
        return dayNumber.length;
    }

    @Override
    public Object getItem(int position) {
        return dayNumber[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CellHolder holder;
        if (convertView == null) {
            holder = new CellHolder();
            convertView = holder.create();
        } else {
            // Recycled cells carry their CellHolder as the tag set in create.
            holder = (CellHolder) convertView.getTag();
        }

        // Takes the part before the dot, so "15.3" shows "15".
        String day = dayNumber[position].split("\\.")[0];
        holder.day.setText(day);

        // Every branch sets both colour and typeface, because a recycled cell keeps the styling of
        // its previous position.
        boolean inMonth = isInMonth(position);
        int primary = res.getColor(R.color.ColorPrimary);
        if (!inMonth) {
            holder.day.setTextColor(Color.LTGRAY);
            holder.day.setTypeface(Typeface.DEFAULT);
        } else if (position == currentFlag) {
            holder.day.setTextColor(primary);
            holder.day.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.day.setTextColor(Color.DKGRAY);
            holder.day.setTypeface(Typeface.DEFAULT);
        }

        // Both branches set the background for the same recycling reason.
        if (inMonth && position == currentItemPos) {
            ShapeDrawable circle = new ShapeDrawable(new OvalShape());
            circle.getPaint().setColor(primary);
            circle.setAlpha(60);
            holder.day.setBackgroundDrawable(circle);
        } else {
            holder.day.setBackgroundDrawable(null);
        }

        // Only in-month cells are checked, because hasTask compares against the shown month and a
        // trailing "1.4" would otherwise take the dot of the shown month's 1st.
        boolean marked = inMonth && hasTask(Integer.parseInt(day));
        holder.mark.setVisibility(marked ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private boolean isInMonth(int position) {
        return position >= dayOfWeek && position < dayOfWeek + daysOfMonth;
    }

    /**
     * 本月这一天是否有计划
     */
    private boolean hasTask(int day) {
        if (taskDates == null) {
            return false;
        }
        // Each cell scans all task dates in the default time zone, so the cost is cells times task
        // dates per full redraw.
        Calendar calendar = Calendar.getInstance();
        for (Date date : taskDates) {
            if (date == null) {
                continue;
            }
            calendar.setTime(date);
            if (calendar.get(Calendar.YEAR) == showYear && calendar.get(Calendar.MONTH) + 1 == showMonth
                    && calendar.get(Calendar.DAY_OF_MONTH) == day) {
                return true;
            }
        }
        return false;
    }

    /**
     * 换成新的计划日期并刷新标记
     */
    public void update(ArrayList<Date> taskDates) {
        this.taskDates = taskDates;
        // Rebinds the visible cells so dots follow the new dates.
        notifyDataSetChanged();
    }

    /** 本月第一天的格子位置 + 7 */
    public int getStartPositon() {
        // For example dayOfWeek 3 gives 10; subtract 7 to get the grid index of day 1.
        return dayOfWeek + WEEK_HEADER_CELLS;
    }

    /** 本月最后一天的格子位置 + 7 */
    public int getEndPosition() {
        // For example dayOfWeek 3 and 31 days gives 40, which is grid index 33.
        return dayOfWeek + daysOfMonth - 1 + WEEK_HEADER_CELLS;
    }

    /** 格子文字 "日.月" */
    public String getDateByClickItem(int position) {
        return dayNumber[position];
    }

    /** 显示的年份，例如 "2016" */
    public String getShowYear() {
        return String.valueOf(showYear);
    }

    /** 显示的月份，1~12 */
    public String getShowMonth() {
        return String.valueOf(showMonth);
    }

    /** 选中的格子，刷新后画圆底 */
    public void setCurrentItemPos(int position) {
        // Nothing redraws here; the new circle appears only after the grid rebinds, for example
        // through notifyDataSetChanged.
        this.currentItemPos = position;
    }

    /**
     * 一个格子：日子数字，下面是有计划时显示的小圆点
     */
    private class CellHolder {
        TextView day;
        View mark;

        View create() {
            // Each cell is 48dp tall, with a 34dp day square and a 5dp dot 2dp below it, all
            // scaled by density.
            float density = res.getDisplayMetrics().density;
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) (48 * density)));

            int daySize = (int) (34 * density);
            day = new TextView(context);
            day.setGravity(Gravity.CENTER);
            day.setTextSize(15);
            cell.addView(day, new LinearLayout.LayoutParams(daySize, daySize));

            int dotSize = (int) (5 * density);
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            dot.getPaint().setColor(res.getColor(R.color.ColorPrimary));
            mark = new View(context);
            mark.setBackgroundDrawable(dot);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            dotParams.topMargin = (int) (2 * density);
            cell.addView(mark, dotParams);

            // getView reads this tag back when the cell is recycled.
            cell.setTag(this);
            return cell;
        }
    }
}
