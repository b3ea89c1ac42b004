/*
 * Home-screen panel of seven function entries, each opening a different activity when tapped, with
 * hint subtitles on some. onCreateView inflates the layout, binds the seven views through
 * ButterKnife, registers this fragment as their click listener, marks the view as created and
 * calls lazyLoad. lazyLoad refreshes subtitles only when the view exists and isVisible is true.
 * That refresh ends by sending a point-list request whose result sets the call-again subtitle to a
 * count. onDestroyView unbinds the views, so the response handler checks for a null view.
 */
package com.telderix.shine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.R;
import com.telderix.shine.activity.RootActivity;
import com.telderix.shine.activity.order.CustomOrderActivity;
import com.telderix.shine.activity.order.OrderQueryActivity;
import com.telderix.shine.activity.point.PointListActivity;
import com.telderix.shine.activity.point.PointManageActivity;
import com.telderix.shine.activity.point.PointQueryActivity;
import com.telderix.shine.activity.point.PointVisitActivity;
import com.telderix.shine.activity.visit.CallVisitActivity;
import com.telderix.shine.bean.Member;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.bean.Tag;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.PointLastOrderRequest;
import com.telderix.shine.request.PointListResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class RootFunctionFragment extends LazyLoadFragment {

    /**
     * Ids of the seven entries, filled in onCreateView and passed to setViewClickListener, which
     * requires each id to exist in the inflated layout.
     */
    private ArrayList<Integer> clickViewIds;
    @Bind(R.id.item_func_store_mgr)
    CommonLeftIconRightButtonRelativeLayout itemFuncStoreMgr;
    @Bind(R.id.item_func_store_tag)
    CommonLeftIconRightButtonRelativeLayout itemFuncStoreTag;
    @Bind(R.id.item_func_store_meet)
    CommonLeftIconRightButtonRelativeLayout itemFuncStoreMeet;
    @Bind(R.id.item_func_call_again)
    CommonLeftIconRightButtonRelativeLayout itemFuncCallAgain;
    @Bind(R.id.item_func_order_search)
    CommonLeftIconRightButtonRelativeLayout itemFuncOrderSearch;
    @Bind(R.id.item_func_order_booking)
    CommonLeftIconRightButtonRelativeLayout itemFuncOrderBooking;
    @Bind(R.id.item_func_store_reg)
    CommonLeftIconRightButtonRelativeLayout itemFuncStoreReg;
    /**
     * Set once the layout is inflated and bound; lazyLoad checks it so it never touches unbound
     * views.
     */
    private boolean viewCreated;

    public RootFunctionFragment() {
        clickViewIds = new ArrayList<>();
    }

    /**
     * Order matters: the views must be bound before clicks are wired and before lazyLoad, since
     * refreshSubTitles writes to the bound fields directly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.v("create root function fragment");
        View rootView = inflater.inflate(R.layout.fragment_root_function, container, false);
        ButterKnife.bind(this, rootView);
        clickViewIds.add(R.id.item_func_store_mgr);
        clickViewIds.add(R.id.item_func_store_tag);
        clickViewIds.add(R.id.item_func_store_meet);
        clickViewIds.add(R.id.item_func_call_again);
        clickViewIds.add(R.id.item_func_order_search);
        clickViewIds.add(R.id.item_func_order_booking);
        clickViewIds.add(R.id.item_func_store_reg);
        setViewClickListener(clickViewIds, rootView);
        viewCreated = true;
        lazyLoad();
        return rootView;
    }

    /**
     * Shows the booking and registration hints and colors the call-again subtitle, then starts the
     * network refresh that fills in the call-again count.
     */
    private void refreshSubTitles() {
        itemFuncOrderBooking.setSubTitleVisibility(View.VISIBLE);
        itemFuncStoreReg.setSubTitleVisibility(View.VISIBLE);
        itemFuncOrderBooking.setSubTitle(R.string.func_order_booking_hint);
        itemFuncStoreReg.setSubTitle(R.string.func_store_reg_hint);
        itemFuncCallAgain.setSubTitleTextColor(R.color.ColorPrimary);
        refreshLastPoints();
    }

    /**
     * Each bound id maps to one activity; ids not listed fall through to default and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_func_store_mgr:
                startActivity(new Intent(mActivity, PointManageActivity.class));
                break;
            case R.id.item_func_store_tag:
                startActivity(new Intent(mActivity, PointQueryActivity.class));
                break;
            case R.id.item_func_store_meet:
                startActivity(new Intent(mActivity, PointVisitActivity.class));
                break;
            case R.id.item_func_call_again:
                startActivity(new Intent(mActivity, CallVisitActivity.class));
                break;
            case R.id.item_func_order_search:
                startActivity(new Intent(mActivity, OrderQueryActivity.class));
                break;
            case R.id.item_func_order_booking:
                startActivity(new Intent(mActivity, CustomOrderActivity.class));
                break;
            case R.id.item_func_store_reg:
                // Opens the point list in mode 1. The userType list goes in as a Serializable
                // extra and holds only the potential member id as a string.
                Intent intent = new Intent(mActivity, PointListActivity.class);
                intent.putExtra("pointListModel", 1);
                ArrayList<String> userType = new ArrayList<String>();
                userType.add(Member.POTENTIAL.getId().toString());
                intent.putExtra("userType", userType);
                startActivity(intent);
                break;
            default:
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields through the view binder, so later callbacks must check them for
        // null.
        ButterKnife.unbind(this);
    }

    /**
     * Builds a point-list query for the current admin and user: register-tagged points, last order
     * from now minus two days, first page of up to 1000. The request goes through the host
     * RootActivity, so mActivity must be one. A success with data updates the call-again subtitle;
     * any other outcome only logs.
     */
    public void refreshLastPoints() {
        // points whose last order is at least two days old
        Date startDate = new Date(System.currentTimeMillis() - (2L * 24 * 60 * 60 * 1000L));
        // Worked offset: 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, so a call at noon sets noon two
        // days earlier.
        PointLastOrderRequest request = new PointLastOrderRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setUsername(AppConfig.getUserName());
        request.setLastOrderBeginTime(startDate);
        // Only page 0 is requested, so the hint counts at most 1000 points.
        request.setSize(1000);
        request.setPage(0);
        request.setUserTypeList(Collections.singletonList(Tag.REGISTER_POINT.getId().toString()));

        GsonRequest<PointListResponse> pointListRequest = new GsonRequest<>("http://eposapi.example/api/point/list", request, PointListResponse.class, new Response.Listener<PointListResponse>() {
            @Override
            public void onResponse(PointListResponse response) {
                // A positive status means success; a null data body leaves the subtitle unchanged.
                if (response.getStatus() > 0) {
                    if (response.getData() != null) {
                        L.d(response.getMessage() + String.valueOf(response.getData()));
                        showCallAgainHint(response.getData().getContent());
                    }
                } else {
                    L.d("reset view on failed");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path also dismisses the loading dialog, which the success path does
                // not do.
                dismissLoadingDialog();
                L.d("reset view on failed");
                L.e(error.toString());
            }
        });
        ((RootActivity) mActivity).startRequest(pointListRequest);
    }

    private void showCallAgainHint(List<PointUser> pointUsers) {
        // The response may arrive after onDestroyView has unbound the views, leaving this field
        // null; the hint is then skipped.
        if (null != itemFuncCallAgain) {
            int callAgainCount = pointUsers.size();
            if (callAgainCount > 0) {
                // Worked case: three points give call_visit_hint formatted with "3"; an empty list
                // shows call_visit_hint_none instead.
                itemFuncCallAgain.setSubTitle(String.format(getString(R.string.call_visit_hint),String.valueOf(callAgainCount)));
            } else {
                itemFuncCallAgain.setSubTitle(getString(R.string.call_visit_hint_none));
            }
        }
    }

    /**
     * Runs the refresh only when the view is bound and isVisible is true. onCreateView calls it
     * once after binding, so a hidden fragment skips that first refresh.
     */
    @Override
    protected void lazyLoad() {
        if (viewCreated && isVisible) {
            refreshSubTitles();
        }
    }

}
