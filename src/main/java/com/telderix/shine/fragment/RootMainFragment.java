/*
 * Shows the home tab: three rows of daily figures fetched from a report service, and a draggable
 * grid of shortcut cells whose set and order are kept as JSON through SPUtils under the key
 * SP_SHORTCUT. onCreateView binds the views and calls lazyLoad, and init runs only once the view
 * exists and the fragment is visible, building the grid and starting the first refresh.
 * refreshData computes today's range and starts three independent requests, each of which shows
 * loading on its own section of three blocks and on return fills them or marks them as errors.
 * Dragging a cell reorders the in-memory list and, on drop, merges it with the stored hidden items
 * and saves it back; refreshShortCuts rereads the stored list when called. Taps on the data blocks
 * and the four tab buttons open the matching screens, and most of them also record an event
 * through MobclickAgent.
 */
package com.telderix.shine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.telderix.shine.AppConfig;
import com.telderix.shine.R;
import com.telderix.shine.activity.RootActivity;
import com.telderix.shine.activity.ScanQrCodeActivity;
import com.telderix.shine.activity.ShortcutActivity;
import com.telderix.shine.activity.data.DataOrderReportingActivity;
import com.telderix.shine.activity.data.DataPointReportingActivity;
import com.telderix.shine.activity.data.DataVisitReportingActivity;
import com.telderix.shine.activity.map.BaiduMapActivity;
import com.telderix.shine.activity.order.CustomOrderActivity;
import com.telderix.shine.activity.order.OrderQueryActivity;
import com.telderix.shine.activity.order.OrderRecordActivity;
import com.telderix.shine.activity.point.PointListActivity;
import com.telderix.shine.activity.point.PointManageActivity;
import com.telderix.shine.activity.point.PointQueryActivity;
import com.telderix.shine.activity.point.PointVisitActivity;
import com.telderix.shine.activity.sign.SignActivity;
import com.telderix.shine.activity.visit.CallVisitActivity;
import com.telderix.shine.activity.visit.PlanVisitOverviewActivity;
import com.telderix.shine.activity.visit.VisitRecordActivity;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.bean.Member;
import com.telderix.shine.bean.ShortCutItem;
import com.telderix.shine.bean.data.DayOrderReport;
import com.telderix.shine.bean.data.DayTaskReport;
import com.telderix.shine.bean.data.PointTotalReport;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.BaseRequest;
import com.telderix.shine.request.ConversionOfPointResponse;
import com.telderix.shine.request.data.DayOrderResponse;
import com.telderix.shine.request.data.DayRequest;
import com.telderix.shine.request.data.DayTaskResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.SPUtils;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.widget.DataMainBlock;
import com.telderix.shine.widget.DragGridView;
import com.telderix.shine.widget.PullToRefreshView;
import com.telderix.shine.widget.ViewWithSign;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Reads isVisible, mContext and mActivity, which it does not declare itself, and overrides
 * lazyLoad so that setup waits until both the view exists and the fragment is visible.
 */
public class RootMainFragment extends LazyLoadFragment
{
    @Bind(R.id.swipe)
    PullToRefreshView pullToRefreshView;
    @Bind(R.id.grid)
    DragGridView grid;
    @Bind(R.id.scroller)
    ScrollView scroller;
    @Bind(R.id.data_pane)
    LinearLayout dataPane;
    /**
     * The nine DataMainBlock fields form three sections of three, addressed as section 0 (visit
     * tasks), 1 (member conversion) and 2 (orders) by showLoading, hideLoading and showError.
     */
    @Bind(R.id.data_visit_today_wait)
    DataMainBlock dataVisitTodayWait;
    @Bind(R.id.data_visit_today_done)
    DataMainBlock dataVisitTodayDone;
    @Bind(R.id.data_visit_finish_rate)
    DataMainBlock dataVisitFinishRate;
    @Bind(R.id.data_visit_point_potential)
    DataMainBlock dataVisitPointPotential;
    @Bind(R.id.data_visit_point_vip)
    DataMainBlock dataVisitPointVip;
    @Bind(R.id.data_visit_point_vip_rate)
    DataMainBlock dataVisitPointVipRate;
    @Bind(R.id.data_visit_point_order_number)
    DataMainBlock dataVisitPointOrderNumber;
    @Bind(R.id.data_visit_point_order_point_number)
    DataMainBlock dataVisitPointOrderPointNumber;
    @Bind(R.id.data_visit_point_order_total_amount)
    DataMainBlock dataVisitPointOrderTotalAmount;

