/*
 * Robolectric tests that drive the visit screens against the backend from AppRun and check what
 * they show and what ends up in the backend store. Each test logs in through AppStartTest,
 * launches an activity, clicks views or dispatches touches, and then waits on the screen or on
 * store rows. Every read or change of the store happens while holding the store's monitor. Some
 * tests change shared backend state: they expire upload tokens and restore them in a finally
 * block, or add a point row.
 */
package com.telderix.shine.visit;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telderix.shine.AppConfig;
import com.telderix.shine.AppRun;
import com.telderix.shine.AppStartTest;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.activity.visit.VisitRecordActivity;
import com.telderix.shine.activity.visit.VisitTempActivity;
import com.telderix.shine.adapter.VoiceEntity;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.bean.TaskInfo;
import com.telderix.shine.bean.UploadFailRecord;
import com.telderix.shine.utils.FileUtil;
import com.telderix.shine.utils.LocationHandler;
import com.telderix.shine.utils.UploadDBHelper;
import com.telderix.shine.widget.CommonEditTextMultiLineLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and failure paths the visit screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class VisitRulesTest extends AppRun {

    @Before
    public void setUp() {
        // Runs before each test so that every screen launched afterwards sends its requests to the
        // test backend's URL.
        System.setProperty("shine.server", AppRun.backend().url());
    }

    /**
     * Holds the store's lock so the size is never read while another thread is adding a row.
     */
    private static int taskCount() {
        synchronized (AppRun.backend().store()) {
            return AppRun.backend().store().table("tasks").size();
        }
    }

    /**
     * Sends one event to the whole activity, not to the button, at the button's horizontal centre
     * and the given window y, and then idles so any posted work runs before the caller asserts.
     * For a button at window y 800 that is 100 high, buttonMiddle gives 850.
     */
    private static void touch(VisitTempActivity visit, int action, float y) {
        View button = visit.findViewById(R.id.fabRecord);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        visit.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + button.getWidth() / 2f, y, 0));
        AppRun.idle();
    }

    /**
     * Gives the vertical centre in window coordinates, the same space touch uses, so a press there
     * lands on the button.
     */
    private static float buttonMiddle(VisitTempActivity visit) {
        View button = visit.findViewById(R.id.fabRecord);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        return at[1] + button.getHeight() / 2f;
    }

    @Test
    public void suddenVisitNeedsAPointAndKeepsOneGivenByThePointScreen() {
        AppStartTest.logIn("telderix", "zhangwei", "zhang123").finish();
        VisitTempActivity visit = AppRun.launch(VisitTempActivity.class);
        ((CommonEditTextMultiLineLayout) visit.findViewById(R.id.et_summary)).setContent("没有选网点");
        int before = taskCount();
        AppRun.click(visit, R.id.toolbar_right);
        assertTrue(AppRun.shows(visit, visit.getString(R.string.visit_point_select)));
        // The result is ignored: this only gives a late task row up to 300 ms to appear, so the
        // next line can prove that none did.
        AppRun.waitFor(() -> taskCount() != before, 300);
        assertEquals(before, taskCount());

        PointUser point = new PointUser();
        point.setUserId("30001");
        point.setCompanyName("好又多便利店(黄浦店)");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitTempActivity.class);
        intent.putExtra("serialPointUser", point);
        VisitTempActivity fromPoint = AppRun.launch(VisitTempActivity.class, intent);
        assertTrue(AppRun.shows(fromPoint, "好又多便利店(黄浦店)"));
        AppRun.click(fromPoint, R.id.linear_custom_order);
        // Tapping the point row starts no other screen when the point came with the intent.
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void shortOrCancelledRecordingsAddNoVoiceNote() throws Exception {
        AppStartTest.logIn("telderix", "zhangwei", "zhang123").finish();
        // With the permission granted, pressing the button starts recording without asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VisitTempActivity visit = AppRun.launch(VisitTempActivity.class);
        AdapterView<?> voices = (AdapterView<?>) visit.findViewById(R.id.gridViewRecords);
        float middle = buttonMiddle(visit);

        // released at once: too short
        touch(visit, MotionEvent.ACTION_DOWN, middle);
        assertEquals(visit.getString(R.string.visit_temp_record_stop), ((TextView) visit.findViewById(R.id.fabRecord)).getText().toString());
        touch(visit, MotionEvent.ACTION_UP, middle);
        // A press released at once shows the too-short hint and adds no note, and the popup is
        // gone after 600 ms of main-looper time.
        assertTrue(visit.findViewById(R.id.voice_rcd_hint_tooshort).isShown());
        assertEquals(0, voices.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(visit.findViewById(R.id.rcChat_popup).isShown());

        // slid up off the button before releasing: cancelled, and the file the recorder wrote is deleted
        touch(visit, MotionEvent.ACTION_DOWN, middle);
        // The private recordFileName gives the path the recorder writes to under LOCAL_PATH plus
        // the admin id. The test writes bytes there so it can check that a cancel deletes the
        // file.
        Field name = VisitTempActivity.class.getDeclaredField("recordFileName");
        name.setAccessible(true);
        File recorded = new File(FileUtil.LOCAL_PATH + AppConfig.getAdminId() + "/" + name.get(visit));
        Files.write(recorded.toPath(), "#!AMR\n".getBytes(StandardCharsets.UTF_8));
        // Real time passes so this press is not judged too short the way the first one was.
        Thread.sleep(1100);
        // Releasing one button height above the centre puts the finger off the button, and that
        // takes the cancel path instead of saving.
        touch(visit, MotionEvent.ACTION_UP, middle - visit.findViewById(R.id.fabRecord).getHeight());
        assertFalse(recorded.exists());
        assertEquals(0, voices.getAdapter().getCount());
        assertFalse(visit.findViewById(R.id.rcChat_popup).isShown());
        assertEquals(visit.getString(R.string.visit_temp_record_start), ((TextView) visit.findViewById(R.id.fabRecord)).getText().toString());

        // and the next press records again
        touch(visit, MotionEvent.ACTION_DOWN, middle);
        Thread.sleep(1100);
        touch(visit, MotionEvent.ACTION_UP, middle);
        assertEquals(1, voices.getAdapter().getCount());
        // After one saved note, the remaining-notes text formatted with 3 is shown.
        assertTrue(AppRun.shows(visit, visit.getString(R.string.visit_temp_voice_left, 3)));
    }

    @Test
    public void aVoiceNoteTheObjectStoreRefusesIsKeptForLater() throws Exception {
        AppStartTest.logIn("telderix", "zhangwei", "zhang123").finish();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PointUser point = new PointUser();
        point.setUserId("30002");
        point.setCompanyName("康乐大药房(徐汇店)");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitTempActivity.class);
        intent.putExtra("serialPointUser", point);
        VisitTempActivity visit = AppRun.launch(VisitTempActivity.class, intent);
        float middle = buttonMiddle(visit);
        touch(visit, MotionEvent.ACTION_DOWN, middle);
        Thread.sleep(1100);
        touch(visit, MotionEvent.ACTION_UP, middle);
        AdapterView<?> voices = (AdapterView<?>) visit.findViewById(R.id.gridViewRecords);
        // The note's key is its VoiceEntity text. A file is written at LOCAL_PATH plus that key so
        // the upload has content to send.
        String key = ((VoiceEntity) voices.getAdapter().getItem(0)).getText();
        Files.write(new File(FileUtil.LOCAL_PATH + key).toPath(), "#!AMR\n".getBytes(StandardCharsets.UTF_8));
        // nanoTime makes the summary unique, so VisitJobsTest.task finds this run's task and not
        // an older one.
        String summary = "录音上传失败 " + System.nanoTime();
        ((CommonEditTextMultiLineLayout) visit.findViewById(R.id.et_summary)).setContent(summary);

        // every upload token the gateway gave out has run out on the object store's side
        List<long[]> expirations = new ArrayList<>();
        List<JsonObject> tokens;
        synchronized (AppRun.backend().store()) {
            tokens = AppRun.backend().store().rows("stsTokens", r -> true);
            for (JsonObject token : tokens) {
                expirations.add(new long[]{token.get("expiration").getAsLong()});
                token.addProperty("expiration", System.currentTimeMillis() - 1000);
            }
        }
        UploadDBHelper failures = new UploadDBHelper(RuntimeEnvironment.getApplication());
        try {
            AppRun.click(visit, R.id.toolbar_right);
            assertTrue(AppRun.waitFor(visit::isFinishing));
            // Waits up to 20000 ms for the failure row, because it is written after the screen has
            // already closed.
            assertTrue(AppRun.waitFor(() -> failures.query(key) != null, 20000));
        } finally {
            // Restores the saved expirations even when an assertion fails, so later tests get
            // working tokens.
            synchronized (AppRun.backend().store()) {
                for (int i = 0; i < tokens.size(); i++) {
                    tokens.get(i).addProperty("expiration", expirations.get(i)[0]);
                }
            }
        }
        UploadFailRecord record = failures.query(key);
        assertEquals(FileUtil.LOCAL_PATH + key, record.getLocal());
        // A status of 0 is what this test expects for a newly kept failure.
        assertEquals(0, record.getStatus());
        // the visit itself is kept, with the note's key
        JsonObject created = VisitJobsTest.task(summary);
        assertNotNull(created);
        assertEquals(List.of(key), VisitJobsTest.strings(created, "voiceUrl"));
        // The object store holds nothing under the key, while the task still lists it in voiceUrl.
        assertNull(VisitJobsTest.stored(key));
    }

    @Test
    public void aVisitSentAgainAfterAFailedSubmitKeepsEachPhotoOnce() throws Exception {
        AppStartTest.logIn("telderix", "zhangwei", "zhang123").finish();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // a point the backend does not know yet: the first submit is refused
        String id = "37" + (System.nanoTime() % 1000000);
        PointUser point = new PointUser();
        point.setUserId(id);
        point.setCompanyName("重新提交测试店");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitTempActivity.class);
        intent.putExtra("serialPointUser", point);
        VisitTempActivity visit = AppRun.launch(VisitTempActivity.class, intent);
        VisitJobsTest.clickItem((AdapterView<?>) visit.findViewById(R.id.gridViewImage), 0);
        VisitJobsTest.takePhoto(visit, Color.MAGENTA);
        String summary = "重新提交 " + System.nanoTime();
        ((CommonEditTextMultiLineLayout) visit.findViewById(R.id.et_summary)).setContent(summary);
        AppRun.click(visit, R.id.toolbar_right);
        assertTrue(AppRun.waitFor(() -> AppRun.shows(visit, "网点不存在")));
        JsonObject row = new JsonObject();
        row.addProperty("userId", id);
        row.addProperty("companyName", "重新提交测试店");
        row.addProperty("belongTo", "10001");
        synchronized (AppRun.backend().store()) {
            // Adds the point under the store lock, so the second submit is accepted.
            AppRun.backend().store().table("points").add(row);
        }
        AppRun.click(visit, R.id.toolbar_right);
        assertTrue(AppRun.waitFor(visit::isFinishing));
        // Exactly one picUrl shows that the retry did not add the photo a second time.
        assertEquals(1, VisitJobsTest.strings(VisitJobsTest.task(summary), "picUrl").size());
    }

    @Test
    public void planVisitForAPlanThatIsGoneShowsWhy() {
        AppStartTest.logIn("telderix", "zhangwei", "zhang123").finish();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitTempActivity.class);
        intent.putExtra("taskType", "3");
        intent.putExtra("taskId", 987654);
        VisitTempActivity visit = AppRun.launch(VisitTempActivity.class, intent);
        assertTrue(AppRun.waitFor(() -> AppRun.shows(visit, "任务不存在")));
        assertEquals(visit.getString(R.string.plan_visit_title), ((TextView) visit.findViewById(R.id.toolbar_title)).getText().toString());
        ((CommonEditTextMultiLineLayout) visit.findViewById(R.id.et_summary)).setContent("计划已删");
        int before = taskCount();
        AppRun.click(visit, R.id.toolbar_right);
        assertTrue(AppRun.shows(visit, visit.getString(R.string.visit_point_select)));
        assertEquals(before, taskCount());
    }

    @Test
    public void recordsOfOnePointListOnlyItsVisitsOrOfferAVisit() {
        int mine = VisitJobsTest.insertTask("2", 2, "20001", "张伟", "30006", "味美餐厅", "点位记录 " + System.nanoTime(), new Date());
        AppStartTest.logIn("telderix", "zhangwei", "zhang123").finish();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitRecordActivity.class);
        intent.putExtra("pointId", "30006");
        VisitRecordActivity records = AppRun.launch(VisitRecordActivity.class, intent);
        ListView list = (ListView) records.findViewById(R.id.listview);
        assertFalse(records.findViewById(R.id.toolbar_right).isShown());
        // Waits until this test's own task appears, and then checks every TaskInfo row. Items of
        // other types are skipped.
        assertTrue(AppRun.waitFor(() -> VisitJobsTest.rowOf(list, t -> ((TaskInfo) t).getId() == mine) >= 0));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof TaskInfo) {
                assertEquals("30006", ((TaskInfo) list.getAdapter().getItem(i)).getRelatedUserId());
            }
        }

        String none = "38" + (System.nanoTime() % 1000000);
        // The same intent is reused with a fresh "38" id that has no visits, so the empty view is
        // shown.
        intent.putExtra("pointId", none);
        VisitRecordActivity empty = AppRun.launch(VisitRecordActivity.class, intent);
        assertTrue(AppRun.waitFor(() -> empty.findViewById(R.id.tv_not_found).isShown()));
        AppRun.click(empty, R.id.tv_not_found);
        // Tapping the empty view opens a new visit screen and finishes the records list.
        AppRun.await(VisitTempActivity.class);
        assertTrue(empty.isFinishing());
    }

    @Test
    public void aClosedScreenGetsNoMoreFixesAndAStoppedHandlerNone() {
        AppRun.locateAt(31.2316, 121.4737);
        AppStartTest.logIn("telderix", "zhangwei", "zhang123").finish();
        ActivityController<VisitTempActivity> controller = Robolectric.buildActivity(VisitTempActivity.class).setup();
        AppRun.idle();
        VisitTempActivity visit = controller.get();
        assertTrue(AppRun.shows(visit, "上海市黄浦区人民大道120号"));
        // Destroys the screen, so the next fix must not reach its views.
        controller.pause().stop().destroy();

        LocationHandler handler = CustomApplication.getInstance().getLocationHandler();
        List<String> heard = new ArrayList<>();
        handler.add(location -> heard.add(location.getAddrStr()));
        AppRun.locateAt(31.2333, 121.4785);
        handler.requestAsync();
        AppRun.idle();
        // The new listener hears the second address while the destroyed screen's window does not
        // show it.
        assertEquals(List.of("上海市黄浦区福州路465号"), heard);
        assertFalse(AppRun.texts(visit.getWindow().getDecorView()).contains("上海市黄浦区福州路465号"));

        handler.stop();
        // After stop, requestAsync returns 0 and delivers nothing.
        assertEquals(0, handler.requestAsync());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertEquals(1, heard.size());
        // Starting again with 600000 ms, that is ten minutes, delivers one more fix on idle, which
        // brings the count to two.
        handler.start(600000);
        AppRun.idle();
        assertEquals(2, heard.size());
    }
}
