/*
 * Shows a one-message hint dialog whose single OK button closes it. The message comes from the
 * "key_hint" string extra; when the intent lacks that extra, the text set in the layout stays.
 */
package com.telderix.shine.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telderix.shine.R;

public class DialogHintActivity extends Activity {

	@Bind(R.id.btn_ok)
	TextView btnOk;
	@Bind(R.id.dialog_content)
	TextView dialogContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_hint);
		ButterKnife.bind(this);

		Intent intent = getIntent();
		// A key_hint extra that holds null still passes hasExtra, and setText(null) then shows
		// empty text.
		if (intent != null && intent.hasExtra("key_hint")) {
			String tip = intent.getStringExtra("key_hint");
			dialogContent.setText(tip);
		}

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
