/*
 * Shows a paged list of points loaded from a server and lets the user filter it from a right-hand
 * drawer. When started with the "pointSelectTask" extra, a tapped point is returned as the
 * activity result instead of opening its details. Choices made in the drawer's sub-panels are
 * written straight into the shared pointRequest and userTypes. The list restarts from page 0 only
 * when btn_ok or a swipe refresh resets paging and calls refreshPoints. refreshPoints fetches one
 * 50-row page at a time, guarded by the loading and reachedEnd flags, and the scroll listener asks
 * for the next page once the list comes to rest on its last row.
 */
package com.telderix.shine.activity.point;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.activity.data.DataPointReportingActivity;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.bean.Level;
import com.telderix.shine.bean.Member;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.bean.Tag;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.LevelRequest;
import com.telderix.shine.request.LevelResponse;
import com.telderix.shine.request.PointListRequest;
import com.telderix.shine.request.PointListResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.SPUtils;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PointManageActivity extends BaseActivity {

    @Bind(R.id.listView)
    protected ListView listView;

    @Bind(R.id.swipeRefreshLayout)
    protected SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.drawer_layout)
    protected DrawerLayout mDrawerLayout;

    @Bind(R.id.filter_main)
    protected LinearLayout filterMain;

    @Bind(R.id.filter_other)
    protected LinearLayout filterOther;

    @Bind(R.id.pMember)
    protected CommonLeftIconRightButtonRelativeLayout pMember;

    @Bind(R.id.pLevel)
    protected CommonLeftIconRightButtonRelativeLayout pLevel;

    @Bind(R.id.pTag)
    protected CommonLeftIconRightButtonRelativeLayout pTag;

    @Bind(R.id.pCreateTime)
    protected CommonLeftIconRightButtonRelativeLayout pCreateTime;

    @Bind(R.id.pEndTime)
    protected CommonLeftIconRightButtonRelativeLayout pEndTime;

    @Bind(R.id.point_list_not_found)
    protected TextView noFound;

    @Bind(R.id.guide_slide_from_right)
    ViewStub stubGuideSlideFromRight;

    /**
     * Rows shown by pointAdapter. appendPoints fills it page by page, and every reset empties it.
     */
    private ArrayList<PointUser> points;
    private BaseAdapter pointAdapter;
    /**
     * Options for the level sub-panel. A new list is made each time that panel opens, and the
     * level request fills it with the Level.all() entry first.
     */
    private ArrayList<Level> levels;

    /**
     * Index of the last row on screen, updated on every scroll and compared with the adapter's
     * last index to detect that the bottom was reached.
     */
    private int lastVisibleIndex = 0;
    /**
     * True while a page request is in flight, so refreshPoints will not send a second one; each
     * reset clears it.
     */
    private boolean loading = false;
    /**
     * Set once the server reports that pageIndex is past its last page; refreshPoints then does
     * nothing until a reset clears it.
     */
    private boolean reachedEnd = false;

    /**
     * Page to request next. It advances only after a page that actually contained rows.
     */
    private int pageIndex = 0;
    /**
     * Every request captures this value when it is sent. A reset increments it, and callbacks
     * carrying an older value return without touching any state.
     */
    private int requestGeneration = 0;
    /**
     * Changes the title, hides toolbar_right, and turns a row tap into returning that point as the
     * result.
     */
    private boolean pickMode = false;

    /**
     * Filter and paging state sent with every list request. Sub-panels change it in place, and
     * btn_reset replaces it with a fresh object.
     */
    private PointListRequest pointRequest = new PointListRequest();

    /**
     * Member type ids sent as the user type list. Empty means both types, and refreshPoints adds
     * both ids before it sends.
     */
    private List<String> userTypes = new ArrayList<>();

    /**
     * Formats and parses the day-only values shown in the filter subtitles; dateTimeFormat builds
     * the full timestamp stored as the begin time.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Opens the reporting screen and finishes this one, so pressing back there does not come back
     * here.
     */
    @OnClick(R.id.toolbar_data)
    void onDataButtonClick(View v) {
        startActivity(new Intent(this, DataPointReportingActivity.class));
        finish();
    }

    /**
     * Each sub-panel case hides the main filter list, inflates its panel into filterOther and
     * binds that panel's back arrow to return to the main list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_right: {
                startActivity(new Intent(this, PointAddActivity.class));
                break;
            }
            case R.id.point_filter: {
                // Opening the drawer also calls toggleFilterPanel(true), so it always starts on
                // the main list and any leftover sub-panel is removed.
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                    toggleFilterPanel(true);
                }
                break;
            }
            case R.id.btn_ok: {
                // Bumping the generation first makes any reply still in flight be ignored.
                // Clearing loading lets refreshPoints pass its guard, and the adapter sees the
                // empty list before the page 0 request goes out.
                requestGeneration++;
                pageIndex = 0;
                points.clear();
                loading = false;
                reachedEnd = false;
                pointAdapter.notifyDataSetChanged();
                refreshPoints();
                mDrawerLayout.closeDrawers();
                break;
            }
            case R.id.point_nearBy: {
                startActivity(new Intent(this, PointListActivity.class));
                break;
            }
            case R.id.toolbar_query: {
                Intent queryIntent = new Intent(this, PointQueryActivity.class);
                queryIntent.putExtra("pointListModel", 1);
                startActivity(queryIntent);
                break;
            }

            case R.id.pLevel: {
                toggleFilterPanel(false);
                View layout = LayoutInflater.from(this).inflate(R.layout.view_manage_level, null);
                ListView levelList = (ListView) layout.findViewById(R.id.level);
                // The adapter below is built on this new list, and level() fills the same list, so
                // rows appear once the request answers.
                levels = new ArrayList<>();
                final BaseAdapter adapter = new CommonAdapter(mContext, levels, R.layout.item_layout_level) {
                    @Override
                    public void convert(ViewHolder helper, Object item, int position) {
                        bindLevelItem(helper, (Level) item, position);
                    }

                    public void bindLevelItem(ViewHolder helper, Level item, int position) {
                        helper.setText(R.id.title, item.getLevelName());

                        // The check mark shows when the row's level id equals the current filter.
                        // The Integer in the request is compared as text, so a stored 3 matches a
                        // levelId of "3".
                        if (pointRequest != null && pointRequest.getUserLevelId() != null
                                && pointRequest.getUserLevelId().toString().equals(item.getLevelId())) {
                            helper.setViewVisibility(R.id.iv_sel, View.VISIBLE);
                        } else {
                            helper.setViewVisibility(R.id.iv_sel, View.GONE);
                        }
                    }
                };
                level(levelList, adapter);
                filterOther.addView(layout);
                // A null listener means the panel's back arrow only returns to the main filter
                // list.
                bindBackButton(layout, null);
                break;
            }
            case R.id.pTag: {
                toggleFilterPanel(false);
                View layout = LayoutInflater.from(this).inflate(R.layout.view_manage_tag, null);
                filterOther.addView(layout);
                final TextView marked = (TextView) layout.findViewById(R.id.marked);
                final TextView unmark = (TextView) layout.findViewById(R.id.unmark);
                final TextView all = (TextView) layout.findViewById(R.id.all);

                // Marks the option that matches the current mark flag, so reopening the panel
                // shows the earlier choice.
                updateMapMarkFilter(all, marked, unmark);

                // Each option stores its tag id in the request, shows its label on the pTag row
                // and returns to the main list. It then moves the check mark to itself, because
                // addSelected draws the mark when passed false.
                marked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tag currentType = Tag.MARKED;
                        pointRequest.setMapMarkFlag(currentType.getId().toString());
                        pTag.setSubTitle(currentType.getTagId().intValue());
                        toggleFilterPanel(true);
                        addSelected(marked, false);
                        addSelected(unmark, true);
                        addSelected(all, true);
                    }
                });
                unmark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tag currentType = Tag.UNMARK;
                        pointRequest.setMapMarkFlag(currentType.getId().toString());
                        pTag.setSubTitle(currentType.getTagId().intValue());
                        toggleFilterPanel(true);
                        addSelected(marked, true);
                        addSelected(unmark, false);
                        addSelected(all, true);
                    }
                });
                all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "All" clears the flag instead of storing Tag.ALL's id, so no mark filter
                        // is sent.
                        pointRequest.setMapMarkFlag(null);
                        pTag.setSubTitle(Tag.ALL.getTagId().intValue());
                        toggleFilterPanel(true);
                        addSelected(marked, true);
                        addSelected(unmark, true);
                        addSelected(all, false);
                    }
                });
                bindBackButton(layout, null);
                break;
            }
            case R.id.pCreateTime: {
                toggleFilterPanel(false);
                View layout = LayoutInflater.from(this).inflate(R.layout.view_manage_date, null);
                filterOther.addView(layout);
                bindBackButton(layout, null);
                MaterialCalendarView calendar = (MaterialCalendarView) layout.findViewById(R.id.calendarView);

                calendar.setOnDateChangedListener(new OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                        // The subtitle shows only the day, while the request gets the selected
                        // day's Date formatted with its time part.
                        pCreateTime.setSubTitle(dateFormat.format(date.getDate().getTime()));
                        pointRequest.setRegBeginTime(dateTimeFormat.format(date.getDate().getTime()));
                        toggleFilterPanel(true);
                    }
                });

                // A chosen end day caps the days that can be picked. dateFormat reads only the
                // leading day of the stored text, so the " 23:59:59" suffix added by the end
                // picker does not make parsing fail.
                if (!TextUtils.isEmpty(pointRequest.getRegEndTime())) {
                    try {
                        Date date = dateFormat.parse(pointRequest.getRegEndTime());
                        calendar.state().edit().setMaximumDate(date).commit();
                    } catch (ParseException e) {
                        L.e(e.getMessage());
                    }
                } else {
                    // With no end day chosen, days after today cannot be picked.
                    calendar.state().edit().setMaximumDate(new Date()).commit();
                }
                break;
            }
            case R.id.pEndTime: {
                toggleFilterPanel(false);
                View layout = LayoutInflater.from(this).inflate(R.layout.view_manage_date, null);
                filterOther.addView(layout);
                bindBackButton(layout, null);
                MaterialCalendarView calendar = (MaterialCalendarView) layout.findViewById(R.id.calendarView);

                calendar.setOnDateChangedListener(new OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                        pEndTime.setSubTitle(dateFormat.format(date.getDate().getTime()));
                        // The end is stored as the last second of the chosen day, so points
                        // registered at any time on that day are included.
                        pointRequest.setRegEndTime(dateFormat.format(date.getDate().getTime()) + " 23:59:59");
                        toggleFilterPanel(true);
                    }
                });

                // A chosen begin time sets the earliest day that can be picked; only the
                // "yyyy-MM-dd" prefix of the stored timestamp is parsed.
                if (!TextUtils.isEmpty(pointRequest.getRegBeginTime())) {
                    try {
                        Date date = dateFormat.parse(pointRequest.getRegBeginTime());
                        calendar.state().edit().setMinimumDate(date).commit();
                    } catch (ParseException e) {
                        L.e(e.getMessage());
                    }
                } else {
                    // With no begin time, only today and earlier days can be picked.
                    calendar.state().edit().setMaximumDate(new Date()).commit();
                }
                break;
            }

            case R.id.pMember: {
                toggleFilterPanel(false);
                View layout = LayoutInflater.from(this).inflate(R.layout.view_manage_member, null);
                filterOther.addView(layout);

                bindBackButton(layout, null);

                final TextView all = (TextView) layout.findViewById(R.id.all);
                final TextView release = (TextView) layout.findViewById(R.id.release);
                final TextView potential = (TextView) layout.findViewById(R.id.potential);

                // Marks the option that matches the current userTypes before any click.
                updateMemberFilter(all, release, potential);

                all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each option replaces userTypes with a new list instead of editing the
                        // old one. "All" stores both ids, which updateMemberFilter and initViews
                        // read as all.
                        userTypes = new ArrayList<>();
                        userTypes.add(Member.POTENTIAL.getId().toString());
                        userTypes.add(Member.RELEASE.getId().toString());
                        pMember.setSubTitle(Member.ALL.getResId().intValue());
                        toggleFilterPanel(true);

                        addSelected(all, false);
                        addSelected(release, true);
                        addSelected(potential, true);
                    }
                });
                release.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userTypes = new ArrayList<>();
                        userTypes.add(Member.RELEASE.getId().toString());
                        pMember.setSubTitle(Member.RELEASE.getResId().intValue());
                        toggleFilterPanel(true);

                        addSelected(all, true);
                        addSelected(release, false);
                        addSelected(potential, true);
                    }
                });
                potential.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userTypes = new ArrayList<>();
                        userTypes.add(Member.POTENTIAL.getId().toString());
                        pMember.setSubTitle(Member.POTENTIAL.getResId().intValue());
                        toggleFilterPanel(true);

                        addSelected(all, true);
                        addSelected(release, true);
                        addSelected(potential, false);
                    }
                });
                break;
            }

            case R.id.btn_reset: {
                // Replaces the request and member list, then calls reset on each filter row found
                // in the window. The points are not reloaded until btn_ok or a refresh.
                pointRequest = new PointListRequest();
                userTypes = new ArrayList<>();
                for (Integer viewId : getFilterViewIds()) {
                    View resetView = getWindow().getDecorView().findViewById(viewId);
                    if (resetView instanceof CommonLeftIconRightButtonRelativeLayout) {
                        ((CommonLeftIconRightButtonRelativeLayout) resetView).reset();
                    }
                }
                break;
            }
        }
    }

    /**
     * A null or empty flag counts as all. A flag that matches none of the three ids leaves the
     * check marks as they were.
     */
    private void updateMapMarkFilter(TextView all, TextView marked, TextView unmark) {
        String markFilter = pointRequest.getMapMarkFlag();
        if (TextUtils.isEmpty(markFilter) || markFilter.equals(Tag.ALL.getId().toString())) {
            addSelected(all, false);
            addSelected(marked, true);
            addSelected(unmark, true);
        } else if (markFilter.equals(Tag.MARKED.getId().toString())) {
            addSelected(all, true);
            addSelected(marked, false);
            addSelected(unmark, true);
        } else if (markFilter.equals(Tag.UNMARK.getId().toString())) {
            addSelected(all, true);
            addSelected(marked, true);
            addSelected(unmark, false);
        }
    }

    /**
     * An empty list and a list of two or more ids both mean all. A single id marks its own option,
     * and a single unknown id leaves the views unchanged.
     */
    private void updateMemberFilter(TextView all, TextView release, TextView potential) {
        if (userTypes == null || userTypes.isEmpty()) {
            addSelected(all, false);
            addSelected(release, true);
            addSelected(potential, true);
        } else if (userTypes.size() > 1) {
            addSelected(all, false);
            addSelected(release, true);
            addSelected(potential, true);
        } else {
            if (userTypes.contains(Member.POTENTIAL.getId().toString())) {
                addSelected(all, true);
                addSelected(release, true);
                addSelected(potential, false);
            } else if (userTypes.contains(Member.RELEASE.getId().toString())) {
                addSelected(all, true);
                addSelected(release, false);
                addSelected(potential, true);
            }
        }
    }

    /**
     * Passing false draws the level_sel check mark at the end of the text, and passing true clears
     * it. setBounds is required because setCompoundDrawables does not size the drawable itself.
     */
    public void addSelected(final TextView titleView, boolean enable) {
        Drawable levelSelDrawable = null;
        if (!enable) {
            levelSelDrawable = getResources().getDrawable(R.drawable.level_sel);
            levelSelDrawable.setBounds(0, 0, levelSelDrawable.getMinimumWidth(), levelSelDrawable.getMinimumHeight());
        }
        titleView.setCompoundDrawables(null, null, levelSelDrawable, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_point_manage);
        pickMode = getIntent().hasExtra("pointSelectTask");
        Intent intent = getIntent();
        // A "userType" extra preselects one member type. It has to be added before initViews reads
        // userTypes to choose the pMember subtitle.
        if (intent != null && intent.hasExtra("userType")) {
            userTypes.add(intent.getStringExtra("userType"));
        }
        initViews();
        showSlideGuide();

        // The first toolbar_back found in the whole window returns the drawer to its main list and
        // then closes it.
        bindBackButton(getWindow().getDecorView(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
            }
        });
    }

    /**
     * The back view's handler always returns to the main filter list first, then runs the optional
     * extra listener.
     */
    private void bindBackButton(View parent, final View.OnClickListener clickListener) {
        View back = parent.findViewById(R.id.toolbar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterPanel(true);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * true shows the main list and discards every inflated sub-panel, and false shows filterOther.
     * Sub-panels are added without clearing first, so it is this removal that keeps at most one
     * panel in filterOther.
     */
    private void toggleFilterPanel(boolean mainOrSub) {
        filterMain.setVisibility(mainOrSub ? View.VISIBLE : View.GONE);
        filterOther.setVisibility(mainOrSub ? View.GONE : View.VISIBLE);
        if (mainOrSub) {
            filterOther.removeAllViews();
        }
    }

    private void initViews() {
        setViewClickListener(getFilterViewIds(), this.mDrawerLayout);

        filterMain.setVisibility(View.VISIBLE);
        filterOther.setVisibility(View.GONE);

        if (pickMode) {
            TextView pickTitle = (TextView) findViewById(R.id.toolbar_title);
            pickTitle.setText(R.string.choose_point);
            View pickQuery = findViewById(R.id.toolbar_right);
            pickQuery.setVisibility(View.GONE);
        }

        // Zero or two types show the "all" label. A single id shows its own label; for example, a
        // "userType" extra equal to RELEASE's id shows the release label.
        if (userTypes.size() == 0 || userTypes.size() == 2) {
            pMember.setSubTitle(Member.ALL.getResId().intValue());
        } else {
            String type = userTypes.get(0);

            if (type.equals(Member.RELEASE.getId().toString())) {
                pMember.setSubTitle(Member.RELEASE.getResId().intValue());
            } else if (type.equals(Member.POTENTIAL.getId().toString())) {
                pMember.setSubTitle(Member.POTENTIAL.getResId().intValue());
            }
        }

        points = new ArrayList<>();

        pointAdapter = new CommonAdapter(mContext, points, R.layout.common_list_item_store_overview) {
            @Override
            public void convert(ViewHolder helper, Object item, int position) {
                bindPointItem(helper, (PointUser) item, position);
            }

            public void bindPointItem(ViewHolder helper, PointUser item, int position) {
                int resId = R.drawable.wdgl_icon_novip;

                // A missing company name is written back into the PointUser as the nickname plus a
                // default suffix, so a point passed on tap already carries it.
                if (TextUtils.isEmpty(item.getCompanyName())) {
                    item.setCompanyName(item.getNickName() + getString(R.string.default_point_name));
                }

                helper.setText(R.id.store_name, item.getCompanyName());
                helper.setText(R.id.store_add_time, formatAddTime(item.getRegTime()));
                helper.setText(R.id.store_address, item.getAddressDetail());
                helper.setText(R.id.store_manager_name, AppConfig.getRealName());
                helper.setText(R.id.store_visit_times, String.valueOf(item.getTaskNum()));
                helper.setText(R.id.store_finished_orders_number, String.valueOf(item.getOrderNum()));
                helper.setText(R.id.store_last_order_booking_time, StrUtils.getDayFromDate(item.getLastOrderTime()));

                // A point counts as unmarked when its latitude is null or either coordinate is 0.
                if (item.getLatitude() == null || item.getLatitude() == 0 || item.getLongitude() == 0) {
                    helper.setText(R.id.store_tag_info, getString(R.string.point_tag_unmark));
                    helper.setTextColor(R.id.store_tag_info, getResources().getColor(R.color.ColorPrimary));
                } else {
                    helper.setText(R.id.store_tag_info, getString(R.string.point_tag_marked));
                    helper.setTextColor(R.id.store_tag_info, getResources().getColor(R.color.dim_color));
                }

                // A type that StrUtils.isNotNull rejects shows the non-VIP icon as well.
                if (StrUtils.isNotNull(item.getUserType())) {
                    if (!"0".equals(item.getUserType())) {//用户类型：0普通用户，其余为VIP用户
                        resId = R.drawable.wdgl_icon_vip;
                    }
                    helper.setImageResource(R.id.is_vip, resId);
                } else {
                    helper.setImageResource(R.id.is_vip, R.drawable.wdgl_icon_novip);
                }
            }
        };

        listView.setAdapter(pointAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In pick mode the chosen point is put into the intent that started this activity
                // and returned with RESULT_OK. Otherwise the point's details screen opens.
                if (pickMode) {
                    Intent backIntent = getIntent();
                    backIntent.putExtra("serialPointUser", (Serializable) points.get(position));
                    setResult(Activity.RESULT_OK, backIntent);
                    finish();
                } else {
                    Intent detailIntent = new Intent(PointManageActivity.this, PointNormalInfoActivity.class);
                    detailIntent.putExtra("serialPointUser", (Serializable) points.get(position));
                    startActivity(detailIntent);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull-to-refresh resets paging the same way btn_ok does; the flags are cleared
                // first so the guard in refreshPoints lets the call through.
                loading = false;
                reachedEnd = false;
                requestGeneration++;
                pageIndex = 0;
                points.clear();
                pointAdapter.notifyDataSetChanged();
                refreshPoints();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page is requested when scrolling stops on the adapter's last row; for
                // example, with 50 rows and rows 42 to 49 on screen, lastVisibleIndex 49 equals
                // lastIndex 49. The loading and reachedEnd guards in refreshPoints drop the call
                // if a request is running or the end was reached.
                int lastIndex = pointAdapter.getCount() - 1;
                if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == lastIndex) {
                    refreshPoints();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

        // The first page loads as soon as the views are ready.
        refreshPoints();
    }

    @NonNull
    private List<Integer> getFilterViewIds() {
        List<Integer> ids = new ArrayList<>();
        ids.add(R.id.point_filter);
        ids.add(R.id.point_nearBy);
        ids.add(R.id.pLevel);
        ids.add(R.id.pTag);
        ids.add(R.id.pCreateTime);
        ids.add(R.id.pEndTime);
        ids.add(R.id.pMember);
        ids.add(R.id.toolbar_right);
        ids.add(R.id.btn_ok);
        ids.add(R.id.btn_reset);
        ids.add(R.id.toolbar_query);
        return ids;
    }

    /**
     * Requests the level list and, on success, fills the shared levels list with the Level.all()
     * entry first, then attaches the adapter. A row tap sets the level filter.
     */
    public void level(final ListView levelList, final BaseAdapter adapter) {
        LevelRequest request = new LevelRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setUsername(AppConfig.getUserName());
        GsonRequest<LevelResponse> rankRequest = new GsonRequest<>(
                "http://eposapi.example/api/point/levels",
                request,
                LevelResponse.class,
                new Response.Listener<LevelResponse>() {
                    @Override
                    public void onResponse(LevelResponse response) {
                        // A status above zero means success. -2 shows the auth-failure toast and
                        // logs out, and any other value shows a generic failure.
                        if (response.getStatus() > 0) {
                            if (response.getData() != null) {
                                List<Level> list = response.getData();
                                if (list != null || !list.isEmpty()) {
                                    levels.add(Level.all());
                                    for (Level level : list) {
                                        levels.add(level);
                                    }
                                    levelList.setAdapter(adapter);
                                    levelList.deferNotifyDataSetChanged();
                                }
                            } else {
                                showSnackMsg(R.string.no_data);
                            }
                        } else {
                            if (response.getStatus() == -2) {
                                Toast.makeText(PointManageActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                                CustomApplication.getInstance().logout();
                            } else {
                                showSnackMsg(R.string.request_fail);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showSnackMsg(R.string.net_work_connect_error);
                        L.e(error.toString());
                    }
                }
        );

        startRequest(rankRequest);

        // The tap handler is set before the reply arrives. Positions index into levels, so
        // position 0 is the Level.all() entry.
        levelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Level level = levels.get(position);

                // A non-numeric level id throws NumberFormatException here. A stored 0 is later
                // dropped by refreshPoints, so no level filter is sent.
                pointRequest.setUserLevelId(Integer.valueOf(level.getLevelId()));
                pLevel.setSubTitle(level.getLevelName());
                toggleFilterPanel(true);

                L.d(level.toString());
            }
        });
    }

    public void refreshPoints() {
        // Sends one page request at a time. The generation captured here lets both callbacks
        // ignore replies that arrive after a reset.
        if (!loading && !reachedEnd) {
            loading = true;
            final int generation = requestGeneration;
            // The pull spinner is hidden at once, and the loading dialog shown below is the
            // progress indicator while the request runs.
            swipeRefreshLayout.setRefreshing(false);
            pointRequest.setSize(50);
            pointRequest.setUserId(AppConfig.getUserId());
            pointRequest.setAdminId(AppConfig.getAdminId());
            pointRequest.setPage(pageIndex);

            // An empty member filter is sent as both types. The ids are added to userTypes itself,
            // so afterwards it holds two ids and still reads as all.
            if (userTypes.isEmpty()) {
                userTypes.add(Member.POTENTIAL.getId().toString());
                userTypes.add(Member.RELEASE.getId().toString());
            }

            // level id 0 stands for all levels, so the filter is dropped
            if ("0".equals(String.valueOf(pointRequest.getUserLevelId()))) {
                pointRequest.setUserLevelId(null);
            }
            pointRequest.setUserTypeList(userTypes);

            showLoadingDialog();

            String url = "http://eposapi.example/api/point/list";
            GsonRequest<PointListResponse> getPointRequest = new GsonRequest<>(
                    url,
                    pointRequest,
                    PointListResponse.class,
                    new Response.Listener<PointListResponse>() {
                        @Override
                        public void onResponse(PointListResponse response) {
                            // Replies to a request sent before the last reset return here without
                            // changing flags, rows or pageIndex.
                            if (generation != requestGeneration) {
                                return;
                            }
                            dismissLoadingDialog();
                            loading = false;
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }

                            if (response.getStatus() > 0) {
                                if (response.getData() != null) {
                                    // pageIndex starts at 0, so with totalPages 3, pages 0, 1 and
                                    // 2 are fetched and the request for page 3 sets reachedEnd.
                                    // The empty view appears only if no rows were loaded at all.
                                    if (pageIndex >= response.getData().getTotalPages()) {
                                        if (points == null || points.isEmpty()) {
                                            showListOrEmpty(false);
                                        }
                                        reachedEnd = true;
                                        return;
                                    }

                                    List<PointUser> list = response.getData().getContent();
                                    // pageIndex advances only when rows arrive, so an empty page
                                    // is asked for again on the next scroll to the bottom.
                                    if (list != null && !list.isEmpty()) {
                                        appendPoints(list);
                                        pointAdapter.notifyDataSetChanged();
                                        showListOrEmpty(true);
                                        pageIndex++;
                                    } else {
                                        if (points.isEmpty()) {
                                            showListOrEmpty(false);
                                        }
                                    }
                                } else {
                                    showSnackMsg(R.string.no_data);
                                }

                            } else {
                                if (response.getStatus() == -2) {
                                    Toast.makeText(PointManageActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                                    CustomApplication.getInstance().logout();
                                } else {
                                    showSnackMsg(R.string.request_fail);
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (generation != requestGeneration) {
                                return;
                            }
                            // Clearing loading lets a later scroll or refresh retry. pageIndex is
                            // left unchanged, so the same page is requested again.
                            loading = false;
                            dismissLoadingDialog();
                            swipeRefreshLayout.setRefreshing(false);
                            showSnackMsg(R.string.net_work_connect_error);
                            L.e(error.toString());
                        }
                    }
            );

            startRequest(getPointRequest);
        }
    }

    /**
     * 首次进入时显示右侧滑出的引导页
     */
    private void showSlideGuide() {
        // The stored key stops the guide from being attempted again. It is written even when
        // inflating fails, so a failed guide is not retried either.
        if (!SPUtils.contains(mContext, "key_slide_from_right_point_manage")) {
            try {
                // A ViewStub can be inflated only once, and a second inflate throws; the catch
                // below absorbs any such failure.
                final View guideView = stubGuideSlideFromRight.inflate();
                RelativeLayout guideRoot = (RelativeLayout) guideView.findViewById(R.id.guide_root);
                if (guideRoot != null) {
                    guideRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guideView.setVisibility(View.GONE);
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            SPUtils.put(mContext, "key_slide_from_right_point_manage", true);
        }
    }

    /**
     * Users already in points, as judged by PointUser.equals, are skipped, so overlapping pages
     * add no duplicate rows. The lock on the activity is taken once per element.
     */
    private void appendPoints(List<PointUser> list) {
        for (PointUser user : list) {
            synchronized (PointManageActivity.this) {
                if (!points.contains(user)) points.add(user);
            }
        }
    }

    /**
     * Switches between the list and the "not found" text, and does nothing if listView is null.
     */
    private void showListOrEmpty(boolean show) {
        if (listView != null) {
            if (show) {
                listView.setVisibility(View.VISIBLE);
                noFound.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                noFound.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Null or empty input gives "". Otherwise the leading yyyy-MM-dd of the value is parsed and
     * reformatted, so a "yyyy-MM-dd HH:mm:ss" value keeps only its day, and the "added" label is
     * appended. Unparsable text also gives "".
     */
    private String formatAddTime(String date) {
        if (date == null || date.isEmpty()) {
            return "";
        } else {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            try {
                return f.format(f.parse(date)) + getString(R.string.time_added);
            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }
        }
    }
}
