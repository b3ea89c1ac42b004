/*
 * Turns a plan reminder broadcast into a system notification. It reads the task id and point id
 * from the broadcast, and tapping the notification opens PlanDetailActivity for that task in
 * non-editable mode.
 */
package com.telderix.shine.activity.visit;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telderix.shine.R;

/**
 * 系统通知
 */
public class PlanNotifyReceiver extends BroadcastReceiver {

    /**
     * Every reminder uses this one id, so a new notification replaces the one already shown.
     */
    private static final int NOTIFICATION_ID = 1;

    private int taskId;
    private String pointId = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Defaults to -1 when the extra is absent, and that id is then passed to the detail
            // screen's task query.
            taskId = bundle.getInt("taskId", -1);
            pointId = bundle.getString("pointId");
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intentActivity = new Intent(context, PlanDetailActivity.class);
        intentActivity.putExtra("taskId", taskId);
        // Non-editable hides the edit button and closes the detail page after a visit is started.
        intentActivity.putExtra("editable", false);
        intentActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Using the task id as the request code keeps one PendingIntent per task.
        // FLAG_UPDATE_CURRENT refreshes the extras when the same task fires again.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, taskId, intentActivity, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.logo_share)
                .setTicker(context.getString(R.string.plan_notify_message))
                .setContentTitle(context.getString(R.string.plan_notify_message))
                .setContentText(context.getString(R.string.plan_visit_title) + pointId)
                .setContentIntent(pendingIntent).getNotification();

        // The notification is removed when tapped and plays the default sound.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
}