    /**
     * Set by the grid adapter's convertItem to the ViewWithSign of the row it most recently
     * rendered.
     */
    ViewWithSign signIcon;

    /**
     * Created in loadShortCuts over shortCutItems; refreshShortCuts and the drag handler call
     * notifyDataSetChanged on it after changing that list.
     */
    private BaseAdapter gridAdapter;
    /**
     * Holds only the items marked as added to the shortcut grid, in display order; items not shown
     * exist only in the stored JSON, which saveShortCuts merges back in.
     */
    private ArrayList<ShortCutItem> shortCutItems;

    /**
     * Start of the current day, recomputed on every refreshData call together with endDate and
     * passed to the task and order requests.
     */
    private Date startDate;
    private Date endDate;

    //是否已经创建
    private boolean viewCreated;

    //会员总数
    private long releaseCount = 0;
    //普通潜在会员总数
    private long potentialCount = 0;
    //会员转化率
    private double conversionRate = 0.00;

    /**
     * The views must be bound before lazyLoad, since init uses the bound fields; viewCreated is
     * set just before lazyLoad so that init can run right away if the fragment is already visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        L.v("create root main fragment");
        View rootView = inflater.inflate(R.layout.fragment_root_main, container, false);
        ButterKnife.bind(this, rootView);

        //设置监听函数
        List<Integer> ids = new ArrayList<Integer>();
        // The four tab buttons plus the nine data blocks; onClick below switches on these same
        // ids, so an id added here also needs a case there.
        ids.add(R.id.main_tab_id_signin);
        ids.add(R.id.main_tab_id_camera);
        ids.add(R.id.main_tab_id_scan);
        ids.add(R.id.main_tab_id_nearby);
        ids.add(R.id.data_visit_today_wait);
        ids.add(R.id.data_visit_today_done);
        ids.add(R.id.data_visit_finish_rate);
        ids.add(R.id.data_visit_point_potential);
        ids.add(R.id.data_visit_point_vip);
        ids.add(R.id.data_visit_point_vip_rate);
        ids.add(R.id.data_visit_point_order_number);
        ids.add(R.id.data_visit_point_order_point_number);
        ids.add(R.id.data_visit_point_order_total_amount);
        setViewClickListener(ids, rootView);

        // When isVisible is false at this point, lazyLoad does nothing and init has not yet run.
        viewCreated = true;
        lazyLoad();

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Every resume scrolls the page back to the top and moves focus onto the data pane;
        // requestFocus cannot take focus in touch mode unless the view is focusable in touch mode,
        // hence the two setters first.
        scroller.smoothScrollTo(0, 0);
        dataPane.setFocusable(true);
        dataPane.setFocusableInTouchMode(true);
        dataPane.requestFocus();

        // Refetches all three sections on each resume, in addition to the loads started by init
        // and by pull-to-refresh.
        refreshData();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unbinding nulls every @Bind field; requests still in flight then find null blocks, which
        // is why the response handlers and showError check for null before writing.
        ButterKnife.unbind(this);
    }

    private void init()
    {
        // A fresh list is created before loadShortCuts runs, because loadShortCuts reads and fills
        // shortCutItems without creating it.
        shortCutItems = new ArrayList<ShortCutItem>();
        placeholder();
        loadShortCuts();

        // A pull gesture reloads all three sections through the same path as onResume.
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refreshData();
            }
        });

        refreshData();
    }

    /**
     * Any section number other than 0, 1 or 2 changes nothing; the same holds for hideLoading and
     * showError.
     */
    private void showLoading(int section)
    {
        if (section == 0)
        {
            dataVisitTodayWait.setLoading(true);
            dataVisitTodayDone.setLoading(true);
            dataVisitFinishRate.setLoading(true);
        }
        else if (section == 1)
        {
            dataVisitPointPotential.setLoading(true);
            dataVisitPointVip.setLoading(true);
            dataVisitPointVipRate.setLoading(true);
        }
        else if (section == 2)
        {
            dataVisitPointOrderNumber.setLoading(true);
            dataVisitPointOrderPointNumber.setLoading(true);
            dataVisitPointOrderTotalAmount.setLoading(true);
        }
    }

    /**
     * Called by each success handler before it writes figures; the failure paths call showError
     * instead.
     */
    private void hideLoading(int section)
    {
        if (section == 0)
        {
            dataVisitTodayWait.setLoading(false);
            dataVisitTodayDone.setLoading(false);
            dataVisitFinishRate.setLoading(false);
        }
        else if (section == 1)
        {
            dataVisitPointPotential.setLoading(false);
            dataVisitPointVip.setLoading(false);
            dataVisitPointVipRate.setLoading(false);
        }
        else if (section == 2)
        {
            dataVisitPointOrderNumber.setLoading(false);
            dataVisitPointOrderPointNumber.setLoading(false);
            dataVisitPointOrderTotalAmount.setLoading(false);
        }
    }

