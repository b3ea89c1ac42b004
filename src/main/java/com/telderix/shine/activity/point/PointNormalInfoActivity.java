/*
 * Shows one outlet's details on a two-page ViewPager, with general info on page 0 and business
 * info on page 1, and keeps the two tab labels coloured to match the page in view. A toolbar
 * button opens a pop-up menu that starts the unscheduled-visit, visit-record and order screens for
 * the outlet. pointUserId comes from the intent extras in onCreate, and the detail and last-order
 * requests both send it. pointUser and businessRangeList are filled by network callbacks, and
 * getBusinessTypeName combines them, so the shown business type is redrawn whenever either one
 * arrives.
 */
package com.telderix.shine.activity.point;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.activity.order.OrderRecordActivity;
import com.telderix.shine.activity.order.SetProductCountActivity;
import com.telderix.shine.activity.visit.VisitRecordActivity;
import com.telderix.shine.activity.visit.VisitTempActivity;
import com.telderix.shine.bean.EnumQmDictTabType;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.bean.QmDictTabInfo;
import com.telderix.shine.bean.TradeOrder;
import com.telderix.shine.entity.SerializableRequestOrder;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.BaseResponse;
import com.telderix.shine.request.DicListResponse;
import com.telderix.shine.request.DictListRequest;
import com.telderix.shine.request.PointDetailRequest;
import com.telderix.shine.request.PointDetailResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.widget.DrawableCenterTextView;
import com.telderix.shine.widget.PointNormalInfoView;
import com.telderix.shine.widget.PointOperateInfoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PointNormalInfoActivity extends BaseActivity
{
    /**
     * Package-private, because the generated binder assigns these fields directly and would not
     * compile if they were private.
     */
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    @Bind(R.id.point_normal_info)
    DrawableCenterTextView pointNormalInfo;
    @Bind(R.id.point_operate_info)
    DrawableCenterTextView pointOperateInfo;
    @Bind(R.id.toolbar_image_right)
    ImageView toolbarImageRight;
    @Bind(R.id.ll_point_visit_menu)
    RelativeLayout llPointVisitMenu;

    /**
     * Both pages are built once in initViews. The normal view sits at pager index 0 and the
     * operate view at index 1.
     */
    private PointOperateInfoView operateInfoView;
    private PointNormalInfoView normalInfoView;
    private PagerAdapter pagerAdapter;

    /**
     * Stays null until an intent extra or a successful detail response supplies it, and is
     * replaced on each later success, so the menu actions check it for null.
     */
    private PointUser pointUser;
    /**
     * Stays null until the dictionary request succeeds. While it is null, getBusinessTypeName
     * falls back to the raw manage-type value.
     */
    private List<QmDictTabInfo> businessRangeList;
    /**
     * Set when the activity is constructed. onCreate may then replace it, first from the pointId
     * extra and then from the serialPointUser extra.
     */
    private String pointUserId = AppConfig.getUserId();
    /**
     * Set while a detail request is in flight, so that onResume and pull-to-refresh do not queue a
     * duplicate request. Both response listeners clear it.
     */
    private boolean requestingDetail = false;

    public void showYAnim(View view)
    {
        // Fades the view from 10% through 30% to full opacity over 900 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.1f, 0.3f, 1f).setDuration(900);
        animator.start();
    }

    /**
     * Y轴透明放大动画
     *
     * @param target 执行动画的视图
     * @param Type   视图序号，决定起始值和时长
     */
    public void rotateYAlphaAnimRun(final View target, final int Type)
    {
        // The start value and duration grow with Type. Type 0 runs from 0.2 to 1 over 120 ms, and
        // Type 1 runs from about 0.3 over 150 ms, so later menu children start larger and settle
        // later.
        ObjectAnimator animatorTrans = ObjectAnimator.ofFloat(target, "translationY", 0.2f + 0.1f * Type, 1f).setDuration
                ((int) (100 * (1.2 + Type * 0.3)));
        animatorTrans.start();

        //添加监听器
        animatorTrans.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            // The value animates translationY, and this listener reuses the same number for alpha
            // and both scales, so the view fades and grows in step.
            public void onAnimationUpdate(ValueAnimator animation)
            {
                //获得当前动画的值
                float currentValue = (float) animation.getAnimatedValue();
                //用该值设置视图的透明度和缩放
                target.setAlpha(currentValue);
                target.setScaleX(currentValue);
                target.setScaleY(currentValue);
            }
        });
    }

    @OnClick(R.id.toolbar_image_right)
    void showMenu(View view)
    {
        toggleMenu();
    }

    @Override
    public void onClick(View v)
    {

    }

    @OnClick(R.id.point_normal_info)
    void gotoNormal(View view)
    {
        // Page indices follow the order in which initViews adds the views: index 0 is the normal
        // info page.
        viewpager.setCurrentItem(0);
    }

    @OnClick(R.id.point_operate_info)
    void gotoOperate(View view)
    {
        // Index 1 is the operate info page.
        viewpager.setCurrentItem(1);
    }

    @OnClick(R.id.ll_point_visit_menu)
    void stopClick(View view)
    {

    }

    @OnClick(R.id.image_delete)
    void hideMenu(View view)
    {
        // Returns at once when the menu is already hidden, so the hide animation is not played on
        // an invisible menu.
        if (llPointVisitMenu.getVisibility() != View.VISIBLE)
        {
            return;
        }

        Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.show2hide);
        // The fade-out is started before the view is set to GONE. The view leaves layout and stops
        // taking touches straight away, while the animation still plays.
        llPointVisitMenu.startAnimation(hideAnim);
        llPointVisitMenu.setVisibility(View.GONE);
    }

    @OnClick(R.id.image_btn1)
    void suddenVisit(View view)
    {
        // Closes the menu the same way hideMenu does, but without checking whether it is visible.
        Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.show2hide);
        llPointVisitMenu.startAnimation(hideAnim);
        llPointVisitMenu.setVisibility(View.GONE);

        Intent intent = new Intent(this, VisitTempActivity.class);
        // The extra is null when no outlet has loaded yet. The company-name fallback and the
        // business type below are filled in on pointUser before the screen starts.
        intent.putExtra("serialPointUser", pointUser);
        if (pointUser != null && StrUtils.isNull(pointUser.getCompanyName()))
        {
            pointUser.setCompanyName(pointUser.getNickName() + getString(R.string.default_point_name));
        }
        if (pointUser != null)
        {
            pointUser.setBusinessType(getBusinessTypeName());
        }
        startActivity(intent);
    }

    @OnClick(R.id.image_btn2)
    void visitRecord(View view)
    {
        Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.show2hide);
        llPointVisitMenu.startAnimation(hideAnim);
        llPointVisitMenu.setVisibility(View.GONE);

        Intent intent = new Intent(this, VisitRecordActivity.class);
        // An empty id is passed when no outlet has loaded.
        intent.putExtra("pointId", pointUser != null ? pointUser.getUserId() : "");
        startActivity(intent);
    }

    @OnClick(R.id.image_btn3)
    void customOrder(View view)
    {
        Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.show2hide);
        llPointVisitMenu.startAnimation(hideAnim);
        llPointVisitMenu.setVisibility(View.GONE);

        Intent intent = new Intent(this, SetProductCountActivity.class);
        // When pointUser is null the extra is left out entirely, and SetProductCountActivity
        // starts without an outlet.
        if (pointUser != null)
        {
            if (StrUtils.isNull(pointUser.getCompanyName()))
            {
                pointUser.setCompanyName(pointUser.getNickName() + getString(R.string.default_point_name));
            }
            intent.putExtra("serialPointUser", pointUser);
        }
        startActivity(intent);
    }

    @Override
    protected void onResume()
    {
        // onResume runs after onCreate and again each time a launched screen returns. The detail
        // and the last order are therefore refetched on every return.
        super.onResume();
        loadPointDetail();
        loadLastOrder();
    }

    private void toggleMenu()
    {
        if (llPointVisitMenu.getVisibility() == View.VISIBLE)
        {
            Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.show2hide);
            llPointVisitMenu.startAnimation(hideAnim);
            llPointVisitMenu.setVisibility(View.GONE);
        }
        else
        {
            llPointVisitMenu.setVisibility(View.VISIBLE);
            // The third button is made visible only when the user type equals "4". Nothing in this
            // class sets it back to hidden.
            if (pointUser != null && "4".equals(pointUser.getUserType()))
            {
                findViewById(R.id.image_btn3).setVisibility(View.VISIBLE);
            }
            // The child index becomes the Type argument, so each later child animates from a
            // larger start value over a longer time.
            for (int i = 0; i < llPointVisitMenu.getChildCount(); i++)
            {
                rotateYAlphaAnimRun(llPointVisitMenu.getChildAt(i), i);
            }

            // A fade-in for the whole menu plays on top of the animations of the individual
            // children.
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide2show);
            llPointVisitMenu.startAnimation(anim);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back closes an open menu first. Only a second back press, with the menu hidden, leaves
        // the screen.
        if (llPointVisitMenu.getVisibility() == View.VISIBLE)
        {
            Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.show2hide);
            llPointVisitMenu.startAnimation(hideAnim);
            llPointVisitMenu.setVisibility(View.GONE);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_info);

        // Must run before initViews, which uses the bound viewpager and tab fields.
        ButterKnife.bind(this);

        // The serialPointUser branch below runs later, so when both extras are present its user id
        // wins.
        if (getIntent().hasExtra("pointId"))
        {
            pointUserId = getIntent().getStringExtra("pointId");
        }

        initViews();

        if (getIntent().hasExtra("serialPointUser"))
        {
            // Shows the outlet passed in by the caller straight away, before the detail request
            // started in onResume has returned.
            PointUser temp = (PointUser) getIntent().getSerializableExtra("serialPointUser");
            pointUser = temp;
            pointUserId = temp.getUserId();

            normalInfoView.setData(temp);
            // An outlet without a company name is shown as its nickname followed by the default
            // outlet-name suffix.
            if (StrUtils.isNull(temp.getCompanyName()))
                operateInfoView.setName(temp.getNickName() + getResources().getString(R.string.default_point_name));
            else
            {
                operateInfoView.setName(temp.getCompanyName());
            }
        }

        // The dictionary is fetched once per activity creation, not on every resume.
        loadBusinessRanges();
    }

    private void initViews()
    {
        List<View> viewList = new ArrayList<>();

        getLayoutInflater();
        normalInfoView = new PointNormalInfoView(this);
        operateInfoView = new PointOperateInfoView(this);

        viewList.add(normalInfoView);
        viewList.add(operateInfoView);

        // The adapter keeps this list order, which gotoNormal, gotoOperate and onPageSelected rely
        // on.
        pagerAdapter = new MyPagerAdapter(viewList);
        viewpager.setAdapter(pagerAdapter);

        // Page 0 shows first, so its tab gets the selected colour here, before any page change
        // happens.
        pointNormalInfo.setTextColor(getResources().getColor(R.color.font_select_color));
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Any position other than 0 counts as the operate page. The adapter holds only two
                // pages.
                if (position == 0)
                {
                    pointNormalInfo.setTextColor(getResources().getColor(R.color.font_select_color));
                    pointOperateInfo.setTextColor(getResources().getColor(R.color.tab_normal_text_color));
                }
                else
                {
                    pointOperateInfo.setTextColor(getResources().getColor(R.color.font_select_color));
                    pointNormalInfo.setTextColor(getResources().getColor(R.color.tab_normal_text_color));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        operateInfoView.setOnContClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(PointNormalInfoActivity.this, OrderRecordActivity.class);

                SerializableRequestOrder myIntentExtra = new SerializableRequestOrder();
                // Opens the order record screen filtered to a one-element list that holds only
                // this outlet's id.
                myIntentExtra.setPointUserIdList(Arrays.asList(new String[]{pointUserId}));
                intent.putExtra("serialiableOrderQuest", myIntentExtra);

                intent.putExtra("serialPointUser", pointUser);
                startActivity(intent);
            }
        });

        //普通信息下拉刷新
        normalInfoView.setOnPullListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The spinner is cleared at once rather than when the response arrives, because
                // loadPointDetail shows its own loading dialog. The call does nothing if a request
                // is already pending.
                loadPointDetail();
                normalInfoView.setRefreshing(false);
            }
        });

        //业务信息下拉刷新
        operateInfoView.setOnPullListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The spinner is cleared here and again by both of loadLastOrder's listeners.
                loadLastOrder();
                operateInfoView.setRefreshing(false);
            }
        });

        operateInfoView.findViewById(R.id.tv_text_cont).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (v instanceof TextView)
                {
                    String txtD = ((TextView) v).getText().toString();
                    // The tap opens the menu only when the text contains the point_no_orderrun
                    // string. Other texts are ignored.
                    if (StrUtils.isNotNull(txtD) && txtD.contains(getString(R.string.point_no_orderrun)))
                    {
                        toggleMenu();
                    }
                }
            }
        });

    }

    private void loadPointDetail()
    {
        if (requestingDetail)
        {
            return;
        }
        requestingDetail = true;

        PointDetailRequest request = new PointDetailRequest();
        // userId identifies the signed-in user, and pointUserId identifies the outlet being
        // viewed.
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setPointUserId(pointUserId);

        startRequest(new GsonRequest<>("http://eposapi.shop.example/api/point/query", request, PointDetailResponse.class, new Response
                .Listener<PointDetailResponse>()
        {
            @Override
            public void onResponse(PointDetailResponse response)
            {
                // The guard is cleared first in both listeners, so a later refresh can run whether
                // this request succeeded or failed.
                requestingDetail = false;
                dismissLoadingDialog();
                // A positive status means success. Success with null data keeps the previous
                // pointUser. A status of -2 shows an auth error and logs out, and any other status
                // shows the server's message.
                if (response.getStatus() > 0)
                {
                    if (response.getData() != null)
                    {
                        pointUser = response.getData();
                        normalInfoView.setData(response.getData());
                        // The business type is worked out again because the fresh pointUser may
                        // carry a different manage type.
                        normalInfoView.setManagerType(getBusinessTypeName());
                        String name = StrUtils.isNull(pointUser.getCompanyName()) ? pointUser.getNickName() +
                                getResources().getString(R.string.default_point_name) : pointUser.getCompanyName();
                        operateInfoView.setName(name);
                    }
                }
                else if (response.getStatus() == -2) // 权限验证失败
                {
                    Toast.makeText(PointNormalInfoActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                    CustomApplication.getInstance().logout();
                }
                else
                {
                    showSnackMsg(response.getMessage());
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                requestingDetail = false;
                showSnackMsg(R.string.net_work_connect_error);
                dismissLoadingDialog();
                L.e(error.toString());
            }
        }));

        // The dialog is shown after the request is queued, and either listener dismisses it.
        showLoadingDialog();
    }

    private void loadBusinessRanges()
    {
        DictListRequest request = new DictListRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setType(EnumQmDictTabType.BUSINESS_RANGE_TYPE);

        startRequest(new GsonRequest<>("http://eposapi.shop.example/api/dict/list", request, DicListResponse.class, new Response
                .Listener<DicListResponse>()
        {
            @Override
            public void onResponse(DicListResponse response)
            {
                // On failure or a non-positive status businessRangeList stays null, so the
                // business type keeps showing the raw manage-type value.
                if (response.getStatus() > 0)
                {
                    if (response.getData() != null)
                    {
                        businessRangeList = response.getData();
                        // The detail response may have arrived first, so the normal page is
                        // redrawn with the dictionary name.
                        normalInfoView.setManagerType(getBusinessTypeName());
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {

                L.e(error.getMessage());
            }
        }));
    }

    /**
     * 根据网点的经营类型值获取经营范围名称
     *
     * @return 经营范围名称，字典未加载时返回原始值
     */
    private String getBusinessTypeName()
    {
        // Returns an empty string when pointUser is null or its manage type is empty by
        // StrUtils.isNull. When the dictionary is loaded, the first entry whose value matches
        // gives its name, and no match also gives an empty string. For example, manage type "x"
        // with an entry of value "x" and name "Retail" gives "Retail", but before the dictionary
        // arrives it gives "x".
        String businessTypeName = "";
        if (pointUser != null && !StrUtils.isNull(pointUser.getManageType()))
        {
            if (businessRangeList != null)
            {
                for (QmDictTabInfo type : businessRangeList)
                {
                    if (type.getDvalue().equals(pointUser.getManageType()))
                    {
                        businessTypeName = type.getDname();
                        break;
                    }
                }
            }
            else
            {
                businessTypeName = pointUser.getManageType();
            }
        }

        return businessTypeName;
    }

    /**
     * 获取用户的最后一笔订单的下单时间
     */
    private void loadLastOrder()
    {
        // The request shape is the same as the detail request, identifying the outlet by
        // pointUserId. This call has no in-flight guard, so overlapping refreshes each send a
        // request.
        PointDetailRequest request = new PointDetailRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setPointUserId(pointUserId);
        startRequest(new GsonRequest<>("http://eposapi.shop.example/api/order/buyer/pointLastOrder", request, OrderResponse.class, new Response
                .Listener<OrderResponse>()
        {
            @Override
            public void onResponse(OrderResponse response)
            {
                operateInfoView.setRefreshing(false);
                if (response.getStatus() > 0)
                {
                    if (response.getData() != null)
                    {
                        // Server time is preferred, and the device clock is used when the response
                        // has none.
                        operateInfoView.setNowTime(response.getNowTime() == null ? new Date() : response.getNowTime());
                        operateInfoView.setCTime(response.getData().getCtime());
                    }
                    else
                    {
                        // A successful response without an order clears the order time on the
                        // operate page. A non-positive status leaves the page as it was.
                        operateInfoView.setCTime(null);
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                operateInfoView.setRefreshing(false);
                L.e(error.getMessage());
            }
        }));
    }

    /**
     * Adds the server's current time to the standard response, whose data is the outlet's last
     * TradeOrder.
     */
    class OrderResponse extends BaseResponse<TradeOrder>
    {
        private Date nowTime;

        public Date getNowTime()
        {
            return nowTime;
        }

        public void setNowTime(Date nowTime)
        {
            this.nowTime = nowTime;
        }
    }

    /**
     * ViewPager适配器
     */
    public class MyPagerAdapter extends PagerAdapter
    {
        /**
         * Holds the two prebuilt page views. The pages are never recreated, only attached and
         * detached.
         */
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews)
        {
            this.mListViews = mListViews;
        }

        @Override
        public int getCount()
        {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // Each page's key object is the view itself, so identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Attaches the prebuilt view without inflating anything, and returns the same view as
            // the page key.
            container.addView(mListViews.get(position));
            return mListViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object)
        {
            ((ViewPager) container).removeView((View) object);
        }
    }
}
