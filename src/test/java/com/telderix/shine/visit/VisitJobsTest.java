/*
 * Drives the visit screens end to end under Robolectric against the HTTP backend that
 * AppRun.backend() serves, logging in through AppStartTest and clicking through the function tab
 * as a user would. Tests seed task, point and order rows straight into the backend's store while
 * holding its lock, act on the activities, then read the rows and the object-store copies back to
 * check what the app sent. Static helpers hand activity results from child to parent, answer the
 * camera intent, hold the record button, step the drawer animation and tap a calendar day. setUp
 * points the app's server property back at the backend before each test, since one test moves it
 * mid-run.
 */
package com.telderix.shine.visit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telderix.shine.AppConfig;
import com.telderix.shine.AppRun;
import com.telderix.shine.AppStartTest;
import com.telderix.shine.R;
import com.telderix.shine.activity.LoginActivity;
import com.telderix.shine.activity.MyPhotoPagerActivity;
import com.telderix.shine.activity.RootActivity;
import com.telderix.shine.activity.point.PointListActivity;
import com.telderix.shine.activity.point.PointVisitActivity;
import com.telderix.shine.activity.visit.VisitTempActivity;
import com.telderix.shine.adapter.VoiceEntity;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.utils.FileUtil;
import com.telderix.shine.widget.CommonEditTextMultiLineLayout;

import stub.backend.Store;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.google.gson.JsonArray;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.activity.point.PointNormalInfoActivity;
import com.telderix.shine.activity.visit.CallVisitActivity;
import com.telderix.shine.activity.visit.PlanDetailActivity;
import com.telderix.shine.activity.visit.PlanVisitOverviewActivity;
import com.telderix.shine.activity.visit.VisitDetailActivity;
import com.telderix.shine.activity.visit.VisitRecordActivity;
import com.telderix.shine.bean.TaskInfo;
import com.telderix.shine.utils.OSSAndroid;
import com.telderix.shine.utils.OSSTask;
import com.telderix.shine.widget.CommonEditTextLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Visits, visit records, call-backs, the visit menu and background location. */
@RunWith(RobolectricTestRunner.class)
public class VisitJobsTest extends AppRun {

    /**
     * If a test fails while the property points at an unreachable address, as the records test
     * does between its two load-more clicks, this reset keeps the next test talking to the
     * backend.
     */
    @Before
    public void setUp() {
        // the backend stand-in for this JVM, also when another test class pointed the app elsewhere
        System.setProperty("shine.server", AppRun.backend().url());
    }

    // ---- helpers shared with VisitRulesTest ----


    /** Hands the result the child set back to the parent that started it for a result. */
    static void handBack(Activity parent, Activity child) {
        // receiveResult matches the child's starting intent against what the parent started for a
        // result, so it must be the same intent object the parent launched; the shadow's recorded
        // code and data become the result.
        ShadowActivity shadow = shadowOf(child);
        // Idling afterwards lets any work that onActivityResult posts run before the caller
        // asserts.
        shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        AppRun.idle();
    }

    /** The camera: the intent the screen sent, a picture written where it asked, RESULT_OK back. */
    static void takePhoto(VisitTempActivity visit, int color) throws IOException {
        // getNextStartedActivity pops the oldest started intent, so this must follow straight
        // after the click that opened the camera; any other start in between would be taken
        // instead and fail the action check.
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A small solid-colour JPEG, 64 by 48, per call; a different colour gives each photo
        // different bytes, which lets the upload checks match each stored object to its local
        // file.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data: the screen has to read the picture from the EXTRA_OUTPUT
        // path it chose itself.
        shadowOf(visit).receiveResult(camera, Activity.RESULT_OK, null);
        AppRun.idle();
    }

    static void clickItem(AdapterView<?> list, int position) {
        // getChildAt counts only laid-out children, so the adapter position is shifted by the
        // first visible one; position 50 with row 3 at the top takes child 47.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        AppRun.idle();
    }

    /** Presses the record button, holds it over a second and releases it on the button. */
    static void recordVoice(VisitTempActivity visit) throws InterruptedException {
        // The touch coordinates are the button's centre in window coordinates, so the activity's
        // normal dispatch routes both events to it.
        View button = visit.findViewById(R.id.fabRecord);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        visit.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        AppRun.idle();
        // Real time passes here because the screen measures the hold; the up event's time is read
        // after the sleep and shares the down time, so both events form one gesture.
        Thread.sleep(1100);
        visit.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle();
    }

    static List<String> strings(JsonObject row, String field) {
        List<String> values = new ArrayList<>();
        // A missing or non-array field yields an empty list, so rows without media compare as
        // empty rather than throwing.
        if (row.has(field) && row.get(field).isJsonArray()) {
            for (JsonElement e : row.getAsJsonArray(field)) {
                values.add(e.getAsString());
            }
        }
        return values;
    }