    private void showError(int section)
    {
        // A single null check on dataVisitTodayWait stands for all nine blocks, because the binder
        // sets and clears them together; it returns early once the view has been destroyed.
        if (dataVisitTodayWait == null)
        {
            return;
        }

        if (section == 0)
        {
            dataVisitTodayWait.setError();
            dataVisitTodayDone.setError();
            dataVisitFinishRate.setError();
            // The rate block's color is set back to black on error, while a successful load sets
            // it to font_focus_color; section 1 does the same for its rate block with
            // ColorPrimary.
            dataVisitFinishRate.setContentColor(R.color.black);
        }
        else if (section == 1)
        {
            dataVisitPointPotential.setError();
            dataVisitPointVip.setError();
            dataVisitPointVipRate.setError();
            dataVisitPointVipRate.setContentColor(R.color.black);
        }
        else if (section == 2)
        {
            dataVisitPointOrderNumber.setError();
            dataVisitPointOrderPointNumber.setError();
            dataVisitPointOrderTotalAmount.setError();
        }
    }

    private void refreshData()
    {
        // setRefreshing(false) is called before any request starts, so the pull indicator does not
        // follow the three requests; each section shows its own loading state instead.
        pullToRefreshView.setRefreshing(false);

        // Builds today's range in the device's default time zone: a call at 14:37:12 gives a start
        // of 00:00:00 and an end of 23:59:59 on the same date; only hour, minute and second are
        // changed.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        startDate = calendar.getTime();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        endDate = calendar.getTime();

        // The three loads do not depend on each other; replies may arrive in any order and each
        // one writes only its own section. The point report takes no date range.
        loadTaskReport(startDate, endDate);
        loadOrderReport(startDate, endDate);
        loadPointReport();
    }


