/*
 * Shows the user's tasks that start today and opens a detail screen when one is tapped.
 * initListView builds the adapter over the tasks list, sets the click listener and requests the
 * range from 00:00:00 to 23:59:59 of the current day. The response handler passes the returned
 * tasks to onTasksLoaded, which appends them, sorts them by start time and refreshes the adapter.
 * The list has no header or footer, so a click position equals the task's index.
 */
package com.telderix.shine.activity.visit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.telderix.shine.utils.L;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PlanTodayActivity extends BaseActivity
{

    @Bind(R.id.list_view)
    ListView listView;

    private BaseAdapter adapter;

    /**
     * The adapter is built over this list, and onTasksLoaded fills it from each successful
     * response.
     */
    private ArrayList<TaskInfo> tasks;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_today);
        ButterKnife.bind(this);
        initListView();
    }

    private void initListView()
    {
        tasks = new ArrayList<>();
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

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check ignores clicks before anything has loaded; position is used
                // directly as the index because no header row is added.
                if(tasks != null && tasks.size() > 0)
                {
                    TaskInfo task = tasks.get(position);
                    if(task != null)
                    {
                        // Status 0 opens the plan detail with editing off; other statuses open the
                        // visit detail. Both get the task as the serialTask extra.
                        if(task.getStatus() == 0)
                        {
                            Intent intent = new Intent();
                            intent.setClass(PlanTodayActivity.this, PlanDetailActivity.class);
                            intent.putExtra("serialTask", task);
                            intent.putExtra("editable", false);
                            startActivity(intent);
                        }
                        else
                        {
                            Intent intent = new Intent();
                            intent.setClass(PlanTodayActivity.this, VisitDetailActivity.class);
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
        });

        // Today's range in the device time zone, for example March 5 00:00:00 to March 5 23:59:59.
        // The same Calendar is cleared and set from today again to build the upper end.
        Date today = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        Date minDate = cal.getTime();

        cal.clear();
        cal.setTime(today);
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

    /**
     * Overrides the base activity's click callback; this screen takes no action on any click here.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Same task list query as the month screen, but for one day. Page 0 with size
     * Integer.MAX_VALUE asks for all of today's tasks at once, and both listeners dismiss the
     * loading dialog.
     */
    private void requestTasks(Date min, Date max)
    {
        showLoadingDialog();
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

                        // A positive status is success; -2 is an authentication failure that shows
                        // a toast and logs the user out; other statuses show the server's message.
                        // No state changes before the response, so the failure paths have nothing
                        // to roll back.
                        if (response.getStatus() > 0)
                        {
                            if (response.getData() != null)
                            {
                                L.d(response.getMessage() + String.valueOf(response.getData()));
                                onTasksLoaded(response.getData());
                            }
                            else
                            {
                                showRequestError();
                            }
                        }
                        else if(response.getStatus() == -2)
                        {
                            Toast.makeText(PlanTodayActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                            CustomApplication.getInstance().logout();
                        }
                        else
                        {
                            showMessage(response.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoadingDialog();
                        L.e(volleyError.toString());
                        showRequestError();
                    }
                }
        ));
    }

    /**
     * An empty result only shows the empty-today toast. Otherwise the tasks are appended, the
     * whole list is re-sorted and the adapter is told to redraw.
     */
    private void onTasksLoaded(TaskListReturn response)
    {
        List<TaskInfo> newTasks = response.getContent();

        int size = newTasks.size();
        L.i("size is " + size);

        if(size == 0)
        {
            Toast.makeText(this, R.string.plan_schedule_empty_today, Toast.LENGTH_SHORT).show();
        }
        if(size > 0)
        {
            tasks.addAll(newTasks);

            if(tasks.size() == 0)
            {
                setListVisible(false);
            }

            Collections.sort(tasks, new TaskDateComparator());
            adapter.notifyDataSetChanged();
        }
    }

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

    /**
     * Two-digit month and day with the Chinese month and day characters, so March 5 gives 03月05日.
     */
    private String formatDate(Date date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        return sdf.format(date);
    }

    /**
     * 24-hour time, so 2:05 pm gives 14:05.
     */
    private String formatTime(Date date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }

    /**
     * Sorts by start time, earliest first, comparing the longs directly so no subtraction can
     * overflow. Equal times return 0.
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