    /** The object's bytes from the object store stand-in, or null when it holds none. */
    static byte[] stored(String key) {
        try {
            // The object key is appended to the backend's object path as is, so a key such as
            // 10001/a.jpg is fetched from /oss/shine/10001/a.jpg.
            HttpURLConnection connection = (HttpURLConnection) new URL(AppRun.backend().url() + "/oss/shine/" + key).openConnection();
            // Any other status, and any IO failure below, gives null; callers poll with waitFor
            // until an asynchronous upload lands.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (IOException e) {
            return null;
        }
    }

    static JsonObject task(String summary) {
        // Every store access in this class holds the store's lock, since the app's requests reach
        // the same store through the backend.
        synchronized (AppRun.backend().store()) {
            // A row with no summary or a JSON-null one maps to null and never equals the given
            // text; tests append nanoTime to summaries so the first match is the row they made.
            // The live row comes back, not a copy.
            return AppRun.backend().store().first("tasks", r -> summary.equals(r.has("summary") && !r.get("summary").isJsonNull() ? r.get("summary").getAsString() : null));
        }
    }

    /** A task row as the backend keeps it, with the given fields; answers its id. */
    static int insertTask(String type, int status, String executorId, String executorName, String pointId,
                          String pointName, String summary, Date at) {
        // Formatted in the JVM's default time zone, the same text form the other date fields take.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(at);
        JsonObject row = new JsonObject();
        row.addProperty("type", type);
        row.addProperty("status", status);
        row.addProperty("priority", 0);
        row.addProperty("belongto", "10001");
        row.addProperty("creatorId", executorId);
        row.addProperty("creatorName", executorName);
        row.addProperty("executorId", executorId);
        row.addProperty("executorName", executorName);
        row.addProperty("relatedUserId", pointId);
        row.addProperty("relatedUserName", pointName);
        // The plan-visit test expects the screen's plan content to be exactly this prefix plus the
        // summary.
        row.addProperty("descr", "3".equals(type) ? "计划：" + summary : "");
        // Only a status-2 row carries the summary and the dueDate and updated stamps; any other
        // status leaves the summary blank and both dates absent.
        row.addProperty("summary", status == 2 ? summary : "");
        row.addProperty("address", "上海市黄浦区福州路300号");
        row.addProperty("addDate", time);
        row.addProperty("startDate", time);
        if (status == 2) {
            row.addProperty("dueDate", time);
            row.addProperty("updated", time);
        }
        // Both media arrays start empty so a test can add keys to them later through the live row.
        row.add("picUrl", new JsonArray());
        row.add("voiceUrl", new JsonArray());
        synchronized (AppRun.backend().store()) {
            return AppRun.backend().store().insert("tasks", "id", row);
        }
    }

    static JsonObject taskById(int id) {
        synchronized (AppRun.backend().store()) {
            // Unlike task(), this copies the row while the lock is held, so later asserts read a
            // snapshot that the app's requests cannot change.
            return AppRun.backend().store().first("tasks", r -> r.get("id").getAsInt() == id).deepCopy();
        }
    }

    static int rowOf(AdapterView<?> list, java.util.function.Predicate<Object> item) {
        // Walks adapter positions rather than visible children, so rows scrolled off screen are
        // found too; with a footer present the positions include it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.test(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        // -1 serves both as "absent" in plain asserts and as "not loaded yet" inside waitFor
        // loops.
        return -1;
    }

    /** Opens the function tab's row on the main screen. */
    static void openFunction(RootActivity root, int row) {
        // row is a view id on the function tab, such as R.id.item_func_store_meet.
        AppRun.click(root, R.id.rb_function);
        AppRun.click(root, row);
    }