    private void loadTaskReport(Date startDate, Date endDate)
    {
        // Section 0 shows loading until a reply arrives; if the reply succeeds but the blocks are
        // gone, loading is never turned off.
        showLoading(0);

        String url = "http://eposapi.example/api/report/day/task";

        // Carries the admin id, user id and the day range, and is passed to GsonRequest along with
        // the class used to parse the reply.
        DayRequest dayRequest = new DayRequest();
        dayRequest.setAdminId(AppConfig.getAdminId());
        dayRequest.setUserId(AppConfig.getUserId());
        dayRequest.setStartDate(startDate);
        dayRequest.setEndDate(endDate);

        GsonRequest request = new GsonRequest<DayTaskResponse>(url, dayRequest, DayTaskResponse.class, //
                new Response.Listener<DayTaskResponse>()
                {
                    @Override
                    public void onResponse(DayTaskResponse response)
                    {
                        handleResponse(response);
                    }

                    private void handleResponse(DayTaskResponse response)
                    {
                        // A status above zero counts as success; zero or below, or a missing data
                        // object, marks section 0 as error.
                        if (response.getStatus() > 0)
                        {
                            if (response.getData() != null)
                            {
                                DayTaskReport dayTaskReport = response.getData();
                                if (dayTaskReport != null)
                                {
                                    // The blocks are null after onDestroyView; a late reply then
                                    // writes nothing.
                                    if (dataVisitTodayWait != null
                                            && dataVisitTodayDone != null
                                            && dataVisitFinishRate != null)
                                    {
                                        hideLoading(0);
                                        // Example: 3 waiting and 1 visited give a total of 4 and a
                                        // rate of 1 × 100 / 4 = 25.0, which is formatted by
                                        // StrUtils.getDecimalFormatStr and shown with a percent
                                        // sign.
                                        long totalTaskCount = dayTaskReport.getNoVisitCount() + dayTaskReport.getVisitedCount();

                                        dataVisitTodayWait.setContentText(String.valueOf(dayTaskReport.getNoVisitCount()));
                                        dataVisitTodayDone.setContentText(String.valueOf(dayTaskReport.getVisitedCount()));
                                        dataVisitFinishRate.setUnitVisibility(View.GONE);
                                        dataVisitFinishRate.setContentColor(R.color.font_focus_color);

                                        // With no tasks the ratio has no value (0.0 / 0.0 in
                                        // double arithmetic gives NaN), so the block shows the
                                        // empty string resource instead.
                                        if (totalTaskCount <= 0)
                                        {
                                            dataVisitFinishRate.setContentText(getString(R.string.empty));
                                        }
                                        else
                                        {
                                            double visitFinishRate = (double) (dayTaskReport.getVisitedCount()) * 100
                                                    / (double) (totalTaskCount);
                                            dataVisitFinishRate.setContentText(StrUtils.getDecimalFormatStr(visitFinishRate) + "%");
                                        }
                                    }
                                }

                            }
                            else
                            {
                                showError(0);
                            }
                        }
                        else
                        {
                            showError(0);
                        }
                    }
                }, //
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Volley delivers request failures here; section 0 is marked as error
                        // whatever the cause.
                        showError(0);
                        L.e(error.toString());
                    }
                }//
        );
        ((RootActivity) getActivity()).startRequest(request);
    }

    /**
     * 加载转化率统计
     */
    private void loadPointReport()
    {
        // Unlike the other two reports, this request sends only the user and admin ids, with no
        // date range.
        showLoading(1);
        String url = "http://eposapi.example/api/report/previewPoint";

        BaseRequest waitRequest = new BaseRequest();
        waitRequest.setUserId(AppConfig.getUserId());
        waitRequest.setAdminId(AppConfig.getAdminId());

        GsonRequest request = new GsonRequest<ConversionOfPointResponse>(url, waitRequest, ConversionOfPointResponse.class,//
                new Response.Listener<ConversionOfPointResponse>()
                {
                    @Override
                    public void onResponse(ConversionOfPointResponse response)
                    {
                        handleResponse(response);
                    }

                    private void handleResponse(ConversionOfPointResponse response)
                    {
                        // Same status rule as the task report: above zero and with data means
                        // success, anything else marks section 1 as error.
                        if (response.getStatus() > 0)
                        {
                            if (response.getData() != null)
                            {
                                // Skips all writes once the view has been destroyed, leaving the
                                // fields below unchanged as well.
                                if (dataVisitPointPotential != null
                                        && dataVisitPointVip != null
                                        && dataVisitPointVipRate != null)
                                {
                                    hideLoading(1);

                                    PointTotalReport totalReport = response.getData();

                                    // The counts and rate are copied into fields, replacing the
                                    // values from any earlier refresh.
                                    releaseCount = totalReport.getReleaseCount();
                                    potentialCount = totalReport.getPotentialCount();
                                    conversionRate = totalReport.getRate();

                                    dataVisitPointPotential.setContentText(String.valueOf(potentialCount));
                                    dataVisitPointVip.setContentText(String.valueOf(releaseCount));
                                    dataVisitPointVipRate.setUnitVisibility(View.GONE);
                                    dataVisitPointVipRate.setContentColor(R.color.ColorPrimary);

                                    // Example: 1 member, 7 potential and a rate of 0.125 show
                                    // 12.5%; with both counts at zero the block shows the empty
                                    // string whatever rate the server sent.
                                    if (releaseCount + potentialCount <= 0)
                                    {
                                        dataVisitPointVipRate.setContentText(getString(R.string.empty));
                                    }
                                    else
                                    {
                                        // The server's rate is scaled by 100 here, whereas the
                                        // task rate above is already computed in percent.
                                        double visitFinishRate = 100.00 * conversionRate;
                                        dataVisitPointVipRate.setContentText(StrUtils.getDecimalFormatStr(visitFinishRate) + "%");
                                    }
                                }
                            }
                            else
                            {
                                showError(1);
                            }
                        }
                        else
                        {
                            showError(1);
                        }
                    }
                }, //
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Any request failure marks section 1 as error.
                        showError(1);
                    }
                }//
        );
        ((RootActivity) getActivity()).startRequest(request);
    }

    /**
     * 加载订单数据
     */
    private void loadOrderReport(Date startDate, Date endDate)
    {
        // Uses the same DayRequest shape and day range as loadTaskReport, but posts to the order
        // report.
        showLoading(2);
        String url = "http://eposapi.example/api/report/day/order";

        DayRequest dayRequest = new DayRequest();
        dayRequest.setAdminId(AppConfig.getAdminId());
        dayRequest.setUserId(AppConfig.getUserId());
        dayRequest.setStartDate(startDate);
        dayRequest.setEndDate(endDate);

        GsonRequest request = new GsonRequest<DayOrderResponse>(url, dayRequest, DayOrderResponse.class, //
                new Response.Listener<DayOrderResponse>()
                {
                    @Override
                    public void onResponse(DayOrderResponse response)
                    {
                        handleResponse(response);
                    }

                    private void handleResponse(DayOrderResponse response)
                    {
                        // Above-zero status with data fills section 2; anything else marks it as
                        // error.
                        if (response.getStatus() > 0)
                        {
                            if (response.getData() != null)
                            {
                                DayOrderReport dayOderReport = response.getData();
                                if (dayOderReport != null)
                                {
                                    if (dataVisitPointOrderNumber != null
                                            && dataVisitPointOrderPointNumber != null
                                            && dataVisitPointOrderTotalAmount != null)
                                    {
                                        hideLoading(2);
                                        dataVisitPointOrderNumber.setContentText(String.valueOf(dayOderReport.getOrderCount()));
                                        dataVisitPointOrderPointNumber.setContentText(String.valueOf(dayOderReport.getUserCount()));

                                        double totalFee = dayOderReport.getTotalFee().doubleValue();
                                        // Amounts below 10000 are shown as they are with the unit
                                        // 元; larger ones are divided by 10000 and shown with 万
                                        // (ten thousand), for example 8500 stays 8500 and 25000
                                        // becomes 2.5, each formatted by
                                        // StrUtils.getDecimalFormatStr.
                                        if (totalFee < 10000)
                                        {
                                            dataVisitPointOrderTotalAmount.setContentText(StrUtils.getDecimalFormatStr(totalFee));
                                            dataVisitPointOrderTotalAmount.setUnit("元");
                                        }
                                        else
                                        {
                                            dataVisitPointOrderTotalAmount.setContentText(StrUtils.getDecimalFormatStr(totalFee / 10000));
                                            dataVisitPointOrderTotalAmount.setUnit("万");
                                        }
                                    }
                                }
                            }
                            else
                            {
                                showError(2);
                            }
                        }
                        else
                        {
                            showError(2);
                        }
                    }
                }, //
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Section 2 is marked as error for any request failure.
                        showError(2);
                        L.e(error.toString());
                    }
                }//
        );
        ((RootActivity) getActivity()).startRequest(request);
    }

    /**
     * 创建短菜单的默认项并保存。
     */
    private ArrayList<ShortCutItem> createDefaultShortCuts()
    {
        // Nine items with types 0 to 7 and 99; the first constructor argument is true only for
        // types 0, 5 and 99, and 99 is the add-more cell, placed last.
        ArrayList<ShortCutItem> gridItemList = new ArrayList<ShortCutItem>();
        gridItemList.add(new ShortCutItem(true, 0));
        gridItemList.add(new ShortCutItem(false, 1));
        gridItemList.add(new ShortCutItem(false, 2));
        gridItemList.add(new ShortCutItem(false, 3));
        gridItemList.add(new ShortCutItem(false, 4));
        gridItemList.add(new ShortCutItem(true, 5));
        gridItemList.add(new ShortCutItem(false, 6));
        gridItemList.add(new ShortCutItem(false, 7));
        gridItemList.add(new ShortCutItem(true, 99));

        Gson gson = new Gson();
        // The defaults are saved before returning, so saveShortCuts and refreshShortCuts later
        // find a stored list to merge with or reread.
        SPUtils.put(mContext, "SP_SHORTCUT", gson.toJson(gridItemList));

        return gridItemList;
    }

    /**
     * 读取短菜单。
     */
    private void loadShortCuts()
    {
        // Reads the stored JSON and falls back to the defaults, which are also saved, when the key
        // is missing, empty or holds an empty array; then keeps only the items marked as added, in
        // stored order.
        L.d("initShortCuts");

        // shortCutItems must already exist here; init creates it just before this call.
        if (!shortCutItems.isEmpty())
        {
            shortCutItems.clear();
        }

        ArrayList<ShortCutItem> gridItemList = new ArrayList<ShortCutItem>();
        String json = (String) SPUtils.get(mContext, "SP_SHORTCUT", "");
        if (!TextUtils.isEmpty(json))
        {
            L.d("initShortCuts - load short cut data : " + "\n" + json);
            ArrayList<ShortCutItem> shortCutItemsCache = new Gson().fromJson(json, new TypeToken<ArrayList<ShortCutItem>>()
            {
            }.getType());

            // Gson returns null for JSON null and an empty list for an empty array, and both cases
            // lead to the defaults.
            if (shortCutItemsCache != null && !shortCutItemsCache.isEmpty())
            {
                gridItemList.addAll(shortCutItemsCache);
            }
            else
            {
                gridItemList = createDefaultShortCuts();
            }
        }
        else
        {
            gridItemList = createDefaultShortCuts();
        }

        // Items keep their stored order, so the saved order is also the display order.
        for (ShortCutItem shortCutItem : gridItemList)
        {
            if (shortCutItem.isAddedToShortCut())
            {
                shortCutItems.add(shortCutItem);
            }
        }

        // Each cell uses the common_main_grid layout and is filled by convertItem from the item's
        // type.
        gridAdapter = new CommonAdapter<ShortCutItem>(mContext, shortCutItems, R.layout.common_main_grid)
        {
            @Override
            public void convert(ViewHolder helper, ShortCutItem item, int position)
            {
                convertItem(helper, item, position);
            }

            public void convertItem(ViewHolder helper, ShortCutItem item, int position)
            {
                // Each type code maps to one icon and label, and 99 is the add-more cell; a type
                // outside these cases sets no image or text. onItemClick below switches on the
                // same codes, so a new type needs a case in both places.
                switch (item.getType())
                {
                    case 0:
                        helper.setImageResource(R.id.iv_item, R.drawable.icon_func_store_mgr);
                        helper.setText(R.id.tv_item, getString(R.string.func_store_mgr));
                        break;
                    case 1:
                        helper.setImageResource(R.id.iv_item, R.drawable.icon_func_store_tag);
                        helper.setText(R.id.tv_item, getString(R.string.func_store_tag));
                        break;
                    case 2:
                        helper.setImageResource(R.id.iv_item, R.drawable.icon_func_store_meet);
                        helper.setText(R.id.tv_item, getString(R.string.func_store_meet));
                        break;
                    case 3:
                        helper.setImageResource(R.id.iv_item, R.drawable.icon_func_call_again);
                        helper.setText(R.id.tv_item, getString(R.string.func_call_again));
                        break;
                    case 4:
                        helper.setImageResource(R.id.iv_item, R.drawable.icon_func_order_search);
                        helper.setText(R.id.tv_item, getString(R.string.func_order_search));
                        break;
                    case 5:
                        helper.setImageResource(R.id.iv_item, R.drawable.icon_func_order_booking);
                        helper.setText(R.id.tv_item, getString(R.string.func_order_booking));
                        signIcon = (ViewWithSign) helper.getView(R.id.icon);
                        break;
                    case 6:
                        helper.setImageResource(R.id.iv_item, R.drawable.icon_func_store_reg);
                        helper.setText(R.id.tv_item, getString(R.string.func_store_reg));
                        break;
                    case 7:
                        helper.setImageResource(R.id.iv_item, R.drawable.index_icon_plan);
                        helper.setText(R.id.tv_item, getString(R.string.plan_visit_title));
                        break;
                    case 99:
                        helper.setImageResource(R.id.iv_item, R.drawable.shortcut_add_more);
                        helper.setText(R.id.tv_item, getString(R.string.short_cut_add_more));
                        break;
                }

                // Every row except type 5 has addDrawText called with an empty string on its
                // ViewWithSign, which is also stored in signIcon.
                if (item.getType() != 5)
                {
                    signIcon = (ViewWithSign) helper.getView(R.id.icon);
                    signIcon.addDrawText("");
                }
            }
        };
        grid.setAdapter(gridAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
            {
                // position indexes shortCutItems, the same list the adapter was built with.
                ShortCutItem item = shortCutItems.get(position);
                if (item != null)
                {
                    switch (item.getType())
                    {
                        case 0:
                            startActivity(new Intent(mActivity, PointManageActivity.class));
                            break;
                        case 1:
                            startActivity(new Intent(mActivity, PointQueryActivity.class));
                            break;
                        case 2:
                            startActivity(new Intent(mActivity, PointVisitActivity.class));
                            break;
                        case 3:
                            startActivity(new Intent(mActivity, CallVisitActivity.class));
                            break;
                        case 4:
                            startActivity(new Intent(mActivity, OrderQueryActivity.class));
                            break;
                        case 5:
                            startActivity(new Intent(mActivity, CustomOrderActivity.class));
                            break;
                        case 6:
                            // Opens the point list with pointListModel 1 and userType as an
                            // ArrayList holding only the POTENTIAL member id as a string.
                            Intent intent = new Intent(mActivity, PointListActivity.class);
                            intent.putExtra("pointListModel", 1);
                            ArrayList<String> userTypes = new ArrayList<String>();
                            userTypes.add(Member.POTENTIAL.getId().toString());
                            intent.putExtra("userType", userTypes);
                            startActivity(intent);
                            break;
                        case 7:
                            startActivity(new Intent(mActivity, PlanVisitOverviewActivity.class));
                            break;
                        case 99:
                            // The add-more cell starts the shortcut editor from the host activity
                            // with request code 100, so the result is delivered to that activity's
                            // onActivityResult, not to this fragment.
                            mActivity.startActivityForResult(new Intent(mActivity, ShortcutActivity.class), 100);
                            break;
                    }
                }
            }
        });

        grid.setOnChangeListener(new DragGridView.OnChangeListener()
        {
            @Override
            public void onChange(int from, int to)
            {
                // Moves the dragged item by swapping it one step at a time. Example: [A, B, C, D]
                // with from 1 and to 3 swaps (1, 2) to give [A, C, B, D], then (2, 3) to give [A,
                // C, D, B]; every item in between shifts back by one.
                ShortCutItem temp = shortCutItems.get(from);

                if (from < to)
                {
                    //往后挪
                    for (int i = from; i < to; i++)
                    {
                        Collections.swap(shortCutItems, i, i + 1);
                    }
                }
                else if (from > to)
                {
                    //往前挪
                    for (int i = from; i > to; i--)
                    {
                        Collections.swap(shortCutItems, i, i - 1);
                    }
                }

                // Places the dragged item at to; after the swaps it is already there, so the net
                // effect is a move.
                shortCutItems.set(to, temp);
                gridAdapter.notifyDataSetChanged();
            }
        });

        grid.setOnDragStartListener(new DragGridView.OnDragStartListener()
        {
            @Override
            public void onDragStart()
            {
                // Stops the ScrollView and, through RootActivity, the pager from taking over the
                // touch stream while a cell is dragged; onDragEnd releases both.
                scroller.requestDisallowInterceptTouchEvent(true);
                ((RootActivity) getActivity()).setViewpagerNoSCroll(true);
                L.v("setOnDragStartListener");
            }
        });

        grid.setOnDragEndListener(new DragGridView.OnDragEndListener()
        {
            @Override
            public void onDragEnd()
            {
                scroller.requestDisallowInterceptTouchEvent(false);
                ((RootActivity) getActivity()).setViewpagerNoSCroll(false);
                //拖动结束后，进行网格重绘
                L.d("gridView on drag end called");
                // The new order is saved only when the drop ends, not on each intermediate
                // onChange.
                grid.postInvalidate();
                saveShortCuts();
                L.v("setOnDragEndListener");
            }
        });
    }

    /**
     * 重新读取短菜单配置，用来刷新列表。
     */
    public void refreshShortCuts()
    {
        // Rereads the stored list and rebuilds the visible items in place, keeping the list object
        // handed to the adapter in loadShortCuts.
        L.d("refreshShortCuts");

        // Covers a call made before init has created the list; gridAdapter, however, is only set
        // by loadShortCuts.
        if (shortCutItems == null)
        {
            shortCutItems = new ArrayList<ShortCutItem>();
        }

        // The grid is emptied and notified before the stored list is parsed.
        shortCutItems.clear();
        gridAdapter.notifyDataSetChanged();

        ArrayList<ShortCutItem> gridItemList = new ArrayList<ShortCutItem>();
        String json = (String) SPUtils.get(mContext, "SP_SHORTCUT", "");
        // Unlike loadShortCuts, a missing or empty stored list does not create defaults, so the
        // grid then stays empty.
        if (!TextUtils.isEmpty(json))
        {
            L.d("refreshShortCuts - load short cut data : " + "\n" + json);
            ArrayList<ShortCutItem> shortCutItemsCache = new Gson().fromJson(json, new TypeToken<ArrayList<ShortCutItem>>()
            {
            }.getType());

            if (shortCutItemsCache != null && !shortCutItemsCache.isEmpty())
            {
                gridItemList.addAll(shortCutItemsCache);
            }
        }

        // Same filter as loadShortCuts: only items marked as added are shown, in stored order.
        for (ShortCutItem shortCutItem : gridItemList)
        {
            if (shortCutItem.isAddedToShortCut())
            {
                shortCutItems.add(shortCutItem);
            }
        }

        // The adapter is told of the refilled list once all items are added.
        gridAdapter.notifyDataSetChanged();
    }

    private void placeholder()
    {
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The sign-in, camera and scan buttons record no MobclickAgent event; the nearby
            // button and every data block do.
            case R.id.main_tab_id_signin:
                startActivity(new Intent(mContext, SignActivity.class));
                break;
            case R.id.main_tab_id_camera:
                startActivity(new Intent(mContext, VisitRecordActivity.class));
                break;
            case R.id.main_tab_id_scan:
                // The scan is started from the host activity with ScanQrCodeActivity as its
                // capture screen, so the scan result goes back to that activity.
                IntentIntegrator integrator = new IntentIntegrator(mActivity);
                integrator.setCaptureActivity(ScanQrCodeActivity.class);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setPrompt("");
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.initiateScan();
                break;
            case R.id.main_tab_id_nearby:
                startActivity(new Intent(mActivity, BaiduMapActivity.class));
                MobclickAgent.onEvent(mContext, "nearbyPointCheck");
                break;
            case R.id.data_visit_today_wait://待走访点
                startActivity(new Intent(getActivity(), PlanVisitOverviewActivity.class));
                MobclickAgent.onEvent(mContext, "clickDataTaskMainPage");
                break;
            case R.id.data_visit_today_done://已走访
                startActivity(new Intent(getActivity(), VisitRecordActivity.class));
                MobclickAgent.onEvent(mContext, "clickDataTaskMainPage");
                break;
            case R.id.data_visit_finish_rate://走访完成率
                startActivity(new Intent(getActivity(), DataVisitReportingActivity.class));
                MobclickAgent.onEvent(mContext, "clickDataTaskMainPage");
                break;
            case R.id.data_visit_point_order_number://开单笔数
                startActivity(new Intent(getActivity(), OrderRecordActivity.class));
                MobclickAgent.onEvent(mContext, "clickDataOrderMainPage");
                break;
            case R.id.data_visit_point_order_point_number://开单点数
                startActivity(new Intent(getActivity(), DataOrderReportingActivity.class));
                MobclickAgent.onEvent(mContext, "clickDataOrderMainPage");
                break;
            case R.id.data_visit_point_order_total_amount://总金额
                startActivity(new Intent(getActivity(), DataOrderReportingActivity.class));
                MobclickAgent.onEvent(mContext, "clickDataOrderMainPage");
                break;

            case R.id.data_visit_point_potential://普通潜在会员
                // Here userType is a single String, while the type 6 shortcut passes an ArrayList
                // of strings under the same key to a different activity.
                Intent potentialIntent = new Intent();
                potentialIntent.setClass(getActivity(), PointManageActivity.class);
                potentialIntent.putExtra("userType", Member.POTENTIAL.getId().toString());
                startActivity(potentialIntent);
                MobclickAgent.onEvent(mContext, "clickDataPointMainPage");
                break;
            case R.id.data_visit_point_vip: //投放会员人数
                Intent releaseIntent = new Intent();
                releaseIntent.setClass(getActivity(), PointManageActivity.class);
                releaseIntent.putExtra("userType", Member.RELEASE.getId().toString());
                startActivity(releaseIntent);
                MobclickAgent.onEvent(mContext, "clickDataPointMainPage");
                break;
            case R.id.data_visit_point_vip_rate://会员转化率
                startActivity(new Intent(getActivity(), DataPointReportingActivity.class));
                MobclickAgent.onEvent(mContext, "clickDataPointMainPage");
                break;
        }
    }

    private void saveShortCuts()
    {
        // Merges the visible order with the items not shown. Example: visible [0, 5, 99] and a
        // stored list in which types 1 and 2 are not marked as added give [0, 5, 1, 2, 99].
        Gson gson = new Gson();
        ArrayList<ShortCutItem> allItems = new ArrayList<ShortCutItem>(shortCutItems);
        String json = (String) SPUtils.get(mContext, "SP_SHORTCUT", "");
        if (!TextUtils.isEmpty(json))
        {
            ArrayList<ShortCutItem> storedItems = gson.fromJson(json, new TypeToken<ArrayList<ShortCutItem>>()
            {
            }.getType());
            if (storedItems != null)
            {
                // The 99 entry stays last, as ShortcutActivity expects.
                int end = allItems.size();
                // If the last visible item is not type 99, the items not shown are appended at the
                // end instead.
                if (end > 0 && allItems.get(end - 1).getType() == 99)
                {
                    end--;
                }
                // Stored items marked as added are skipped because allItems already holds them in
                // their new order; the others are inserted one after another and keep their stored
                // relative order.
                for (ShortCutItem storedItem : storedItems)
                {
                    if (!storedItem.isAddedToShortCut())
                    {
                        allItems.add(end++, storedItem);
                    }
                }
            }
        }
        // Saved even when nothing was stored before, in which case only the visible items are
        // written.
        SPUtils.put(mContext, "SP_SHORTCUT", gson.toJson(allItems));
    }

    @Override
    protected void lazyLoad()
    {
        // Both flags are needed: viewCreated ensures the bound views exist, and isVisible delays
        // the first load until the tab is shown.
        if (viewCreated && isVisible)
        {
            init();
        }
    }
}
