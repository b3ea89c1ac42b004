/*
 * Drives the app's start-up flows under Robolectric through the AppRun helpers: launch an
 * activity, type into fields, click, then await the next activity and check what AppConfig and
 * SPUtils hold afterwards. logIn is the shared way in, and other tests, such as the data report
 * tests, call it to reach the main screen with a signed-in user. Each test walks one path: the
 * first-run guide, the returning-user token check, login success and failure, trial login by SMS
 * code, company and member registration, stacked loading dialogs and the main tab host. SMS codes
 * are read from the backend store's "smsCodes" table rather than the UI, so tests wait for that
 * row to appear before typing a code.
 */
package com.telderix.shine;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telderix.shine.activity.LaunchActivity;
import com.telderix.shine.activity.LoginActivity;
import com.telderix.shine.activity.RegisterTestUserActivity;
import com.telderix.shine.activity.RootActivity;
import com.telderix.shine.activity.register.RegAdminActivity;
import com.telderix.shine.activity.register.RegMemberActivity;
import com.telderix.shine.activity.register.RegSuccessActivity;
import com.telderix.shine.fragment.RootFunctionFragment;
import com.telderix.shine.fragment.RootMainFragment;
import com.telderix.shine.fragment.RootMeFragment;
import com.telderix.shine.fragment.RootMessageFragment;
import com.telderix.shine.utils.AppUtils;
import com.telderix.shine.utils.SPUtils;
import com.telderix.shine.widget.CommonEditTextLayout;
import com.telderix.shine.widget.CommonEditTextWithButtonLayout;
import com.telderix.shine.widget.NoScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's start: guide, returning user, log in, trial login, registration and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppRun {

    /**
     * Casts the view with the given id to EditText and sets its text; a view of another type fails
     * with ClassCastException, and an id missing from the layout fails with NullPointerException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in through LoginActivity and returns the main screen it opens. */
    public static RootActivity logIn(String admin, String employee, String password) {
        LoginActivity login = AppRun.launch(LoginActivity.class);
        type(login, R.id.et_login_username, admin);
        type(login, R.id.et_login_employ_name, employee);
        type(login, R.id.et_login_pwd, password);
        AppRun.click(login, R.id.btn_login);
        // Waits for the RootActivity a successful login opens and returns it, so callers start
        // from the main screen with AppConfig already filled.
        return AppRun.await(RootActivity.class);
    }

    private static void versionStored() {
        // Writes the current version name under key_version_name, the key the guide writes when it
        // hands over to login (see the first test), so a later MainActivity start goes past the
        // guide.
        SPUtils.put(RuntimeEnvironment.getApplication(), "key_version_name", AppUtils.getVersionName(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void firstStartShowsTheGuideAndEntersLogin() {
        // No version is stored yet, so the launcher is expected to forward to the guide.
        AppRun.launch(MainActivity.class);
        LaunchActivity guide = AppRun.await(LaunchActivity.class);
        // the enter button waits wholly below the screen until the last page
        View enter = guide.findViewById(R.id.btn_enter);
        // getTop plus getTranslationY is the button's drawn top edge inside its parent; at or past
        // the parent's height, none of the button is visible.
        assertTrue(enter.getTop() + enter.getTranslationY() >= ((View) enter.getParent()).getHeight());
        ViewPager pages = (ViewPager) guide.findViewById(R.id.id_viewpager);
        assertEquals(4, pages.getAdapter().getCount());
        // Index 3 is the last of the four pages (indices 0 to 3), where the enter button is
        // reachable.
        pages.setCurrentItem(3);
        AppRun.click(guide, R.id.btn_enter);
        AppRun.await(LoginActivity.class);
        // Entering login records the version name, which is what makes later starts skip the
        // guide.
        assertEquals(AppUtils.getVersionName(guide), SPUtils.get(guide, "key_version_name", ""));
    }

    @Test
    public void returningUserRefreshesTheTokenOrGoesBackToLogin() {
        versionStored();
        // Finishing the main screen leaves the login token in AppConfig to compare with after the
        // restart.
        logIn("telderix", "zhangwei", "zhang123").finish();
        String token = AppConfig.getToken();
        AppRun.launch(MainActivity.class);
        AppRun.await(RootActivity.class);
        // A returning start with a valid token must swap it for a new one before it opens the main
        // screen.
        assertFalse(token.equals(AppConfig.getToken()));

        // A token the backend refuses must send the start to login, with MainActivity finishing
        // itself so it is not left behind login on the back stack.
        AppConfig.setToken("refused");
        MainActivity main = AppRun.launch(MainActivity.class);
        AppRun.await(LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void logInStoresTheUserOrShowsWhyNot() {
        RootActivity root = logIn("telderix", "zhangwei", "zhang123");
        assertNotNull(root);
        // The ids are the ones the backend store holds for this account, copied into AppConfig by
        // the login reply.
        assertEquals("20001", AppConfig.getUserId());
        assertEquals("10001", AppConfig.getAdminId());
        assertTrue(AppConfig.getIsLogin());

        LoginActivity login = AppRun.launch(LoginActivity.class);
        type(login, R.id.et_login_username, "");
        // performClick is used directly here, so the shake can be checked before any idling lets
        // it finish.
        login.findViewById(R.id.btn_login).performClick();
        assertNotNull(login.findViewById(R.id.et_login_username).getAnimation());
        // An empty username is rejected on the device: the field gets an animation, and the button
        // stays enabled because no request is sent.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        AppRun.idle();

        type(login, R.id.et_login_username, "telderix");
        type(login, R.id.et_login_employ_name, "zhangwei");
        type(login, R.id.et_login_pwd, "wrong1");
        AppRun.click(login, R.id.btn_login);
        // The wrong-password reply comes back asynchronously, so the error text is polled for
        // rather than checked once.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(login, "用户名或密码错误")));
    }

    @Test
    public void trialLoginVerifiesTheMobileAndSignsInTheDemoAccount() {
        RegisterTestUserActivity trial = AppRun.launch(RegisterTestUserActivity.class);
        // Five digits is not a valid mobile number, so the field gets an error and no code is
        // requested.
        type(trial, R.id.fix_mobile, "12345");
        AppRun.click(trial, R.id.btn_captcha);
        assertNotNull(((EditText) trial.findViewById(R.id.fix_mobile)).getError());

        type(trial, R.id.fix_mobile, "13800138000");
        AppRun.click(trial, R.id.btn_captcha);
        // The code exists only after the request reaches the backend, so the test polls the store
        // until smsCode finds it.
        assertTrue(AppRun.waitFor(() -> smsCode("13800138000") != null));
        type(trial, R.id.code, smsCode("13800138000"));
        AppRun.click(trial, R.id.btn_exp);
        AppRun.await(RootActivity.class);
        // The trial flow signs in a fixed demo account, not a user made from the mobile number.
        assertEquals("20101", AppConfig.getUserId());
    }

    private static String smsCode(String mobile) {
        // Takes the row store.first returns for this mobile, or null while no code has been
        // written yet.
        JsonObject row = AppRun.backend().store().first("smsCodes", r -> mobile.equals(r.get("mobile").getAsString()));
        return row == null ? null : row.get("code").getAsString();
    }

    @Test
    public void registeringACompanyLeadsToTheFirstMemberAndItsLogin() {
        RegAdminActivity admin = AppRun.launch(RegAdminActivity.class);
        CommonEditTextWithButtonLayout phone = (CommonEditTextWithButtonLayout) admin.findViewById(R.id.et_phone);
        phone.getEditView().setText("13900139000");
        // The custom layout exposes its inner edit text and button; idling after the click runs
        // the work the click posted.
        phone.getBtn().performClick();
        AppRun.idle();
        assertTrue(AppRun.waitFor(() -> smsCode("13900139000") != null));
        ((CommonEditTextLayout) admin.findViewById(R.id.et_veriy)).setContent(smsCode("13900139000"));
        AppRun.click(admin, R.id.btn_submit);
        // The first submit only checks the phone and code, then reveals the account form in
        // info_pane.
        assertTrue(AppRun.waitFor(() -> admin.findViewById(R.id.info_pane).isShown()));

        ((CommonEditTextLayout) admin.findViewById(R.id.et_admin_account)).setContent("neuco");
        ((CommonEditTextLayout) admin.findViewById(R.id.et_password)).setContent("Neuco2026");
        ((CommonEditTextLayout) admin.findViewById(R.id.et_confirm)).setContent("Neuco2027");
        AppRun.click(admin, R.id.btn_submit);
        // A confirmation that differs from the password gives a toast, and the screen stays on the
        // form.
        assertEquals(admin.getString(R.string.reg_err_password_not_same), ShadowToast.getTextOfLatestToast());

        ((CommonEditTextLayout) admin.findViewById(R.id.et_confirm)).setContent("Neuco2026");
        AppRun.click(admin, R.id.btn_submit);
        // With matching passwords, the same submit button moves on to creating the first member.
        RegMemberActivity member = AppRun.await(RegMemberActivity.class);
        ((CommonEditTextLayout) member.findViewById(R.id.et_account)).setContent("xiaoliu");
        ((CommonEditTextLayout) member.findViewById(R.id.et_password)).setContent("liu2026a");
        ((CommonEditTextLayout) member.findViewById(R.id.et_confirm)).setContent("liu2026a");
        AppRun.click(member, R.id.btn_submit);
        RegSuccessActivity success = AppRun.await(RegSuccessActivity.class);
        assertEquals("立即登录", ((TextView) success.findViewById(R.id.btn_login)).getText().toString());
        AppRun.click(success, R.id.btn_login);
        AppRun.await(LoginActivity.class);
        // The login button opens LoginActivity, which is expected to sign in with the new accounts
        // and go on to the main screen by itself.
        AppRun.await(RootActivity.class);
        assertEquals("neuco", AppConfig.getAdminName());
        assertEquals("xiaoliu", AppConfig.getUserName());
    }

    @Test
    public void aLoadingDialogShownOverAnotherClosesItFirst() {
        LoginActivity login = AppRun.launch(LoginActivity.class);
        login.showLoadingDialogUnCancel();
        login.showLoadingDialog();
        login.dismissLoadingDialog();
        // Showing a second loading dialog must close the first, so one dismiss leaves none of the
        // dialogs Robolectric recorded still showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void mainScreenHostsTheFourTabs() {
        RootActivity root = logIn("telderix", "zhangwei", "zhang123");
        NoScrollViewPager pager = (NoScrollViewPager) root.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // rb_me is the last tab; selecting it moves the pager to index 3 and changes the toolbar
        // title.
        AppRun.click(root, R.id.rb_me);
        AppRun.idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals("我的", ((TextView) root.findViewById(R.id.toolbar_title)).getText().toString());
        // Only the Me fragment must be added; the other three need only be known to the fragment
        // manager.
        assertTrue(root.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RootMeFragment && f.isAdded()));
        assertTrue(root.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RootMainFragment));
        assertTrue(root.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RootFunctionFragment));
        assertTrue(root.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RootMessageFragment));
    }
}
