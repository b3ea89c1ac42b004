/*
 * Adapter that turns a list of Dates into day-of-month cells inflated from calendar_item_week.
 * Each cell's TextView shows the day number. The cell matching the day captured at construction
 * gets the primary colour and the week_se background. Every other cell is reset to the text
 * colours and background the TextView had when first inflated, so a recycled cell loses any
 * earlier highlight.
 */
package com.telderix.shine.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telderix.shine.R;
import com.telderix.shine.utils.StrUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WeekAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * A single Calendar shared by all getView calls; each call resets its time before reading the
     * day, so no state carries between rows.
     */
    private Calendar calendar;
    private ArrayList<Date> dates;
    /**
     * Captured once in the constructor; a list kept on screen past midnight still highlights the
     * earlier day.
     */
    private Date today;
    private Context context;

    public WeekAdapter(Context context, ArrayList<Date> dates) {
        this.context = context;
        this.dates = dates;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.calendar = Calendar.getInstance();
        this.today = new Date();
    }

    @Override
    public int getCount() {
        return this.dates.size();
    }

    @Override
    public Object getItem(int position) {
        return this.dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Date date = dates.get(position);
        ViewHolder holder = null;
        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.calendar_item_week, parent, false);

            holder = new ViewHolder();
            holder.day = (TextView) convertView.findViewById(R.id.tvDay);
            // The layout's own colours and background are saved before any change, so non-today
            // cells can be restored to them later.
            holder.defaultColors = holder.day.getTextColors();
            holder.defaultBackground = holder.day.getBackground();

            // The holder goes in the tag so a recycled convertView skips findViewById and keeps
            // the saved defaults.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        calendar.setTime(date);
        // DAY_OF_MONTH gives 1 to 31, so a date on the ninth of a month shows as "9".
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        holder.day.setText(String.valueOf(dayOfMonth));

        if(StrUtils.inSameDay(today, date)){
            holder.day.setTextColor(context.getResources().getColor(R.color.ColorPrimary));
            holder.day.setBackgroundResource(R.drawable.week_se);
        } else {
            // Restoring both values is needed because a recycled cell may still carry today's
            // colour and background.
            holder.day.setTextColor(holder.defaultColors);
            holder.day.setBackgroundDrawable(holder.defaultBackground);
        }
        return convertView;
    }

    /**
     * Non-static inner class, so each instance holds a reference to its WeekAdapter.
     */
    public class ViewHolder {
        public TextView day;
        public ColorStateList defaultColors;
        public Drawable defaultBackground;
    }
}
