/*
 * Serves as the parent of the app's activities. onCreate fixes portrait with no window title,
 * records the starting title for page analytics, records the connection state, registers a
 * receiver that keeps it current, and adds the activity to the application's list. Subclasses must
 * go through setContentView, which binds views, sets up the toolbar and moves the title into the
 * toolbar's own text view. startRequest tags each queued request with the activity so onStop can
 * cancel them together. The loading dialogs share one progressDialog and one timer, and onDestroy
 * undoes the registration, dialogs, bindings and list entry.
 */
package com.telderix.shine.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;
import com.telderix.shine.network.MyVolley;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 所有Activity的父类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * All three toolbar fields are optional bindings: they stay null when the layout lacks the id,
     * so every use checks for null first.
     */
    @Nullable
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Nullable
    @Bind(R.id.toolbar_title)
    TextView mToolbarTitle;
    @Nullable
    @Bind(R.id.toolbar_left)
    ImageButton mToolbarBackBtn;

    /*注册网络监听回调*/
    private ConnectivityReceiver connectivityReceiver = null;
    /*是否有网络*/
    private boolean networkConnected = false;
    /*Loading等待服务器请求返回时间长度*/
    private Timer timer = null;

    /**
     * Set to this in onCreate and cleared in onDestroy; subclasses may use it only between those
     * two calls.
     */
    public Context mContext;
    private ProgressDialog progressDialog;
    /*统计页面名称，setContentView清空标题前取得*/
    private CharSequence pageTitle;
    /**
     * Holds only the latest alert: each showAlertDialog overload replaces it, and the cancel and
     * exit handlers dismiss whatever it holds when they run.
     */
    public AlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature has to be requested before any content is set, hence ahead of
        // super.onCreate and setContentView.
        super.onCreate(savedInstanceState);
        pageTitle = getTitle();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        /*检查当前网络连接情况*/
        networkConnected = isNetworkAvailable();
        /*注册网络连接状态监听回调*/
        registerNetworkReceiver();
        mContext = this;
        PushAgent.getInstance(mContext).onAppStart();
        // Paired with removeActivity in onDestroy, so the application's list tracks only
        // activities that have not been destroyed.
        CustomApplication.getInstance().addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding needs the inflated layout, and setupToolbar reads the bound fields, so this
        // order is fixed.
        ButterKnife.bind(this);
        setupToolbar();

        String title = getTitle().toString();
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(title);
        }
        // After this getTitle returns an empty string, which is why onCreate stored pageTitle
        // first; the visible title now lives only in mToolbarTitle.
        this.setTitle("");

    }

    /**
     * Does nothing when the layout has no toolbar. The default back handler just finishes; a
     * subclass that later sets its own listener on the same button replaces it.
     */
    protected void setupToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (mToolbarBackBtn != null) {
                mToolbarBackBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            // This is the framework action bar, not the support one just set, so it may be null;
            // the check covers that.
            ActionBar actionBar = getActionBar();
            if (null != actionBar) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    /**
     * Page start here and page end in onPause stay paired under the title the activity started
     * with, since setContentView clears the title itself.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pageTitle != null) {
            MobclickAgent.onPageStart(pageTitle.toString());
        }
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pageTitle != null) {
            MobclickAgent.onPageEnd(pageTitle.toString());
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Order of teardown: alert, network receiver, loading timer and dialog, then view
        // bindings, context and the application's activity list.
        super.onDestroy();
        // 关闭可能还存在的对话框
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }

        /**注销网络监听回调广播*/
        unregisterNetworkReceiver();
        //关闭loading
        cancelLoading();

        ButterKnife.unbind(this);
        mContext = null;
        CustomApplication.getInstance().removeActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // cancelAll(this) matches the tag startRequest sets, so only this activity's pending
        // requests are dropped once it leaves the screen.
        MyVolley.getRequestQueue().cancelAll(this);
    }

    public void setToolbarBackVisibility(int visibility) {
        if (mToolbarBackBtn != null) {
            mToolbarBackBtn.setVisibility(visibility);
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Every id must exist under view: the lookup result is used without a null check. All listed
     * views share this activity's onClick.
     */
    public void setViewClickListener(List<Integer> resIds, View view) {
        for (Integer resId : resIds) {
            view.findViewById(resId).setOnClickListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }


    /**
     * 取消loading计时器并关闭loading对话框
     */
    private void cancelLoading() {
        // Stopping the timer first means no auto-dismiss task runs after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 检查当前是否有网络连接
     */
    private boolean isNetworkAvailable() {
        // Counts any active network as available, even one not yet connected; isConnectNetwork
        // below also requires the CONNECTED state.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * 网络状态发送变化的监听广播类
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        boolean stateChanged = false;

        /**
         * Only registerNetworkReceiver creates instances.
         */
        private ConnectivityReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent != null ? intent.getAction() : null;
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && context != null) {
                // startRequest reads this flag, so requests are refused while no active network is
                // reported.
                networkConnected = isNetworkAvailable();
                if (!networkConnected) {
                }
            }
        }
    }

    private void registerNetworkReceiver() {
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter connectionfilter = new IntentFilter();
        connectionfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connectionfilter);
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * 退出App
     */
    public void exitApplication(@NonNull final Context context) {
        // messageRes 0 routes to the String overload with "", so the message view stays visible
        // but empty instead of hidden.
        showAlertDialog(context, R.string.dialog_exit_confirm_content, 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed and cleared before the application exits.
                        mAlertDialog.dismiss();
                        mAlertDialog = null;
                        ((CustomApplication) (getApplication())).exit();
                    }
                });
    }


    public <T> void startRequest(@NonNull Request<T> request) {
        // Despite the annotation a null request is handled: it is logged and a long snackbar
        // reports the request error.
        if (request == null) {
            L.e("request is null");
            Snackbar.make(getWindow().getDecorView(),
                    getResources().getString(R.string.requestError),
                    Snackbar.LENGTH_LONG).show();
            return;
        }
        // Offline requests are not queued or retried; the user only sees the network error
        // message.
        if (networkConnected) {
            /*设置标记*/
            request.setTag(this);
            MyVolley.getRequestQueue().add(request);
        } else {
            showSnackMsg(getString(R.string.netConnectedError));
        }
    }

    /**
     * Back cannot close this variant. Any earlier dialog is dismissed and its timer cancelled, so
     * only the newest dialog's timeout is pending: 20 * 1000 = 20000 ms.
     */
    public void showLoadingDialogUnCancel() {
        L.d("---> showLoadingDialog");
        dismissLoadingDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.dialog_common_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        //当20秒没有完成时自动撤销窗口
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        };
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        long delay = 20 * 1000;
        timer.schedule(task, delay);
    }

    /**
     * Same as the uncancelable variant except Back can close it. Back leaves the field set and the
     * 20000 ms task pending; when it fires, dismissLoadingDialog dismisses the closed dialog again
     * and clears the field.
     */
    public void showLoadingDialog() {
        L.d("---> showLoadingDialog");
        // Dismissing any earlier dialog first keeps progressDialog the only loading dialog this
        // activity holds.
        dismissLoadingDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.dialog_common_loading));
        progressDialog.setCancelable(true);
        progressDialog.show();
        //当20秒没有完成时自动撤销窗口
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        };
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        long delay = 20 * 1000;
        timer.schedule(task, delay);
    }


    /**
     * Identical to showLoadingDialog except the timeout: 40 * 1000 = 40000 ms.
     */
    public void showLangLoadingDialog() {
        L.d("---> showLoadingDialog");
        dismissLoadingDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.dialog_common_loading));
        progressDialog.setCancelable(true);
        progressDialog.show();
        //当40秒没有完成时自动撤销窗口
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        };
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        long delay = 40 * 1000;
        timer.schedule(task, delay);
    }

    /**
     * Uses the given string resource as the message; the timeout stays 20000 ms and Back can close
     * it.
     */
    public void showLoadingDialogWithText(@StringRes int resId) {
        dismissLoadingDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(resId));
        progressDialog.setCancelable(true);
        progressDialog.show();
        //当20秒没有完成时自动撤销窗口
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        };
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        long delay = 20 * 1000;
        timer.schedule(task, delay);
    }

    /**
     * Does not cancel the timer: a pending task later calls this again, finds null and does
     * nothing. Only cancelLoading stops the timer.
     */
    public void dismissLoadingDialog() {
        L.d("---> dismissLoadingDialog");
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * A null view falls back to the window's decor view, so the snackbar always has an anchor.
     */
    public void showSnackMsg(@NonNull View view, String msg) {
        if (view != null) {
            showSnackbar(Snackbar.make(view, msg, Snackbar.LENGTH_LONG));
        } else {
            showSnackbar(Snackbar.make(getWindow().getDecorView(), msg, Snackbar.LENGTH_LONG));
        }
    }


    private void showSnackbar(Snackbar snackbar){
        snackbar.show();
    }


    public void showSnackMsg(@NonNull String msg) {
        showSnackMsg(getWindow().getDecorView(), msg);
    }


    /**
     * Anchors on the decor view and resolves the message from resources before showing.
     */
    public void showSnackMsg(@StringRes int resId) {
        showSnackMsg(getWindow().getDecorView(), getResources().getString(resId));
    }

    /**
     * Same null fallback as the String overload, with the text taken from resId.
     */
    public void showSnackMsg(@NonNull View view, @StringRes int resId) {
        if (view != null) {
            showSnackbar(Snackbar.make(view, getResources().getString(resId), Snackbar.LENGTH_LONG));
        } else {
            showSnackbar(Snackbar.make(getWindow().getDecorView(), getResources().getString(resId), Snackbar.LENGTH_LONG));
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftKeyboard() {
        // The window token comes from the focused view, so with nothing focused no keyboard is
        // hidden.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 检测网络相关
     */
    public boolean isConnectNetwork() {
        // True only when an active network exists and is in the CONNECTED state; any other state
        // or no network gives false.
        Boolean hasConnect = Boolean.FALSE;
        ConnectivityManager cwjManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        if (info != null) {
            if (info.getState() == NetworkInfo.State.CONNECTED) {
                hasConnect = Boolean.TRUE;
            } else {
                hasConnect = Boolean.FALSE;
            }
        } else {
            hasConnect = Boolean.FALSE;
        }
        return hasConnect;
    }

    private void ignoreMessage(String msg) {
    }

    /**
     * A messageRes of 0 means no message resource and becomes an empty string rather than a
     * lookup.
     */
    public void showAlertDialog(Context context, @StringRes int titleRes, @StringRes int messageRes, View.OnClickListener listener) {
        if (messageRes == 0) {
            showAlertDialog(context, titleRes, "", listener);
        } else {
            showAlertDialog(context, titleRes, getString(messageRes), listener);
        }
    }

    public void showAlertDialog(Context context, @StringRes int titleRes, String message, View.OnClickListener listener) {
        View content = getLayoutInflater().inflate(R.layout.dialog_comfirm_alert, null);
        TextView title = (TextView) content.findViewById(R.id.title);
        TextView messageView = (TextView) content.findViewById(R.id.message);
        // Title 0 hides the title view; a null message hides the message view, which only this
        // String overload can receive.
        if (titleRes != 0) {
            title.setText(titleRes);
        } else {
            title.setVisibility(View.GONE);
        }
        if (message != null) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        // The OK button runs the caller's listener, which must dismiss the dialog itself; Cancel
        // only dismisses it.
        content.findViewById(R.id.tv_ok).setOnClickListener(listener);

        content.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        // The dialog is built on this activity; context is used only to convert 300 dp into pixels
        // for width and height.
        mAlertDialog = new AlertDialog.Builder(this).create();
        mAlertDialog.setView(content, 0, 0, 0, 0);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.dip2px(context, 300);
        lp.height = ScreenUtils.dip2px(context, 300);
        mAlertDialog.getWindow().setAttributes(lp);
    }


    public void showAlertDialog(Context context, View content) {
        // This overload builds the dialog on the passed context rather than on this activity.
        mAlertDialog = new AlertDialog.Builder(context).create();
        mAlertDialog.setView(content, 0, 0, 0, 0);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.dip2px(context, 300);
        lp.height = ScreenUtils.dip2px(context, 300);
        mAlertDialog.getWindow().setAttributes(lp);
    }

    /**
     * height is in dp: for example 200 gives a 300 by 200 dp window after pixel conversion.
     */
    public void showAlertDialog(Context context, View content, int height) {
        mAlertDialog = new AlertDialog.Builder(context).create();
        mAlertDialog.setView(content, 0, 0, 0, 0);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.dip2px(context, 300);
        lp.height = ScreenUtils.dip2px(context, height);
        mAlertDialog.getWindow().setAttributes(lp);
    }

}
