/*
 * Displays the share-QR layout as a plain activity, with no views bound and no logic beyond
 * inflating it.
 */
package com.telderix.shine.activity.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.telderix.shine.R;

public class DialogShareQRActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_share_qr);
	}
}
