/*
 * Scans a barcode or QR code with the zxing-android-embedded CaptureManager running on a
 * CompoundBarcodeView. onCreate configures the manager from the intent and starts decoding. Every
 * lifecycle callback after that is forwarded to the manager, so the scanner follows the activity's
 * state.
 */
package com.telderix.shine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.telderix.shine.R;

public class ScanQrCodeActivity extends Activity {

    private CaptureManager captureManager;
    private CompoundBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);

        barcodeView = (CompoundBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // 返回上级页面
        findViewById(R.id.toolbar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the presence of this extra matters, not its value; it switches the tip text to the
        // bar-code wording.
        if (getIntent().hasExtra("scanBarCode")) {
            ((TextView) findViewById(R.id.tvTipInfo)).setText(R.string.qrcode_order_bar_code);
        }
        captureManager = new CaptureManager(this, barcodeView);
        // The saved state is passed in so that a recreated activity gets back what
        // onSaveInstanceState stored.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
    }


    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets each key first; only keys it does not handle, such as Back, reach
        // the default handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
