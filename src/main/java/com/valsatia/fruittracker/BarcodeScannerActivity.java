/*
 * Shows a camera barcode scanner and sends each decoded text as a local SCANNED_A_BARCODE
 * broadcast, with the text in the THE_BARCODE extra. Intent extras set the title, the starting
 * camera, whether the camera-toggle menu appears and whether only QR codes are decoded. Decoding
 * handles one code at a time: every result callback schedules a new decodeSingle half a second
 * later, and the same text seen again within two seconds is not broadcast. While resumed, the
 * activity listens for a local CLOSE_BARCODE_SCANNER broadcast and finishes when one arrives.
 */
package com.valsatia.fruittracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valsatia.fruittracker.customviews.FTCompoundBarcodeView;
import com.valsatia.fruittracker.utils.FTActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BarcodeScannerActivity extends FTActivity {
    public final static String THE_BARCODE = "THE_BARCODE";
    public final static String SCANNED_A_BARCODE = "SCANNED_A_BARCODE";
    public final static String CLOSE_BARCODE_SCANNER = "CLOSE_BARCODE_SCANNER";
    private FTCompoundBarcodeView barcodeView;
    private BroadcastReceiver closeListener;
    private String TAG = "BarcodeScannerActivity";
    private boolean cameraToggleVisible = true;
    private int initialCameraId = 0;
    private boolean qrOnly = false;
    /**
     * Maps each barcode's text to the time it was last seen, in milliseconds. Entries are only
     * added or overwritten.
     */
    final HashMap<String, Long> barcodeLastScanTime = new HashMap<>();
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }

        @Override
        public void barcodeResult(BarcodeResult result) {

            String barcodeString = result.getText();
            if (barcodeString != null) {
                Long now = System.currentTimeMillis();
                Long lastBarcodeScannedTime = barcodeLastScanTime.get(barcodeString);
                // The timestamp is updated even when the broadcast is skipped, so a code held in
                // view stays quiet. With scans at 0 s, 1.5 s and 3 s, only the first is sent,
                // because each gap is 1.5 s measured from the scan just before it.
                barcodeLastScanTime.put(barcodeString, now);

                // A gap of exactly 2000 ms is not greater than the limit, so that scan is also
                // skipped.
                if (lastBarcodeScannedTime == null || (now - lastBarcodeScannedTime) > TimeUnit.SECONDS.toMillis(2)) {
                    LocalBroadcastManager.getInstance(c).sendBroadcast(new Intent(SCANNED_A_BARCODE).putExtra(THE_BARCODE, barcodeString));
                }

                // decodeSingle stops after one result, so decoding has to be restarted on both
                // branches or scanning would halt.
                _scanMore();
            } else {
                _scanMore();
            }
        }
    };

    // Restarts single-barcode decoding after a short delay
    private void _scanMore() {
        // The 500 ms delay keeps a code still in view from being decoded again back to back.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (barcodeView != null) {
                    barcodeView.decodeSingle(callback);
                }
            }
        }, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.barcode_scanner);
        Intent data = getIntent();
        if (data != null) {
            String title = data.getStringExtra("com.valsatia.fruittracker.EXTRA_TITLE");
            if (title != null) {
                setTitle(title);
            }
            // When an extra is absent, the field keeps its default: camera 0, toggle shown, all
            // barcode formats allowed.
            initialCameraId = data.getIntExtra("EXTRA_CAMERA_ID", initialCameraId);
            cameraToggleVisible = data.getBooleanExtra("EXTRA_CAMERA_TOGGLE_VISIBLE", cameraToggleVisible);
            qrOnly = data.getBooleanExtra("EXTRA_QR_ONLY", qrOnly);
        }
        barcodeView = findViewById(R.id.barcode_scanner);

        CameraSettings settings = barcodeView.getBarcodeView().getCameraSettings();

        if (settings != null) {
            int requestedCameraId = settings.getRequestedCameraId();
            // Only id 1 (front) and id 0 (back) are acted on. Any other requested id leaves the
            // camera settings unchanged, and restart applies the switch.
            if (requestedCameraId != initialCameraId) {
                if (initialCameraId == 1) {
                    barcodeView.setFrontCamera();
                    barcodeView.restart();
                } else if (initialCameraId == 0) {
                    barcodeView.setBackCamera();
                    barcodeView.restart();
                }
            }
        }

        barcodeView.setStatusText(getString(R.string.camera_instructions));

        barcodeView.decodeSingle(callback);

        if (qrOnly) {
            barcodeView.setBarcodeFormats(BarcodeFormat.QR_CODE);
        }

        // Keeps the screen awake so sleep does not interrupt the camera preview while scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The receiver is built here but registered only between onResume and onPause, so a close
        // broadcast sent while paused has no effect.
        closeListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the camera preview, which onPause pauses again, so the camera runs only while
        // the activity is in the foreground.
        barcodeView.resume();

        LocalBroadcastManager.getInstance(c).registerReceiver(closeListener, new IntentFilter(CLOSE_BARCODE_SCANNER));
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();

        LocalBroadcastManager.getInstance(c).unregisterReceiver(closeListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (cameraToggleVisible) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.barcode_scanner_menu, menu);
        }
        // Returning false when the toggle is hidden means no options menu is shown.
        return cameraToggleVisible;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than the camera toggle is passed on to the superclass.
        if (item.getItemId() != R.id.toggleCamera) {
            return super.onOptionsItemSelected(item);
        }

        barcodeView.toggleCamera();
        return true;
    }
}
