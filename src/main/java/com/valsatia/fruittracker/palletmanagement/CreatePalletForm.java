/*
 * Activity that collects details for a batch of new pallets and posts them to the server. onCreate
 * reads the event, status and location ids from the launching intent, binds the form views and
 * wires the cancel and save buttons. It then calls initForm, which fetches the option lists for
 * the event and binds them to the four spinners. Save runs isValid first, and only a passing form
 * is sent as one insertPallets request. On a success reply the activity returns RESULT_OK and
 * closes; otherwise it shows the server message and stays open.
 */
package com.valsatia.fruittracker.palletmanagement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.customviews.FTDatePicker;
import com.valsatia.fruittracker.customviews.FTNumberStepper;
import com.valsatia.fruittracker.customviews.SearchableSpinner;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class CreatePalletForm extends FTActivity {

    /**
     * Option lists for the spinners. Each is replaced in initForm's parse step when the response
     * carries the matching key.
     */
    private ArrayList<SpinnerListItem> products;
    private ArrayList<SpinnerListItem> suppliers;
    private ArrayList<SpinnerListItem> labels;
    private ArrayList<SpinnerListItem> palletTypes;

    private FTDatePicker packedDatePicker;
    private SearchableSpinner productSpinner;
    private FTNumberStepper numberOfPalletsStepper;
    private FTNumberStepper unitsPerPalletStepper;
    private SearchableSpinner supplierSpinner;
    private EditText lotNumberEditText;
    private Spinner labelFormatSpinner;
    private Spinner palletTypeSpinner;
    private EditText notesEditText;

    /**
     * Ids from the launching intent, never null: a missing extra becomes an empty string, and that
     * empty string is what gets sent to the server.
     */
    private String eventId;
    private String statusId;
    private String locationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_pallet_modal);


        // The lists start empty so that the spinner binding in initForm still has a list to bind
        // when the response lacks a key or fails to parse.
        products = new ArrayList<>();
        suppliers = new ArrayList<>();
        labels = new ArrayList<>();
        palletTypes = new ArrayList<>();

        String tempStr = getIntent().getStringExtra("EXTRA_EVENT_ID");
        eventId = tempStr == null ? "" : tempStr;

        tempStr = getIntent().getStringExtra("EXTRA_STATUS");
        statusId = tempStr == null ? "" : tempStr;

        tempStr = getIntent().getStringExtra("EXTRA_LOCATION_ID");
        locationId = tempStr == null ? "" : tempStr;

        packedDatePicker = (FTDatePicker) findViewById(R.id.packedDate);
        productSpinner = (SearchableSpinner) findViewById(R.id.product);
        numberOfPalletsStepper = (FTNumberStepper) findViewById(R.id.numberOfPallets);
        unitsPerPalletStepper = (FTNumberStepper) findViewById(R.id.unitsPerPallet);
        supplierSpinner = (SearchableSpinner) findViewById(R.id.supplier);
        lotNumberEditText = (EditText) findViewById(R.id.lotNumber);
        labelFormatSpinner = (Spinner) findViewById(R.id.labelFormat);
        palletTypeSpinner = (Spinner) findViewById(R.id.pallet_type);
        notesEditText = (EditText) findViewById(R.id.notes);

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePallets();
            }
        });

        // Called after every view lookup, because the load callback binds the spinner fields found
        // above.
        initForm();
    }

    private void initForm(){
        // This dialog is dismissed only in loadIntoUI.
        showProgressDialog("Loading pallet details...","Please wait...");
        AsyncInterface loadDataTask = new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String results) {
                NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();

                try{
                    JSONObject data = new JSONObject(results);
                    // A missing key leaves that list as it was. A key whose value is not a JSON
                    // object throws, which skips every key after it.
                    if(data.has("label_formats")){
                        JSONObject labelsJson = data.getJSONObject("label_formats");
                        labels = Utils.jsonToSpinnerListItemArray(labelsJson, false);
                    }
                    if(data.has("suppliers")){
                        JSONObject supplierJson = data.getJSONObject("suppliers");
                        suppliers = Utils.jsonToSpinnerListItemArray(supplierJson, true);
                    }
                    if(data.has("pallet_types")){
                        JSONObject palletTypeJson = data.getJSONObject("pallet_types");
                        palletTypes = Utils.jsonToSpinnerListItemArray(palletTypeJson, true);
                    }
                    if(data.has("products")){
                        JSONObject producstJson = data.getJSONObject("products");
                        products = Utils.jsonToSpinnerListItemArray(producstJson, true);
                    }

                } catch (Exception e) {
                    // On a malformed response the error is reported and the result is marked
                    // failed, while any lists already filled stay filled.
                    app.sendErrorMessage( c,  e);
                    e.printStackTrace();
                    networkResultSuccess.setErrorMsg(e.getMessage());
                    networkResultSuccess.setSuccess(false);
                }

                return networkResultSuccess;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess results) {
                // Binds all four lists without checking the parse result, so after a failed load
                // the spinners show whatever the lists hold, possibly nothing.
                Utils.setDataInSpinner(supplierSpinner, suppliers, c, null);
                Utils.setDataInSpinner(labelFormatSpinner, labels, c, null);
                Utils.setDataInSpinner(palletTypeSpinner, palletTypes, c, null);
                Utils.setDataInSpinner(productSpinner, products, c, null);
                dismissProgressDialog();
            }
        };
        // Options are requested for the current event; with no event extra the event_id parameter
        // is empty.
        NetworkTask loadDataTaskTask = new NetworkTask(c,"/croptracker/packing/action/getPalletOutputForm?event_id=" + eventId, loadDataTask);
        loadDataTaskTask.execute((Void) null);
    }

    private void savePallets(){
        // isValid shows its own message for invalid input, so a failing form does nothing further
        // here.
        if(isValid()){

            showProgressDialog("Saving pallets", "Please wait...");

            AsyncInterface savePalletsTask = new AsyncInterface() {
                @Override
                public NetworkResultSuccess parseResults(String results) {
                    NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();

                    try{

                        JSONObject data = new JSONObject(results);
                        // Only a JSON reply whose status is exactly "success" counts as saved. The
                        // empty branch leaves the result as it was created.
                        if(data.has("status") && data.getString("status").equals("success")){

                        } else {
                            networkResultSuccess.setSuccess(false);
                            // The whole raw reply is included so the user sees the server's own
                            // text.
                            networkResultSuccess.setErrorMsg("Message from server: " + results);
                        }

                    } catch (Exception e) {
                        app.sendErrorMessage( c,  e);
                        e.printStackTrace();
                        networkResultSuccess.setErrorMsg(e.getMessage());
                        networkResultSuccess.setSuccess(false);
                    }

                    return networkResultSuccess;
                }

                @Override
                public void loadIntoUI(NetworkResultSuccess results) {
                    dismissProgressDialog();
                    if(results.isSuccess()){
                        Toast.makeText(c,"Pallet saved",Toast.LENGTH_LONG).show();
                        // Lets the launching activity know the pallets were created before this
                        // screen closes.
                        setResult(RESULT_OK);
                        CreatePalletForm.this.finish();
                    } else {
                        Utils.showErrorMessage(c, "Error saving pallets", results.getErrorMsg(), false);
                    }
                }
            };

            NetworkTask savePalletTaskNetworkTask = new NetworkTask(c,"/croptracker/packing/action/insertPallets", savePalletsTask);
            // One request covers the whole batch. For example, 3 pallets of 40 units send
            // number_of_pallets=3 and units=40 rather than three separate requests.
            savePalletTaskNetworkTask.addParam("event_id", eventId);
            savePalletTaskNetworkTask.addParam("status_id", statusId);
            savePalletTaskNetworkTask.addParam("location_id", locationId);
            // The packed date is sent as the picker's timestamp converted to a string.
            savePalletTaskNetworkTask.addParam("added_timestamp", String.valueOf(packedDatePicker.getTimestamp()));
            savePalletTaskNetworkTask.addParam("units", String.valueOf(unitsPerPalletStepper.getNumber()));
            savePalletTaskNetworkTask.addParam("product_id", Utils.getSelectedSpinnerItemId(productSpinner));
            savePalletTaskNetworkTask.addParam("supplier_org_contact_id", Utils.getSelectedSpinnerItemId(supplierSpinner));
            savePalletTaskNetworkTask.addParam("pack_lot", lotNumberEditText.getText().toString());
            savePalletTaskNetworkTask.addParam("notes", notesEditText.getText().toString());
            savePalletTaskNetworkTask.addParam("label_id", Utils.getSelectedSpinnerItemId(labelFormatSpinner));
            savePalletTaskNetworkTask.addParam("pallet_type_id", Utils.getSelectedSpinnerItemId(palletTypeSpinner));
            savePalletTaskNetworkTask.addParam("number_of_pallets", String.valueOf(numberOfPalletsStepper.getNumber()));
            savePalletTaskNetworkTask.execute((Void) null);
        }
    }

    private boolean isValid(){
        // Checks run in order and stop at the first failure, so only one message shows. For
        // example, with a product selected and 0 pallets, it reports Number of Pallets and never
        // checks units.
        if(TextUtils.isEmpty(Utils.getSelectedSpinnerItemId(productSpinner))){
            Utils.showErrorMessage(c, "Missing required field","Please select a product",false);
            return false;
        } else if( numberOfPalletsStepper.getNumber() == 0){
            Utils.showErrorMessage(c, "Missing required field","Please enter Number of Pallets",false);
            return false;
        } else if(unitsPerPalletStepper.getNumber() == 0){
            Utils.showErrorMessage(c, "Missing required field","Please enter Units Per Pallet",false);
            return false;
        }
        // Supplier, lot number, label format, pallet type and notes may be left empty.
        return true;
    }
}
