/*
 * Asks whether to leave the app. Once ButterKnife has filled the two button fields, onCreate
 * attaches their handlers: exit hands over to CustomApplication.logout() without finishing this
 * activity itself, and cancel just closes the dialog.
 */
package com.telderix.shine.activity.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telderix.shine.CustomApplication;
import com.telderix.shine.R;

public class DialogExitActivity extends Activity  {

	@Bind(R.id.btn_exit)
	TextView btnExit;
	@Bind(R.id.btn_cancel)
	TextView btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_exit);
		// Must come before the listeners are attached, because btnExit and btnCancel stay null
		// until bound.
		ButterKnife.bind(this);

		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomApplication.getInstance().logout();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
