/*
 * Runs a self-service punch clock on the front camera: each decoded badge code is looked up on the
 * server, and the employee is punched in or out, opposite to their current status. The barcode
 * callback drives the flow. It drops repeat scans using a per-code timestamp map, then calls
 * onEmployeeScanned, which chains into punchEmployee through nested API requests. After each
 * result it re-arms single-shot decoding following a short delay. The timestamp map and the
 * recent-scans list are written to and read back from the saved-instance bundle, and the list
 * adapter is built over that list and refreshed after each successful punch. A menu lets staff
 * switch cameras or type a code by hand, which enters the same lookup path.
 */
package com.valsatia.fruittracker.punchclock.kiosk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.FTCompoundBarcodeView;
import com.valsatia.fruittracker.net.API;
import com.valsatia.fruittracker.utils.AdapterViewInterface;
import com.valsatia.fruittracker.utils.FTDateUtils;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.GenericArrayAdapter;
import com.valsatia.fruittracker.utils.Utils;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class KioskPunchClock extends AppCompatActivity {
    private static final String TAG = KioskPunchClock.class.getSimpleName();
    //========================================================================
    //Variable declaration
    //========================================================================
    private FruitTrackerApp app;
    /**
     * Activity context used for dialogs, sounds and API requests; dialogs need an activity context
     * to attach their window.
     */
    private Context c = KioskPunchClock.this;

    private ProgressDialog progressDialog;
    //Barcode variables
    private FTCompoundBarcodeView barcodeView;
    /**
     * Maps each scanned code's text to the epoch millis of its last accepted scan, so the callback
     * can ignore the same badge for 10 seconds; the shown code only adds or overwrites entries.
     */
    private HashMap<String, Long> badgeLastScanTime;

    /**
     * Newest entry sits at index 0; punchEmployee trims the tail so the list never grows past
     * maxRecentScans.
     */
    private ArrayList<String> recentScanList;
    private GenericArrayAdapter adapter;
    private ListView recentScans;
    /**
     * Upper bound enforced by the trimming loop in punchEmployee after each insert.
     */
    private int maxRecentScans = 25;

    //========================================================================
    //On create
    //========================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply the barcode_scanner and recentScans views cast below.
        setContentView(R.layout.kiosk_punch_clock);

        //Set the app
        app = (FruitTrackerApp) getApplicationContext();

        //Initialize viewSrc
        barcodeView = (FTCompoundBarcodeView) findViewById(R.id.barcode_scanner);
        recentScans = (ListView) findViewById(R.id.recentScans);

        //Restore instance state if the saveInstanceState is not null
        if (savedInstanceState != null) {
            // Unchecked cast of the map stored by onSaveInstanceState under the same key.
            badgeLastScanTime = (HashMap<String, Long>) savedInstanceState.getSerializable("badgeLastScanTime");
            recentScanList = savedInstanceState.getStringArrayList("recentScanList");
        }

        //Initialize the variables
        if (badgeLastScanTime == null) badgeLastScanTime = new HashMap<String, Long>();
        // Covers first launch and a bundle that lacks either key, so later code can use both
        // fields without null checks.
        if (recentScanList == null) recentScanList = new ArrayList<String>();


        //Set the status text
        barcodeView.setStatusText(getString(R.string.camera_instructions));
        //Start the decode
        barcodeView.decodeSingle(callback);
        //Camera must be set before resume starts
        barcodeView.setFrontCamera();
        // Tapping the preview pauses or resumes the camera, letting staff freeze scanning without
        // leaving the screen.
        barcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (barcodeView.isPaused()) {
                    barcodeView.resume();
                } else {
                    barcodeView.pause();
                }
            }

        });

        //Recent scans list
        adapter = new GenericArrayAdapter(c,
                android.R.layout.simple_list_item_1,
                recentScanList,
                new AdapterViewInterface() {
                    // android.R.layout.simple_list_item_1 has a TextView as its root, which is why
                    // the row can be cast directly and filled with the entry string.
                    @Override
                    public View getView(View row, Object obj) {
                        ((TextView) row).setText(obj.toString());
                        return row;
                    }
                });
        // The adapter is attached once; later changes to recentScanList reach the screen only
        // through adapter.notifyDataSetChanged in punchEmployee.
        recentScans.setAdapter(adapter);

        //Prevent the screen from going to sleep
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }//end onCreate


    //========================================================================
    //Resume
    //========================================================================
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the pause in onPause, so the camera runs only while the activity is in the
        // foreground.
        barcodeView.resume();
    }//end onResume


    //========================================================================
    //onPause
    //========================================================================
    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }//end onPause


    //========================================================================
    //onSaveInstanceState
    //========================================================================
    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        // Keys must match those read back in onCreate, or the throttle map and recent list are
        // lost on recreation.
        saveInstanceState.putSerializable("badgeLastScanTime", badgeLastScanTime);
        saveInstanceState.putStringArrayList("recentScanList", recentScanList);
        super.onSaveInstanceState(saveInstanceState);
    }//end onSaveInstanceState


    //========================================================================
    //Barcode callback
    //========================================================================
    private BarcodeCallback callback = new BarcodeCallback() {
        // Runs once per decodeSingle request, so it re-arms decoding itself at the end; the
        // callback field is set at construction, before onCreate passes it to decodeSingle.
        @Override
        public void barcodeResult(BarcodeResult barcodeResult) {
            // A null text skips processing but still falls through to the rescan below. For the
            // 10-second check, a code accepted at t=0 and seen again at t=8000 ms gives 8000 >
            // 10000 false and is ignored; at t=12000 it passes, and its stored time is reset to
            // 12000.
            if (barcodeResult.getText() != null) {
                //Anti spam check, to make sure a barcode isn't processed twice in 10 seconds time
                if (!badgeLastScanTime.containsKey(barcodeResult.getText()) || System.currentTimeMillis() - badgeLastScanTime.get(barcodeResult.getText()) > 10000) {
                    //Put this in the anti spam hashmap
                    badgeLastScanTime.put(barcodeResult.getText(), System.currentTimeMillis());
                    //Play a sound so they know the process is working
                    Utils.playProcessSound(c);
                    // The raw decoded text is the employee code sent to the lookup; the sound
                    // plays before the network round trip starts.
                    onEmployeeScanned(barcodeResult.getText());
                }
            }
            //Add in a short delay, and then rescan
            new Handler().postDelayed(new Runnable() {
                // Fires 1000 ms after each result, whether or not the code was accepted, which
                // also spaces out repeated reads of a badge held in view.
                @Override
                public void run() {
                    //Continue decoding
                    if (barcodeView != null)
                        barcodeView.decodeSingle(callback);
                }
            }, 1000);
        }//end barcodeResult

        // Required by BarcodeCallback; intermediate result points are not used here.
        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };


    //========================================================================
    //ShowProgressDialog
    //========================================================================
    private void showProgressDialog(String message) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.setTitle(message);
                return;
            }
        }
        progressDialog = ProgressDialog.show(c, message, getString(R.string.please_wait));
    }//end showProgressDialog


    //========================================================================
    //DismissProgressDialog
    //========================================================================
    private void dismissProgressDialog() {
        if (progressDialog != null) progressDialog.dismiss();
    }


    //========================================================================
    //onEmployeeScanned
    //========================================================================
    private void onEmployeeScanned(String employeeCode) {
        //Ask the server for employee punch status
        API.request(c,
                "/croptracker/workschedule/action/getEmployeePunchStatus?employeeCode=" + Uri.encode(employeeCode),
                getString(R.string.looking_up_employee),
                new API.SuccessHandler() {
                    @Override
                    public void onSuccess(String s) throws Exception {
                        // The status check accepts a response with no status key, and fails only
                        // when status is present and not "ok", using the server's message as the
                        // error text.
                        JSONObject jobj = new JSONObject(s);
                        if (jobj.has("status") && !jobj.getString("status").equals("ok"))
                            throw new Exception(jobj.getString("message"));

                        //If the online lookup was successful, swap employee ids for punch
                        String employeeName = jobj.getString("employee_name");
                        // The punch request is keyed by this server-side contact id, not by the
                        // scanned code.
                        int contactId = jobj.getInt("contact_id");

                        //When the employee is punched out, punch them in
                        if (jobj.getString("employee_punch_status").equals("out")) {
                            // Only the exact value "out" leads to a punch in; "in" or any other
                            // status value leads to a punch out. The timestamp is converted from
                            // millis to whole seconds, e.g. 1700000000123 ms becomes 1700000000.
                            punchEmployee(contactId, "in", System.currentTimeMillis() / 1000, employeeName);
                        } else //When they are in, punch out
                        {
                            punchEmployee(contactId, "out", System.currentTimeMillis() / 1000, employeeName);
                        }
                    }
                }
        );
    }//end onEmployeeScanned


    //========================================================================
    //PunchEmployee
    //========================================================================
    private void punchEmployee(final int contactId, final String direction, final long timestamp, final String employeeName) {
        // Any direction other than "out" shows the punching-in message.
        String msg = getString(direction.equals("out") ? R.string.punching_out : R.string.punching_in);

        // Parameters are appended without encoding; the shown callers pass only an int id, "in" or
        // "out", and a seconds timestamp.
        String url = "/croptracker/workschedule/action/kioskPunch" +
                "?contact_id=" + contactId +
                "&direction=" + direction +
                "&timestamp=" + timestamp;

        API.request(c,
                url,
                msg,
                new API.SuccessHandler() {
                    @Override
                    public void onSuccess(String s) throws Exception {
                        JSONObject jobj = new JSONObject(s);
                        // A response lacking status fails with the raw response embedded in the
                        // error text.
                        if (!jobj.has("status"))
                            throw new Exception(getString(R.string.unknown_punch_error, s));
                        if (jobj.has("status") && !jobj.getString("status").equals("ok")) {
                            // The server's errors object is flattened to a list of strings and
                            // joined one per line into the exception message.
                            ArrayList<String> errors = Utils.jsonToArrayList(jobj.getJSONObject("errors"));
                            String message = TextUtils.join("\n", errors);
                            throw new Exception(message);
                        }

                        //Add the name to the list
                        recentScanList.add(0, employeeName + " punched " + direction + " at " + FTDateUtils.timestampToTimeOfDay(timestamp, true));
                        //Delete the last item from the list if it contains too many
                        while (recentScanList.size() > maxRecentScans) {
                            // Trims from the tail after the insert at index 0, e.g. with 25
                            // entries the new one makes 26, and one pass removes the oldest,
                            // leaving 25.
                            recentScanList.remove(recentScanList.size() - 1);
                        }
                        //Update the array adapter
                        adapter.notifyDataSetChanged();
                        // Newest entries are at position 0, so scrolling there keeps the latest
                        // punch visible.
                        recentScans.smoothScrollToPosition(0);

                        //Show a confirmation message
                        showConfirmationDialog((direction.equals("in") ? "Hello " : "Goodbye ") + employeeName, "Punched " + direction + " at " + FTDateUtils.timestampToTimeOfDay(timestamp, true));
                    }
                });
    }//end punchEmployee


    //========================================================================
    //showConfirmationDialog
    //========================================================================
    private void showConfirmationDialog(final String title, final String message) {
        //Alert dialog builder to show the result of the punch
        AlertDialog alertDialog = new AlertDialog.Builder(c)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        // Shown before the auto-dismiss is scheduled, so the delayed runnable always refers to a
        // dialog already on screen.
        alertDialog.show();

        final Handler alertDialogHandler = new Handler();
        final AlertDialog ad = alertDialog;
        //Dismiss the dialog in 2 seconds
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // The check skips the dismiss when the dialog was already closed by its button or
                // another route.
                if (ad.isShowing()) ad.dismiss();
            }
        };
        //Cancel the dismiss the dialog if it gets dismissed
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Any dismissal, manual or timed, removes the pending runnable, so no stale
                // callback remains on the handler.
                alertDialogHandler.removeCallbacks(r);
            }
        });
        // The confirmation closes itself after 2000 ms, freeing the kiosk for the next scan.
        alertDialogHandler.postDelayed(r, 2000);
    }//end showConfirmationDialog


    //========================================================================
    //onCreateOptionsMenu
    //========================================================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.kiosk_menu, menu);
        return true;
    }//end onCreateOptionsMenu


    //========================================================================
    //onOptionsItemSelected
    //========================================================================
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.toggleCamera:
                // Switches between cameras on the scanner view.
                barcodeView.toggleCamera();
                return true;
            case R.id.enterManual:
                // Manual entry for badges that cannot be scanned; the code follows the same lookup
                // and punch path as a scan, but without the 10-second repeat filter.
                AlertDialog.Builder alert = new AlertDialog.Builder(this);

                final EditText edittext = new EditText(c);
                alert.setMessage("Enter your employee code");

                alert.setView(edittext);

                alert.setPositiveButton("Go", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Blank input shows an error instead of sending an empty code to the
                        // server.
                        if (!TextUtils.isEmpty(edittext.getText().toString())) {
                            onEmployeeScanned(edittext.getText().toString());
                            dialog.dismiss();
                        } else
                            Utils.showErrorMessage(c, getString(R.string.no_employee_code_entered), getString(R.string.please_enter_an_employee_code), false);
                    }
                });

                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

                alert.show();
        }
        // Reached for unhandled items and also after the manual-entry dialog is shown, since that
        // case has no return of its own.
        return super.onOptionsItemSelected(item);
    }//end onOptionsItemSelected
}
