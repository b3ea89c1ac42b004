/*
 * Shows point statistics: a pie chart of how much of the point total has been converted, and a bar
 * chart of weekly point counts that the user can switch between potential and released values.
 * Each resume fetches the current week's counts and the conversion figures through Volley. The
 * weekly reply is cached in two lists that updateBarChart reads, so switching modes redraws from
 * the cache without a new request, while choosing other dates in the week view fetches again. The
 * toolbar's right button leaves for the point management screen.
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
import com.telderix.shine.activity.point.PointManageActivity;
import com.telderix.shine.bean.data.PointTotalReport;
import com.telderix.shine.bean.data.PointWeekReport;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.BaseRequest;
import com.telderix.shine.request.ConversionOfPointResponse;
import com.telderix.shine.request.data.PointWeekRequest;
import com.telderix.shine.request.data.PointWeekResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.widget.DataPieChart;
import com.telderix.shine.widget.DataSingleBarChart;
import com.telderix.shine.widget.DataWeekView;
import com.telderix.shine.widget.MultiChooseTitleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class DataPointReportingActivity extends BaseActivity implements DataWeekView.DatesSelector {

    @Bind(R.id.pie_chart)
    DataPieChart pie;

    @Bind(R.id.week)
    DataWeekView week;

    @Bind(R.id.bar)
    DataSingleBarChart bar;

    @Bind(R.id.muti_choose_view)
    MultiChooseTitleView multiChooseTitleView;

    /**
     * Starts at 1, so the first chart drawn after a reply shows potential points.
     */
    private int chartMode = 1;        //图形展示模式，1代表潜在点数，2代表已释放点数

    /**
     * Both lists are filled together from the same reply, so the same index means the same day in
     * each.
     */
    ArrayList<Long> releaseCounts = new ArrayList<Long>();  //存放可释放点数的周列表
    ArrayList<Long> potentialCounts = new ArrayList<Long>(); //存放潜在点数的周列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dataactivity_point_reporting);
        // Fields must be bound before initListeners, which registers listeners on week and
        // multiChooseTitleView.
        ButterKnife.bind(this);
        initListeners();
        MobclickAgent.onEvent(mContext, "pageDataPoint");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current week's first and last dates bound the first request; get(0) throws on an
        // empty list, so the week view must return at least one date.
        ArrayList<Date> allDatas = week.getNowWeekList();
        int count = allDatas.size();
        Date startDate = allDatas.get(0);
        Date endDate = allDatas.get(count - 1);
        if (startDate != null && endDate != null) {
            requestWeekPoints(startDate, endDate);
        } else {
            L.e("(init)startDate or endDate is null");
        }
        // The conversion pie does not depend on the chosen week and is requested on every resume
        // whatever the dates.
        loadPointConversion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.toolbar_right)
    void onRightClick(View v) {//点击点数详情
        Intent intent = new Intent(this, PointManageActivity.class);
        startActivity(intent);
        // Calling finish after startActivity closes this screen, so going back from point
        // management does not return here.
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    private void initListeners() {
        week.setDatesSelectListener(this);
        // A tap on the title switches modes, true picking potential points (1) and false released
        // points (2), then the chart is redrawn from the cached lists.
        multiChooseTitleView.setMultiClick(new MultiChooseTitleView.MultiClick() {
            @Override
            public void onClick(boolean isPotentia) {
                if (isPotentia) {
                    chartMode = 1;
                } else {
                    chartMode = 2;
                }
                DataPointReportingActivity.this.updateBarChart();
            }
        });
    }

    @Override
    public void onDatesSelected(ArrayList<Date> dates) {
        // Only the first and last chosen dates are sent, and only the bar chart is refetched; the
        // pie chart is not reloaded on a date change.
        int count = dates.size();
        Date startDate = dates.get(0);
        Date endDate = dates.get(count - 1);
        if (startDate != null && endDate != null) {
            requestWeekPoints(startDate, endDate);
        } else {
            L.e("startDate or endDate is null");
        }
    }

    private void updateBarChart() {
        //加载周点数图
        if (bar != null) {
            // Mode 1 draws potential counts in the dim blue and any other mode draws released
            // counts in the dark blue, both with the same value text color; the null check covers
            // bar having been cleared by unbind.
            if (chartMode == 1) {
                bar.updateData(potentialCounts, getString(R.string.root_main_data_block_point_potential),
                        getResources().getColor(R.color.data_blue_dim), getResources().getColor(R.color
                                .data_text_color_value));
            } else {
                bar.updateData(releaseCounts, getString(R.string.root_main_data_block_point_vip),
                        getResources().getColor(R.color.data_blue_dark), getResources().getColor(R.color.data_text_color_value));
            }
        }
    }

    private void requestWeekPoints(final Date startDate, final Date endDate) {
        L.d("request api/report/weekOfPoint, startDate:" + startDate + ", endDate:" + endDate);
        PointWeekRequest request = new PointWeekRequest();
        {
            request.setAdminId(AppConfig.getAdminId());
            request.setUserId(AppConfig.getUserId());
            request.setStartDate(startDate);
            request.setEndDate(endDate);
        }
        GsonRequest<PointWeekResponse> pointsRequst = new GsonRequest<PointWeekResponse>("http://api.example/api/report/weekOfPoint",
                request, PointWeekResponse.class, new Response.Listener<PointWeekResponse>() {
            @Override
            public void onResponse(PointWeekResponse response) {
                if (response.getStatus() > 0) {
                    if (response.getData() != null) {
                        // Clearing before refilling replaces the previous week's values; without
                        // it the lists would grow with every reply and mix old days with new.
                        releaseCounts.clear();
                        potentialCounts.clear();
                        // Unlike the order chart, these lists are not padded to seven entries;
                        // they hold exactly as many values as the reply has reports.
                        for (PointWeekReport week : response.getData()) {
                            releaseCounts.add(week.getReleaseCount());//添加可释放点数
                            potentialCounts.add(week.getPotentialCount());//潜在点数
                        }
                        // Draws whichever mode is currently selected, so a mode chosen before the
                        // reply arrived is kept.
                        updateBarChart();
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
        startRequest(pointsRequst);
    }

    private void loadPointConversion() {
        //点数转化饼状图
        final BaseRequest request = new BaseRequest();
        {
            request.setUserId(AppConfig.getUserId());
            request.setAdminId(AppConfig.getAdminId());
        }
        GsonRequest<ConversionOfPointResponse> conversionRequest = new GsonRequest<ConversionOfPointResponse>
                ("http://api.example/api/report/previewPoint", request, ConversionOfPointResponse.class, new Response.Listener
                        <ConversionOfPointResponse>() {
                    @Override
                    public void onResponse(ConversionOfPointResponse response) {
                        L.v("response = " + response.getData());
                        if (response.getStatus() > 0) {
                            if (response.getData() != null) {
                                PointTotalReport pointTotal = response.getData();
                                // The pie percentage comes from the reply's rate; the two counts
                                // only decide whether there is anything to show.
                                double scale = pointTotal.getRate();
                                long releaseCount = pointTotal.getReleaseCount();
                                long potentialCount = pointTotal.getPotentialCount();
                                // A zero or negative total gives the empty label and two zero
                                // slices instead of a percentage.
                                if (releaseCount + potentialCount <= 0) {
                                    if (pie != null) {
                                        pie.setData(getString(R.string.empty) + "\n" + getString(R.string.poing_percent),
                                                new String[]{getString(R.string.percented), getString(R.string.nopercent)},
                                                Arrays.asList(0L, 0L), Arrays.asList(getResources().getColor(R.color
                                                        .data_blue_dark), getResources().getColor(R.color
                                                        .data_blue_dim)), 2.0F);
                                    }
                                } else {
                                    // The rate is scaled by 100, e.g. 0.375 gives 37.5, so the
                                    // slices become (long) 37.5 = 37 and (long) 62.5 = 62, and the
                                    // label is StrUtils' formatting of 37.5 followed by %.
                                    double percented = scale * 100;
                                    if (pie != null) {
                                        pie.setData(StrUtils.getDecimalFormatStr(percented) + "%" + "\n" + getString(R.string.poing_percent),
                                                new String[]{getString(R.string.percented), getString(R.string.nopercent)},
                                                Arrays.asList((long) percented, (long) (100 - percented)), Arrays.asList(getResources().getColor(R
                                                        .color.data_blue_dark), getResources().getColor(R.color.data_blue_dim)),
                                                2.0F);
                                    }
                                }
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
        startRequest(conversionRequest);
    }
}