    @Test
    public void suddenVisitUploadsPhotosAndVoiceAndCreatesTheVisit() throws Exception {
        // The screen's address text comes from this fix; the row's address and startLat are
        // checked against it at the end.
        AppRun.locateAt(31.2316, 121.4737);
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        openFunction(root, R.id.item_func_store_meet);
        PointVisitActivity menu = AppRun.await(PointVisitActivity.class);
        AppRun.click(menu, R.id.ll_sudden_visit);
        VisitTempActivity visit = AppRun.await(VisitTempActivity.class);
        assertTrue(AppRun.waitFor(() -> AppRun.shows(visit, "上海市黄浦区人民大道120号")));

        // the point, from the point list in select mode
        AppRun.click(visit, R.id.linear_custom_order);
        PointListActivity points = AppRun.await(PointListActivity.class);
        // The point list must be started in the selection mode this extra carries, so that a row
        // click finishes it with a result instead of opening the point.
        assertEquals(2, points.getIntent().getIntExtra("pointListModel", -1));
        ListView list = (ListView) points.findViewById(R.id.listView);
        java.util.function.Predicate<Object> wang = p -> p instanceof PointUser && "30005".equals(((PointUser) p).getUserId());
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && rowOf(list, wang) >= 0));
        int row = rowOf(list, wang);
        clickItem(list, row);
        // The click must finish the list before handBack reads its result.
        assertTrue(points.isFinishing());
        handBack(visit, points);
        assertTrue(AppRun.shows(visit, "老王烟杂店"));

        // four photos, one removed again on the preview
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AdapterView<?> photos = (AdapterView<?>) visit.findViewById(R.id.gridViewImage);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < colors.length; i++) {
            // Position i holds the add-photo placeholder each time, so every new photo pushes it
            // one place on.
            assertEquals("UPLOAD", photos.getAdapter().getItem(i));
            clickItem(photos, i);
            takePhoto(visit, colors[i]);
        }
        // With four photos there are four items and no placeholder, so the grid stops offering
        // more at four.
        assertEquals(4, photos.getAdapter().getCount());
        assertTrue(!photos.getAdapter().getItem(3).equals("UPLOAD"));
        String removed = (String) photos.getAdapter().getItem(1);
        clickItem(photos, 1);
        MyPhotoPagerActivity pager = AppRun.await(MyPhotoPagerActivity.class);
        AppRun.click(pager, R.id.btn_delete);
        AppRun.click(pager, R.id.toolbar_left);
        handBack(visit, pager);
        // Deleting one in the pager brings the placeholder back at position 3 and the count stays
        // four: three photos plus the add item.
        assertEquals(4, photos.getAdapter().getCount());
        assertEquals("UPLOAD", photos.getAdapter().getItem(3));
        List<String> kept = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            kept.add((String) photos.getAdapter().getItem(i));
        }
        assertTrue(!kept.contains(removed));
        // The remaining-slots text is formatted with 1, one photo still allowed.
        assertTrue(AppRun.shows(visit, visit.getString(R.string.visit_temp_image_left, 1)));

        // a voice note; the recorder stand-in writes no sound, so the test writes the file
        recordVoice(visit);
        AdapterView<?> voices = (AdapterView<?>) visit.findViewById(R.id.gridViewRecords);
        assertEquals(1, voices.getAdapter().getCount());
        String voiceKey = ((VoiceEntity) voices.getAdapter().getItem(0)).getText();
        // The voice key starts with the admin id and a slash, and the local file lives at
        // LOCAL_PATH plus that key, whose directory the screen must already have made.
        assertTrue(voiceKey.startsWith(AppConfig.getAdminId() + "/"));
        byte[] sound = "#!AMR\n voice".getBytes(StandardCharsets.UTF_8);
        File voiceFile = new File(FileUtil.LOCAL_PATH + voiceKey);
        assertTrue(voiceFile.getParentFile().isDirectory());
        try (FileOutputStream out = new FileOutputStream(voiceFile)) {
            out.write(sound);
        }

        // no summary yet
        AppRun.click(visit, R.id.toolbar_right);
        // Saving without a summary shows the memo message and keeps the screen open.
        assertTrue(AppRun.shows(visit, visit.getString(R.string.visit_memo_msg)));

        // nanoTime keeps the summary unique so task() finds this run's row.
        String summary = "店主同意试销新品 " + System.nanoTime();
        ((CommonEditTextMultiLineLayout) visit.findViewById(R.id.et_summary)).setContent(summary);
        AppRun.click(visit, R.id.toolbar_right);
        assertTrue(AppRun.waitFor(visit::isFinishing));
        assertEquals(visit.getString(R.string.visit_success), ShadowToast.getTextOfLatestToast());

        JsonObject created = task(summary);
        assertNotNull(created);
        assertEquals("2", created.get("type").getAsString());
        // A saved sudden visit is stored as type "2" with status 2, under the chosen point and the
        // logged-in executor.
        assertEquals(2, created.get("status").getAsInt());
        assertEquals("30005", created.get("relatedUserId").getAsString());
        assertEquals("20001", created.get("executorId").getAsString());
        assertEquals("上海市黄浦区人民大道120号", created.get("address").getAsString());
        assertEquals(31.2316, created.get("startLat").getAsDouble(), 1e-6);
        List<String> picKeys = strings(created, "picUrl");
        // Exactly the three kept photos are uploaded, under three different keys.
        assertEquals(3, picKeys.size());
        assertEquals(3, picKeys.stream().distinct().count());
        assertEquals(List.of(voiceKey), strings(created, "voiceUrl"));
        for (int i = 0; i < picKeys.size(); i++) {
            String key = picKeys.get(i);
            assertTrue(key, key.startsWith("10001/") && key.endsWith(".jpg"));
            // Keys are compared to kept files in grid order, so the upload list must keep the
            // grid's order.
            byte[] local = java.nio.file.Files.readAllBytes(new File(kept.get(i)).toPath());
            // Uploads may finish after the screen closes, so each object is polled before its
            // bytes are compared.
            assertTrue(AppRun.waitFor(() -> stored(key) != null));
            assertArrayEquals(local, stored(key));
        }
        assertTrue(AppRun.waitFor(() -> stored(voiceKey) != null));
        assertArrayEquals(sound, stored(voiceKey));
    }


    @Test
    public void planVisitIsCompletedAndReturnsToTheCalendar() throws Exception {
        AppRun.locateAt(31.2333, 121.4785);
        String summary = "计划完成，已补货 " + System.nanoTime();
        // Inserted with status 0 for today, so the row's summary is blank and only descr carries
        // the plan text; the save below has to write the summary and finish the row.
        int planId = insertTask("3", 0, "20001", "张伟", "30005", "老王烟杂店", summary, new Date());
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        openFunction(root, R.id.item_func_store_meet);
        PointVisitActivity menu = AppRun.await(PointVisitActivity.class);
        AppRun.click(menu, R.id.ll_plan_visit);
        PlanVisitOverviewActivity calendar = AppRun.await(PlanVisitOverviewActivity.class);
        ListView plans = (ListView) calendar.findViewById(R.id.listview);
        assertTrue(AppRun.waitFor(() -> rowOf(plans, t -> ((TaskInfo) t).getId() == planId) >= 0));
        clickItem(plans, rowOf(plans, t -> ((TaskInfo) t).getId() == planId));
        PlanDetailActivity detail = AppRun.await(PlanDetailActivity.class);
        // the point's contact, loaded for the visit
        assertTrue(AppRun.waitFor(() -> AppRun.texts(detail.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("王德福"))));
        AppRun.click(detail, R.id.btn_now_visit);
        VisitTempActivity visit = AppRun.await(VisitTempActivity.class);
        assertEquals("3", visit.getIntent().getStringExtra("taskType"));
        // The visit screen gets the task type and id, which is how saving updates this row instead
        // of making a new one.
        assertEquals(planId, visit.getIntent().getIntExtra("taskId", -1));
        CommonEditTextMultiLineLayout planContent = (CommonEditTextMultiLineLayout) visit.findViewById(R.id.et_plan_content);
        assertTrue(AppRun.waitFor(() -> ("计划：" + summary).equals(planContent.getContent())));
        assertTrue(planContent.isShown());
        assertTrue(AppRun.shows(visit, "老王烟杂店"));
        // The address comes from the fix set at the start of this test.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(visit, "上海市黄浦区福州路465号")));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        clickItem((AdapterView<?>) visit.findViewById(R.id.gridViewImage), 0);
        takePhoto(visit, Color.CYAN);
        ((CommonEditTextMultiLineLayout) visit.findViewById(R.id.et_summary)).setContent(summary);
        AppRun.click(visit, R.id.toolbar_right);
        PlanVisitOverviewActivity back = AppRun.await(PlanVisitOverviewActivity.class);
        assertTrue(visit.isFinishing());
        // The return opens the calendar with CLEAR_TOP, so the existing calendar screen is brought
        // back rather than stacked again.
        assertTrue((back.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        JsonObject done = taskById(planId);
        assertEquals("3", done.get("type").getAsString());
        // The same row keeps its type and now has status 2, the summary, the fix's address and a
        // due date.
        assertEquals(2, done.get("status").getAsInt());
        assertEquals(summary, done.get("summary").getAsString());
        assertEquals("上海市黄浦区福州路465号", done.get("address").getAsString());
        assertNotNull(Store.millis(done, "dueDate"));
        List<String> pics = strings(done, "picUrl");
        assertEquals(1, pics.size());
        assertTrue(AppRun.waitFor(() -> stored(pics.get(0)) != null));
        // the calendar shows it as done now
        ListView again = (ListView) back.findViewById(R.id.listview);
        assertTrue(AppRun.waitFor(() -> rowOf(again, t -> ((TaskInfo) t).getId() == planId) >= 0));
        // The calendar reloads on return, so the row it lists now reports status 2.
        assertEquals(2, ((TaskInfo) again.getAdapter().getItem(rowOf(again, t -> ((TaskInfo) t).getId() == planId))).getStatus().intValue());
    }


    @Test
    public void visitRecordsPageFilterAndOpenTheDetailWithItsMedia() throws Exception {
        // wangqiang's finished visits: 50 older ones and one with a photo and a voice note
        long day = 24 * 3600 * 1000L;
        long now = System.currentTimeMillis();
        String tag = String.valueOf(System.nanoTime());
        for (int i = 0; i < 50; i++) {
            // Fifty finished rows 40 to 89 days back, types alternating 2 and 3; an even i makes
            // type "2".
            insertTask(i % 2 == 0 ? "2" : "3", 2, "20003", "王强", "30003", "联华超市(浦东店)", "旧拜访 " + i, new Date(now - (40 + i) * day));
        }
        // Status 0, so this row must never appear in the finished-visit records.
        int waiting = insertTask("3", 0, "20003", "王强", "30001", "好又多便利店(黄浦店)", "未完成 " + tag, new Date(now - 2 * day));
        String summary = "陈列检查，补拍照片 " + tag;
        int visitId = insertTask("2", 2, "20003", "王强", "30002", "康乐大药房(徐汇店)", summary, new Date(now - day));
        // a plan visit done 43 days back, planned long before: listed (and filtered) by its due date
        int planned = insertTask("3", 2, "20003", "王强", "30003", "联华超市(浦东店)", "计划拜访 " + tag, new Date(now - 43 * day));
        String pic = "10001/detail_" + tag + ".jpg";
        String voice = "10001/detail_" + tag + ".amr";
        byte[] sound = ("#!AMR\n" + tag).getBytes(StandardCharsets.UTF_8);
        synchronized (AppRun.backend().store()) {
            JsonObject row = AppRun.backend().store().first("tasks", r -> r.get("id").getAsInt() == visitId);
            row.getAsJsonArray("picUrl").add(pic);
            row.getAsJsonArray("voiceUrl").add(voice);
            // The plan's addDate is moved 60 days back while its dueDate stays 43 days back, so
            // the date filter below can only catch it through the due date.
            AppRun.backend().store().first("tasks", r -> r.get("id").getAsInt() == planned).addProperty("addDate", now - 60 * day);
        }
        // his finished visits and plans as the backend holds them (other tests add some too)
        List<JsonObject> finished;
        synchronized (AppRun.backend().store()) {
            // The expected set is built from the whole store with the same executor, company,
            // status and type rules, so rows other tests leave behind are counted too.
            finished = AppRun.backend().store().rows("tasks", r -> "20003".equals(Store.str(r, "executorId"))
                    && "10001".equals(Store.str(r, "belongto")) && "2".equals(Store.str(r, "status"))
                    && ("2".equals(Store.str(r, "type")) || "3".equals(Store.str(r, "type"))));
        }
        int total = finished.size();

        RootActivity root = AppStartTest.logIn("telderix", "wangqiang", "wq123456");
        // the voice note in the object store (uploaded as the app does), not on the device
        File local = new File(FileUtil.LOCAL_PATH + voice);
        local.getParentFile().mkdirs();
        java.nio.file.Files.write(local.toPath(), sound);
        // Uploading through the app's own OSS client leaves the object where the detail screen
        // will look for it.
        new OSSTask(OSSAndroid.getInstance(), OSSAndroid.bucketName).asyncUpload(local.getPath(), voice, null, new SaveCallback() {
            @Override
            public void onSuccess(String objectKey) {
            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {
            }

            @Override
            public void onFailure(String objectKey, OSSException ossException) {
                // Thrown on the upload thread, so a failure shows up as the wait below timing out.
                throw new AssertionError(ossException.getMessage());
            }
        });
        // Up to 20000 ms for the upload; the local copy is then deleted so the detail screen has
        // to download it.
        assertTrue(AppRun.waitFor(() -> stored(voice) != null, 20000));
        assertTrue(local.delete());

        openFunction(root, R.id.item_func_store_meet);
        PointVisitActivity menu = AppRun.await(PointVisitActivity.class);
        AppRun.click(menu, R.id.ll_visit_record);
        VisitRecordActivity records = AppRun.await(VisitRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.listview);
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 50));
        // One page is fifty rows, and the extra item is the load-more row.
        assertEquals(51, list.getAdapter().getCount());   // 50 rows and "load more"
        assertTrue(rowOf(list, t -> t instanceof TaskInfo && ((TaskInfo) t).getId() == visitId) >= 0);
        // a "load more" that fails, then one that gets through: no page is skipped
        System.setProperty("shine.server", "http://127.0.0.1:1");
        clickItem(list, 50);
        assertTrue(AppRun.waitFor(() -> records.getString(R.string.requestError).equals(ShadowToast.getTextOfLatestToast())));
        System.setProperty("shine.server", AppRun.backend().url());
        clickItem(list, 50);
        // After the retry the footer is gone and the list holds every finished row, so the failed
        // attempt did not move the paging on.
        assertTrue(AppRun.waitFor(() -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == total));
        assertEquals(records.getString(R.string.loaded_all), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, rowOf(list, t -> ((TaskInfo) t).getId() == waiting));

        // drawer: a store name, an employee, then dates (one alone is refused)
        DrawerLayout drawer = (DrawerLayout) records.findViewById(R.id.drawer_layout);
        AppRun.click(records, R.id.toolbar_right);
        // Robolectric draws no frames, so without settle the drawer would never report itself open
        // or closed.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        ((CommonEditTextLayout) records.findViewById(R.id.filter_store_name)).setContent("康乐");
        AppRun.click(records, R.id.filter_ok);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        // The store-name filter matches by substring over every finished row, not only the loaded
        // page.
        assertEquals(finished.stream().filter(r -> Store.str(r, "relatedUserName").contains("康乐")).count(), list.getAdapter().getCount());
        assertTrue(rowOf(list, t -> ((TaskInfo) t).getId() == visitId) >= 0);

        AppRun.click(records, R.id.toolbar_right);
        settle(drawer);
        ((CommonEditTextLayout) records.findViewById(R.id.filter_store_name)).setContent("");
        ((CommonEditTextLayout) records.findViewById(R.id.filter_employee)).setContent("王强");
        AppRun.click(records, R.id.filter_ok);
        settle(drawer);
        long his = finished.stream().filter(r -> Store.str(r, "executorName") != null && Store.str(r, "executorName").contains("王强")).count();
        // More than fifty rows makes the check reach past what one page holds.
        assertTrue(his > 50);
        assertEquals(his, list.getAdapter().getCount());

        AppRun.click(records, R.id.toolbar_right);
        settle(drawer);
        AppRun.click(records, R.id.filter_reset);
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(now - 45 * day);
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(now - 42 * day);
        AppRun.click(records, R.id.pCreateTime);
        pickDay(records, from);
        AppRun.click(records, R.id.date_picker_ok);
        AppRun.click(records, R.id.filter_ok);
        // Confirming with a start date and no end date is refused with the end-time toast and
        // keeps the filter unapplied.
        assertEquals(records.getString(R.string.filter_input_end_time), ShadowToast.getTextOfLatestToast());
        AppRun.click(records, R.id.pEndTime);
        pickDay(records, to);
        AppRun.click(records, R.id.date_picker_ok);
        // The chosen end date is shown in the drawer as yyyy.MM.dd.
        assertTrue(AppRun.shows(records, new SimpleDateFormat("yyyy.MM.dd").format(to.getTime())));
        AppRun.click(records, R.id.filter_ok);
        settle(drawer);
        // both days whole, by the date each row shows: the old visits 45 to 42 days back and the plan visit
        long start = CalendarDay.from(from).getDate().getTime();
        long end = CalendarDay.from(to).getDate().getTime() + day;
        // Type "3" rows are placed by dueDate and others by addDate, matching the date each list
        // row shows; the old rows have both set to the same time.
        long inRange = finished.stream().map(r -> Store.millis(r, "3".equals(Store.str(r, "type")) ? "dueDate" : "addDate"))
                .filter(shown -> shown != null && shown >= start && shown < end).count();
        assertTrue(inRange >= 5);
        assertTrue(rowOf(list, t -> ((TaskInfo) t).getId() == planned) >= 0);
        assertEquals(inRange, list.getAdapter().getCount());
        AppRun.click(records, R.id.toolbar_right);
        settle(drawer);
        AppRun.click(records, R.id.filter_reset);
        // Reset clears every filter and the list again holds the full set.
        assertEquals(total, list.getAdapter().getCount());
        AppRun.click(records, R.id.sub_toolbar_back);
        settle(drawer);

        // the detail: summary, photo from the object store, the voice note fetched to play
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the screen creates is collected so the test can see whether one plays.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Registers the local path as a two-second clip, so a player is only prepared if the
        // screen plays the downloaded file from that path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        clickItem(list, rowOf(list, t -> ((TaskInfo) t).getId() == visitId));
        VisitDetailActivity detail = AppRun.await(VisitDetailActivity.class);
        assertTrue(AppRun.shows(detail, summary));
        assertTrue(AppRun.shows(detail, "康乐大药房(徐汇店)"));
        AdapterView<?> photos = (AdapterView<?>) detail.findViewById(R.id.gridViewImage);
        assertTrue(AppRun.waitFor(() -> photos.getAdapter().getCount() == 1));
        // Photos are shown from the object store's URL joined with the stored key.
        assertEquals(OSSAndroid.URL + pic, photos.getAdapter().getItem(0));
        assertTrue(AppRun.waitFor(() -> local.isFile(), 20000));
        // The deleted local file reappears with the uploaded bytes, so the detail screen
        // downloaded it.
        assertArrayEquals(sound, java.nio.file.Files.readAllBytes(local.toPath()));
        AdapterView<?> voices = (AdapterView<?>) detail.findViewById(R.id.gridViewRecords);
        assertEquals(1, voices.getAdapter().getCount());
        clickItem(voices, 0);
        assertTrue(players.stream().anyMatch(MediaPlayer::isPlaying));
    }

    @Test
    public void loadMoreUnderAStoreFilterListsOnlyMatchingRows() {
        // lina's finished visits over two pages, every other one at 老王烟杂店
        long day = 24 * 3600 * 1000L;
        long now = System.currentTimeMillis();
        for (int i = 0; i < 60; i++) {
            if (i % 2 == 0) {
                // Even i at one store and odd i at another, one per day from 1 to 60 days back:
                // thirty rows at each.
                insertTask("2", 2, "20002", "李娜", "30005", "老王烟杂店", "翻页拜访 " + i, new Date(now - (i + 1) * day));
            } else {
                insertTask("2", 2, "20002", "李娜", "30003", "联华超市(浦东店)", "翻页拜访 " + i, new Date(now - (i + 1) * day));
            }
        }
        RootActivity root = AppStartTest.logIn("telderix", "lina", "lina2024");
        openFunction(root, R.id.item_func_store_meet);
        PointVisitActivity menu = AppRun.await(PointVisitActivity.class);
        AppRun.click(menu, R.id.ll_visit_record);
        VisitRecordActivity records = AppRun.await(VisitRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.listview);
        // Exactly fifty rows plus the load-more item.
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 51));

        DrawerLayout drawer = (DrawerLayout) records.findViewById(R.id.drawer_layout);
        AppRun.click(records, R.id.toolbar_right);
        settle(drawer);
        ((CommonEditTextLayout) records.findViewById(R.id.filter_store_name)).setContent("老王");
        AppRun.click(records, R.id.filter_ok);
        settle(drawer);
        // 26 and 30 fit a first page of the fifty newest rows, i 0 to 49, with 25 at the filtered
        // store, then the last ten bringing five more: the filter is applied to each loaded page.
        assertEquals(26, list.getAdapter().getCount());   // 25 rows and "load more"
        clickItem(list, 25);
        assertTrue(AppRun.waitFor(() -> list.getFooterViewsCount() == 0));
        assertEquals(30, list.getAdapter().getCount());
        // Only rows of the filtered store were added by the load-more.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals("老王烟杂店", ((TaskInfo) list.getAdapter().getItem(i)).getRelatedUserName());
        }
    }

    /** Lets the drawer's slide run to its end, frame by frame (Robolectric draws no frames). */
    static void settle(DrawerLayout drawer) {
        // Forty 16 ms frames, 640 ms in all; each computeScroll advances the drawer's settle
        // animation one step.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** Taps the day on the drawer's calendar, paging it to the day's month first. */
    static void pickDay(Activity activity, Calendar day) throws Exception {
        MaterialCalendarView picker = (MaterialCalendarView) activity.findViewById(R.id.picker_date);
        // Paging the calendar first puts the day's cells into the view tree so findDay can see
        // them.
        picker.setCurrentDate(day);
        AppRun.idle();
        CalendarDay wanted = CalendarDay.from(day);
        View cell = findDay(picker, wanted);
        assertNotNull("day " + wanted + " on the calendar", cell);
        cell.performClick();
        AppRun.idle();
    }

    private static View findDay(View view, CalendarDay wanted) throws Exception {
        // Matches by the view class's simple name and reads its private date field by reflection,
        // so a library change to DayView breaks the lookup; isShown skips cells on pages that are
        // not displayed.
        if (view.getClass().getSimpleName().equals("DayView") && view.isShown()) {
            java.lang.reflect.Field date = view.getClass().getDeclaredField("date");
            date.setAccessible(true);
            if (wanted.equals(date.get(view))) {
                return view;
            }
        }
        // Depth-first over children; the first shown cell with the wanted date wins, and null
        // means none was found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findDay(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    @Test
    public void callBackListShowsMembersByLastOrderAndOpensThePoint() {
        // The id is "39" plus up to six digits of nanoTime, so each run adds a point that no
        // earlier run has added.
        String id = "39" + (System.nanoTime() % 1000000);
        String name = "回访测试便利店" + id;
        long day = 24 * 3600 * 1000L;
        synchronized (AppRun.backend().store()) {
            JsonObject point = new JsonObject();
            point.addProperty("userId", id);
            point.addProperty("companyName", name);
            point.addProperty("belongTo", "10001");
            point.addProperty("userType", "4");
            // Registered ninety days back, with its last order ten days back below.
            point.addProperty("regTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 90 * day)));
            AppRun.backend().store().table("points").add(point);
            // its last order ten days ago (no company on it: it stays out of the order lists)
            JsonObject order = new JsonObject();
            order.addProperty("tid", "TV" + id);
            order.addProperty("pointUserId", id);
            order.addProperty("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 10 * day)));
            AppRun.backend().store().table("orders").add(order);
        }
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        openFunction(root, R.id.item_func_call_again);
        CallVisitActivity calls = AppRun.await(CallVisitActivity.class);
        Spinner days = (Spinner) calls.findViewById(R.id.spinner_store_filter);
        // The default window is the spinner's "7"; an order ten days old falls outside it, so the
        // new point is absent while a seeded one shows.
        assertEquals("7", days.getSelectedItem());
        ListView list = (ListView) calls.findViewById(R.id.listview);
        assertTrue(AppRun.waitFor(() -> rowOf(list, p -> "30002".equals(((PointUser) p).getUserId())) >= 0));
        assertEquals(-1, rowOf(list, p -> id.equals(((PointUser) p).getUserId())));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every listed point has userType "4", the type the new point was given.
            assertEquals("4", ((PointUser) list.getAdapter().getItem(i)).getUserType());
        }

        days.setSelection(2);   // 15 days
        AppRun.idle();
        // The wider window takes in the ten-day-old order, so the point now appears.
        assertTrue(AppRun.waitFor(() -> rowOf(list, p -> id.equals(((PointUser) p).getUserId())) >= 0));
        clickItem(list, rowOf(list, p -> id.equals(((PointUser) p).getUserId())));
        PointNormalInfoActivity info = AppRun.await(PointNormalInfoActivity.class);
        // A row click opens the point's info screen with its userId as the pointId extra.
        assertEquals(id, info.getIntent().getStringExtra("pointId"));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(info.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(name))));
    }

    @Test
    public void callBackListWithARefusedTokenLogsOut() {
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        AppRun.click(root, R.id.rb_function);
        // The token changes after login and before the call-back screen loads, so its first
        // request carries the refused token.
        AppConfig.setToken("refused");
        AppRun.click(root, R.id.item_func_call_again);
        CallVisitActivity calls = AppRun.await(CallVisitActivity.class);
        // A refused token sends the app to the login screen, shows the auth-failed toast and
        // clears the logged-in flag.
        assertTrue(AppRun.waitFor(() -> LoginActivity.class.getName().equals(AppRun.nextStarted())));
        // Robolectric's spinner reports the preselection twice, so a later toast may follow this one.
        assertTrue(ShadowToast.showedToast(calls.getString(R.string.error_auth_failed)));
        assertFalse(AppConfig.getIsLogin());
    }


    @Test
    public void visitMenuOpensPlanSuddenVisitAndRecords() {
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        openFunction(root, R.id.item_func_store_meet);
        PointVisitActivity menu = AppRun.await(PointVisitActivity.class);
        // The menu stays under each screen it starts, so the test clicks the same menu again
        // without going back.
        AppRun.click(menu, R.id.ll_plan_visit);
        AppRun.await(PlanVisitOverviewActivity.class);
        AppRun.click(menu, R.id.ll_sudden_visit);
        VisitTempActivity visit = AppRun.await(VisitTempActivity.class);
        // A sudden visit hides the plan content field and titles itself as a sudden visit.
        assertFalse(visit.findViewById(R.id.et_plan_content).isShown());
        assertEquals(visit.getString(R.string.sudden_visit), ((TextView) visit.findViewById(R.id.toolbar_title)).getText().toString());
        AppRun.click(menu, R.id.ll_visit_record);
        AppRun.await(VisitRecordActivity.class);
    }


    @Test
    public void locationFixesReachEveryRegisteredScreen() {
        AppRun.locateAt(31.2316, 121.4737);
        // The location handler is already started before anyone logs in.
        assertTrue(CustomApplication.getInstance().getLocationHandler().isStarted());
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        openFunction(root, R.id.item_func_store_meet);
        PointVisitActivity menu = AppRun.await(PointVisitActivity.class);
        AppRun.click(menu, R.id.ll_sudden_visit);
        VisitTempActivity visit = AppRun.await(VisitTempActivity.class);
        assertTrue(AppRun.waitFor(() -> AppRun.shows(visit, "上海市黄浦区人民大道120号")));
        openFunction(root, R.id.item_func_store_reg);
        PointListActivity points = AppRun.await(PointListActivity.class);
        TextView where = (TextView) points.findViewById(R.id.location_current_info);
        // The point list shows the same current fix that the visit screen shows.
        assertTrue(AppRun.waitFor(() -> "上海市黄浦区人民大道120号".equals(where.getText().toString())));

        // the device moves; the visit's "locate again" asks once, and both screens get the fix
        AppRun.locateAt(31.2333, 121.4785);
        // One relocate press on the visit screen delivers the new fix to the visit screen, the
        // point list and the handler's city alike.
        visit.findViewById(R.id.location).findViewById(R.id.btn_relocation).performClick();
        AppRun.idle();
        assertTrue(AppRun.shows(visit, "上海市黄浦区福州路465号"));
        assertEquals("上海市黄浦区福州路465号", where.getText().toString());
        assertEquals("上海市", CustomApplication.getInstance().getLocationHandler().getCity());

        // every ten minutes a fix comes by itself
        AppRun.locateAt(31.1885, 121.4365);
        // Ten minutes of looper time with no clicks brings a fresh fix; both screens drop the
        // previous address, though the new text is not checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertFalse(AppRun.shows(visit, "上海市黄浦区福州路465号"));
        assertFalse("上海市黄浦区福州路465号".equals(where.getText().toString()));
    }
}
