/*
 * Runs runBootTasks on the IntentService worker thread once for each intent delivered to it,
 * without reading the intent's contents.
 */
package com.telderix.shine.activity.visit;

import android.app.IntentService;
import android.content.Intent;

public class BootCompleteIntentService extends IntentService {


    public BootCompleteIntentService() {
        // IntentService uses this name for its worker thread.
        super("BootCompleteIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        runBootTasks();
    }

    private void runBootTasks() {

    }
}
