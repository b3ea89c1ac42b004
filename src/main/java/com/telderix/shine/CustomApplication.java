/*
 * Acts as the process-wide application object. onCreate publishes the single instance that
 * AppConfig reaches through getInstance, then sets up networking, feedback, updates, push, the map
 * SDK, periodic location and crash reporting. Push messages of task type "3" become system
 * notifications that open the plan detail screen for that task. addActivity and removeActivity
 * keep a map of weak references to activities; exit walks this map to finish each live activity
 * and then stops the process. logout clears the stored session and starts the login screen in a
 * fresh task.
 */
package com.telderix.shine;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.multidex.MultiDexApplication;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.baidu.mapapi.SDKInitializer;
import com.telderix.shine.activity.LoginActivity;
import com.telderix.shine.activity.visit.PlanDetailActivity;
import com.telderix.shine.constant.Constant;
import com.telderix.shine.network.MyVolley;
import com.telderix.shine.utils.CustomCrashHandler;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.LocationHandler;
import com.telderix.shine.utils.SPUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.update.UmengUpdateAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomApplication extends MultiDexApplication {
    /**
     * Set in onCreate and null before that, so static helpers that depend on it must not run
     * earlier.
     */
    private static CustomApplication instance;     //保持全局唯一实例


    public static CustomApplication getInstance() {
        return instance;
    }

    private LocationHandler locationHandler;

    public LocationHandler getLocationHandler() {
        return locationHandler;
    }

    public void setLocationHandler(LocationHandler locationHandler) {
        this.locationHandler = locationHandler;
    }

    // 用于处理activity在退出的时候，回收activity对象占用的资源
    // 在退出的时候，把所有创建的activity关闭掉，否则activity对象会占用系统资源。
    private HashMap<String, WeakReference<Activity>> activityRefs = new HashMap<String, WeakReference<Activity>>();

    /**
     * Notification id; it starts at 99 and grows by one per notice, so each push gets its own id
     * and a new notice does not replace an earlier one.
     */
    private int notificationCounter = 99;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any of the setup below, so anything run during that setup can already
        // use getInstance.
        instance = this;
        MyVolley.init(this);

        //init app feedback
        FeedbackAPI.initAnnoy(CustomApplication.this, "YOUR_FEEDBACK_APP_KEY");

        UmengUpdateAgent.setUpdateOnlyWifi(false);

        UmengUpdateAgent.setRichNotification(true);    //在通知栏上显示和下载更新

        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setDebugMode(false);

        // Handles only custom pass-through messages. The payload must be JSON with string keys
        // taskId, executorId and taskType; a missing key throws JSONException, which is logged,
        // and the message is then dropped.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                //对自定义消息的处理方式，点击或者忽略
                String custom = msg.custom;
                L.v(" Umeng message : \n" + custom);
                try {
                    JSONObject jsonObj = new JSONObject(custom);
                    String taskId = jsonObj.getString("taskId");
                    String executorId = jsonObj.getString("executorId");
                    String taskType = jsonObj.getString("taskType");
                    // Only taskType "3" produces a notification; every other type is logged and
                    // ignored.
                    if (taskType.equals("3")) {
                        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        Intent notifyIntent = new Intent(context, PlanDetailActivity.class);
                        // taskId arrives as a string in the JSON, but the detail screen receives
                        // it as an int, along with editable set to false.
                        notifyIntent.putExtra("taskId", Integer.parseInt(taskId));
                        L.v(" the taskId is " + Integer.parseInt(taskId));
                        notifyIntent.putExtra("editable", false);
                        // NEW_TASK is required to start an activity from a non-activity context.
                        // CLEAR_TOP together with SINGLE_TOP reuses a PlanDetailActivity already
                        // on top instead of stacking a second copy.
                        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        // The task id serves as the request code, so each task gets its own
                        // PendingIntent. With FLAG_UPDATE_CURRENT, a second push for the same task
                        // reuses that PendingIntent and replaces its extras.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(taskId), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        Notification notfi = new Notification.Builder(context)
                                .setSmallIcon(R.drawable.logo_share)
                                .setTicker(context.getString(R.string.plan_push_message_new))
                                .setContentTitle(context.getString(R.string.plan_push_message_new))
                                .setContentText(context.getString(R.string.plan_push_check_detail))
                                .setContentIntent(pendingIntent)
                                .getNotification();

                        // Auto-cancel removes the notice once it is tapped, and the defaults are
                        // reduced to sound only.
                        notfi.flags |= Notification.FLAG_AUTO_CANCEL;
                        notfi.defaults = Notification.DEFAULT_SOUND;

                        manager.notify(notificationCounter++, notfi);
                    }
                } catch (JSONException e) {
                    L.e(getClass().getCanonicalName(), e.toString());
                }
            }
        };
        pushAgent.setMessageHandler(messageHandler);
        // 友盟消息推送
        pushAgent.enable();

        // 初始化地图
        SDKInitializer.initialize(getApplicationContext());
        // 百度定位

        locationHandler = new LocationHandler(this);
        locationHandler.start(600000);   //every 10 minutes

        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true);

        CustomCrashHandler.getInstance().setCustomCrashHanler(getApplicationContext());

        L.i(">>>>>>>>>>>>>>>>>>>>><<<<<<<<<<<<<<<<<<<<<<<");
        L.i("smallest width : " + getResources().getConfiguration().smallestScreenWidthDp);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Stops the periodic location updates started in onCreate.
        locationHandler.stop();
    }


    /**
     * Assigned only by loadRobotoTypeface.
     */
    public static Typeface typefaceRoboto;


    private void loadRobotoTypeface() {
        typefaceRoboto = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        try {
            // 用 Roboto 替换系统的 SERIF 字体
            Field fieldTypeface = Typeface.class.getDeclaredField("SERIF");
            // SERIF is a static field, so null is passed as the target object. If the field is
            // absent or cannot be written, the exception is printed and the platform serif face
            // stays in place.
            fieldTypeface.setAccessible(true);
            fieldTypeface.set(null, typefaceRoboto);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加Activity到容器中
     */
    public void addActivity(Activity activity) {
        if (activity != null) {
            L.d("********* add Activity " + activity.getClass().getName());
            // The key is the class name plus the identity hash, so two instances of one activity
            // class get separate entries, and removeActivity must rebuild the identical key. Weak
            // references let a destroyed activity be collected even if it is never removed.
            activityRefs.put(activity.getClass().getName() + "@" + System.identityHashCode(activity), new WeakReference<Activity>(activity));
        }
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            L.d("********* remove Activity " + activity.getClass().getName());
            activityRefs.remove(activity.getClass().getName() + "@" + System.identityHashCode(activity));
        }
    }

    /**
     * 遍历所有Activity并finish
     */
    public void exit() {
        printActivityStackInfo();
        for (String key : activityRefs.keySet()) {
            WeakReference<Activity> actRef = activityRefs.get(key);
            // A collected activity leaves a null referent, so its entry is skipped rather than
            // dereferenced.
            if (actRef != null && actRef.get() != null) {
                L.d("********* Exit " + actRef.get().getClass().getSimpleName());
                actRef.get().finish();
            }
        }
        // Finishing activities alone would leave the process running, so the process is ended
        // after the loop.
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void printActivityStackInfo() {
        // Logs each registered activity that is still alive, in HashMap iteration order rather
        // than the order in which they were added.
        L.d(" -- bottom --");
        for (String key : activityRefs.keySet()) {
            WeakReference<Activity> actRef = activityRefs.get(key);
            if (actRef != null) {
                Activity aty = actRef.get();
                if (aty != null)
                    L.d(" -- " + aty.getClass().getSimpleName() + " --");
            }
        }
        L.d(" -- top --");
    }


    /**
     * 退出登录
     */
    public void logout() {
        // Clears the stored login state before the login screen starts, then blanks the saved
        // encrypted password.
        AppConfig.setIsLogin(false);
        AppConfig.setUserId(null);
        AppConfig.setUserName(null);
        AppConfig.setToken(null);
        AppConfig.setUserName(null);
        SPUtils.put(this, Constant.ENCRYPT_PWD, "");
        Intent intent = new Intent();
        // CLEAR_TASK with NEW_TASK drops every activity in the task, so Back cannot return to a
        // signed-in screen. NEW_TASK is also needed because the context here is the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);

        // 友盟账号登出统计
        MobclickAgent.onProfileSignOff();
    }

}
