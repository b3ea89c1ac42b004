/*
 * Shows a device-type picker in a dialog-style activity and hands the choice back to the caller.
 * onCreate reads the current type from the "r" extra, fills the picker from the device_type string
 * array and preselects that type. OK returns the picked value under the same "r" key with result
 * code 200. Cancel closes without setting a result.
 */
package com.telderix.shine.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telderix.shine.R;
import com.telderix.shine.widget.PickerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DialogDeviceTypeActivity extends Activity {
	@Bind(R.id.pv_device_type)
	PickerView mPvDeviceType;

	@Bind(R.id.btn_cancel)
	TextView mTvCancel;

	@Bind(R.id.btn_ok)
	TextView mTvOk;

	private List<String> pickerData;
	private String selectedType;

	@OnClick(R.id.btn_cancel)
	public void cancel() {
		finish();
	}

	@OnClick(R.id.btn_ok)
	public void submit() {
		Intent data = new Intent();
		data.putExtra("r", mPvDeviceType.selectData());

		// Callers must test for 200, not RESULT_OK. After cancel, the caller sees Android's
		// default RESULT_CANCELED instead.
		setResult(200, data);

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_device_type);
		ButterKnife.bind(this);

		selectedType = getIntent().getStringExtra("r");

		pickerData = new ArrayList<>();
		Collections.addAll(pickerData, getResources().getStringArray(R.array.device_type));

		mPvDeviceType.setTextSize(48);
		mPvDeviceType.setData(pickerData);
		mPvDeviceType.setSelected(selectedType);
	}
}
