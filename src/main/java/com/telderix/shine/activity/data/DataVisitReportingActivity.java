/*
 * Shows visit statistics for the current user in one stacked bar chart and four pie charts. Each
 * time the activity resumes, it requests a weekly report for the dates that the week view shows,
 * plus a preview for today. Picking other dates in the week view sends only the weekly request
 * again, through onDatesSelected. Both requests go through the base class's startRequest as
 * Gson-parsed Volley requests. A status of zero or less shows a failure message, and a network
 * error shows a connection-error message.
 */
package com.telderix.shine.activity.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.activity.visit.VisitRecordActivity;
import com.telderix.shine.bean.data.TaskPreviewReport;
import com.telderix.shine.bean.data.TaskWeekReport;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.data.TaskPerviewRequest;
import com.telderix.shine.request.data.TaskPreviewResponse;
import com.telderix.shine.request.data.TaskWeekRequest;
import com.telderix.shine.request.data.TaskWeekResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.widget.DataPieChart;
import com.telderix.shine.widget.DataStackBarChart;
import com.telderix.shine.widget.DataWeekView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 访问记录统计
 */
public class DataVisitReportingActivity extends BaseActivity implements DataWeekView.DatesSelector {

    /**
     * These fields are assigned by the generated binder and nulled by its unbind, which is why the
     * response callbacks check them for null before drawing.
     */
    @Bind(R.id.pie_chart) DataPieChart pieChart;
    @Bind(R.id.pie_chart2) DataPieChart pieChart2;
    @Bind(R.id.pie_chart3) DataPieChart pieChart3;
    @Bind(R.id.pie_chart4) DataPieChart pieChart4;
    @Bind(R.id.week) DataWeekView week;
    @Bind(R.id.bar) DataStackBarChart bar;

    /**
     * Holds two colours, dim first and dark second, and is filled in initWeekAndColors.
     * updateBarChart passes it on, so onCreate must have run before any weekly response arrives.
     */
    private int[] chartColors;

    /**
     * Order matters here. The layout must be set before ButterKnife.bind, and initWeekAndColors must
     * come after bind because it uses the bound week view.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dataactivity_visit_reporting);
        ButterKnife.bind(this);
        initWeekAndColors();
        // Records an analytics event each time the screen is created, not on each resume.
        MobclickAgent.onEvent(mContext,"pageDataTask");
    }

    /**
     * Both reports are reloaded on every resume, so returning to this screen refreshes the charts.
     */
    @Override protected void onResume() {
        super.onResume();
        ArrayList<Date> nowWeekList = week.getNowWeekList();
        int size = nowWeekList.size();
        // The range runs from the first to the last date of the list, so a seven-date week uses
        // index 0 and index 6. The list must hold at least one entry, and the null check only
        // covers null dates inside it.
        Date startDate = nowWeekList.get(0);
        Date endDate = nowWeekList.get(size - 1);
        if (startDate != null && endDate != null) loadWeekReport(startDate, endDate);
        else L.e("(init)startDate or endDate is null");
        // The preview does not depend on the week selection; it is always requested for the
        // current day.
        loadVisitPreview();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.toolbar_right) void onRightClick(View view) {
        startActivity(new Intent(this, VisitRecordActivity.class));
        // finish() removes this screen from the back stack, so pressing back from the record list
        // does not return here.
        finish();
    }


    /**
     * Left empty; the toolbar button is handled by onRightClick through the binder.
     */
    @Override public void onClick(View view) {
    }

    private void initWeekAndColors() {
        // Registers this activity so that date changes in the week view reach onDatesSelected.
        week.setDatesSelectListener(this);
        chartColors = new int[]{getResources().getColor(R.color.data_blue_dim),
                getResources().getColor(R.color.data_blue_dark)};
    }

    /**
     * Derives the range the same way onResume does, but reloads only the weekly bar chart and
     * leaves the pie charts unchanged.
     */
    @Override public void onDatesSelected(ArrayList<Date> dateList) {
        int size = dateList.size();
        Date startDate = dateList.get(0);
        Date endDate = dateList.get(size - 1);
        if (startDate != null && endDate != null) loadWeekReport(startDate, endDate);
        else L.e("startDate or endDate is null");
    }


    private void updateBarChart(ArrayList<Long> visitedList, ArrayList<Long> noVisitList) {
        // The unvisited series and its label go first and the visited series second, together with
        // the value text colour and the two chart colours.
        bar.updateData(noVisitList, "未拜访", visitedList,
                "已拜访", 2, getResources().getColor(
                        R.color.data_text_color_value), chartColors);
    }

