/*
 * Lists the user's visit tasks page by page from a task-list service and lets the user narrow the
 * loaded rows from a right-hand filter drawer. onCreate reads an optional point id from the
 * intent, which hides the filter button and restricts the server query. setupFilterAndList then
 * wires the drawer, date picker, adapter and row clicks, and requests page 0. Each response goes
 * through handleTaskResult, which appends rows to allTaskList and then either to taskList, the
 * adapter's backing list, or through applyFilter when a filter is in force. The filter fields, the
 * two picked dates and filterActive are state shared by applyFilter, resetFilter and
 * updateDateSubtitles.
 */
package com.telderix.shine.activity.visit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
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
import com.telderix.shine.activity.data.DataVisitReportingActivity;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.bean.TaskInfo;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.TaskListRequest;
import com.telderix.shine.request.TaskListResponse;
import com.telderix.shine.request.TaskListReturn;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.SPUtils;
import com.telderix.shine.widget.CommonEditTextLayout;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 巡店结果
 * 显示已提交的访店记录
 */
public class VisitRecordActivity extends BaseActivity {

    @Bind(R.id.listview)
    ListView listView;
    /**
     * This is the load-more row shown below the task rows until the last page arrives. footerShown
     * records whether it is attached, so addFooterView is not repeated.
     */
    private View footerView;
    private BaseAdapter adapter;

    /**
     * This is the adapter's backing list, so it is only cleared and refilled in place, never
     * reassigned, and notifyDataSetChanged sees each change. It holds either every loaded row or
     * the current filter result.
     */
    private ArrayList<TaskInfo> taskList;
    /**
     * Holds every row received from the server, in arrival order. It is the source from which
     * applyFilter and resetFilter rebuild taskList.
     */
    private ArrayList<TaskInfo> allTaskList;
    /**
     * Scratch list for applyFilter's matches before they are copied into taskList.
     */
    private ArrayList<TaskInfo> filteredTaskList;
    private Context context;
    private int selectedPosition;
    /**
     * Zero-based page number of the last loaded page.
     */
    private int pageIndex;
    /**
     * These are the two values of pickingDateType, telling the calendar listener whether a tapped
     * day sets the start or the end of the range.
     */
    private final int typeStart = 1, typeEnd = 2;
    /**
     * Number of rows requested per page.
     */
    private final int pageSize = 50;
    /**
     * Page count reported with page 0 and kept for later pages; it is compared with pageIndex + 1
     * to detect the last page.
     */
    private long totalPages = 0;
    private int pickingDateType = 1;
    /**
     * The picked range bounds as epoch millis, where 0 means not picked; applyFilter and
     * updateDateSubtitles both treat 0 as unset.
     */
    private long startTimeMillis = 0, endTimeMillis = 0;

    //是否存在相关点
    private boolean hasRelatedPoint = false;
    //相关点id
    private String relatedPointId = null;

