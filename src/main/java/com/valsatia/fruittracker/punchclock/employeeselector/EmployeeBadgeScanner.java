/*
 * Scans employee badges with the camera, keeps each distinct code in a list shown under the
 * preview, and returns the codes when the activity finishes. The barcode view decodes one code per
 * request, so the callback records the result and asks for the next decode a second later. Each
 * row looks up the cached employee for its code and shows that employee's details, or the raw code
 * when there is no match. finish packs both the raw codes and the contact ids of the matched
 * employees into the result, so the caller gets them on any path that calls finish, including the
 * save button.
 */
package com.valsatia.fruittracker.punchclock.employeeselector;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.FTCompoundBarcodeView;
import com.valsatia.fruittracker.models.CachedEmployee;
import com.valsatia.fruittracker.models.DAO;
import com.valsatia.fruittracker.utils.AdapterViewInterface;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.GenericArrayAdapter;
import com.valsatia.fruittracker.utils.Utils;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class EmployeeBadgeScanner extends FTActivity {
    /**
     * Backing list for both the on-screen adapter and the returned result, kept in scan order with
     * no repeated codes.
     */
    public ArrayList<String> scannedEmployeeNumbers;
    private String TAG = "EmployeeBadgeScanner";
    private Realm realm;
    private FTCompoundBarcodeView barcodeView;
    private GenericArrayAdapter employeeListAdapter;
    private ListView scannedEmployeesListView;
    /**
     * decodeSingle delivers one result and then stops, so every result, readable or not, has to
     * schedule the next decode itself.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // A result with no text is not recorded, but the next decode is still scheduled below.
            if(result.getText() != null) {
                Utils.playProcessSound(c);
                String code = result.getText();
                onEmployeeScanned(code);
            }

            //wait a second before scanning again
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if(barcodeView != null) {
                        // The next single decode is requested 1000 ms after the previous result
                        // arrives.
                        barcodeView.decodeSingle(callback);
                    }
                }
            }, 1000);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulk_punch_scanner);

        scannedEmployeeNumbers = new ArrayList<>();
        // Opened here and closed in onDestroy, so the two calls pair up over the activity's life.
        realm = Realm.getDefaultInstance();
        scannedEmployeesListView = (ListView)findViewById(R.id.scanned_employees);
        barcodeView = (FTCompoundBarcodeView) findViewById(R.id.barcode_scanner);
        barcodeView.setStatusText(getString(R.string.camera_instructions));
        // Arms only the first decode; every later one is armed from the callback.
        barcodeView.decodeSingle(callback);

        // Tapping the preview pauses the camera, and tapping it again resumes it.
        barcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(barcodeView.isPaused()) {
                    barcodeView.resume();
                } else {
                    barcodeView.pause();
                }
            }
        });

        // The adapter wraps the same list object, so codes added to scannedEmployeeNumbers appear
        // once notifyDataSetChanged is called.
        employeeListAdapter = new GenericArrayAdapter(c, R.layout.punchclock_employee_selector_cell, scannedEmployeeNumbers, getEmployeeAdapterViewInterface());
        scannedEmployeesListView.setAdapter(employeeListAdapter);

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save only finishes; the result intent is built in the overridden finish.
                finish();
            }
        });
    }

    private AdapterViewInterface getEmployeeAdapterViewInterface() {
        return new AdapterViewInterface() {
            @Override
            public View getView(View view, Object item) {
                String itemBarcode = (String)item;
                // A new holder is filled on every call instead of being cached as a view tag.
                CachedEmployee employee = DAO.getEmployeeByScanCode(itemBarcode);

                EmployeeSelectorAdapter.ViewHolder holder = new EmployeeSelectorAdapter.ViewHolder();
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.subtitleLayout = (LinearLayout) view.findViewById(R.id.subtitleLayout);
                holder.subtitleIcon = (ImageView) view.findViewById(R.id.subtitle_icon);
                holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
                holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.statusIndicator = (ImageView) view.findViewById(R.id.status_indicator);
                holder.statusIndicatorContainer = (LinearLayout)view.findViewById(R.id.status_indicator_container);
                // Rows in this list are not selectable, so the checkbox is hidden.
                holder.checkBox.setVisibility(View.GONE);

                if(employee != null) {
                    // Passing a null view makes setEmployeeInView skip the workcrew background and
                    // indicator step.
                    EmployeeSelectorAdapter.setEmployeeInView(c, employee, null, holder);
                } else {
                    // A code with no cached employee is shown as its raw barcode text.
                    holder.title.setText(itemBarcode);
                }

                return view;
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera follows the activity lifecycle, resuming and pausing with it.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void finish() {
        // The two lists need not line up: for scans A, B, C where only A and C match employees,
        // the badges extra holds three codes and the contact id extra holds two.
        Intent data = new Intent().putStringArrayListExtra("SCANNED_EMPLOYEE_BADGES", scannedEmployeeNumbers).putStringArrayListExtra("SCANNED_EMPLOYEE_CONTACT_IDS", getScannedContactIds());
        // RESULT_OK is set even when nothing was scanned, in which case both lists are empty.
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    private ArrayList<String> getScannedContactIds() {
        ArrayList<String> contactIds = new ArrayList<>();

        // Codes with no cached employee are dropped, so this list can be shorter than
        // scannedEmployeeNumbers.
        for(String employeeBarcode : scannedEmployeeNumbers) {
            CachedEmployee employee = DAO.getEmployeeByScanCode(employeeBarcode);
            if(employee != null)contactIds.add(employee.getContactId());
        }

        return contactIds;
    }

    private void onEmployeeScanned(String scannedCode) {
        // A badge scanned a second time is ignored, so re-reading the same card during the retry
        // cycle adds nothing.
        if(!scannedEmployeeNumbers.contains(scannedCode)) {
            scannedEmployeeNumbers.add(scannedCode);
            employeeListAdapter.notifyDataSetChanged();
            // Scrolls to the newest row; after the third distinct scan the count is 3 and the
            // target position is 2.
            scannedEmployeesListView.smoothScrollToPosition(employeeListAdapter.getCount()-1);
        }
    }

    // Show drop-down options
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.bulk_scanner_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {  // Handle item selection
        switch (item.getItemId()) {
            // This item is consumed here, and every other item is passed on to the superclass.
            case R.id.toggleCamera:
                barcodeView.toggleCamera();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
