/*
 * Shows a tip screen fixed in portrait, and closes it as soon as the user touches anywhere on it.
 */
package com.telderix.shine.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;

import butterknife.ButterKnife;

import com.telderix.shine.R;

public class UpSystemTipActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_system_tip);
        ButterKnife.bind(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity closes it, and the event is still handed on to the
        // superclass afterwards.
        finish();
        return super.onTouchEvent(event);
    }

}