    /**
     * Each call sends a new request built from the admin and user ids in AppConfig and the given
     * start and end dates.
     */
    private void loadWeekReport(Date startDate, Date endDate) {
        TaskWeekRequest taskWeekRequest = new TaskWeekRequest();
        taskWeekRequest.setAdminId(AppConfig.getAdminId());
        taskWeekRequest.setUserId(AppConfig.getUserId());
        taskWeekRequest.setStartDate(startDate);
        taskWeekRequest.setEndDate(endDate);
        startRequest(new GsonRequest<TaskWeekResponse>("http://eposapi.example/api/report/weekOfTask",
                taskWeekRequest,
                TaskWeekResponse.class, new Response.Listener<TaskWeekResponse>() {
            @Override public void onResponse(TaskWeekResponse taskWeekResponse) {
                // A positive status counts as success; anything else shows the request-failure
                // message and leaves the charts as they were.
                if (taskWeekResponse.getStatus() > 0) {
                    List<TaskWeekReport> weekList = taskWeekResponse.getData();
                    // A successful response with null data does nothing and shows no message.
                    if (weekList != null && bar != null) {
                        ArrayList<Long> visitedList = new ArrayList<>();
                        ArrayList<Long> noVisitList = new ArrayList<>();
                        // Each report adds one entry to both lists in the same position; for
                        // example, three reports give two index-aligned lists of three counts
                        // each.
                        for (TaskWeekReport weekReport : weekList) {
                            visitedList.add(weekReport.getVisitedCount());
                            noVisitList.add(weekReport.getNoVisitCount());
                        }
                        updateBarChart(visitedList, noVisitList);
                    }
                } else showSnackMsg(R.string.request_fail);
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError volleyError) {
                // A network or parse error shows the connection-error message and logs the error
                // text.
                showSnackMsg(R.string.net_work_connect_error);
                L.e(volleyError.toString());
            }
        }));
    }

