/*
 * Lets the user create a new employee or edit an existing one, with the mode chosen by two intent
 * extras read in onCreate. onCreate wires the views and then posts one load request. The load's
 * parse step fills the employee and pay-schedule fields, and its UI step builds the pay-schedule
 * spinner and, when editing, prefills the form and fetches the stored photo. The save handler
 * reads those same fields, so a save while editing is refused until the load has produced an
 * employee. Photo capture and gallery picks go through the camera helper, which receives activity
 * results from onActivityResult.
 */
package com.valsatia.fruittracker.employeemanager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinAdapter;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.DownloadImageTask;
import com.valsatia.fruittracker.net.HandleImageInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.CameraHandler;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Class for creating/editing an employee
 *
 */

public class EmployeeEdit extends AppCompatActivity {

    private static final String TAG = "EmployeEdit";
    private FruitTrackerApp app;
    /**
     * Holds the activity itself so that anonymous listeners and network callbacks can pass it
     * wherever a Context is needed.
     */
    private Context context = this;
    private Button saveButton, cancelButton;
    private EditText firstName, lastName, employeNumber, telephone, email, country, region, city, address;
    private Spinner payScheduleSpinner;
    private SpinAdapter payScheduleAdapter;
    /**
     * Starts empty and is replaced by the parsed list when the load response has pay schedules.
     * The spinner adapter is built on whichever list object this field holds at that moment.
     */
    private ArrayList<SpinnerListItem> paySchedulesList;
    /**
     * The load and the save each assign a new dialog here, and every callback dismisses whichever
     * dialog the field holds at the time it runs.
     */
    private ProgressDialog progressDialog;
    /**
     * Null or empty when adding a new employee; it is sent as the contactId of the load request.
     */
    private String employeeId;
    private boolean updating;
    /**
     * Set only by the load's parse step in edit mode. It stays null when adding, which also keeps
     * workcrew_id out of the save parameters.
     */
    private EmployeeObject employee;
    private ImageView employeePhotoImageView;
    private CameraHandler cameraHandler;
    /**
     * Base name of the last captured or chosen image; ".jpg" is appended to it when the image is
     * uploaded.
     */
    private String imageFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.employeemgr_edit);
        app = (FruitTrackerApp) getApplicationContext();

        //Camera helper
        cameraHandler = new CameraHandler(this, true, new CameraHandler.CameraCallback() {
            @Override
            public void onImageCreated(Bitmap bitmap, String uri, String fileName) {
                // The URI is kept in the view's tag so the save handler can tell a newly picked
                // photo from one downloaded from the server, because the download sets only the
                // bitmap.
                employeePhotoImageView.setImageBitmap(bitmap);
                employeePhotoImageView.setTag(uri);
                imageFileName = fileName;
            }

            @Override
            public void onError(Exception e) {
                Utils.showErrorMessage(context, "Error taking photo", e.getMessage(),false );
            }

            @Override
            public void onCancelled() {

            }
        });

        paySchedulesList = new ArrayList<>();

        firstName = findViewById(R.id.EE_first_name);
        lastName = findViewById(R.id.EE_last_name);
        employeNumber = findViewById(R.id.EE_employee_number);
        telephone = findViewById(R.id.EE_telephone);
        email = findViewById(R.id.EE_email);
        country = findViewById(R.id.EE_country);
        region = findViewById(R.id.EE_region);
        city = findViewById(R.id.EE_city);
        address = findViewById(R.id.EE_address);
        payScheduleSpinner = findViewById(R.id.EE_pay_schedule);
        saveButton = findViewById(R.id.EE_save_button);
        cancelButton = findViewById(R.id.EE_cancel_button);
        employeePhotoImageView = findViewById(R.id.EE_imgView);
        employeeId = getIntent().getStringExtra("EXTRA_EMPLOYEE_ID");
        // Defaults to false, so an intent without this extra opens the form in add mode.
        updating = getIntent().getBooleanExtra("EXTRA_UPDATING_EMPLOYEE", false);

        //*******************************************************************************
        //REGION EVENT HANDLERS
        //*******************************************************************************

        // Photo click listener

        employeePhotoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] options = {"Take new photo", "Choose photo from gallery"};
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Select an option");
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Positions follow the options array: 0 takes a new photo and 1 opens the
                        // gallery.
                        switch (which) {
                            case 0: {
                                cameraHandler.dispatchTakePhotoIntent();
                                break;
                            }
                            case 1: {
                                cameraHandler.dispatchChoosePhotoIntent();
                                break;
                            }
                        }
                    }
                });
                builder.show();
            }
        });

        // Save button click listener

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When editing, the contact id and work crew come from the loaded employee. A save
                // before the load finished, or after it failed, would have neither to send.
                if (updating && employee == null) {
                    showErrorMessage(context, "Error saving employee",
                            "Employee data has not been loaded");
                    return;
                }

                // Fields are posted only when isValid passes. Otherwise the error markers that
                // isValid set stay on the form and nothing is sent.
                if (isValid()) {
                    progressDialog = ProgressDialog.show(context, "Saving employee...", "Please wait...", true);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("first_name", firstName.getText().toString());
                    params.put("last_name", lastName.getText().toString());
                    params.put("telephone", telephone.getText().toString());
                    params.put("email", email.getText().toString());
                    params.put("addr_1", address.getText().toString());
                    params.put("city", city.getText().toString());
                    params.put("region", region.getText().toString());
                    params.put("country", country.getText().toString());
                    params.put("employee_number", employeNumber.getText().toString());

                    if (updating) {
                        // The contact id identifies which stored employee the update applies to;
                        // inserts send none.
                        params.put("contact_id", employee.getContactId());
                    }

                    // The empty check avoids reading a selected item when no list was ever loaded.
                    // The "-1" check skips the N/A placeholder that is added when the server
                    // returned no schedules, so no pay_schedule_id is sent in either case.
                    if (!paySchedulesList.isEmpty() && !(((SpinnerListItem) payScheduleSpinner.getSelectedItem()).getId().equals("-1"))) {
                        params.put("pay_schedule_id", ((SpinnerListItem) payScheduleSpinner.getSelectedItem()).getId());
                    }

                    if (employee != null) {
                        params.put("workcrew_id", employee.getWorkcrewId());
                    }

                    // The URL is left empty here and set below, after the optional image and
                    // before execute.
                    NetworkTask task = new NetworkTask(context, "", new AsyncInterface() {
                        @Override
                        public NetworkResultSuccess parseResults(String _result) {
                            // The response body is not read; the result object is returned as
                            // constructed, and loadIntoUI then shows either the success toast or
                            // its error message.
                            NetworkResultSuccess result = new NetworkResultSuccess();
                            return result;
                        }

                        @Override
                        public void loadIntoUI(NetworkResultSuccess result) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (result.isSuccess()) {
                                Toast.makeText(context, "Employee " +
                                        (updating ? "updated" : "added") + " successfully", Toast.LENGTH_SHORT).show();
                                // Closes the form after the success toast. On failure the form
                                // stays open with the values the user entered.
                                finish();
                            }
                            else {
                                showErrorMessage(context, "Error saving employee",
                                        "Error message: " + result.getErrorMsg());
                            }
                        }
                    });

                    //If user has changed the employee photo, upload the new image
                    if (employeePhotoImageView.getTag() != null) {
                        // The tag is set only by the camera callback, so an unchanged or
                        // downloaded photo is not uploaded again.
                        task.setImageData(employeePhotoImageView.getTag().toString(),
                                imageFileName + ".jpg", "employee_photo");
                    }

                    // When updating, the path becomes
                    // "/croptracker/contact/action/updateEmployee"; in add mode it becomes
                    // "/croptracker/contact/action/insertEmployee".
                    task.setUrl("/croptracker/contact/action/" + (updating ? "update" : "insert") + "Employee");
                    task.setNameValuePairs(params);
                    task.execute((Void)null);
                }
            }});



        //Cancel button click listener

        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //*******************************************************************************
        //REGION RETRIEVE EMPLOYEE DATA AND LOAD IT INTO UI
        //*******************************************************************************

        progressDialog = ProgressDialog.show(context, "Loading employee data...", "Please wait...", true);

        // The load runs in both modes: in add mode it still supplies the pay schedules, and in
        // edit mode it also supplies the employee record.
        NetworkTask task = new NetworkTask(context, "/croptracker/contact/action/populateEmployeeForm", new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String result) {
                NetworkResultSuccess success = new NetworkResultSuccess();
                try {
                    JSONObject json = new JSONObject(result);

                    // In edit mode, a response without an "employee" object makes getJSONObject
                    // throw. The exception lands in the catch below, which marks the result as
                    // failed.
                    if (updating) {
                        //Map employeeObject from json
                        employee = new Gson().fromJson(json.getJSONObject("employee").toString(), EmployeeObject.class);
                    }

                    if (json.has("aPaySchedules")) {
                        // Replaces the list object rather than filling it, which is why the
                        // adapter is created only in loadIntoUI.
                        paySchedulesList = Utils.jsonToSpinnerListItemArray(json.getJSONObject("aPaySchedules"), true);
                    }
                }
                catch(Exception e) {
                    // Any parsing error is reported to the app, and its message becomes the error
                    // that loadIntoUI shows.
                    app.sendErrorMessage(context, e);
                    e.printStackTrace();
                    success.setErrorMsg(e.getMessage());
                    success.setSuccess(false);
                }

                return success;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
                if (result.isSuccess()) {
                    //Set pay schedules spinner
                    payScheduleAdapter = new SpinAdapter(context,
                            android.R.layout.simple_spinner_dropdown_item, paySchedulesList);

                    payScheduleSpinner.setAdapter(payScheduleAdapter);

                    // With no schedules, a single "-1"/"N/A" item is shown in a disabled spinner;
                    // the save handler recognises this id and leaves the pay schedule out.
                    if (paySchedulesList.isEmpty()) {
                        paySchedulesList.add(new SpinnerListItem("-1","N/A"));
                        payScheduleSpinner.setEnabled(false);
                        payScheduleAdapter.notifyDataSetChanged();
                    }

                    if (updating) {
                        firstName.setText(employee.getFirstName());
                        lastName.setText(employee.getLastName());
                        employeNumber.setText(employee.getEmployeeNumber());
                        telephone.setText(employee.getTelephone());
                        email.setText(employee.getEmail());
                        country.setText(employee.getCountry());
                        region.setText(employee.getRegion());
                        city.setText(employee.getCity());
                        address.setText(employee.getAddress());

                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setTitle(employee.getEmployeeName());
                        }
                        //Set selected pay schedule
                        if (employee.getPayScheduleId() != null) {
                            // When the stored schedule id matches no item, the spinner keeps its
                            // default position.
                            SpinnerListItem item = findSpinnerListItemById(paySchedulesList, employee.getPayScheduleId());
                            if (item != null) {
                                payScheduleSpinner.setSelection(payScheduleAdapter.getPosition(item));
                            }
                        } else {
                            // An employee with no stored schedule gets the first entry selected.
                            payScheduleSpinner.setSelection(0);
                        }

                        //Load employee photo, if one exists
                        if (employee.getMediaId() != null && !employee.getMediaId().equals("")) {

                            // In this branch the dialog stays up while the photo downloads and is
                            // closed in the image callback; every other branch below closes it
                            // directly.
                            DownloadImageTask imageTask = new DownloadImageTask(context,
                                    "/croptracker/contact/action/downloadImage?mediaId=" + employee.getMediaId(),
                                    new HandleImageInterface() {
                                        @Override
                                        public void handleImage(final Bitmap image) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            // A null bitmap leaves the layout's default image in
                                            // place.
                                            if (image != null) {
                                                employeePhotoImageView.setImageBitmap(image);
                                            }
                                        }
                                    });

                            imageTask.execute((Void) null);
                        }
                        else {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                    else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
                else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showErrorMessage(context, "Error retrieving employee data",
                            "Error message: " + result.getErrorMsg());
                }
            }
        });

        // A null or empty id is sent as an empty string, which is the add-mode request.
        task.addParam("contactId", TextUtils.isEmpty(employeeId) ? "" : employeeId);
        task.execute((Void)null);

    }

    /**
     * <p>Function to test if the needed fields of an employee have values</p>
     * @return boolean valid
     */

    public boolean isValid() {
        boolean valid = true;

        //Test if first name is filled
        if (firstName.getText().toString().equals("")) {
            // Only the first name is checked, and the only test is that it is not empty, so a name
            // made of spaces passes.
            firstName.setError("First name is required");
            valid = false;
        }
        return valid;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses a load or save dialog that is still showing when the activity stops.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * <p>Function to find a display item in a list of display items from its id</p>
     *
     * @param paySchedulesList list of SpinnerListItems in which to find matching id
     * @param id match id in list
     * @return SpinnerListItem with the id
     */

    public SpinnerListItem findSpinnerListItemById(ArrayList<SpinnerListItem> paySchedulesList, String id) {
        SpinnerListItem matchedSpinnerListItem = null;
        // The loop does not stop at the first hit, so with duplicate ids the last matching item is
        // returned; with no match the result is null.
        for (SpinnerListItem spinnerListItem : paySchedulesList) {
            if (spinnerListItem.getId().equals(id)) {
                matchedSpinnerListItem = spinnerListItem;
            }
        }
        return matchedSpinnerListItem;
    }

    /**
     * <p>Utility function for creating custom alert dialogs.</p>
     *
     * @param context the activity context
     * @param title the message's title
     * @param errorMessage the error message to display
     */

    public void showErrorMessage(Context context, String title, String errorMessage) {
        // Unlike Utils.showErrorMessage, which is used for camera errors, this builds a dialog
        // with an alert icon and a single OK button that only dismisses it.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(errorMessage)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the camera helper, which delivers captured or chosen images
        // through the callback set in onCreate.
        cameraHandler.onActivityResult(requestCode, resultCode, data);
    }
}