    @Bind(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @Bind(R.id.filter_main)
    LinearLayout filterMain;
    @Bind(R.id.filter_other)
    LinearLayout filterOther;
    @Bind(R.id.guide_slide_from_right)
    ViewStub stubGuideSlideFromRight;
    @Bind(R.id.toolbar_right)
    TextView tvFilter;

    @Bind(R.id.filter_store_name)
    CommonEditTextLayout filterStoreName;
    @Bind(R.id.filter_department)
    CommonEditTextLayout filterDepartment;
    @Bind(R.id.filter_employee)
    CommonEditTextLayout filterEmployee;

    @Bind(R.id.pCreateTime)
    CommonLeftIconRightButtonRelativeLayout pCreateTime;
    @Bind(R.id.pEndTime)
    CommonLeftIconRightButtonRelativeLayout pEndTime;
    @Bind(R.id.picker_date)
    MaterialCalendarView pickerDate;
    @Bind(R.id.tv_not_found)
    TextView tvNotFound;

    private boolean footerShown = false;
    /**
     * Stays true from the moment a filter is applied until reset. While it is true, later pages go
     * through applyFilter instead of being appended directly.
     */
    private boolean filterActive = false;

    /**
     * Opens the visit report screen and closes this one, so back does not return here.
     */
    @OnClick(R.id.toolbar_data)
    void onDataButtonClick(View v) {
        startActivity(new Intent(this, DataVisitReportingActivity.class));
        finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_record);
        // This must follow setContentView, since the bound views are looked up in the inflated
        // layout, and precede setupFilterAndList, which uses them.
        ButterKnife.bind(this);
        // Must be set before setupFilterAndList and showSlideGuide, since the adapter and SPUtils
        // both use it.
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            relatedPointId = intent.getStringExtra("pointId");
            // An empty extra counts as missing, so the full list with its filter button is shown.
            if (relatedPointId != null && !relatedPointId.isEmpty()) {
                hasRelatedPoint = true;
            }
        }
        setupFilterAndList(hasRelatedPoint);
        showSlideGuide();
    }

    /**
     * The guide appears only while the key is absent from SPUtils storage. The key is written
     * after the attempt even if inflation threw, so a failure is not retried.
     */
    private void showSlideGuide() {
        //检测是否需要显示操作引导层
        if (!SPUtils.contains(context, "key_slide_from_right")) {
            try {
                // ViewStub.inflate puts the guide layout in the stub's place; tapping its root
                // then hides it.
                final View guideView = stubGuideSlideFromRight.inflate();
                RelativeLayout guideRoot = ((RelativeLayout)guideView.findViewById(R.id.guide_root));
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
            SPUtils.put(context, "key_slide_from_right", true);//已显示
        }
    }

    private void toggleFilterDrawer() {
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawers();
        } else {
            filterMain.setVisibility(View.VISIBLE);
            filterOther.setVisibility(View.GONE);
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    private void setupFilterAndList(boolean hasRelatedPoint) {

        // With a related point, the toolbar filter button is hidden, and loadPage narrows the
        // server query to that point.
        if (!hasRelatedPoint) {
            tvFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
            });
        } else {
            tvFilter.setVisibility(View.GONE);
        }

        List<Integer> clickViewList = new ArrayList<Integer>();
        clickViewList.add(R.id.pCreateTime);
        clickViewList.add(R.id.pEndTime);
        clickViewList.add(R.id.filter_ok);
        clickViewList.add(R.id.filter_reset);
        clickViewList.add(R.id.sub_toolbar_back);
        clickViewList.add(R.id.date_picker_ok);
        clickViewList.add(R.id.tv_not_found);
        // The listed ids are the ones onClick switches on.
        setViewClickListener(clickViewList, mDrawerLayout);

        // Starts with the filter form shown and the calendar panel hidden; the pCreateTime and
        // pEndTime rows swap them.
        filterMain.setVisibility(View.VISIBLE);
        filterOther.setVisibility(View.GONE);

        taskList = new ArrayList<>();
        allTaskList = new ArrayList<>();
        filteredTaskList = new ArrayList<>();
        // The tapped day is written to the start or end bound according to pickingDateType. The
        // date subtitles only change when date_picker_ok is pressed.
        pickerDate.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView materialCalendarView, @NonNull CalendarDay calendarDay, boolean selected) {
                if (pickingDateType == typeStart)
                    startTimeMillis = calendarDay.getDate().getTime();
                else
                    endTimeMillis = calendarDay.getDate().getTime();
            }
        });

        //获取Layout服务，用于加载一个layout，产生未具体化的view
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so it can later be added and removed as a list footer.
        footerView = inflater.inflate(R.layout.footer_list_load_more, null, false);
        // taskList is handed to the adapter here, which is why it is only mutated in place
        // afterwards.
        adapter = new CommonAdapter(context, taskList, R.layout.common_list_item_visit_overview) {
            @Override
            public void convert(ViewHolder helper, Object item, int position) {
                bindTaskRow(helper, (TaskInfo) item, position);
            }

            //绑定任务到holder
            public void bindTaskRow(ViewHolder holder, TaskInfo info, int position) {
                holder.setText(R.id.store_name, info.getRelatedUserName());
                // loadPage only requests types 2 and 3. Type 2 rows show the sudden-visit label
                // and their add date; type 3 rows show the plan-visit label and their due date.
                if (info.getType().equals("2")) {
                    holder.setText(R.id.visit_type, getString(R.string.sudden_visit));
                    holder.setTextColor(R.id.visit_type, getResources().getColor(R.color.font_focus_color));
                } else if (info.getType().equals("3")) {
                    holder.setText(R.id.visit_type, getString(R.string.plan_visit_title));
                    holder.setTextColor(R.id.visit_type, getResources().getColor(R.color.ColorPrimary));
                }
                // Every row shows the signed-in user's real name from AppConfig, not a name taken
                // from the task.
                holder.setText(R.id.visit_person_name, AppConfig.getRealName());
                if (info.getType().equals("2")) {
                    holder.setText(R.id.visit_time, formatDate(info.getAddDate()));
                } else if (info.getType().equals("3")) {
                    holder.setText(R.id.visit_time, formatDate(info.getDueDate()));
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header is added, so the footer's position equals taskList.size(). A click
                // there asks for the next page instead of opening a row.
                if (position == taskList.size()) {
                    loadNextPage();
                } else {
                    TaskInfo info = taskList.get(position);
                    if (info != null) {
                        Intent intent = new Intent();
                        intent.setClass(context, VisitDetailActivity.class);
                        // The whole TaskInfo goes to VisitDetailActivity as an extra.
                        intent.putExtra("serialTask", info);
                        startActivity(intent);
                    } else {
                        L.e("task info data is null");
                    }
                }
                selectedPosition = position;
            }
        });
        loadPage(0);
    }

    private void loadNextPage() {
        // pageIndex advances only when the page arrives (see loadPage).
        loadPage(pageIndex + 1);
    }

    private void loadPage(int index) {
        // A fresh load restarts page counting. For later pages, pageIndex keeps its old value
        // until the response arrives.
        if (index == 0) {
            pageIndex = 0;
        }
        // The loading dialog is dismissed in both the success and the error listener.
        showLoadingDialog();
        TaskListRequest request = new TaskListRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setUsername(AppConfig.getUserName());
        request.setPage(index);
        request.setSize(pageSize);
        // Status 2 and types 2 and 3 are fixed for every page; the related point id is added only
        // when one came with the intent.
        request.setStatus(2);
        List<String> typeList = new ArrayList<String>();
        typeList.add("2");
        typeList.add("3");
        request.setTypeList(typeList);
        if (hasRelatedPoint) {
            request.setRelatedUserId(relatedPointId);
        }
        GsonRequest<TaskListResponse> taskListRequest = new GsonRequest<>(
                "http://eposapi.example/api/task/list",
                request,
                TaskListResponse.class,
                new Response.Listener<TaskListResponse>() {
                    @Override
                    public void onResponse(TaskListResponse response) {
                        dismissLoadingDialog();
                        // A positive status is success. A status of -2 is an authentication
                        // failure, which logs the user out. Any other value shows the server's
                        // message.
                        if (response.getStatus() > 0) {
                            if (response.getData() != null) {
                                L.d(response.getMessage() + String.valueOf(response.getData()));
                                // pageIndex advances only here. A failed or rejected next-page
                                // request leaves it unchanged, so the next footer tap asks for the
                                // same page again.
                                pageIndex = index;
                                handleTaskResult(response.getData());
                            } else {
                                showRequestError();
                            }
                        } else if (response.getStatus() == -2) {
                            Toast.makeText(VisitRecordActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                            CustomApplication.getInstance().logout();
                        } else {
                            showMessage(response.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or parse failures only dismiss the dialog and show a toast; the
                        // list and pageIndex stay as they were.
                        dismissLoadingDialog();
                        L.d("reset view on failed");
                        L.e(error.toString());
                        showRequestError();
                    }
                });
        startRequest(taskListRequest);
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void showRequestError() {
        Toast.makeText(this, R.string.requestError, Toast.LENGTH_SHORT).show();
    }

    private void handleTaskResult(TaskListReturn data) {
        // A zero total removes no rows: existing rows stay and only a toast is shown.
        if (data.getTotalElements() <= 0) {
            showNoTasks();
        } else {
            // getNumber is the page number the server returned; totalPages is refreshed only from
            // page 0.
            if (data.getNumber() == 0) {        //如果是第一页，则保存总页数
                totalPages = data.getTotalPages();
            }
            // Example: totalPages 3 and pageIndex 2 give 3 == 3, so the footer is removed and the
            // loaded-all toast shown. For pageIndex 0 or 1, the footer is added if it is not
            // already present.
            if (totalPages == pageIndex + 1) {
                Toast.makeText(this, R.string.loaded_all, Toast.LENGTH_SHORT).show();
                listView.removeFooterView(footerView);
                footerShown = false;
            } else if (!footerShown) {
                listView.addFooterView(footerView, null, true);
                footerShown = true;
            }
            List<TaskInfo> visitLists = data.getContent();
            // A page with no rows despite a positive total shows the no-visits toast on page 0 and
            // the no-more toast on later pages.
            if (visitLists.size() < 1) {
                showNoMoreVisits();
            } else {
                // Rows always go into allTaskList so that reset can restore every loaded row after
                // filtering; while a filter is applied, the shown list is rebuilt through it.
                allTaskList.addAll(visitLists);
                if (filterActive) {
                    applyFilter();
                } else {
                    taskList.addAll(visitLists);
                    refreshListView();
                }
            }
        }
    }

    private void showNoTasks() {
        Toast.makeText(this, R.string.task_none, Toast.LENGTH_SHORT).show();
        refreshListView();
    }

    private void showNoMoreVisits() {
        if (pageIndex == 0)
            Toast.makeText(this, R.string.visit_none, Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, R.string.sign_none_more, Toast.LENGTH_SHORT).show();
        refreshListView();
    }

    /**
     * tv_not_found is the text shown when the list is empty; it leads to VisitTempActivity and
     * closes this screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_not_found:
                startActivity(new Intent(this, VisitTempActivity.class));
                finish();
                break;
            // Both date rows open the same calendar panel, and pickingDateType records which bound
            // the next tapped day sets.
            case R.id.pCreateTime:
                filterMain.setVisibility(View.GONE);
                filterOther.setVisibility(View.VISIBLE);
                pickingDateType = typeStart;
                break;
            case R.id.pEndTime:
                filterMain.setVisibility(View.GONE);
                filterOther.setVisibility(View.VISIBLE);
                pickingDateType = typeEnd;
                break;
            case R.id.filter_ok:
                applyFilter();
                hideSoftKeyboard();
                break;
            case R.id.filter_reset:
                resetFilter();
                hideSoftKeyboard();
                break;
            case R.id.sub_toolbar_back:
                mDrawerLayout.closeDrawers();
                hideSoftKeyboard();
                break;
            // Returns to the filter form and shows the picked days; the bounds themselves were
            // already stored by the calendar listener.
            case R.id.date_picker_ok:
                filterMain.setVisibility(View.VISIBLE);
                filterOther.setVisibility(View.GONE);
                updateDateSubtitles();
                break;
            default:
                break;
        }
    }

    /**
     * Date mode takes precedence: once both days are picked, the text fields are ignored and rows
     * are kept by isInDateRange. With only one day picked, it shows a toast and leaves the list
     * unchanged. Otherwise a row matches when the store-name or employee text is a
     * case-insensitive substring of its related-user or executor name.
     */
    private void applyFilter() {
        int filterMode;
        if (startTimeMillis == 0 && endTimeMillis == 0) {
            filterMode = 0;
        } else {
            if (startTimeMillis == 0) {
                Toast.makeText(this, R.string.filter_input_start_time, Toast.LENGTH_SHORT).show();
                return;
            } else if (endTimeMillis == 0) {
                Toast.makeText(this, R.string.filter_input_end_time, Toast.LENGTH_SHORT).show();
                return;
            } else {
                filterMode = 1;
            }
        }
        String storeName = filterStoreName.getContent();
        String department = filterDepartment.getContent();
        String employee = filterEmployee.getContent();
        // With no dates and all three text fields empty, there is nothing to filter by, so the
        // list stays as it is.
        if (filterMode == 0 && storeName.isEmpty() && department.isEmpty() && employee.isEmpty()) {
            Toast.makeText(this, R.string.filter_input_none, Toast.LENGTH_SHORT).show();
        } else {
            taskList.clear();
            // Rebuilding from allTaskList each time means a new filter applies to every loaded
            // row, not only to the previous result.
            taskList.addAll(allTaskList);
            filteredTaskList.clear();
            for (TaskInfo info : taskList) {
                if (filterMode == 0) {
                    if ((matchesRelatedUser(storeName, info) || matchesExecutor(employee, info))) {
                        filteredTaskList.add(info);
                    }
                } else {
                    if (isInDateRange(info)) {
                        filteredTaskList.add(info);
                    }
                }
            }
            taskList.clear();
            taskList.addAll(filteredTaskList);
            // Setting filterActive makes handleTaskResult pass later pages through this method as
            // well.
            filterActive = true;
            refreshListView();
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * A null or empty query never matches, so a blank store field does not select every row.
     * Example: the query "mart" matches the name "SuperMart".
     */
    private boolean matchesRelatedUser(String relatedUser, TaskInfo info) {
        return (info.getRelatedUserName() != null && !info.getRelatedUserName().isEmpty()) &&
                (relatedUser != null && !relatedUser.isEmpty()) &&
                (info.getRelatedUserName().toLowerCase().contains(relatedUser.toLowerCase()));
    }

    private boolean matchesExecutor(String executor, TaskInfo info) {
        return (info.getExecutorName() != null && !info.getExecutorName().isEmpty()) &&
                (executor != null && !executor.isEmpty()) &&
                (info.getExecutorName().toLowerCase().contains(executor.toLowerCase()));
    }

    /**
     * Uses the date the row shows (addDate, or dueDate for plan visits), with both picked days
     * whole: the end is the midnight after the end day. Rows without that date never match.
     */
    private boolean isInDateRange(TaskInfo info) {
        Date date = "3".equals(info.getType()) ? info.getDueDate() : info.getAddDate();
        boolean inRange = false;
        if (date != null) {
            long millis = date.getTime();
            // The end bound is extended by one day so the whole end day counts. Example: with the
            // same day picked for both bounds, the window runs from that day's time value up to,
            // but not including, 86,400,000 ms later.
            inRange = startTimeMillis <= millis && endTimeMillis + 24 * 3600 * 1000L > millis;
        }
        return inRange;
    }

    /**
     * Clears every input and restores all loaded rows; the drawer is left open.
     */
    private void resetFilter() {
        filterStoreName.setContent("");
        filterDepartment.setContent("");
        filterEmployee.setContent("");
        startTimeMillis = 0;
        endTimeMillis = 0;
        filterActive = false;
        taskList.clear();
        taskList.addAll(allTaskList);
        refreshListView();
        updateDateSubtitles();
    }

    /**
     * An unset bound (0) shows the select-time prompt instead of a date.
     */
    private void updateDateSubtitles() {
        if (startTimeMillis != 0) {
            pCreateTime.setSubTitle(formatDate(new Date(startTimeMillis)));
        } else {
            pCreateTime.setSubTitle(getString(R.string.point_select_time));
        }
        if (endTimeMillis != 0) {
            pEndTime.setSubTitle(formatDate(new Date(endTimeMillis)));
        } else {
            pEndTime.setSubTitle(getString(R.string.point_select_time));
        }
    }

    private String formatDate(Date date) {
        // A new formatter is made on each call and uses the default time zone; a null date gives
        // an empty string.
        return date == null ? "" : new SimpleDateFormat("yyyy.MM.dd").format(date);
    }

    /**
     * Both branches notify the adapter; an empty taskList swaps the list for tvNotFound.
     */
    private void refreshListView() {
        if (taskList != null && taskList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            tvNotFound.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.GONE);
            tvNotFound.setVisibility(View.VISIBLE);

        }
    }

}
