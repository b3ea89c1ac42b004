/*
 * Shows a point's name and, when a last-order time cTime is set, a sentence giving that time and
 * how long ago it was measured against nowTime; without cTime it shows a centred no-orders message
 * and hides the clickable row. setName and setCTime rebuild the text at once, while setNowTime
 * only stores its value, so it has to be called before them to affect the elapsed text. It also
 * passes pull-to-refresh listener and state through to its SwipeRefreshLayout.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.shine.R;
import com.telderix.shine.utils.DateUtil;
import com.telderix.shine.utils.StrUtils;

import java.util.Date;

public class PointOperateInfoView extends LinearLayout {

    // info items
    private String name;
    private Date cTime;
    /**
     * Defaults to the moment the view is created and is never refreshed on its own, so elapsed
     * text is measured from then unless setNowTime is called.
     */
    private Date nowTime = new Date();

    private TextView contentText;

    private SwipeRefreshLayout refreshLayout;

    public PointOperateInfoView(Context context) {
        super(context);

        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) context.getSystemService(infService);
        li.inflate(R.layout.include_point_operate_info, this);

        initViews();
    }

    public PointOperateInfoView(Context context, AttributeSet attrs) {
        // The layout is inflated here as well; setRefreshing still checks for a null layout.
        super(context, attrs);

        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) context.getSystemService(infService);
        li.inflate(R.layout.include_point_operate_info, this);

        initViews();
    }

    private void initViews() {
        contentText = (TextView) findViewById(R.id.tv_text_cont);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout2);
        // Sets the refresh spinner colour; runs in both constructors right after inflation.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.font_select_color));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        setTextCont();
    }

    public Date getCTime() {
        return cTime;
    }

    public void setCTime(Date cTime) {
        this.cTime = cTime;
        setTextCont();
    }

    public Date getNowTime() {
        return nowTime;
    }

    /**
     * Does not rebuild the text; the new time shows up on the next setName, setCTime or
     * setTextCont.
     */
    public void setNowTime(Date nowTime) {
        this.nowTime = nowTime;
    }

    /**
     * The clickable row is visible only when cTime is set; the text is rebuilt from name, cTime
     * and nowTime on every call.
     */
    public void setTextCont() {
        if (cTime != null) {
            this.findViewById(R.id.linear_common_item).setVisibility(VISIBLE);
        } else {
            this.findViewById(R.id.linear_common_item).setVisibility(GONE);
        }
        contentText.setText(Html.fromHtml(buildContentHtml()));
    }

    private String buildContentHtml() {
        StringBuilder builder = new StringBuilder();
        builder.append("<html><head><title></title></head><body>");
        builder.append("<big><b>");
        // title
        if (StrUtils.isNotNull(name)) {
            builder.append(name);
        }
        builder.append("</b></big><br>");
        // With a time set the text is left-aligned and any click listener on contentText is
        // removed; without one it is centred and its listener left as it was.
        if (cTime != null) {
            // cont: time of the last order and how long ago it was
            builder.append(getResources().getString(R.string.incent_order_goods));
            builder.append("<font color=\"" + getResources().getColor(R.color.font_focus_color) + "\">");
            builder.append(DateUtil.getTimeString(cTime));
            builder.append("</font>");
            builder.append(getResources().getString(R.string.has));
            builder.append("<font color=\"" + getResources().getColor(R.color.font_focus_color) + "\">");
            builder.append(getElapsedText());
            builder.append("</font>");
            builder.append(getResources().getString(R.string.no_order_goods));

            contentText.setOnClickListener(null);
            contentText.setGravity(Gravity.START);
        } else {
            builder.append("<font color=\"" + getResources().getColor(R.color.font_focus_color) + "\">");
            builder.append(getResources().getString(R.string.point_no_orderrun));
            builder.append("</font>");
            contentText.setGravity(Gravity.CENTER);
        }
        builder.append("</body></html>");
        return builder.toString();
    }

    private String getElapsedText() {
        String elapsed = "";
        if (cTime != null && nowTime != null) {
            // Seconds elapsed, with a cTime after nowTime clamped to zero; integer division
            // truncates, so 90,000 s gives hour 25 and shows "1" day, 5,400 s shows "1" hour, and
            // 300 s shows "5" minutes.
            long interval = (nowTime.getTime()- cTime.getTime()) / 1000;
            if (interval < 0) {
                interval = 0;
            }
            long hour = interval/3600;
            // 日期大于等于1天
            if (hour/24 > 0) {
                elapsed += hour/24;
                elapsed += getResources().getString(R.string.date_day);
            } else if (hour >= 1/*1h*/){
                elapsed += hour;
                elapsed += getResources().getString(R.string.date_hour);
            } else {
                elapsed += interval/60;
                elapsed += getResources().getString(R.string.date_minite);
            }
        }

        return elapsed;
    }

    /**
     * Sets the listener on the row container, not on contentText, whose own listener
     * buildContentHtml clears.
     */
    public void setOnContClickListener(OnClickListener l) {
        findViewById(R.id.linear_common_item).setOnClickListener(l);
    }

    public void setOnPullListener(SwipeRefreshLayout.OnRefreshListener l) {
        refreshLayout.setOnRefreshListener(l);
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

}
