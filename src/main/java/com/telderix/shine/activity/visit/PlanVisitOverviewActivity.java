/*
 * Shows a month calendar with the days that have tasks marked and, under it, the tasks of the
 * selected day, fetching a whole year of tasks per request. onCreate builds the list adapter and
 * the shared taskDates list, puts one calendar grid into the ViewFlipper and requests the shown
 * year. onTasksLoaded then refills allTasks and taskDates and filters the selected day into
 * dayTasks. The month buttons, flings and the today button swap in a grid with a new
 * CalendarAdapter at another month offset, and checkYearChange fetches again only when the shown
 * year differs from loadedYear.
 */
package com.telderix.shine.activity.visit;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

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
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.utils.calendar.CalendarAdapter;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PlanVisitOverviewActivity extends BaseActivity {
    /**
     * 手势滑动
     */
    private GestureDetector gestureDetector = null;
    /**
     * 日历Adapter
     */
    private CalendarAdapter calendarAdapter = null;
    /**
     * A new grid is built by initGrid on every month change, and this field always holds the grid
     * most recently added to the flipper.
     */
    private GridView calendarGrid = null;
    /**
     * 跳转日期(与今天相比差多少月)
     */
    private static int jumpMonth = 0;
    /**
     * 跳动日期(与今天相比差多少年)
     */
    private static int jumpYear = 0;
    @Bind(R.id.currentMonth)
    TextView currentMonth;
    @Bind(R.id.flipper)
    ViewFlipper flipper;
    @Bind(R.id.root)
    LinearLayout root;
    @Bind(R.id.listview)
    ListView listView;
    @Bind(R.id.full_pane)
    LinearLayout fullPane;
    @Bind(R.id.empty_pane)
    LinearLayout emptyPane;
    private AlarmManager alarmManager;
    private BaseAdapter planAdapter;
    /**
     * Holds every task of the year last loaded. showTasksForDate filters it into dayTasks.
     */
    private ArrayList<TaskInfo> allTasks;
    /**
     * The list adapter keeps this list object, so it is cleared and refilled in place and never
     * reassigned.
     */
    private ArrayList<TaskInfo> dayTasks;
    /**
     * These are passed as request codes to startActivityForResult, and onActivityResult compares
     * them against requestCode.
     */
    public int RESULT_CODE_CREATE_PLAN_TASK = 20;
    public int RESULT_CODE_EDIT_PLAN_TASK = 21;

    private int todayYear = 0;
    private int todayMonth = 0;
    private int todayDay = 0;
    /**
     * This is the year whose tasks were last requested, and checkYearChange compares the shown
     * year against it to avoid refetching while the user moves between months of the same year.
     */
    private int loadedYear = 0;
    private String todayDateText = "";
    /**
     * This is the day whose tasks fill the list. It holds the current time when set by initToday
     * or showToday, and midnight when set by a grid click, because that path clears the Calendar
     * first.
     */
    private Date selectedDate;
    /**
     * 显示有工作计划安排的日期
     */
    private ArrayList<Date> taskDates;

    /**
     * The largest int is used so that a single request for page 0 returns every task in the year
     * range.
     */
    private final int pageSize = Integer.MAX_VALUE;

    /**
     * 日程任务日期
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * ViewFlipper 中当前日历视图的位置
     */
    private int flipPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_new);
        // Binding must come before initListView and initGrid, which use listView, flipper and
        // root.
        ButterKnife.bind(this);

        // Order matters. This sets the today fields used by the grid.
        // initListView then creates taskDates and the list adapter before the grid
        // adapter is built.
        initToday();
        initClickListeners();
        initListView();

        // The gesture detector must exist before initGrid, because every grid's touch listener
        // calls it.
        gestureDetector = new GestureDetector(this, new MonthFlingListener());

        // Removing all views leaves the flipper with exactly one child, the grid at index 0, which
        // the month switches rely on when they add at index 1 and remove index 0.
        flipper.removeAllViews();
        // taskDates is still empty here. The adapter shows its marks once onTasksLoaded refills
        // the same list and calls update.
        calendarAdapter = new CalendarAdapter(this, taskDates, getResources(), jumpMonth, jumpYear, todayYear, todayMonth, todayDay);
        initGrid();
        calendarGrid.setAdapter(calendarAdapter);
        flipper.addView(calendarGrid, 0);
        addTextToTopTextView(currentMonth);
        // The first fetch loads the shown year, which the static offsets may put past today's.
        loadedYear = Integer.parseInt(calendarAdapter.getShowYear());
        syncYear(loadedYear);
        // calendar 结束

        MobclickAgent.onEvent(mContext, "planOverView");
    }

    private void initClickListeners() {
        // onClick below has a case for each of these ids.
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(R.id.toolbar_add);
        ids.add(R.id.toolbar_today);
        ids.add(R.id.add_new_plan);
        ids.add(R.id.toolbar_wait);
        ids.add(R.id.prevMonth);
        ids.add(R.id.nextMonth);
        setViewClickListener(ids, root);
    }


    /**
     * Year, month and day are read by formatting now as yyyy-MM-dd and splitting on '-'. As a
     * result todayMonth runs 1 to 12, unlike Calendar.MONTH, which starts at 0.
     */
    private void initToday() {
        selectedDate = new Date();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        todayDateText = dateformat.format(selectedDate);
        todayYear = Integer.parseInt(todayDateText.split("-")[0]);
        todayMonth = Integer.parseInt(todayDateText.split("-")[1]);
        todayDay = Integer.parseInt(todayDateText.split("-")[2]);
        loadedYear = todayYear;
    }


    private void initListView() {
        // calendar is also reused by the grid click handler, which clears and sets it on each tap.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        allTasks = new ArrayList<TaskInfo>();
        dayTasks = new ArrayList<TaskInfo>();
        // This one list object is handed to every CalendarAdapter, which is why onTasksLoaded
        // clears and refills it instead of assigning a new list.
        taskDates = new ArrayList<Date>();

        planAdapter = new CommonAdapter(this, dayTasks, R.layout.item_plan) {
            @Override
            public void convert(ViewHolder helper, Object item, int position) {
                bindItem(helper, (TaskInfo) item, position);
            }

            public void bindItem(ViewHolder holder, TaskInfo item, int position) {
                if (item != null) {
                    holder.setText(R.id.store_name, item.getRelatedUserName());
                    holder.setText(R.id.time, formatTime(item.getStartDate()));
                    // The status marker is visible only for tasks whose status is 0, the same
                    // value that the item click below uses to choose the detail screen.
                    if (item.getStatus() == 0) {
                        holder.setViewVisibility(R.id.status, View.VISIBLE);
                    } else {
                        holder.setViewVisibility(R.id.status, View.GONE);
                    }
                }
            }
        };
        listView.setAdapter(planAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard keeps a click that arrives after dayTasks was emptied from indexing
                // into an empty list.
                if (dayTasks != null && dayTasks.size() > 0) {
                    TaskInfo task = dayTasks.get(position);
                    if (task != null) {
                        // Tasks with status 0 open PlanDetailActivity for a result, so an edit
                        // comes back through onActivityResult. Any other status opens
                        // VisitDetailActivity without a result.
                        if (task.getStatus() == 0) {
                            Intent intent = new Intent();
                            intent.setClass(PlanVisitOverviewActivity.this, PlanDetailActivity.class);
                            intent.putExtra("serialTask", task);
                            startActivityForResult(intent, RESULT_CODE_EDIT_PLAN_TASK);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(PlanVisitOverviewActivity.this, VisitDetailActivity.class);
                            intent.putExtra("serialTask", task);
                            startActivity(intent);
                        }
                    } else {
                        L.e("task is null");
                    }
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // The date comes from the "date" extra and may be null. In that case showTasksForDate
            // ignores it after the reload.
            selectedDate = (Date) intent.getSerializableExtra("date");
            if (calendarAdapter != null) {
                // The year is reloaded without changing loadedYear, because the shown year has not
                // changed.
                syncYear(Integer.parseInt(calendarAdapter.getShowYear()));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. The create and edit branches differ only in their log text.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_CODE_CREATE_PLAN_TASK) {
                if (data.hasExtra("serialTask")) {
                    TaskInfo task = (TaskInfo) data.getExtras().getSerializable("serialTask");
                    if (task != null) {
                        int taskId = task.getId();
                        Date alarmTime = task.getRemindTime();
                        if (alarmTime != null) {
                            if (alarmManager != null) {
                                Intent intent = new Intent(PlanVisitOverviewActivity.this, PlanNotifyReceiver.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("taskId", taskId);
                                bundle.putString("pointId", task.getRelatedUserName());
                                intent.putExtras(bundle);
                                L.v("-->push a pending intent for task id : " + taskId);
                                // The task id serves as the PendingIntent request code, and
                                // FLAG_UPDATE_CURRENT replaces the extras of a matching one.
                                // AlarmManager.set with an equal PendingIntent replaces the
                                // earlier alarm, so editing a task moves its reminder instead of
                                // adding a second one.
                                PendingIntent sender = PendingIntent.getBroadcast(PlanVisitOverviewActivity.this, taskId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTime(), sender);
                            } else {
                                L.e("fatal error, alarm manager is null");
                            }
                        }
                    } else {
                        L.e("return created task info fail, null");
                    }
                }
                // The shown year is refetched so that the new task appears both in the calendar
                // marks and in the day list.
                syncYear(Integer.parseInt(calendarAdapter.getShowYear()));
            } else if (requestCode == RESULT_CODE_EDIT_PLAN_TASK) {
                if (data.hasExtra("serialTask")) {
                    TaskInfo task = (TaskInfo) data.getExtras().getSerializable("serialTask");
                    if (task != null) {
                        int taskId = task.getId();
                        Date alarmTime = task.getRemindTime();
                        if (alarmTime != null) {
                            if (alarmManager != null) {
                                Intent intent = new Intent(PlanVisitOverviewActivity.this, PlanNotifyReceiver.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("taskId", taskId);
                                bundle.putString("pointId", task.getRelatedUserName());
                                intent.putExtras(bundle);
                                L.v("-->modify a pending intent for task id : " + taskId);
                                PendingIntent sender = PendingIntent.getBroadcast(PlanVisitOverviewActivity.this, taskId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTime(), sender);
                            } else {
                                L.e("fatal error, alarm manager is null");
                            }
                        }
                    } else {
                        L.e("return created task info fail, null");
                    }
                }
                syncYear(Integer.parseInt(calendarAdapter.getShowYear()));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setContentVisible(boolean hasData) {
        // The pane swap is skipped when either pane is unbound, for example after unbind.
        if ((fullPane != null) && (emptyPane != null)) {
            if (hasData) {
                fullPane.setVisibility(View.VISIBLE);
                emptyPane.setVisibility(View.GONE);
            } else {
                fullPane.setVisibility(View.GONE);
                emptyPane.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null date does nothing. When allTasks is empty, only the empty pane is switched on and
     * dayTasks is left unchanged.
     */
    private void showTasksForDate(Date date) {
        if (date != null) {
            if (allTasks.size() == 0) {
                setContentVisible(false);
            } else {
                dayTasks.clear();

                for (TaskInfo task : allTasks) {
                    // Each task is matched by its start date against the given date, whatever the
                    // time of day.
                    if (StrUtils.inSameDay(date, task.getStartDate())) {
                        dayTasks.add(task);
                    }
                }
                if (dayTasks.size() > 0) {
                    // Sorted with TaskDateComparator, so the latest start time is listed first.
                    Collections.sort(dayTasks, new TaskDateComparator());
                    setContentVisible(true);
                    // The adapter is notified only when there are matches. When there are none,
                    // the full pane, and with it the stale list, is hidden instead.
                    planAdapter.notifyDataSetChanged();
                } else {
                    setContentVisible(false);
                }
            }
        }
    }

    private void requestTasks(Date startTime, Date endTime) {
        showLoadingDialog();

        TaskListRequest request = new TaskListRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setUsername(AppConfig.getUserName());
        // Page 0 with the maximum page size asks for the whole range at once, which is from the
        // first to the last day of one year when syncYearData is the caller.
        request.setPage(0);
        request.setSize(pageSize);
        request.setType("3");
        request.setStartDateStart(startTime);
        request.setStartDateEnd(endTime);

        GsonRequest<TaskListResponse> gsonRequest = new GsonRequest<TaskListResponse>(
                "http://api.example/api/task/list", request, TaskListResponse.class, new Response.Listener<TaskListResponse>() {
            @Override
            public void onResponse(TaskListResponse response) {
                // The loading dialog is dismissed first on both the response path and the error
                // path, so it is closed whatever the outcome.
                dismissLoadingDialog();
                // A positive status means success, and only then is data read. A status of -2
                // shows the auth-failed message and logs the user out. Any other status shows the
                // server's message.
                if (response.getStatus() > 0) {
                    if (response.getData() != null) {
                        L.d(response.getMessage() + String.valueOf(response.getData()));
                        onTasksLoaded(response.getData());
                    } else {
                        showRequestError();
                    }
                } else if (response.getStatus() == -2) {
                    Toast.makeText(PlanVisitOverviewActivity.this, R.string.error_auth_failed, Toast.LENGTH_SHORT).show();
                    CustomApplication appCtx = CustomApplication.getInstance();
                    appCtx.logout();
                } else {
                    showMessage(response.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                L.e(error.toString());
                showRequestError();
            }
        });
        startRequest(gsonRequest);
    }

    /**
     * The whole year's result replaces what was loaded before. Nothing is merged with it.
     */
    private void onTasksLoaded(TaskListReturn taskListReturn) {
        List<TaskInfo> taskList = taskListReturn.getContent();
        L.v("********* current month data ***************");
        if (taskDates != null) {
            // The shared list is cleared in place so that every adapter holding it sees the new
            // marks.
            taskDates.clear();
        }
        for (TaskInfo taskInfo : taskList) {
            if (taskInfo != null) {
                L.v("" + taskInfo.toString());
                // The start date of each non-null task becomes a mark. A day with several tasks
                // adds several equal entries.
                taskDates.add(taskInfo.getStartDate()); // 月份的标识
            }
        }

        allTasks.clear();
        // Null entries skipped for the marks are still copied into allTasks here.
        allTasks.addAll(taskList);

        if (allTasks.size() == 0) {
            setContentVisible(false);
        }

        // The calendar is refreshed before the day list, so the marks and the list come from the
        // same result.
        calendarAdapter.update(taskDates); // 更新标志
        showTasksForDate(selectedDate); //update days with task
    }

    private void unregisterNetworkReceiver() {

    }

    private void showMessage(String msg) {
        Toast.makeText(PlanVisitOverviewActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    private void showRequestError() {
        Toast.makeText(PlanVisitOverviewActivity.this, R.string.requestError, Toast.LENGTH_SHORT).show();
    }

    private String formatTime(Date dt) {
        // The pattern uses a 24-hour clock, so a task starting at 2:05 pm shows as 14:05.
        SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
        String timeDesc = dateformat.format(dt);
        return timeDesc;
    }

    private void syncYear(int year) {
        // This wrapper is the single entry point that every fetch goes through.
        syncYearData(year);
    }

    /**
     * 获取工作计划数据 在这里实现计划数据的获取
     */
    private void syncYearData(int year) {
        L.d("syncData");
        // The range runs from DateUtil's first date of the year to its last. If either is null, no
        // request is made.
        Date minDate = DateUtil.getYearFirst(year);
        Date maxDate = DateUtil.getYearLast(year);

        if ((minDate != null) && (maxDate != null)) {
            requestTasks(minDate, maxDate);
        } else {
            L.e("fatal error, month min/max date is null");
        }
    }


    /**
     * 显示下一个月
     */
    private void showNextMonth(int gvFlag) {
        // A new grid is built first, because calendarGrid is replaced and the old grid must stay
        // in the flipper until it has animated out.
        initGrid();
        // The offset is counted from today's month, so from December with jumpMonth 0 the next
        // call shows January of the following year, and checkYearChange then fetches that year.
        jumpMonth++;
        calendarAdapter = new CalendarAdapter(this, taskDates, getResources(), jumpMonth, jumpYear, todayYear, todayMonth, todayDay);
        calendarGrid.setAdapter(calendarAdapter);
        addTextToTopTextView(currentMonth);
        // The callers pass flipPosition or 0, both 0, so the new grid goes to index 1 behind the
        // current grid at index 0.
        flipper.addView(calendarGrid, gvFlag + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
        flipper.showNext();
        // After showNext moves to index 1, removing index 0 drops the old grid and leaves a single
        // child again.
        flipper.removeViewAt(0);

        checkYearChange();
    }

    /**
     * 显示上一个月
     */
    private void showPreviousMonth(int gvFlag) {
        initGrid();
        jumpMonth--;
        calendarAdapter = new CalendarAdapter(this, taskDates, getResources(), jumpMonth, jumpYear, todayYear, todayMonth, todayDay);
        calendarGrid.setAdapter(calendarAdapter);
        addTextToTopTextView(currentMonth);
        flipper.addView(calendarGrid, gvFlag + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
        // With two children, showPrevious from index 0 wraps to index 1, the new grid, just as
        // showNext does in the forward case.
        flipper.showPrevious();
        flipper.removeViewAt(0);

        checkYearChange();
    }

    /**
     * 显示今天
     */
    private void showToday(int gvFlag) {
        initGrid();
        // The old offset is kept only to choose the slide direction. A negative value means the
        // shown month was before today, so today slides in from the right as "next" does.
        int tmpJumpMonth = jumpMonth;
        jumpMonth = 0;
        jumpYear = 0;
        selectedDate = new Date();  //点击今天的时候需要格式化显示天的的任务
        calendarAdapter = new CalendarAdapter(this, taskDates, getResources(), jumpMonth, jumpYear, todayYear, todayMonth, todayDay);
        calendarGrid.setAdapter(calendarAdapter);
        addTextToTopTextView(currentMonth);
        flipper.addView(calendarGrid, gvFlag + 1);

        if (tmpJumpMonth < 0) {
            flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
        } else if (tmpJumpMonth > 0) {
            flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
        } else {
            // No animation is used when the shown month is already today's month.
            flipper.setInAnimation(null);
            flipper.setOutAnimation(null);
        }

        flipper.showPrevious();
        flipper.removeViewAt(0);

        // Unlike the month switches, this also refreshes the day list, because selectedDate was
        // reset to now.
        showTasksForDate(selectedDate); //format the day's task

        // The fetch happens only if today's year differs from the year last loaded.
        checkYearChange();
    }

    /**
     * 更新顶部显示的年月
     */
    public void addTextToTopTextView(TextView view) {
        StringBuffer textDate = new StringBuffer();
        // The header reads as the year followed by 年, then the month followed by 月, then a tab,
        // taken from what the current adapter shows.
        textDate.append(calendarAdapter.getShowYear()).append("年").append(calendarAdapter.getShowMonth()).append("月").append("\t");
        view.setText(textDate);
    }

    /**
     * create calendar grid
     */
    private void initGrid() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        Display display = getWindowManager().getDefaultDisplay();
        display.getWidth();
        display.getHeight();
        calendarGrid = new GridView(this);
        // Seven columns give one column per weekday.
        calendarGrid.setNumColumns(7);
        calendarGrid.setMinimumWidth(40);
        calendarGrid.setGravity(Gravity.CENTER_VERTICAL);
        calendarGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        calendarGrid.setBackgroundColor(Color.WHITE);
        calendarGrid.setHorizontalSpacing(14);
        calendarGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are passed to the gesture detector so a horizontal fling over the grid
                // switches months through MonthFlingListener.
                return gestureDetector.onTouchEvent(event);
            }
        });
        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int startPos = calendarAdapter.getStartPositon();
                int endPos = calendarAdapter.getEndPosition();
                // A cell is handled only if its position is no lower than startPos minus 7 and no
                // higher than endPos minus 7. Taps outside that range are ignored.
                if (startPos <= (position + 7) && position <= (endPos - 7)) {
                    String scheduleDay = calendarAdapter.getDateByClickItem(position);
                    // The day number is the text before the first '.' of the clicked cell's date
                    // string.
                    String scheduleLunarDay = scheduleDay.split("\\.")[0];
                    // Clearing first zeroes the time fields, so selectedDate becomes midnight of
                    // the tapped day.
                    calendar.clear();
                    calendar.set(Calendar.YEAR, Integer.parseInt(calendarAdapter.getShowYear()));
                    // getShowMonth is 1-based, while Calendar.MONTH starts at 0, hence the minus
                    // 1.
                    calendar.set(Calendar.MONTH, Integer.parseInt(calendarAdapter.getShowMonth()) - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(scheduleLunarDay));
                    selectedDate = calendar.getTime();

                    //查出当前日期是否有安排了日程安排
                    showTasksForDate(selectedDate);
                    // The tapped position is stored and the grid redrawn so the adapter can
                    // highlight the selected cell.
                    calendarAdapter.setCurrentItemPos(position);
                    calendarAdapter.notifyDataSetChanged();
                }
            }
        });
        calendarGrid.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_add: {
                // The new plan's date is the selected day combined with the current hour and
                // minute. For example, tapping a day and then pressing add at 15:40 passes that
                // day at 15:40.
                Intent createPlanIntent = new Intent(PlanVisitOverviewActivity.this, PlanCreateActivity.class);
                Calendar tmpCurrentDate = Calendar.getInstance();
                Calendar nowData = Calendar.getInstance();
                tmpCurrentDate.setTime(selectedDate);
                tmpCurrentDate.set(Calendar.HOUR_OF_DAY, nowData.get(Calendar.HOUR_OF_DAY));
                tmpCurrentDate.set(Calendar.MINUTE, nowData.get(Calendar.MINUTE));
                createPlanIntent.putExtra("date", tmpCurrentDate.getTime());
                startActivityForResult(createPlanIntent, RESULT_CODE_CREATE_PLAN_TASK);
                break;
            }
            case R.id.toolbar_today:
                // flipPosition is never changed from 0, so every grid switch adds the new grid at
                // index 1.
                showToday(flipPosition);
                break;
            case R.id.toolbar_wait: {
                Intent gotoNotSavedPlanIntent = new Intent(PlanVisitOverviewActivity.this, PlanScheduleActivity.class);
                startActivity(gotoNotSavedPlanIntent);
                break;
            }
            case R.id.add_new_plan: {
                Intent createPlanIntent = new Intent(PlanVisitOverviewActivity.this, PlanCreateActivity.class);
                Calendar tmpCurrentDate = Calendar.getInstance();
                Calendar nowData = Calendar.getInstance();
                tmpCurrentDate.setTime(selectedDate);
                tmpCurrentDate.set(Calendar.HOUR_OF_DAY, nowData.get(Calendar.HOUR_OF_DAY));
                tmpCurrentDate.set(Calendar.MINUTE, nowData.get(Calendar.MINUTE));
                createPlanIntent.putExtra("date", tmpCurrentDate.getTime());
                startActivityForResult(createPlanIntent, RESULT_CODE_CREATE_PLAN_TASK);
                break;
            }
            case R.id.prevMonth:
                showPreviousMonth(flipPosition);
                break;
            case R.id.nextMonth:
                showNextMonth(flipPosition);
                break;
        }
    }

    /**
     * This comparator orders tasks by start time, latest first.
     */
    class TaskDateComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            TaskInfo task1 = (TaskInfo) lhs;
            TaskInfo task2 = (TaskInfo) rhs;
            // If task1 starts at 09:00 and task2 at 10:00, task2 is later and the result is 1, so
            // task1 sorts after task2. Equal start times return 0.
            return task2.getStartDate().getTime() > task1.getStartDate().getTime() ? 1 : task2.getStartDate().getTime() < task1.getStartDate().getTime() ? -1 : 0;
        }
    }

    /**
     * Listener for the events of the flipper.
     */
    class MonthFlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The drag must be more than 120 pixels. Starting at x 400 and ending at 250 gives
            // 150, a leftward fling that shows the next month; a rightward drag of more than 120
            // shows the previous month.
            if ((e1.getX() - e2.getX()) > 120) {
                showNextMonth(0);
                return true;
            } else if ((e1.getX() - e2.getX()) < -120) {
                showPreviousMonth(0);
                return true;
            }
            // Returning false for shorter flings leaves the event unconsumed.
            return false;
        }
    }

    /**
     * 需要处理不同年份的问题
     */
    private void checkYearChange() {
        if (calendarAdapter != null) {
            int currentShowYear = Integer.parseInt(calendarAdapter.getShowYear());
            // A fetch is made only when the month change crossed into another year, and loadedYear
            // is updated before the request, so repeated moves within that year do not fetch
            // again.
            if (currentShowYear != loadedYear) {
                loadedYear = currentShowYear;
                L.i("------------ different year from current year, then request data again");
                syncYear(currentShowYear);
            }
        }
    }
}