    private void loadVisitPreview() {
        TaskPerviewRequest taskPerviewRequest = new TaskPerviewRequest();
        taskPerviewRequest.setAdminId(AppConfig.getAdminId());
        taskPerviewRequest.setUserId(AppConfig.getUserId());
        // The preview is requested for the moment the request is built.
        taskPerviewRequest.setDay(new Date());
        startRequest(new GsonRequest<TaskPreviewResponse>("http://eposapi.example/api/report/previewTask",
                taskPerviewRequest,
                TaskPreviewResponse.class, new Response.Listener<TaskPreviewResponse>() {
            @Override public void onResponse(TaskPreviewResponse taskPreviewResponse) {
                if (taskPreviewResponse.getStatus() > 0) {
                    TaskPreviewReport task = taskPreviewResponse.getData();
                    // Nothing is drawn unless the data and all four pie charts exist. In that case
                    // the four blocks below each read one period, namely day, week, month and all,
                    // and draw it the same way.
                    if (task != null && pieChart != null && pieChart2 != null && pieChart3 != null && pieChart4 !=
                            null) {
                        TaskPreviewReport.Info infoDay = task.getDay();
                        double todayPercent;
                        long noVisitCount, visitedCount;
                        // A missing day block is treated as a zero rate with zero counts, which
                        // then takes the placeholder branch below.
                        if (infoDay == null) {
                            todayPercent = 0;
                            noVisitCount = 0;
                            visitedCount = 0;
                        } else {
                            todayPercent = infoDay.getRate();
                            noVisitCount = infoDay.getNoVisitCount();
                            visitedCount = infoDay.getVisitedCount();
                        }

                        // The rate is scaled by 100 for display; for example, 0.375 becomes 37.5,
                        // is formatted by StrUtils.getDecimalFormatStr, gets "%" appended, and is
                        // followed by a line break and the period label.
                        todayPercent = todayPercent * 100;
                        // A rate of zero or less draws the placeholder text with zero counts, even
                        // if the counts are not zero. Otherwise the real counts are drawn with
                        // unvisited first and visited second, in the same colour order as the bar
                        // chart.
                        if (todayPercent <= 0)
                            pieChart.setData("无" + "\n" + getString(R.string.toady_visit),
                                    new String[]{getString(R.string.novisit), getString(R.string.visited)},
                                    Arrays.asList(0l, 0l),
                                    Arrays.asList(getResources().getColor(R.color.data_blue_dim),
                                            getResources().getColor(R.color.data_blue_dark)));
                        else
                            pieChart.setData(StrUtils.getDecimalFormatStr(todayPercent) + "%" + "\n" + getString(R
                                  .string.toady_visit),
                                    new String[]{getString(R.string.novisit), getString(R.string.visited)},
                                    Arrays.asList(noVisitCount, visitedCount),
                                    Arrays.asList(getResources().getColor(R.color.data_blue_dim),
                                            getResources().getColor(R.color.data_blue_dark)));

                        // The week block follows the same null default, scaling and placeholder
                        // rule as the day block, but draws into the second pie chart.
                        TaskPreviewReport.Info infoWeek = task.getWeek();
                        double weekPercent;
                        long weekNoVisitCount, weekVisitedCount;
                        if (infoWeek == null) {
                            weekPercent = 0;
                            weekNoVisitCount = 0;
                            weekVisitedCount = 0;
                        } else {
                            weekPercent = infoWeek.getRate();
                            weekNoVisitCount = infoWeek.getNoVisitCount();
                            weekVisitedCount = infoWeek.getVisitedCount();
                        }

                        weekPercent = weekPercent * 100;
                        if (weekPercent <= 0)
                            pieChart2.setData("无" + "\n" + getString(R.string.week_visit),
                                    new String[]{getString(R.string.novisit), getString(R.string.visited)},
                                    Arrays.asList(0l, 0l),
                                    Arrays.asList(getResources().getColor(R.color.data_blue_dim),
                                            getResources().getColor(R.color.data_blue_dark)));
                        else
                            pieChart2.setData(StrUtils.getDecimalFormatStr(weekPercent) + "%" + "\n" + getString(R
                                  .string.week_visit),
                                    new String[]{getString(R.string.novisit), getString(R.string.visited)},
                                    Arrays.asList(weekNoVisitCount, weekVisitedCount),
                                    Arrays.asList(getResources().getColor(R.color.data_blue_dim),
                                            getResources().getColor(R.color.data_blue_dark)));

                        // The month block repeats the same rule and draws into the third pie
                        // chart.
                        TaskPreviewReport.Info infoMonth = task.getMonth();
                        double monthPercent;
                        long monthNoVisitCount, monthVisitedCount;
                        if (infoMonth == null) {
                            monthPercent = 0;
                            monthNoVisitCount = 0;
                            monthVisitedCount = 0;
                        } else {
                            monthPercent = infoMonth.getRate();
                            monthNoVisitCount = infoMonth.getNoVisitCount();
                            monthVisitedCount = infoMonth.getVisitedCount();
                        }

                        monthPercent = monthPercent * 100;
                        if (monthPercent <= 0)
                            pieChart3.setData("无" + "\n" + getString(R.string.month_visit),
                                    new String[]{getString(R.string.novisit), getString(R.string.visited)},
                                    Arrays.asList(0l, 0l),
                                    Arrays.asList(getResources().getColor(R.color.data_blue_dim),
                                            getResources().getColor(R.color.data_blue_dark)));
                        else
                            pieChart3.setData(StrUtils.getDecimalFormatStr(monthPercent) + "%" + "\n" + getString(R
                                  .string.month_visit),
                                    new String[]{getString(R.string.novisit), getString(R.string.visited)},
                                    Arrays.asList(monthNoVisitCount, monthVisitedCount),
                                    Arrays.asList(getResources().getColor(R.color.data_blue_dim),
                                            getResources().getColor(R.color.data_blue_dark)));

                        // The all-time block repeats the same rule and draws into the fourth pie
                        // chart.
                        TaskPreviewReport.Info infoAll = task.getAll();
                        double countPercent;
                        long allNoVisitCount, allVisitedCount;
                        if (infoAll == null) {
                            countPercent = 0;
                            allNoVisitCount = 0;
                            allVisitedCount = 0;
                        } else {
                            countPercent = infoAll.getRate();
                            allNoVisitCount = infoAll.getNoVisitCount();
                            allVisitedCount = infoAll.getVisitedCount();
                        }

                        countPercent = countPercent * 100;
                        // As in the other blocks, a non-positive rate hides the real counts behind
                        // the placeholder.
                        if (countPercent <= 0)
                            pieChart4.setData("无" + "\n" + getString(R.string.all_visit),
                                    new String[]{getString(R.string.novisit), getString(R.string.visited)},
                                    Arrays.asList(0l, 0l),
                                    Arrays.asList(getResources().getColor(R.color.data_blue_dim),
                                            getResources().getColor(R.color.data_blue_dark)));
                        else
                            pieChart4.setData(StrUtils.getDecimalFormatStr(countPercent) + "%" + "\n" + getString(R
                                  .string.all_visit),
                                    new String[]{getString(R.string.novisit), getString(R.string.visited)},
                                    Arrays.asList(allNoVisitCount, allVisitedCount),
                                    Arrays.asList(getResources().getColor(R.color.data_blue_dim),
                                            getResources().getColor(R.color.data_blue_dark)));
                    }
                } else showSnackMsg(R.string.request_fail);
            }
        }, new Response.ErrorListener() {
            // A failed preview leaves all four pie charts unchanged while showing the
            // connection-error message.
            @Override public void onErrorResponse(VolleyError volleyError) {
                showSnackMsg(R.string.net_work_connect_error);
                L.e(volleyError.toString());
            }
        }));
    }
}
