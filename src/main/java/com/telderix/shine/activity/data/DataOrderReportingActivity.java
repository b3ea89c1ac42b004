/*
 * Shows order statistics on one screen: a bar chart of order and point counts for a chosen week,
 * and a table of counts and amounts for today, this week, this month and overall. On create the
 * table is filled with placeholder rows, and on every resume two Volley requests are sent, one for
 * the current week's chart and one for the summary table. Each successful reply rebuilds only its
 * own widget. Picking other dates in the week view reloads the chart alone; the table is not
 * refreshed by date changes.
 */
package com.telderix.shine.activity.data;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.bean.data.OrderWeekReport;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.data.OrderPreviewRequest;
import com.telderix.shine.request.data.OrderPreviewResponse;
import com.telderix.shine.request.data.OrderWeekRequest;
import com.telderix.shine.request.data.OrderWeekResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.widget.DataMutiBarChart;
import com.telderix.shine.widget.DataOrderReportView;
import com.telderix.shine.widget.DataWeekView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DataOrderReportingActivity extends BaseActivity implements DataWeekView.DatesSelector {

    @Bind(R.id.bar_chart)
    DataMutiBarChart barChart;

    @Bind(R.id.linear_order_report)
    LinearLayout linearOrderReport;

    @Bind(R.id.week)
    DataWeekView week;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dataactivity_order_reporting);
        // Binding has to come before showPlaceholderRows and setDatesSelectListener, since both
        // use fields that stay null until it runs.
        ButterKnife.bind(this);
        // Fills the table with ".." cells before any request is sent, so the header and four rows
        // are visible while the preview loads or if it fails.
        showPlaceholderRows();
        week.setDatesSelectListener(this);
        MobclickAgent.onEvent(mContext, "pageDataOrder");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //加载条形图
        ArrayList<Date> allDatas = week.getNowWeekList();
        // The first and last dates of the week view's current list bound the request; get(0)
        // throws on an empty list, so the view must return at least one date.
        int count = allDatas.size();
        Date startDate = allDatas.get(0);
        Date endDate = allDatas.get(count - 1);
        // A null at either end skips only the chart request; the summary table below is still
        // loaded.
        if (startDate != null && endDate != null) {
            requestWeekReport(startDate, endDate);
        } else {
            L.e("(init)startDate or endDate is null");
        }
        // Loading in onResume rather than onCreate means both sets of figures are fetched again
        // each time the screen returns to the foreground.
        loadOrderPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds a 5 by 4 grid: a header row with a blank first cell, then today, week, month and all
     * rows with ".." in every value column, the same shape loadOrderPreview later produces.
     */
    private void showPlaceholderRows() {
        List<List<String>> averageInfoes = new ArrayList<List<String>>();
        averageInfoes.add(Arrays.asList("", getString(R.string.data_point_count), getString(R.string.data_order_count), getString(R.string.data_order_amount)));//第1列为空，点购次数，订单次数
        averageInfoes.add(Arrays.asList(getString(R.string.today), "..", "..", ".."));//第一行，今日
        averageInfoes.add(Arrays.asList(getString(R.string.to_week), "..", "..", ".."));//第二行，本周
        averageInfoes.add(Arrays.asList(getString(R.string.to_month), "..", "..", ".."));//第三行，本月
        averageInfoes.add(Arrays.asList(getString(R.string.to_all), "..", "..", ".."));//第四行，全部
        showReportRows(averageInfoes);
    }

    private void requestWeekReport(final Date startDate, final Date endDate) {
        OrderWeekRequest orderWeekRequest = new OrderWeekRequest();
        {
            orderWeekRequest.setAdminId(AppConfig.getAdminId());
            orderWeekRequest.setUserId(AppConfig.getUserId());
            orderWeekRequest.setStartDate(startDate);
            orderWeekRequest.setEndDate(endDate);
        }
        GsonRequest<OrderWeekResponse> request
                = new GsonRequest<OrderWeekResponse>("http://api.example/api/report/weekOfOrder",
                orderWeekRequest, OrderWeekResponse.class,
                new Response.Listener<OrderWeekResponse>() {
                    @Override
                    public void onResponse(OrderWeekResponse response) {
                        L.v("response = " + response.getData());
                        // A positive status means success; a success with null data changes
                        // nothing, so the chart keeps whatever it showed before.
                        if (response.getStatus() > 0) {
                            if (response.getData() != null) {
                                List<OrderWeekReport> orderWeeklist = response.getData();
                                ArrayList<Float> weeks = new ArrayList<Float>();
                                ArrayList<Float> points = new ArrayList<Float>();
                                // Each report adds its order count to the first list and its point
                                // count to the second, so both lists stay aligned by day.
                                for (OrderWeekReport orderWeek : orderWeeklist) {
                                    weeks.add(orderWeek.getOrderCount());
                                    points.add(orderWeek.getPointCount());
                                }
                                //判断星期几,少于默认整周的就补全，默认的数据是0
                                int count = orderWeeklist.size();
                                // Pads both lists to seven entries with zeros, e.g. five days
                                // returned gives 7 - 5 = 2 zeros appended to each; with seven or
                                // more entries nothing is added.
                                if (count < 7) {
                                    for (int i = 0; i < 7 - count; i++) {
                                        weeks.add(0f);
                                        points.add(0f);
                                    }
                                }
                                // This is the only place the chart is redrawn; a non-positive
                                // status or a network error leaves it untouched.
                                barChart.setDatas(weeks, points);
                            }
                        } else {
                            showSnackMsg(R.string.request_fail);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Connection failures and non-positive statuses show different messages, so the
                // user can tell a network problem from a rejected request.
                showSnackMsg(R.string.net_work_connect_error);
                L.e(error.toString());
            }
        });
        startRequest(request);
    }

    /**
     * Requests the summary figures and, on success, replaces the placeholder rows with real ones
     * in the same 5 by 4 shape.
     */
    private void loadOrderPreview() {
        //获取订单预览数据
        OrderPreviewRequest request = new OrderPreviewRequest();
        {
            request.setAdminId(AppConfig.getAdminId());
            request.setUserId(AppConfig.getUserId());
        }
        GsonRequest<OrderPreviewResponse> orderPreviewRequest = new GsonRequest<OrderPreviewResponse>(
                "http://api.example/api/report/orderPreview", request, OrderPreviewResponse.class, new Response.Listener<OrderPreviewResponse>() {
            @Override
            public void onResponse(OrderPreviewResponse response) {
                if (response.getStatus() > 0) {
                    if (response.getData() != null) {
                        List<List<String>> averageInfoes = new ArrayList<List<String>>();
                        averageInfoes.add(Arrays.asList("", getString(R.string.data_point_count), getString(R.string.data_order_count), getString(R.string.data_order_amount)));//第1列为空，点购次数，订单次数
                        // Each period row holds its label, point count, order count and the amount
                        // formatted by StrUtils; day, week, month, all and each amount are
                        // dereferenced without checks, so the reply must carry all of them.
                        averageInfoes.add(Arrays.asList(getString(R.string.today), "" + response.getData().getDay().getPointCount(),
                                "" + response.getData().getDay().getOrderCount(), StrUtils.getDecimalFormatStr(response.getData().getDay().getAmount().doubleValue())));//第一行，今日
                        averageInfoes.add(Arrays.asList(getString(R.string.to_week), "" + response.getData().getWeek().getPointCount(),
                                "" + response.getData().getWeek().getOrderCount(), StrUtils.getDecimalFormatStr(response.getData().getWeek().getAmount().doubleValue())));//第二行，本周
                        averageInfoes.add(Arrays.asList(getString(R.string.to_month), "" + response.getData().getMonth().getPointCount(),
                                "" + response.getData().getMonth().getOrderCount(), StrUtils.getDecimalFormatStr(response.getData().getMonth()
                                .getAmount().doubleValue())));//第三行，本月
                        averageInfoes.add(Arrays.asList(getString(R.string.to_all), "" + response.getData().getAll().getPointCount(),
                                "" + response.getData().getAll().getOrderCount(), StrUtils.getDecimalFormatStr(response.getData().getAll().getAmount
                                ().doubleValue())));//第四行，全部
                        // The placeholder rows go away here because showReportRows empties the
                        // container before adding.
                        showReportRows(averageInfoes);
                    }
                } else {
                    showSnackMsg(R.string.request_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showSnackMsg(R.string.net_work_connect_error);
                L.e(error.toString());
            }
        });
        startRequest(orderPreviewRequest);
    }

    @Override
    public void onDatesSelected(ArrayList<Date> dates) {
        // Only the first and last selected dates are sent, as the start and end of the range; the
        // dates in between are not used.
        int count = dates.size();
        Date startDate = dates.get(0);
        Date endDate = dates.get(count - 1);
        if (startDate != null && endDate != null) {
            requestWeekReport(startDate, endDate);
        } else {
            L.e("startDate or endDate is null");
        }
    }

    /**
     * Clearing first makes a second call replace the table instead of appending to it; each inner
     * list becomes one DataOrderReportView row, header row first.
     */
    private void showReportRows(List<List<String>> averageInfoes) {
        linearOrderReport.removeAllViews();
        for (List<String> averageInfo : averageInfoes) {
            DataOrderReportView reportView = new DataOrderReportView(DataOrderReportingActivity.this);
            reportView.initData(averageInfo);
            linearOrderReport.addView(reportView);
        }
    }
}
