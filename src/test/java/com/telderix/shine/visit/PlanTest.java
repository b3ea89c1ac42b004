/*
 * Robolectric tests that drive the plan-visit screens through real clicks against the app's
 * backend store and check that what the screens show matches the store's rows. Each test inserts
 * plan rows (tasks of type "3") with planOf and logs a user in. It reaches the calendar from the
 * root activity with openCalendar, then asserts on lists, marks, stored fields, alarms,
 * notifications, toasts and started intents through Robolectric shadows. Dates are built relative
 * to the real current date by at, today and otherDay, so each run checks the current month and its
 * neighbours. Child pickers and forms return nothing on their own under Robolectric, so every
 * result is passed back explicitly with handBack, and choose drives the date, time and reminder
 * pickers in that fixed order.
 */
package com.telderix.shine.visit;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.telderix.shine.AppConfig;
import com.telderix.shine.AppRun;
import com.telderix.shine.AppStartTest;
import com.telderix.shine.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.telderix.shine.activity.ChooseDateActivity;
import com.telderix.shine.activity.ChooseRemindActivity;
import com.telderix.shine.activity.LoginActivity;
import com.telderix.shine.activity.RootActivity;
import com.telderix.shine.activity.TimePickerActivity;
import com.telderix.shine.activity.point.PointVisitActivity;
import com.telderix.shine.activity.visit.PlanCreateActivity;
import com.telderix.shine.activity.visit.PlanDetailActivity;
import com.telderix.shine.activity.visit.PlanScheduleActivity;
import com.telderix.shine.activity.visit.PlanTodayActivity;
import com.telderix.shine.activity.visit.PlanVisitOverviewActivity;
import com.telderix.shine.activity.visit.VisitDetailActivity;
import com.telderix.shine.activity.visit.VisitTempActivity;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.bean.TaskInfo;
import com.telderix.shine.sign.SignTest;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.utils.calendar.CalendarAdapter;
import com.telderix.shine.widget.CommonEditTextMultiLineLayout;
import com.telderix.shine.widget.CommonLeftIconRightButtonRelativeLayout;
import com.telderix.shine.widget.PickerView;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plan calendar, creating a plan and its reminder, pending plans, plan detail and pushed plans. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest extends AppRun {

    /** A plan (type 3) of the user in the store at the given start; remind an hour before. */
    static JsonObject planOf(String userId, String pointId, String pointName, long start, int status, String descr) {
        // The row mirrors a task record: type "3" marks it as a plan, and the user is both its
        // creator and its executor, so plans() and waiting() find it by executorId. Tests later
        // read "id" and edited fields from the returned object, so they depend on it being the row
        // the store holds.
        JsonObject row = new JsonObject();
        row.addProperty("type", "3");
        row.addProperty("status", status);
        row.addProperty("priority", 0);
        row.addProperty("belongto", "10001");
        row.addProperty("creatorId", userId);
        row.addProperty("executorId", userId);
        row.addProperty("relatedUserId", pointId);
        row.addProperty("relatedUserName", pointName);
        row.addProperty("descr", descr);
        // Only a done plan (status 2) carries a summary; every other status gets an empty one.
        row.addProperty("summary", status == 2 ? "已拜访" : "");
        row.addProperty("addDate", System.currentTimeMillis());
        row.addProperty("startDate", start);
        // The reminder is always one hour before the start, e.g. a 15:00 start gives a 14:00
        // remindTime; tests that need another lead time overwrite this property afterwards.
        row.addProperty("remindTime", start - 3600 * 1000L);
        AppRun.backend().store().insert("tasks", "id", row);
        return row;
    }

    /**
     * Every plan executed by the user, in the store's own order; type is compared as the string
     * "3" because planOf stores it as a string.
     */
    static List<JsonObject> plans(String userId) {
        return AppRun.backend().store().rows("tasks",
                r -> "3".equals(Store.str(r, "type")) && userId.equals(Store.str(r, "executorId")));
    }

    /** Today (or months/days from it) at the given time. */
    static Calendar at(int months, int day, int hour, int minute) {
        // Seconds and milliseconds are zeroed so that two calls for the same minute give equal
        // millis, which lets stored start times be compared by minute.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.SECOND, 0);
        if (months != 0) {
            // Pinning to the 1st before adding months moves exactly the given number of months
            // whatever today's day is; the day is set afterwards, e.g. at(-1, 10, 11, 0) on 20
            // March gives 10 February 11:00.
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, months);
        }
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    static int today() {
        // Read from the real clock on each call, so a test that runs across midnight sees two
        // different values.
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** Another day of this month, a few days from today. */
    static int otherDay() {
        // Five days away, in the same month and never equal to today: on the 3rd it gives the 8th,
        // on the 28th the 23rd, so it always lies between the 6th and the 26th.
        return today() <= 15 ? today() + 5 : today() - 5;
    }

    /** Root → function tab → visit menu → plan visit. */
    static PlanVisitOverviewActivity openCalendar(RootActivity root) {
        // Each step waits for the next activity, so the calendar is in front and fully started
        // when this returns.
        AppRun.click(root, R.id.rb_function);
        AppRun.click(root, R.id.item_func_store_meet);
        PointVisitActivity menu = AppRun.await(PointVisitActivity.class);
        AppRun.click(menu, R.id.ll_plan_visit);
        PlanVisitOverviewActivity calendar = AppRun.await(PlanVisitOverviewActivity.class);
        // the month offsets are kept from an earlier calendar: start from this month
        AppRun.click(calendar, R.id.toolbar_today);
        return calendar;
    }

    static GridView grid(PlanVisitOverviewActivity calendar) {
        // The first child of the flipper is taken as the grid of the month on show; the tests only
        // read it after the flipper has settled.
        return (GridView) ((ViewFlipper) calendar.findViewById(R.id.flipper)).getChildAt(0);
    }

    static int cell(CalendarAdapter adapter, int day) {
        // Maps a day of the month to its grid position through the adapter's start position, e.g.
        // a start position of 10 puts day 1 at position 2 and day 15 at position 16.
        return adapter.getStartPositon() - 7 + day - 1;
    }

    static boolean marked(GridView grid, int day) {
        CalendarAdapter adapter = (CalendarAdapter) grid.getAdapter();
        // A fresh view is built for the cell instead of reading the grid's children, so the answer
        // does not depend on which cells have been laid out.
        ViewGroup cell = (ViewGroup) adapter.getView(cell(adapter, day), null, grid);
        // The cell's second child is the plan mark, so a day counts as marked only while that
        // child is visible.
        return cell.getChildAt(1).getVisibility() == View.VISIBLE;
    }

    /** The days of the shown month that hold one of the user's plans in the store. */
    static List<Integer> planDays(String userId, CalendarAdapter adapter) {
        List<Integer> days = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        for (JsonObject plan : plans(userId)) {
            c.setTimeInMillis(Store.millis(plan, "startDate"));
            // The adapter gives its year and month as strings and its month is 1-based, so the
            // store's 0-based Calendar month is shifted by one before comparing, e.g. a June start
            // has MONTH 5 and matches "6".
            if (String.valueOf(c.get(Calendar.YEAR)).equals(adapter.getShowYear())
                    && String.valueOf(c.get(Calendar.MONTH) + 1).equals(adapter.getShowMonth())) {
                // Two plans on one day add the day twice, which is harmless because assertMarks
                // only uses contains.
                days.add(c.get(Calendar.DAY_OF_MONTH));
            }
        }
        return days;
    }

    static void assertMarks(String userId, GridView grid) {
        CalendarAdapter adapter = (CalendarAdapter) grid.getAdapter();
        List<Integer> days = planDays(userId, adapter);
        Calendar month = Calendar.getInstance();
        // Clearing first leaves no time of day behind, so getActualMaximum sees a clean first of
        // the shown month and gives its length of 28 to 31 days.
        month.clear();
        month.set(Integer.parseInt(adapter.getShowYear()), Integer.parseInt(adapter.getShowMonth()) - 1, 1);
        // Every day of the month is checked both ways, so a missing mark and a stray mark on a day
        // without a plan both fail with the day and month in the message.
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            assertEquals("day " + day + " of " + adapter.getShowMonth(), days.contains(day), marked(grid, day));
        }
    }

    static List<String> listed(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items that are not TaskInfo are skipped, so header or footer rows never reach the
            // returned names.
            if (item instanceof TaskInfo) {
                names.add(((TaskInfo) item).getRelatedUserName());
            }
        }
        return names;
    }

    static void pickDay(PlanVisitOverviewActivity calendar, int day) {
        GridView grid = grid(calendar);
        int position = cell((CalendarAdapter) grid.getAdapter(), day);
        // The click goes through the grid's item listener with a freshly built cell view, and idle
        // then lets the day's list refresh before the caller reads it.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        AppRun.idle();
    }

    static String header(PlanVisitOverviewActivity calendar, int months) {
        Calendar c = at(months, 1, 0, 0);
        // Uses the year and the 1-based month of the first of the offset month, followed by a tab,
        // which is the exact text the calendar title is expected to show.
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月\t";
    }

    @Test
    public void calendarMarksTheYearsPlansAndListsAPickedDay() {
        // Two of this user's plans are today, one is on another day of this month, and one each
        // falls in the previous and the next month, so every month the test visits has marks to
        // check.
        planOf("20003", "30001", "好又多便利店(黄浦店)", at(0, today(), 15, 0).getTimeInMillis(), 0, "今天下午");
        planOf("20003", "30002", "康乐大药房(徐汇店)", at(0, today(), 10, 0).getTimeInMillis(), 2, "今天上午");
        planOf("20003", "30003", "联华超市(浦东店)", at(0, otherDay(), 9, 30).getTimeInMillis(), 0, "另一天");
        planOf("20003", "30005", "老王烟杂店", at(-1, 10, 11, 0).getTimeInMillis(), 0, "上个月");
        planOf("20003", "30004", "新世纪便利店", at(1, 12, 16, 0).getTimeInMillis(), 0, "下个月");

        RootActivity root = AppStartTest.logIn("telderix", "wangqiang", "wq123456");
        PlanVisitOverviewActivity calendar = openCalendar(root);
        ListView list = (ListView) calendar.findViewById(R.id.listview);
        assertTrue(AppRun.waitFor(() -> calendar.findViewById(R.id.full_pane).getVisibility() == View.VISIBLE));
        assertEquals(header(calendar, 0), ((TextView) calendar.findViewById(R.id.currentMonth)).getText().toString());
        // The waiting 15:00 plan is listed before the done 10:00 plan, so the day list is not
        // simply ordered by start time.
        assertEquals(Arrays.asList("好又多便利店(黄浦店)", "康乐大药房(徐汇店)"), listed(list));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("15:00", ((TextView) first.findViewById(R.id.time)).getText().toString());
        // Only the waiting plan (status 0) shows its status view; the done plan (status 2) hides
        // it.
        assertEquals(View.VISIBLE, first.findViewById(R.id.status).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.status).getVisibility());
        assertMarks("20003", grid(calendar));

        pickDay(calendar, otherDay());
        assertEquals(Arrays.asList("联华超市(浦东店)"), listed(list));
        // Picks a day of this month with no plan: day 1, or day 2 when today is the 1st, e.g. on
        // the 1st otherDay() is the 6th and the empty day is the 2nd.
        int empty = today() == 1 || otherDay() == 1 ? 2 : 1;
        if (empty == today() || empty == otherDay()) {
            empty = 3;
        }
        pickDay(calendar, empty);
        // A day without plans swaps the list pane for the empty pane instead of showing an empty
        // list.
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.empty_pane).getVisibility());
        assertEquals(View.GONE, calendar.findViewById(R.id.full_pane).getVisibility());

        AppRun.click(calendar, R.id.prevMonth);
        assertEquals(header(calendar, -1), ((TextView) calendar.findViewById(R.id.currentMonth)).getText().toString());
        // Marks for a newly shown month appear only once its plans have loaded, so the test waits
        // for the known plan day (the 10th) before checking every day.
        assertTrue(AppRun.waitFor(() -> marked(grid(calendar), 10)));
        assertMarks("20003", grid(calendar));

        // Two clicks are needed: the first returns to the current month and the second moves on to
        // the next one.
        AppRun.click(calendar, R.id.nextMonth);
        AppRun.click(calendar, R.id.nextMonth);
        assertEquals(header(calendar, 1), ((TextView) calendar.findViewById(R.id.currentMonth)).getText().toString());
        assertTrue(AppRun.waitFor(() -> marked(grid(calendar), 12)));
        assertMarks("20003", grid(calendar));
        // Restores the current month, because the calendar keeps its month offset for the next
        // calendar that opens.
        AppRun.click(calendar, R.id.toolbar_today);
    }

    @Test
    public void calendarReopenedOnJanuaryOfNextYearMarksItsPlans() {
        // Calendar.MONTH is 0-based, so this is the number of months to reach January of next
        // year, e.g. 10 in March (month 2) and 1 in December.
        int months = 12 - Calendar.getInstance().get(Calendar.MONTH);
        planOf("20001", "30001", "好又多便利店(黄浦店)", at(months, 15, 10, 0).getTimeInMillis(), 0, "明年一月");
        PlanVisitOverviewActivity calendar = openCalendar(AppStartTest.logIn("telderix", "zhangwei", "zhang123"));
        for (int i = 0; i < months; i++) {
            AppRun.click(calendar, R.id.nextMonth);
        }
        // The first calendar is closed before a new one starts, so the new one can only show
        // January through the offset the calendar keeps, not through this instance.
        calendar.finish();
        PlanVisitOverviewActivity again = AppRun.launch(PlanVisitOverviewActivity.class);
        assertEquals(header(again, months), ((TextView) again.findViewById(R.id.currentMonth)).getText().toString());
        assertTrue(AppRun.waitFor(() -> marked(grid(again), 15)));
        // Resets the kept offset to this month so later calendars start from today.
        AppRun.click(again, R.id.toolbar_today);
    }

    /** Taps the day on the date picker's calendar (its day cells are the library's DayViews). */
    static void pickDate(ChooseDateActivity picker, Calendar date) {
        // The search starts at the decor view, so any shown day view in the picker's window can
        // match.
        View day = dayView(picker.getWindow().getDecorView(), date);
        assertNotNull(day);
        day.performClick();
        AppRun.idle();
    }

    private static View dayView(View view, Calendar date) {
        // Only shown views count, so day views of pages the calendar keeps off screen cannot be
        // picked by mistake.
        if ("DayView".equals(view.getClass().getSimpleName()) && view.isShown()) {
            try {
                // The date is read by reflection from the day view, whose type is matched only by
                // its simple name.
                Method getDate = view.getClass().getMethod("getDate");
                getDate.setAccessible(true);
                CalendarDay day = (CalendarDay) getDate.invoke(view);
                // Matches year, month and day of month against the Calendar's own fields.
                if (day.getYear() == date.get(Calendar.YEAR) && day.getMonth() == date.get(Calendar.MONTH)
                        && day.getDay() == date.get(Calendar.DAY_OF_MONTH)) {
                    return view;
                }
            } catch (ReflectiveOperationException e) {
                // Reflection failures fail the test at once instead of being read as "not found".
                throw new AssertionError(e);
            }
        }
        if (view instanceof ViewGroup) {
            // Depth-first over the children; the first match wins and null means no shown day view
            // holds the date, which pickDate turns into a failure.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = dayView(((ViewGroup) view).getChildAt(i), date);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Hands the finished child's result to the activity that started it. */
    static void handBack(Activity parent, Activity child) {
        // Only a finished child has a final result, so handing back an unfinished one fails here.
        assertTrue(child.isFinishing());
        // Robolectric does not deliver results to the parent itself: the child's start intent,
        // result code and result intent are passed to the parent's result handling by hand. A
        // child closed with finish alone hands back its default result, which the cancel test
        // relies on.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppRun.idle();
    }

    /**
     * The tap goes to the row's subtitle text, which is the view that opens the row's picker.
     */
    static void tapRow(Activity activity, int id) {
        ((CommonLeftIconRightButtonRelativeLayout) activity.findViewById(id)).getTvSubTitleName().performClick();
        AppRun.idle();
    }

    static String subTitle(Activity activity, int id) {
        // The text the row currently shows, used to compare what the form displays with what was
        // picked.
        return ((CommonLeftIconRightButtonRelativeLayout) activity.findViewById(id)).getContent();
    }

    /** The picker times of a plan: visit date, time (hour, minute) and the remind hours chosen. */
    static void choose(Activity form, Calendar when, int remindHours) {
        // The pickers are used strictly in turn: each is awaited, driven and handed back before
        // the next row is tapped, so the form has applied one result before it opens the next
        // picker.
        tapRow(form, R.id.plan_visit_date);
        ChooseDateActivity date = AppRun.await(ChooseDateActivity.class);
        pickDate(date, when);
        handBack(form, date);

        tapRow(form, R.id.plan_starttime);
        // The hour and minute pickers are set by their two-digit labels with the picker's suffix,
        // e.g. 16:30 selects the labels for 16 and 30.
        TimePickerActivity time = AppRun.await(TimePickerActivity.class);
        ((PickerView) time.findViewById(R.id.hourView)).setSelected(String.format("%02d点", when.get(Calendar.HOUR_OF_DAY)));
        ((PickerView) time.findViewById(R.id.minuteView)).setSelected(String.format("%02d分", when.get(Calendar.MINUTE)));
        AppRun.click(time, R.id.btn_ok);
        handBack(form, time);

        tapRow(form, R.id.plan_remind);
        ChooseRemindActivity remind = AppRun.await(ChooseRemindActivity.class);
        ListView choices = (ListView) remind.findViewById(R.id.listView);
        // The reminder list is 0-based while the hours count from one, so 2 clicks position 1,
        // which the form then shows as a two-hour reminder.
        choices.performItemClick(choices.getAdapter().getView(remindHours - 1, null, choices), remindHours - 1, remindHours - 1);
        AppRun.idle();
        handBack(form, remind);
    }

    static String minute(long millis) {
        // Formats to the minute only, so stored times that differ from the picked ones in seconds
        // or milliseconds still compare equal.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    @Test
    public void createdPlanIsStoredAndRemindsWithANotificationThatOpensIt() throws Exception {
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        PlanVisitOverviewActivity calendar = openCalendar(root);
        SignTest.settle();
        // Counted before any save so the refused first save can be shown to add no row.
        int before = plans("20001").size();

        AppRun.click(calendar, R.id.toolbar_add);
        PlanCreateActivity create = AppRun.await(PlanCreateActivity.class);
        assertEquals("张伟", subTitle(create, R.id.plan_visitor));
        // Saving with no point chosen shows the select-point message and stores nothing.
        AppRun.click(create, R.id.toolbar_right);
        assertTrue(AppRun.shows(create, create.getString(R.string.visit_point_select)));
        assertEquals(before, plans("20001").size());

        tapRow(create, R.id.visit_point);
        SignTest.pickPoint(create, "老王烟杂店");
        assertEquals("老王烟杂店", subTitle(create, R.id.visit_point));
        // Set on otherDay() so the new plan is clear of today's list and can be found by picking
        // that day.
        Calendar when = at(0, otherDay(), 16, 30);
        choose(create, when, 2);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(when.getTime()), subTitle(create, R.id.plan_visit_date));
        assertEquals("16:30", subTitle(create, R.id.plan_starttime));
        assertEquals("提前2小时提醒", subTitle(create, R.id.plan_remind));
        ((CommonEditTextMultiLineLayout) create.findViewById(R.id.plan_content)).getEditView().setText("带新品样品，谈陈列");

        AppRun.click(create, R.id.toolbar_right);
        // A successful save closes the form with RESULT_OK.
        assertTrue(AppRun.waitFor(create::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The new row is found by its unique description, because the user may already have other
        // plans in the store.
        JsonObject plan = plans("20001").stream().filter(r -> "带新品样品，谈陈列".equals(Store.str(r, "descr"))).findFirst().orElse(null);
        assertNotNull(plan);
        assertEquals("30005", Store.str(plan, "relatedUserId"));
        assertEquals(0, plan.get("status").getAsInt());
        assertEquals(minute(when.getTimeInMillis()), minute(Store.millis(plan, "startDate")));
        long remindAt = Store.millis(plan, "remindTime");
        // A two-hour reminder is stored as start minus two hours, e.g. a 16:30 start gives 14:30.
        assertEquals(Store.millis(plan, "startDate") - 2 * 3600 * 1000L, remindAt);

        // Only after the form's result reaches the calendar is the reminder alarm checked, so the
        // test covers the calendar's handling of that result.
        handBack(calendar, create);
        AlarmManager alarms = calendar.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm is a wall-clock wake-up set for exactly the stored reminder time.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(remindAt, alarm.getTriggerAtMs());
        pickDay(calendar, otherDay());
        assertTrue(AppRun.waitFor(() -> listed((ListView) calendar.findViewById(R.id.listview)).contains("老王烟杂店")));

        // Firing the alarm's pending intent is what posts the reminder, so exactly one
        // notification must exist afterwards.
        alarm.operation.send();
        AppRun.idle();
        NotificationManager notifications = calendar.getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(calendar.getString(R.string.plan_notify_message), shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals(calendar.getString(R.string.plan_visit_title) + "老王烟杂店", shadowOf(posted.get(0)).getContentText().toString());
        // The intent saved in the notification's content intent is launched as-is, so the detail
        // screen gets only what the notification carries.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(PlanDetailActivity.class.getName(), open.getComponent().getClassName());

        PlanDetailActivity detail = AppRun.launch(PlanDetailActivity.class, open);
        assertTrue(AppRun.waitFor(() -> "老王烟杂店".equals(subTitle(detail, R.id.visit_point))));
        assertEquals("16:30", subTitle(detail, R.id.plan_starttime));
        assertEquals("提前2小时提醒", subTitle(detail, R.id.plan_remind));
        // Opened from the reminder, the plan detail hides its edit button and is read-only.
        assertEquals(View.GONE, detail.findViewById(R.id.toolbar_edit).getVisibility());
    }

    /** The user's waiting plans (status 0) in the store between the two times, earliest first. */
    static List<String> waiting(String userId, Calendar from, Calendar to) {
        // Waiting plans are status 0 with a start in the half-open range from inclusive to
        // exclusive, e.g. from the 1st of this month to the 1st of the next covers exactly this
        // month.
        List<JsonObject> rows = new ArrayList<>(AppRun.backend().store().rows("tasks", r -> "3".equals(Store.str(r, "type"))
                && userId.equals(Store.str(r, "executorId")) && r.get("status").getAsInt() == 0
                && Store.millis(r, "startDate") >= from.getTimeInMillis() && Store.millis(r, "startDate") < to.getTimeInMillis()));
        // Sorted by start time, earliest first, to match the order the schedule lists show.
        rows.sort(Comparator.comparing((JsonObject r) -> Store.millis(r, "startDate")));
        List<String> descrs = new ArrayList<>();
        for (JsonObject row : rows) {
            descrs.add(Store.str(row, "descr"));
        }
        return descrs;
    }

    static List<String> descrs(ListView list) {
        List<String> descrs = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // As in listed, only TaskInfo items count, so header and footer rows are left out.
            if (item instanceof TaskInfo) {
                descrs.add(((TaskInfo) item).getDescr());
            }
        }
        return descrs;
    }

    @Test
    public void pendingPlansOfThisMonthPageToEarlierAndLaterMonthsAndToday() {
        // This month holds one waiting plan today and one on another day, plus a done one there
        // that the schedule must leave out; the other two plans are waiting in the neighbouring
        // months.
        planOf("20002", "30001", "好又多便利店(黄浦店)", at(0, today(), 8, 0).getTimeInMillis(), 0, "今早待访");
        planOf("20002", "30003", "联华超市(浦东店)", at(0, otherDay(), 11, 0).getTimeInMillis(), 0, "本月待访");
        planOf("20002", "30002", "康乐大药房(徐汇店)", at(0, otherDay(), 12, 0).getTimeInMillis(), 2, "本月已访");
        planOf("20002", "30005", "老王烟杂店", at(-1, 5, 9, 0).getTimeInMillis(), 0, "上月待访");
        planOf("20002", "30004", "新世纪便利店", at(1, 20, 14, 0).getTimeInMillis(), 0, "下月待访");

        RootActivity root = AppStartTest.logIn("telderix", "lina", "lina2024");
        PlanVisitOverviewActivity calendar = openCalendar(root);
        AppRun.click(calendar, R.id.toolbar_wait);
        PlanScheduleActivity schedule = AppRun.await(PlanScheduleActivity.class);
        ListView list = (ListView) schedule.findViewById(R.id.list_view);
        List<String> month = waiting("20002", at(0, 1, 0, 0), at(1, 1, 0, 0));
        assertTrue(month.containsAll(Arrays.asList("今早待访", "本月待访")));
        // The list loads asynchronously, so the test waits until it shows exactly the store's
        // waiting plans of this month in start order.
        assertTrue(AppRun.waitFor(() -> descrs(list).equals(month)));
        // The adapter position is the plan's index plus one because the list's first row is not a
        // plan.
        View row = list.getAdapter().getView(month.indexOf("今早待访") + 1, null, list);
        assertTrue(AppRun.texts(row).containsAll(Arrays.asList(
                new SimpleDateFormat("MM月dd日").format(at(0, today(), 8, 0).getTime()), "08:00", "好又多便利店(黄浦店)", "今早待访")));

        // Clicking the first row adds the previous month, so the expected range widens to start a
        // month earlier.
        list.performItemClick(list.getChildAt(0), 0, 0);
        List<String> withEarlier = waiting("20002", at(-1, 1, 0, 0), at(1, 1, 0, 0));
        assertTrue(withEarlier.contains("上月待访"));
        assertTrue(AppRun.waitFor(() -> descrs(list).equals(withEarlier)));

        // The last adapter row is the footer; clicking it adds the next month on top of what is
        // already shown.
        int footer = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getAdapter().getView(footer, null, list), footer, footer);
        List<String> withLater = waiting("20002", at(-1, 1, 0, 0), at(2, 1, 0, 0));
        assertTrue(withLater.contains("下月待访"));
        assertTrue(AppRun.waitFor(() -> descrs(list).equals(withLater)));

        AppRun.click(schedule, R.id.toolbar_today);
        PlanTodayActivity today = AppRun.await(PlanTodayActivity.class);
        ListView todays = (ListView) today.findViewById(R.id.list_view);
        // Today's screen holds today's waiting plans starting before 23:59.
        List<String> expected = waiting("20002", at(0, today(), 0, 0), at(0, today(), 23, 59));
        assertTrue(expected.contains("今早待访"));
        assertTrue(AppRun.waitFor(() -> descrs(todays).equals(expected)));
        int position = expected.indexOf("今早待访");
        // The today list has no leading row, so the plan's index is used directly as its position.
        todays.performItemClick(todays.getAdapter().getView(position, null, todays), position, position);
        PlanDetailActivity detail = AppRun.await(PlanDetailActivity.class);
        // The detail is opened with editable set to false and with the chosen task serialized into
        // the intent.
        assertFalse(detail.getIntent().getBooleanExtra("editable", true));
        assertEquals("今早待访", ((TaskInfo) detail.getIntent().getSerializableExtra("serialTask")).getDescr());
    }

    static int indexOf(ListView list, String descr) {
        return descrs(list).indexOf(descr);
    }

    @Test
    public void planDetailShowsThePointContactDialsVisitsAndSavesAnEdit() {
        // Placed on otherDay() at 17:00 with planOf's one-hour reminder, which the detail must
        // show.
        JsonObject plan = planOf("20001", "30001", "好又多便利店(黄浦店)", at(0, otherDay(), 17, 0).getTimeInMillis(), 0, "对账并收回货款");
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        PlanVisitOverviewActivity calendar = openCalendar(root);
        SignTest.settle();
        pickDay(calendar, otherDay());
        ListView day = (ListView) calendar.findViewById(R.id.listview);
        assertTrue(AppRun.waitFor(() -> indexOf(day, "对账并收回货款") >= 0));
        int position = indexOf(day, "对账并收回货款");
        day.performItemClick(day.getAdapter().getView(position, null, day), position, position);
        PlanDetailActivity detail = AppRun.await(PlanDetailActivity.class);
        // The contact row becomes visible only once the point's details have loaded, so the test
        // waits for it before reading the fields.
        assertTrue(AppRun.waitFor(() -> detail.findViewById(R.id.visit_point_user).getVisibility() == View.VISIBLE));
        assertEquals("联系人：陈建国", subTitle(detail, R.id.visit_point_user));
        assertEquals("好又多便利店(黄浦店)", subTitle(detail, R.id.visit_point));
        assertEquals("17:00", subTitle(detail, R.id.plan_starttime));
        assertEquals("提前1小时提醒", subTitle(detail, R.id.plan_remind));
        assertEquals("对账并收回货款", ((CommonEditTextMultiLineLayout) detail.findViewById(R.id.plan_content)).getContent());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.toolbar_edit).getVisibility());

        AppRun.click(detail, R.id.visit_point_user);
        // Tapping the contact starts a dial intent for the contact's number rather than a call.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13811110001", dial.getDataString());

        // back out of editing: the button starts a visit again, and says so
        AppRun.click(detail, R.id.toolbar_edit);
        // The left toolbar button leaves edit mode without saving, and the main button goes back
        // to starting a visit.
        AppRun.click(detail, R.id.toolbar_left);
        assertEquals(detail.getString(R.string.plan_now_visit), ((Button) detail.findViewById(R.id.btn_now_visit)).getText().toString());
        AppRun.click(detail, R.id.btn_now_visit);
        // The visit intent carries the task type "3", the plan's id and the point's user, and the
        // detail stays open behind it.
        Intent visit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VisitTempActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals("3", visit.getStringExtra("taskType"));
        assertEquals(plan.get("id").getAsInt(), visit.getIntExtra("taskId", -1));
        assertEquals("30001", ((PointUser) visit.getSerializableExtra("serialPointUser")).getUserId());
        assertFalse(detail.isFinishing());

        AppRun.click(detail, R.id.toolbar_edit);
        // In edit mode the same button submits the changes instead of starting a visit.
        assertEquals(detail.getString(R.string.submit), ((Button) detail.findViewById(R.id.btn_now_visit)).getText().toString());
        Calendar when = at(0, otherDay(), 18, 15);
        // The new time and a three-hour reminder go through the same picker sequence as the create
        // form.
        choose(detail, when, 3);
        ((CommonEditTextMultiLineLayout) detail.findViewById(R.id.plan_content)).getEditView().setText("对账，收回货款并补货");
        AppRun.click(detail, R.id.btn_now_visit);
        // A successful update closes the detail and shows the update-success toast.
        assertTrue(AppRun.waitFor(detail::isFinishing));
        assertEquals(detail.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
        // The stored row itself changes, so the test reads the new values back from the object
        // planOf returned.
        assertEquals("对账，收回货款并补货", Store.str(plan, "descr"));
        assertEquals(minute(when.getTimeInMillis()), minute(Store.millis(plan, "startDate")));
        // A three-hour reminder is stored as start minus three hours, e.g. 18:15 gives 15:15.
        assertEquals(Store.millis(plan, "startDate") - 3 * 3600 * 1000L, Store.millis(plan, "remindTime").longValue());
        assertEquals(0, plan.get("status").getAsInt());
        // Saving also writes the point's address into the row.
        assertEquals("南京东路100号", Store.str(plan, "address"));

        handBack(calendar, detail);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(calendar.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // After the result reaches the calendar, the next alarm is set for the new reminder time
        // and carries this plan's id.
        assertEquals(Store.millis(plan, "remindTime").longValue(), alarm.getTriggerAtMs());
        assertEquals(plan.get("id").getAsInt(), shadowOf(alarm.operation).getSavedIntent().getIntExtra("taskId", -1));
        pickDay(calendar, otherDay());
        // The day list refreshes to show the edited description.
        assertTrue(AppRun.waitFor(() -> indexOf(day, "对账，收回货款并补货") >= 0));
    }

    @Test
    public void planDetailShowsAHalfHourReminderInMinutes() {
        long start = at(0, otherDay(), 14, 0).getTimeInMillis();
        JsonObject plan = planOf("20001", "30002", "康乐大药房(徐汇店)", start, 0, "半小时前提醒的拜访");
        // Overwrites planOf's one-hour reminder with one 30 minutes before the start, which works
        // only because the returned object is the stored row.
        plan.addProperty("remindTime", start - 30 * 60 * 1000L);
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        PlanVisitOverviewActivity calendar = openCalendar(root);
        SignTest.settle();
        pickDay(calendar, otherDay());
        ListView day = (ListView) calendar.findViewById(R.id.listview);
        assertTrue(AppRun.waitFor(() -> indexOf(day, "半小时前提醒的拜访") >= 0));
        int position = indexOf(day, "半小时前提醒的拜访");
        day.performItemClick(day.getAdapter().getView(position, null, day), position, position);
        PlanDetailActivity detail = AppRun.await(PlanDetailActivity.class);
        assertTrue(AppRun.waitFor(() -> "康乐大药房(徐汇店)".equals(subTitle(detail, R.id.visit_point))));
        assertEquals("14:00", subTitle(detail, R.id.plan_starttime));
        // A reminder that is not a whole number of hours is shown in minutes.
        assertEquals("提前30分钟提醒", subTitle(detail, R.id.plan_remind));
    }

    static void push(String custom) throws Exception {
        JSONObject message = new JSONObject();
        message.put("custom", custom);
        // The custom string is wrapped in the JSON form the push agent parses, and idle lets any
        // notification be posted before the caller checks.
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).receive(new UMessage(message.toString()));
        AppRun.idle();
    }

    @Test
    public void pushedPlanPostsANotificationThatOpensIt() throws Exception {
        JsonObject plan = planOf("20001", "30002", "康乐大药房(徐汇店)", at(0, otherDay(), 10, 45).getTimeInMillis(), 0, "经理指派：盘点库存");
        AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

        // The push names the plan by id, its executor and task type "3".
        push("{\"taskId\":\"" + plan.get("id").getAsInt() + "\",\"executorId\":\"20001\",\"taskType\":\"3\"}");
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification title is checked as fixed text rather than through a string resource.
        assertEquals("您有一条新的拜访计划", shadowOf(posted.get(0)).getContentTitle().toString());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(PlanDetailActivity.class.getName(), open.getComponent().getClassName());

        PlanDetailActivity detail = AppRun.launch(PlanDetailActivity.class, open);
        assertTrue(AppRun.waitFor(() -> "康乐大药房(徐汇店)".equals(subTitle(detail, R.id.visit_point))));
        assertEquals("10:45", subTitle(detail, R.id.plan_starttime));
        assertEquals("经理指派：盘点库存", ((CommonEditTextMultiLineLayout) detail.findViewById(R.id.plan_content)).getContent());
        // Opened from a push, the plan detail is read-only, as it is from a reminder.
        assertEquals(View.GONE, detail.findViewById(R.id.toolbar_edit).getVisibility());
    }

    @Test
    public void planFormKeepsItsValuesOnCancelledPicksAndLogsOutOnARefusedSave() {
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        PlanVisitOverviewActivity calendar = openCalendar(root);
        // The day is picked first so the create form is offered that date.
        pickDay(calendar, otherDay());
        AppRun.click(calendar, R.id.toolbar_add);
        PlanCreateActivity create = AppRun.await(PlanCreateActivity.class);
        // The date the calendar offers the form is kept to check the saved start against it.
        Date offered = (Date) create.getIntent().getSerializableExtra("date");
        String time = subTitle(create, R.id.plan_starttime);
        String date = subTitle(create, R.id.plan_visit_date);
        tapRow(create, R.id.visit_point);
        SignTest.pickPoint(create, "味美餐厅");

        tapRow(create, R.id.plan_starttime);
        TimePickerActivity picker = AppRun.await(TimePickerActivity.class);
        ((PickerView) picker.findViewById(R.id.hourView)).setSelected("03点");
        AppRun.click(picker, R.id.btn_cancel);
        handBack(create, picker);
        tapRow(create, R.id.plan_visit_date);
        ChooseDateActivity dates = AppRun.await(ChooseDateActivity.class);
        // The date picker is closed without a choice, which hands back only its default result.
        dates.finish();
        handBack(create, dates);
        assertEquals(time, subTitle(create, R.id.plan_starttime));
        assertEquals(date, subTitle(create, R.id.plan_visit_date));
        // With no reminder picked, the form defaults to one hour before the start.
        assertEquals("提前1小时提醒", subTitle(create, R.id.plan_remind));
        ((CommonEditTextMultiLineLayout) create.findViewById(R.id.plan_content)).getEditView().setText("试菜并介绍调味品");
        AppRun.click(create, R.id.toolbar_right);
        assertTrue(AppRun.waitFor(create::isFinishing));
        JsonObject plan = plans("20001").stream().filter(r -> "试菜并介绍调味品".equals(Store.str(r, "descr"))).findFirst().get();
        // The saved start is the offered date to the minute, and that date lies on the picked day.
        assertEquals(minute(offered.getTime()), minute(Store.millis(plan, "startDate")));
        assertTrue(StrUtils.inSameDay(at(0, otherDay(), 0, 0).getTime(), offered));
        // The default reminder is stored as start minus one hour.
        assertEquals(Store.millis(plan, "startDate") - 3600 * 1000L, Store.millis(plan, "remindTime").longValue());

        AppRun.click(calendar, R.id.add_new_plan);
        PlanCreateActivity again = AppRun.await(PlanCreateActivity.class);
        tapRow(again, R.id.visit_point);
        SignTest.pickPoint(again, "味美餐厅");
        // The session token is replaced just before saving, so the save is answered with an
        // authentication failure.
        AppConfig.setToken("refused");
        int before = plans("20001").size();
        AppRun.click(again, R.id.toolbar_right);
        // A refused save starts the login screen, shows the auth-failed toast, clears the
        // logged-in flag and adds no row.
        assertTrue(AppRun.waitFor(() -> LoginActivity.class.getName().equals(AppRun.nextStarted())));
        assertEquals(again.getString(R.string.error_auth_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.getIsLogin());
        assertEquals(before, plans("20001").size());
    }

    @Test
    public void donePlansOpenReadOnlyAndOtherMessagesAreIgnored() throws Exception {
        // A done plan (status 2) with a summary, used to check the read-only paths.
        JsonObject done = planOf("20001", "30003", "联华超市(浦东店)", at(0, otherDay(), 8, 10).getTimeInMillis(), 2, "已完成的早访");
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // A push with another task type, one with only a task id and one that is not JSON all post
        // nothing.
        push("{\"taskId\":\"" + done.get("id").getAsInt() + "\",\"executorId\":\"20001\",\"taskType\":\"2\"}");
        push("{\"taskId\":\"" + done.get("id").getAsInt() + "\"}");
        push("not json");
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // A valid plan push still posts a notification for a plan that is already done.
        push("{\"taskId\":\"" + done.get("id").getAsInt() + "\",\"executorId\":\"20001\",\"taskType\":\"3\"}");
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        PlanDetailActivity detail = AppRun.launch(PlanDetailActivity.class, open);
        // For a done plan the detail shows the visit-success toast and hides both the edit button
        // and the visit button.
        assertTrue(AppRun.waitFor(() -> detail.getString(R.string.plan_visit_success).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, detail.findViewById(R.id.toolbar_edit).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_now_visit).getVisibility());

        PlanVisitOverviewActivity calendar = openCalendar(root);
        pickDay(calendar, otherDay());
        ListView day = (ListView) calendar.findViewById(R.id.listview);
        assertTrue(AppRun.waitFor(() -> indexOf(day, "已完成的早访") >= 0));
        int position = indexOf(day, "已完成的早访");
        day.performItemClick(day.getAdapter().getView(position, null, day), position, position);
        // In the calendar, clicking a done plan opens the visit detail with that task instead of
        // the plan detail.
        Intent visit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VisitDetailActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals(done.get("id").getAsInt(), ((TaskInfo) visit.getSerializableExtra("serialTask")).getId().intValue());
    }

    @Test
    public void aMonthWithoutWaitingPlansOnlySaysSo() {
        planOf("20002", "30006", "味美餐厅", at(0, otherDay(), 19, 0).getTimeInMillis(), 0, "晚市前拜访");
        RootActivity root = AppStartTest.logIn("telderix", "lina", "lina2024");
        AppRun.click(openCalendar(root), R.id.toolbar_wait);
        PlanScheduleActivity schedule = AppRun.await(PlanScheduleActivity.class);
        ListView list = (ListView) schedule.findViewById(R.id.list_view);
        // The only waiting plan is this month's, so the first row click loads last month, which
        // has nothing to add.
        assertTrue(AppRun.waitFor(() -> descrs(list).contains("晚市前拜访")));
        list.performItemClick(list.getChildAt(0), 0, 0);
        SignTest.settle();
        List<String> shown = descrs(list);
        // The month before last has no waiting plans for this user either, so a second click on
        // the first row can only show the empty-month toast.
        assertTrue(waiting("20002", at(-2, 1, 0, 0), at(-1, 1, 0, 0)).isEmpty());
        // The toast count is taken first so the wait below sees a new toast, not an older one with
        // the same text.
        int toasts = ShadowToast.shownToastCount();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(AppRun.waitFor(() -> ShadowToast.shownToastCount() > toasts));
        assertEquals(schedule.getString(R.string.plan_schedule_empty_certain_month), ShadowToast.getTextOfLatestToast());
        // An empty month leaves the list exactly as it was.
        assertEquals(shown, descrs(list));
    }

    @Test
    public void anEmptyMonthStillPagesToTheNext() {
        // a new salesman, whose only plan is next month's
        JsonObject user = AppRun.backend().store().first("users", r -> "20002".equals(Store.str(r, "userId"))).deepCopy();
        // The copy of an existing user row gets a new id and login name, and deepCopy leaves the
        // original row unchanged.
        user.addProperty("userId", "20009");
        user.addProperty("nickName", "sunli");
        AppRun.backend().store().table("users").add(user);
        // The new user's only plan is next month's, so the current month opens empty.
        planOf("20009", "30002", "康乐大药房(徐汇店)", at(1, 20, 9, 0).getTimeInMillis(), 0, "下月才有的计划");
        // The root activity is closed, so the schedule screen is started directly without the
        // calendar.
        AppStartTest.logIn("telderix", "sunli", "lina2024").finish();
        PlanScheduleActivity schedule = AppRun.launch(PlanScheduleActivity.class);
        ListView list = (ListView) schedule.findViewById(R.id.list_view);
        // Opening on a month without waiting plans shows the empty-month toast.
        assertTrue(AppRun.waitFor(() -> schedule.getString(R.string.plan_schedule_empty_certain_month).equals(ShadowToast.getTextOfLatestToast())));
        // With no plan rows, position 1 is the row after the first; clicking it still loads the
        // next month's plan.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(AppRun.waitFor(() -> descrs(list).contains("下月才有的计划")));
    }
}
