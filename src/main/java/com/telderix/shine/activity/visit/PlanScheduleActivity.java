/*
 * Shows the user's tasks month by month in a list, starting with the month this activity was
 * created in. Tapping the header row loads an earlier month and tapping the footer row loads a
 * later one. Each tap moves a month offset counter, loadMonth turns the shifted date into a
 * first-day-to-last-day range, and requestTasks fetches that range from the server. Results are
 * merged into the shared tasks list, sorted by start date and shown through the adapter. Tapping a
 * task opens a detail screen chosen by its status, and the toolbar's today button opens
 * PlanTodayActivity.
 */
package com.telderix.shine.activity.visit;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.AppConfig;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.bean.TaskInfo;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.TaskListRequest;
import com.telderix.shine.request.TaskListResponse;
import com.telderix.shine.request.TaskListReturn;
import com.telderix.shine.utils.DateUtil;
import com.telderix.shine.utils.L;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PlanScheduleActivity extends BaseActivity
{

    @Bind(R.id.list_view)
    ListView listView;

    @Bind(R.id.root)
    LinearLayout root;
    /**
     * The header row sits at list position 0 and the footer row right after the last task; the
     * click listener tells them apart from tasks only by position.
     */
    private View headerView;
    private View footerView;

    /**
     * Fixed at construction to the current time; every month requested is this date shifted by a
     * month offset, so months stay relative to when the screen opened.
     */
    private Date baseDate;

    private BaseAdapter adapter;

    /**
     * The adapter is built over this list; onTasksLoaded adds to it, re-sorts it and then notifies
     * the adapter.
     */
    private ArrayList<TaskInfo> tasks;

    private final int lastMonthCode = 1;
    private final int nextMonthCode = 2;

    /**
     * Direction of the pending load: 0 for the initial month, lastMonthCode or nextMonthCode after
     * a header or footer tap. onTasksLoaded reads it to decide where new tasks are inserted.
     */
    private int loadMode = 0;

    /**
     * Months moved away from baseDate in each direction. They grow separately, step back when a
     * load fails, and are never reset, so each tap reaches one month past the last loaded month.
     */
    private int prevMonthOffset = 0;
    private int nextMonthOffset = 0;

    /**
     * Guards against adding the header and footer to the list more than once.
     */
    private boolean firstLoad = true;


    public PlanScheduleActivity()
    {
        baseDate = new Date();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_schedule);
        // Views must be bound before initClickListeners and initListView run, since both use root
        // and listView.
        ButterKnife.bind(this);
        initClickListeners();

        initListView();
    }

    private void initListView()
    {
        tasks = new ArrayList<>();
        footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.footer_list_load_next_month, null, false);
        headerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.header_list_load_last_month, null, false);

        adapter = new CommonAdapter<TaskInfo>(this, tasks, R.layout.item_plan_schedule) {
            @Override
            public void convert(ViewHolder vh, TaskInfo item, int position) {
                bindItem(vh, item, position);
            }

            public void bindItem(ViewHolder holder, TaskInfo obj, int position) {
                if(obj != null)
                {
                    holder.setText(R.id.date, formatDate(obj.getStartDate()));
                    holder.setText(R.id.time, formatTime(obj.getStartDate()));
                    holder.setText(R.id.store_name, obj.getRelatedUserName());
                    holder.setText(R.id.plan_content, obj.getDescr());
                }
            }
        };

        // Header and footer are added before setAdapter because older Android releases throw when
        // a header is added after the adapter is set. The ListView then counts these two rows in
        // click positions.
        if(firstLoad)
        {
            firstLoad = false;
            listView.addFooterView(footerView, null, true);
            listView.addHeaderView(headerView, null, true);
        }

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(tasks != null)
                {
                    // With the header at 0, task i sits at position i+1 and the footer at
                    // tasks.size()+1; for example, 3 tasks give header 0, tasks 1 to 3 and footer
                    // 4.
                    if(position == tasks.size() + 1)
                    {
                        L.d("====> click next month");
                        loadMode = nextMonthCode;
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(baseDate);
                        // The offset grows before use, so with baseDate in May the first footer
                        // tap requests June and the second July.
                        nextMonthOffset++;

                        calendar.add(Calendar.MONTH, nextMonthOffset);
                        loadMonth(calendar.getTime());
                    }
                    else if(position == 0)
                    {
                        L.d("====> click last month");
                        loadMode = lastMonthCode;
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(baseDate);
                        // The offset is negated for earlier months, so from May the first header
                        // tap requests April and the second March.
                        prevMonthOffset++;

                        calendar.add(Calendar.MONTH, -prevMonthOffset);
                        loadMonth(calendar.getTime());
                    }
                    else
                    {
                        // Subtract one to skip the header row.
                        TaskInfo task = tasks.get(position - 1);
                        if(task != null)
                        {
                            // Status 0 opens the plan detail with editing off; any other status
                            // opens the visit detail. Both screens get the task under the
                            // serialTask extra.
                            if(task.getStatus() == 0)
                            {
                                Intent intent = new Intent();
                                intent.setClass(PlanScheduleActivity.this, PlanDetailActivity.class);
                                intent.putExtra("serialTask", task);
                                intent.putExtra("editable", false);
                                startActivity(intent);
                            }
                            else
                            {
                                Intent intent = new Intent();
                                intent.setClass(PlanScheduleActivity.this, VisitDetailActivity.class);
                                intent.putExtra("serialTask", task);
                                startActivity(intent);
                            }
                        }
                        else
                        {
                            L.e("task is null");
                        }
                    }
                }
            }
        });
        // Initial load for the month containing baseDate; loadMode is still 0 here, so
        // onTasksLoaded appends the results.
        loadMonth(baseDate);
    }

    private void initClickListeners()
    {
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(R.id.toolbar_today);
        // Passes the toolbar button's id and the root view to the base class's
        // setViewClickListener; the resulting clicks are handled in onClick below.
        setViewClickListener(ids, root);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.toolbar_today:
                openTodayPlan();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the month range for date with DateUtil, from the first day at 00:00:00 to the last
     * day at 23:59:59, then requests the tasks in it. For any date in March the range is March 1
     * 00:00:00 to March 31 23:59:59 in the device time zone.
     */
    private void loadMonth(Date date)
    {
        Calendar cal = Calendar.getInstance();

        if(firstLoad)
        {
            // 第一次加载未列表了则取今天所在月的
            cal.setTime(DateUtil.getFirstDayOfMonth(baseDate));
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            Date minDate = cal.getTime();

            Date monthLastDay = DateUtil.getLastDayOfMonth(baseDate);

            cal.clear();
            cal.setTime(monthLastDay);
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            Date maxDate = cal.getTime();

            if(minDate != null && maxDate != null)
            {
                requestTasks(minDate, maxDate);
            }
            else
            {
                L.e("fatal error, month min/max date is null");
            }
        }
        else
        {
            // 取上一个或者下一个
            cal.setTime(DateUtil.getFirstDayOfMonth(date));
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            Date minDate = cal.getTime();

            Date monthLastDay = DateUtil.getLastDayOfMonth(date);

            cal.clear();
            cal.setTime(monthLastDay);
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            Date maxDate = cal.getTime();

            if(minDate != null && maxDate != null)
            {
                requestTasks(minDate, maxDate);
            }
            else
            {
                L.e("fatal error, month min/max date is null");
            }
        }
    }


    /**
     * Sends one task list query for the range from min to max and shows a loading dialog, which
     * either listener dismisses. Page 0 with size Integer.MAX_VALUE asks for every matching task
     * in a single page.
     */
    private void requestTasks(Date min, Date max)
    {
        showLoadingDialog();
        // loadMode is copied when the request is sent, so the failure paths roll back the counter
        // of the request that actually failed, even if another tap changes loadMode meanwhile.
        final int mode = loadMode;
        TaskListRequest request = new TaskListRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setUsername(AppConfig.getUserName());
        request.setPage(0);
        request.setStatus(0);
        request.setSize(Integer.MAX_VALUE);
        request.setType("3");
        request.setStartDateStart(min);
        request.setStartDateEnd(max);
        startRequest(new GsonRequest<TaskListResponse>(
                "https://api.example/api/task/list",
                request,
                TaskListResponse.class,
                new Response.Listener<TaskListResponse>() {
                    @Override
                    public void onResponse(TaskListResponse response) {
                        dismissLoadingDialog();

                        // A positive status counts as success. -2 means authentication failed,
                        // which shows a toast and logs out through the application. Any other
                        // status shows the server's message. Null data on success and transport
                        // errors both show the generic request error.
                        if (response.getStatus() > 0)
                        {
                            if (response.getData() != null)
                            {
                                L.d(response.getMessage() + String.valueOf(response.getData()));
                                onTasksLoaded(response.getData());
                            }
                            else
                            {
                                restoreMonthOffset(mode);
                                showRequestError();
                            }
                        }
                        else if(response.getStatus() == -2)
                        {
                            Toast.makeText(PlanScheduleActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                            CustomApplication.getInstance().logout();
                        }
                        else
                        {
                            restoreMonthOffset(mode);
                            showMessage(response.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoadingDialog();
                        L.e(volleyError.toString());
                        restoreMonthOffset(mode);
                        showRequestError();
                    }
                }
        ));
    }

    /**
     * An empty result only shows a toast and leaves the list unchanged. Otherwise new tasks go to
     * the end for a later month, to the front for an earlier month, or are appended on the initial
     * load. The list is then sorted by start date, so the final order depends on the dates rather
     * than on where the tasks were inserted.
     */
    private void onTasksLoaded(TaskListReturn response)
    {
        List<TaskInfo> newTasks = response.getContent();

        int size = newTasks.size();
        L.i("size is " + size);

        if(size == 0)
        {
            Toast.makeText(this, R.string.plan_schedule_empty_certain_month, Toast.LENGTH_SHORT).show();
        }
        if(size > 0)
        {
            if(loadMode == nextMonthCode)
            {
                tasks.addAll(tasks.size(), newTasks);
            }
            else if(loadMode == lastMonthCode)
            {
                tasks.addAll(0, newTasks);
            }
            else
            {
                tasks.addAll(newTasks);
            }

            if(tasks.size() == 0)
            {
                setListVisible(false);
            }

            Collections.sort(tasks, new TaskDateComparator());
            // The adapter shows the same tasks list that was just changed, so it must be told to
            // redraw.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Mode 0 from the initial load changes neither counter. For example, a failed fetch for June
     * with nextMonthOffset at 1 puts it back to 0, so the next footer tap asks for June again.
     */
    private void restoreMonthOffset(int mode)
    {
        if(mode == nextMonthCode)
        {
            nextMonthOffset--;
        }
        else if(mode == lastMonthCode)
        {
            prevMonthOffset--;
        }
    }

    private void setListViewPos(int position)
    {
        L.d("setListViewPos : " + position);

        // smoothScrollToPosition exists from API level 8; earlier versions jump to the row with
        // setSelection instead.
        if (Build.VERSION.SDK_INT >= 8)
        {
            listView.smoothScrollToPosition(position);
        }
        else
        {
            listView.setSelection(position);
        }
    }

    /**
     * false uses GONE, so the hidden list also takes no layout space.
     */
    private void setListVisible(boolean isExist)
    {
        if(isExist)
        {
            listView.setVisibility(View.VISIBLE);
        }
        else
        {
            listView.setVisibility(View.GONE);
        }
    }

    private void showMessage(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void showRequestError()
    {
        Toast.makeText(this, R.string.requestError, Toast.LENGTH_SHORT).show();
    }

    private void openTodayPlan()
    {
        Intent intent = new Intent(this, PlanTodayActivity.class);
        startActivity(intent);
    }

    /**
     * Two-digit month and day followed by the Chinese month and day characters, so March 5 gives
     * 03月05日 in the device's default time zone.
     */
    private String formatDate(Date date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        return sdf.format(date);
    }

    /**
     * 24-hour clock, so 2:05 pm gives 14:05.
     */
    private String formatTime(Date date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }

    /**
     * Sorts tasks by start time, earliest first, comparing the long values directly rather than
     * subtracting them, which avoids an overflowing int result. For example, object1 at 09:00 and
     * object2 at 10:00 returns -1, so object1 comes first. Equal times return 0, and
     * Collections.sort, being stable, keeps their existing order.
     */
    class TaskDateComparator implements Comparator
    {
        @Override
        public int compare(Object arg0, Object arg1)
        {
            TaskInfo object1 = (TaskInfo) arg0;//强制转换
            TaskInfo object2 = (TaskInfo) arg1;
            return object2.getStartDate().getTime() > object1.getStartDate().getTime() ? -1 : (object2.getStartDate().getTime() < object1.getStartDate().getTime() ? 1 : 0);
        }
    }
}
