/*
 * Third page of a spray event wizard. It fills the sprayer, output rate, tank size, calibration
 * date, application method, responsible person, applicator, license, safety equipment and a table
 * of chemical rows from the wizard's event JSON and lookup lists, and getData reads them back into
 * one flat JSONObject. Picking an applicator fetches that contact's license number from the
 * server, and picking a sprayer copies its stored properties into the output fields. Each chemical
 * row is a view whose tag holds that row's JSONObject: a dialog form adds or edits rows, and
 * getChemicalData collects the tags in table order. Every method casts getWizard() to
 * EditSprayEvent and reads its lists, so the wizard must be that type with its lists loaded before
 * onCreateView runs.
 */
package com.valsatia.fruittracker.spray;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.customviews.FTEditTextSpinnerWidget;
import com.valsatia.fruittracker.customviews.MultiSelectSpinner;
import com.valsatia.fruittracker.customviews.SearchableSpinner;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FTWizardPage;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no saved values of its own. The fields are references into the inflated layout, so getData
 * and the row helpers depend on onCreateView having run first.
 */
public class SprayStep3 extends FTWizardPage {
    private static final String TAG = "SprayStep3";

    private static final String DIVIDER = "DIVIDER";

    private FTEditTextSpinnerWidget sprayer;
    private EditText sprayerOutputVolumeAmount;
    private Spinner sprayerOutputAreaUnit;
    private Spinner sprayerOutputVolumeUnit;
    private EditText tankSizeVolumeAmount;
    private Spinner tankSizeVolumeUnit;
    /**
     * The button's text is also the stored date. The text "Tap to select" stands for no date, and
     * getData sends an empty string in that case.
     */
    private Button spayerCalibrationDate;
    private Spinner methodOfApplication;
    private AutoCompleteTextView responsiblePerson;

    private FTEditTextSpinnerWidget applicatorName;
    private EditText license;
    /**
     * getData sends the ids of the selected items as one comma-separated string.
     */
    private MultiSelectSpinner<SpinnerListItem> safetyEquipment;

    private Button addChemical;
    private Button clearLines;
    /**
     * Each child row's tag holds its chemical JSON, and getChemicalData sends the rows in the
     * order they appear here.
     */
    private TableLayout chemicalTable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        // The view is inflated unattached because onCreateView returns it and the fragment
        // framework attaches it to the container itself.
        View view = inflater.inflate(R.layout.spray_step_3, container, false);

        addChemical = (Button) view.findViewById(R.id.moreLines);
        clearLines = (Button) view.findViewById(R.id.clearLines);

        chemicalTable = (TableLayout) view.findViewById(R.id.chemicalTable);

        sprayer = (FTEditTextSpinnerWidget) view.findViewById(R.id.sprayer);
        sprayerOutputVolumeAmount = (EditText) view.findViewById(R.id.sprayerOutputVolumeAmount);
        sprayerOutputVolumeUnit = (Spinner) view.findViewById(R.id.sprayerOutputVolumeUnit);
        sprayerOutputAreaUnit = (Spinner) view.findViewById(R.id.sprayerOutputAreaUnit);
        tankSizeVolumeAmount = (EditText) view.findViewById(R.id.tankSizeVolumeAmount);
        tankSizeVolumeUnit = (Spinner) view.findViewById(R.id.tankSizeVolumeUnit);
        spayerCalibrationDate = (Button) view.findViewById(R.id.spayerCalibrationDate);
        methodOfApplication = (Spinner) view.findViewById(R.id.methodOfApplication);
        responsiblePerson = (AutoCompleteTextView) view.findViewById(R.id.responsiblePerson);

        applicatorName = (FTEditTextSpinnerWidget) view.findViewById(R.id.applicatorName);
        license = (EditText) view.findViewById(R.id.license);
        safetyEquipment = (MultiSelectSpinner<SpinnerListItem>) view.findViewById(R.id.safetyEquipment);

        // The event can be null. The has() checks below test for null first, but the getJsonSafe
        // calls receive the event exactly as it is.
        JSONObject event = ((EditSprayEvent) this.getWizard()).event;

        sprayerOutputVolumeAmount.setText(Utils.getJsonSafe(event, "sprayer_output_rate"));
        tankSizeVolumeAmount.setText(Utils.getJsonSafe(event, "sprayer_output_tank_size"));
        license.setText(Utils.getJsonSafe(event, "license"));

        // The date text is replaced only when the event has that key. Otherwise the button keeps
        // the text it has from the layout.
        if (event!= null && event.has("sprayer_calibration_date")) {
            spayerCalibrationDate.setText(Utils.getJsonSafe(event, "sprayer_calibration_date"));
        }
        spayerCalibrationDate.setOnClickListener(Utils.datePickerListener(getContext(), spayerCalibrationDate));

        // Each widget gets its lookup list from the wizard, with the id saved in the event as its
        // initial choice. The output volume unit and the tank size unit both draw from
        // aVolumeUnits.
        Utils.setAutocompleteData(responsiblePerson, ((EditSprayEvent) this.getWizard()).aResponsiblePeople, getContext(), Utils.getJsonSafe(event,"responsible_person"));
        sprayer.setData(((EditSprayEvent) this.getWizard()).aSprayers, Utils.getJsonSafe(event, "sprayer_id"));
        Utils.setDataInSpinner(sprayerOutputVolumeUnit, ((EditSprayEvent) this.getWizard()).aVolumeUnits, getContext(), Utils.getJsonSafe(event, "sprayer_output_volume_unit_id"));
        Utils.setDataInSpinner(sprayerOutputAreaUnit, ((EditSprayEvent) this.getWizard()).aSprayAreas, getContext(), Utils.getJsonSafe(event, "sprayer_output_area_unit_id"));
        Utils.setDataInSpinner(tankSizeVolumeUnit, ((EditSprayEvent) this.getWizard()).aVolumeUnits, getContext(), Utils.getJsonSafe(event, "sprayer_output_tank_size_unit_id"));
        Utils.setDataInSpinner(methodOfApplication, ((EditSprayEvent) this.getWizard()).aMethodsOfApplication, getContext(), Utils.getJsonSafe(event, "sprayer_output_method_of_application_id"));

        applicatorName.setData(((EditSprayEvent) this.getWizard()).applicatorNames, Utils.getJsonSafe(event, "applicator_id"));

        safetyEquipment.setItems(((EditSprayEvent) this.getWizard()).aSafetyEquipment);
        safetyEquipment.setThreshold(2);
        safetyEquipment.setItemStrings("equipment","equipment");
        // Saved equipment ids come as a JSON array, which is turned into a list of ids to select.
        // If that fails, the error is printed and the selection set just above stays as it is.
        if (event!= null && event.has("aSafetyEquipment")) {
            try {
                safetyEquipment.setSelectionByIdList(Utils.jsonToArrayList(event.getJSONArray("aSafetyEquipment")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Passing null opens the form as a new row, so Save adds a row instead of updating one.
        addChemical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChemicalForm(null);
            }
        });
        // Clearing removes every row, so the next getData sends an empty chemical array.
        clearLines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chemicalTable.removeAllViews();
            }
        });

        // Rows are rebuilt in the order they were saved. If one entry fails to parse, the rows
        // added before it remain and the rest are skipped.
        if (event!= null && event.has("aEventChemicals") ) {
           try {
               JSONArray aChems = event.getJSONArray("aEventChemicals");
               for (int i = 0; i < aChems.length(); i++) {
                   JSONObject chemical = aChems.getJSONObject(i);
                   addChemicalRow(chemical);
               }
           } catch (Exception e) {
               e.printStackTrace();
           }
        }


        // These listeners are attached after the spinners are filled. Android can still fire them
        // once on first layout, which for the sprayer refills the output fields from its stored
        // properties unless an existing event is being edited.
        applicatorName.getSpinnerInput().setOnItemSelectedListener(onApplicatorSelected());
        // The sprayer listener reads the current selection into lastPosition when it is created,
        // so it has to be built after sprayer.setData has set the saved sprayer.
        sprayer.getSpinnerInput().setOnItemSelectedListener(onSprayerSelected());

        return view;
    }

    /**
     * Every selection shows a progress dialog and asks the server for the chosen contact's license
     * number. The callback object carries the result from parseResults to loadIntoUI, and only a
     * successful parse overwrites the license field.
     */
    private AdapterView.OnItemSelectedListener onApplicatorSelected() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //Get license information
                getWizard().showProgressDialog("Fetching applicator's license number...","Please wait...");
                String spinnerId = applicatorName.getSelectedSpinnerId();
                NetworkTask task = new NetworkTask(getContext(), "/croptracker/spray/action/getContactApplicatorNumber?contactId="+ spinnerId, new AsyncInterface() {
                    // This stays empty when the reply has no "license" key, so a successful reply
                    // without that key clears the license field.
                    String licenseString = "";
                    @Override
                    public NetworkResultSuccess parseResults(String results) {
                        NetworkResultSuccess success = new NetworkResultSuccess();
                        try {
                            JSONObject jResults = new JSONObject(results);
                            if (jResults.has("license")) {
                                licenseString = jResults.getString("license");
                            }
                        } catch (Exception e) {
                            // The error is reported and the result is marked failed. loadIntoUI
                            // still dismisses the progress dialog, but it leaves the license text
                            // untouched.
                            getWizard().getApp().sendErrorMessage(getContext(), e);
                            e.printStackTrace();
                            success.setErrorMsg(e.getMessage());
                            success.setSuccess(false);
                        }
                        return success;
                    }

                    @Override
                    public void loadIntoUI(NetworkResultSuccess success) {
                        getWizard().dismissProgressDialog();
                        if (success.isSuccess()) {
                            license.setText(licenseString);
                        }
                    }
                });
                task.execute((Void) null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    private AdapterView.OnItemSelectedListener onSprayerSelected() {
        // For a new event lastPosition starts at INVALID_POSITION (-1). The first callback, for
        // example at position 0, therefore never matches and loads that sprayer's defaults. For an
        // existing event it starts at the saved sprayer's position, so only a real change loads
        // defaults.
        return new AdapterView.OnItemSelectedListener() {
            // On an existing event the sprayer shown at start keeps the event's saved values.
            private int lastPosition = ((EditSprayEvent) getWizard()).event != null ? sprayer.getSpinnerInput().getSelectedItemPosition() : AdapterView.INVALID_POSITION;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: an existing event whose sprayer is at position 3. The first-layout
                // callback at 3 returns here; the user then picks 5, which differs, so 5 is stored
                // and its properties are loaded.
                if (position == lastPosition) {
                    return;
                }
                lastPosition = position;
                //get selected sprayer and load defaults
                String spinnerId = sprayer.getSelectedSpinnerId();
                // Sprayer properties are keyed by the sprayer id string. getString throws if a key
                // is missing, and the catch below then keeps the fields already set earlier in
                // this order.
                if (((EditSprayEvent) getWizard()).aSprayerProperties.has(spinnerId)) {
                    try {
                        JSONObject properties = ((EditSprayEvent) getWizard()).aSprayerProperties.getJSONObject(spinnerId);
                        sprayerOutputVolumeAmount.setText(properties.getString("sprayer_rate"));
                        tankSizeVolumeAmount.setText(properties.getString("sprayer_output_tank_size"));
                        // An empty timestamp goes back to the placeholder text, which getData
                        // turns into an empty string.
                        spayerCalibrationDate.setText(TextUtils.isEmpty(properties.getString("calibration_date_timestamp")) ? "Tap to select" : properties.getString("calibration_date_timestamp"));

                        // An empty unit or method id skips the call, so that spinner keeps its
                        // current choice.
                        if (!TextUtils.isEmpty(properties.getString("rate_area_unit_id"))) {
                            Utils.setSpinnerSelection(sprayerOutputAreaUnit, properties.getString("rate_area_unit_id"));
                        }
                        if (!TextUtils.isEmpty(properties.getString("rate_volume_unit_id"))) {
                            Utils.setSpinnerSelection(sprayerOutputVolumeUnit, properties.getString("rate_volume_unit_id"));
                        }
                        if (!TextUtils.isEmpty(properties.getString("sprayer_output_tank_size_unit_id"))) {
                            Utils.setSpinnerSelection(tankSizeVolumeUnit, properties.getString("sprayer_output_tank_size_unit_id"));
                        }
                        if (!TextUtils.isEmpty(properties.getString("method_of_application"))) {
                            Utils.setSpinnerSelection(methodOfApplication, properties.getString("method_of_application"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A sprayer with no stored properties resets the output fields. The texts are
                    // emptied, the date shows the placeholder, and each spinner goes back to its
                    // first entry.
                    sprayerOutputVolumeAmount.setText("");
                    tankSizeVolumeAmount.setText("");
                    spayerCalibrationDate.setText("Tap to select");
                    methodOfApplication.setSelection(0);
                    sprayerOutputAreaUnit.setSelection(0);
                    sprayerOutputVolumeUnit.setSelection(0);
                    tankSizeVolumeUnit.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    /**
     * Builds the flat object the wizard sends for this page. Any exception drops the whole page
     * and returns null.
     */
    @Override
    public JSONObject getData() {
        JSONObject data;
        try {
            data = new JSONObject();
            data.put("equipment_id", sprayer.getInput());
            data.put("sprayer_output_rate", sprayerOutputVolumeAmount.getText().toString());
            data.put("sprayer_output_area_unit_id", Utils.getSelectedSpinnerItemId(sprayerOutputAreaUnit));
            data.put("sprayer_output_volume_unit_id", Utils.getSelectedSpinnerItemId(sprayerOutputVolumeUnit));
            data.put("sprayer_output_method_of_application_id", Utils.getSelectedSpinnerItemId(methodOfApplication));
            data.put("sprayer_output_tank_size", tankSizeVolumeAmount.getText().toString());
            data.put("sprayer_output_tank_size_unit_id", Utils.getSelectedSpinnerItemId(tankSizeVolumeUnit));
            // The placeholder is matched ignoring case and sent as an empty string. Any other text
            // on the button is sent as the date.
            data.put("sprayer_calibration_date", spayerCalibrationDate.getText().toString().equalsIgnoreCase("Tap to select") ? "" : spayerCalibrationDate.getText().toString());
            data.put("responsible_person", responsiblePerson.getText().toString());
            data.put("applicator_person", applicatorName.getInput());
            data.put("applicator_number", license.getText().toString());
            // The chemicals are stored as the array's JSON text, not as a nested array.
            data.put("aChemData", getChemicalData().toString());
            ArrayList<String> equipments = new ArrayList<String>();
            for (SpinnerListItem equipment : safetyEquipment.getSelectedItemsAsArrayList()) {
                equipments.add(equipment.getId());
            }
            // Example: selected items with ids "3" and "7" give "3,7". With nothing selected the
            // value is an empty string.
            data.put("safety_equipment_id", TextUtils.join(",", equipments));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return data;
    }

    /**
     * Rows with no tag are skipped. A tag that is not a JSONObject fails the cast, which is
     * caught, so only that row is left out.
     */
    private JSONArray getChemicalData() {
        JSONArray aChems = new JSONArray();
        if (chemicalTable.getChildCount() > 0) {
            for (int i = 0; i < chemicalTable.getChildCount(); i++) {
                View row = chemicalTable.getChildAt(i);
                if (row.getTag() != null) {
                    try {
                        aChems.put((JSONObject) row.getTag());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return aChems;
    }

    @Override
    public boolean validate() {
        // This page accepts every input and never blocks the wizard from moving on.
        return true;
    }

    private void updateChemicalRow(final JSONObject oldChemical, final JSONObject newChemical) {
        // The row is found by its tag, which is the object the row handed to showChemicalForm when
        // it was tapped. If that row was deleted while the dialog was open, nothing changes.
        View row = chemicalTable.findViewWithTag(oldChemical);
        if (row != null) {
            //Set tag to new data
            row.setTag(newChemical);
            String chemicalId = Utils.getJsonSafe(newChemical, "chemical_id");
            String rate = Utils.getJsonSafe(newChemical, "rate");
            String rateId = Utils.getJsonSafe(newChemical, "rate_unit_id");
            String areaId = Utils.getJsonSafe(newChemical, "area_unit_id");

            ArrayList<SpinnerListItem> aChemicals = ((EditSprayEvent) this.getWizard()).aChemicals;
            ArrayList<SpinnerListItem> aAreas = ((EditSprayEvent) this.getWizard()).aChemicalAreas ;
            ArrayList<SpinnerListItem> aVolumeUnits = ((EditSprayEvent) this.getWizard()).aVolumeUnits ;

            // Display names are looked up from the ids. Example: chemical "Sulfur", rate 2, unit
            // "L" and area "ha" show as Sulfur in bold followed by "@ 2 L/ha".
            String chemicalName = Utils.getNameById(aChemicals, chemicalId);
            String area = Utils.getNameById(aAreas, areaId);
            String rateUnit = Utils.getNameById(aVolumeUnits, rateId);

            //Update display values
            TextView chemRow = (TextView) row.findViewById(R.id.chemicalLabel);
            chemRow.setText(Html.fromHtml("<b>" + chemicalName + "</b> @ " + rate + " " + rateUnit + "/" + area));
        }
    }

    /**
     * Builds one table row for a chemical and appends it at the end of the table. Tapping the row
     * opens the edit form, and its delete button removes it.
     */
    private void addChemicalRow(final JSONObject jsonChem) {
        String chemicalId = Utils.getJsonSafe(jsonChem, "chemical_id");
        String rate = Utils.getJsonSafe(jsonChem, "rate");
        String rateId = Utils.getJsonSafe(jsonChem, "rate_unit_id");
        String areaId = Utils.getJsonSafe(jsonChem, "area_unit_id");

        ArrayList<SpinnerListItem> aChemicals = ((EditSprayEvent) this.getWizard()).aChemicals;
        ArrayList<SpinnerListItem> aAreas = ((EditSprayEvent) this.getWizard()).aChemicalAreas ;
        ArrayList<SpinnerListItem> aVolumeUnits = ((EditSprayEvent) this.getWizard()).aVolumeUnits ;

        String chemicalName = Utils.getNameById(aChemicals, chemicalId);
        String area = Utils.getNameById(aAreas, areaId);
        String rateUnit = Utils.getNameById(aVolumeUnits, rateId);

        View chemicalRow = LayoutInflater.from(getContext()).inflate(R.layout.chemical_row, chemicalTable, false);
        // The tag is the data store for the row. getChemicalData, updateChemicalRow and the click
        // handler all read it back from here.
        chemicalRow.setTag(jsonChem);
        TextView chemRow = (TextView) chemicalRow.findViewById(R.id.chemicalLabel);
        ImageButton removeRow = (ImageButton) chemicalRow.findViewById(R.id.deleteChem);

        chemRow.setText(Html.fromHtml("<b>"+ chemicalName + "</b> @ " + rate  + " " + rateUnit + "/" + area));
        chemicalRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read when the row is tapped, not captured from jsonChem. After an
                // update the form therefore opens with the row's newest values.
                JSONObject chem = ((JSONObject) chemicalRow.getTag());
                showChemicalForm(chem);
            }
        });
        removeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chemicalTable.removeView(chemicalRow);
            }
        });
        chemicalTable.addView(chemicalRow);
    }

    /**
     * Shows the add or edit dialog. A null oldChem starts an empty form and Save appends a row;
     * otherwise the form is filled from oldChem and Save replaces that row.
     */
    private void showChemicalForm(final JSONObject oldChem) {
        String chemical = "";
        String rate = "";
        String rate_unit = "";
        String area_unit = "";
        String lot_number = "";

        if (oldChem != null) {
            try {
                // A missing key gives null rather than an empty string. The TextUtils.isEmpty
                // checks below treat both the same way.
                chemical = oldChem.has("chemical_id") ? oldChem.getString("chemical_id") : null;
                rate = oldChem.has("rate") ? oldChem.getString("rate") : null;
                rate_unit = oldChem.has("rate_unit_id") ? oldChem.getString("rate_unit_id") : null;
                area_unit = oldChem.has("area_unit_id") ? oldChem.getString("area_unit_id") : null;
                lot_number = oldChem.has("lot_number") ? oldChem.getString("lot_number") : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        View chemicalForm = LayoutInflater.from(getContext()).inflate(R.layout.chemical_form, null);
        // Save is given no listener here so that onShow can attach its own handler. That handler
        // dismisses the dialog itself once it has built the chemical's data.
        final AlertDialog d = new AlertDialog.Builder(getContext())
                .setView(chemicalForm)
                .setTitle("Add Chemical")
                .setPositiveButton("Save", null) //Set to null. We override the onclick
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        final SearchableSpinner chemicalSpinner = (SearchableSpinner) chemicalForm.findViewById(R.id.chemical);
        final Spinner volume = (Spinner) chemicalForm.findViewById(R.id.volume);
        final Spinner area = (Spinner) chemicalForm.findViewById(R.id.area);
        final EditText amount = (EditText) chemicalForm.findViewById(R.id.amount);
        final EditText lotNumberField = (EditText) chemicalForm.findViewById(R.id.lotNumber);



        if (!TextUtils.isEmpty(rate)) {
            amount.setText(rate);
        }

        if (!TextUtils.isEmpty(lot_number)) {
            lotNumberField.setText(lot_number);
        }

        // The saved chemical and unit ids become the initial spinner choices. For a new row they
        // are empty strings.
        Utils.setDataInSpinner(chemicalSpinner, ((EditSprayEvent) this.getWizard()).aChemicals, getContext(), chemical, false);
        Utils.setDataInSpinner(volume, ((EditSprayEvent) this.getWizard()).aVolumeUnits, getContext(), rate_unit);
        Utils.setDataInSpinner(area, ((EditSprayEvent) this.getWizard()).aChemicalAreas, getContext(), area_unit);

        // Android also delivers this callback when the spinner first lays out its initial
        // selection. When an existing row is edited, that first callback for its own chemical is
        // ignored so the row's amount, units and lot number stay in the form.
        chemicalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // For an edited row the position starts at its own chemical, so the first-layout
            // callback returns early. For a new row it starts at -1, so that first callback
            // already fetches inputs for the initial entry.
            private int lastPosition = oldChem != null ? chemicalSpinner.getSelectedItemPosition() : AdapterView.INVALID_POSITION;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == lastPosition) {
                    return;
                }
                lastPosition = position;
                // When the selected entry's id is empty, no request is made and the form keeps
                // what it has.
                final String chemicalId = Utils.getSelectedSpinnerItemId(chemicalSpinner);
                if (!TextUtils.isEmpty(chemicalId)) {
                    getWizard().showProgressDialog("Fetching last used chemical inputs...","Please wait...");
                    NetworkTask task = new NetworkTask(getContext(), "/croptracker/spray/action/getLastChemicalInputs?chemicalId="+ chemicalId, new AsyncInterface() {
                        // These fields carry the parsed values from parseResults to loadIntoUI.
                        // Any key missing from the reply leaves its field null.
                        String rate;
                        String rate_unit_id;
                        String area_unit_id;
                        String lot_number;

                        @Override
                        public NetworkResultSuccess parseResults(String results) {
                            NetworkResultSuccess success = new NetworkResultSuccess();
                            try {
                                JSONObject aNewData = new JSONObject(results);
                                if (aNewData.has("rate")) {
                                    rate = aNewData.getString("rate");
                                }
                                if (aNewData.has("rate_unit_id")) {
                                    // An empty unit id is replaced with "-1" before it is handed
                                    // to setSpinnerSelection.
                                    rate_unit_id = (TextUtils.isEmpty(aNewData.getString("rate_unit_id")) ? "-1" : aNewData.getString("rate_unit_id"));
                                }
                                if (aNewData.has("area_unit_id")) {
                                    area_unit_id = (TextUtils.isEmpty(aNewData.getString("area_unit_id")) ? "-1" : aNewData.getString("area_unit_id"));
                                }
                                if (aNewData.has("lot_number")) {
                                    lot_number = aNewData.getString("lot_number");
                                }
                            } catch (Exception e) {
                                // A parse failure is reported and marked as failed, so loadIntoUI
                                // only dismisses the progress dialog and leaves the form as it
                                // was.
                                getWizard().getApp().sendErrorMessage(getContext(), e);
                                e.printStackTrace();
                                success.setErrorMsg(e.getMessage());
                                success.setSuccess(false);
                            }
                            return success;
                        }

                        @Override
                        public void loadIntoUI(NetworkResultSuccess success) {
                            // On success the amount, both unit spinners and the lot number are all
                            // overwritten with the chemical's last used inputs.
                            getWizard().dismissProgressDialog();
                            if (success.isSuccess()) {
                                amount.setText(rate);
                                Utils.setSpinnerSelection(volume, rate_unit_id);
                                Utils.setSpinnerSelection(area, area_unit_id);
                                lotNumberField.setText(lot_number);
                            }
                        }
                    });
                    task.execute((Void) null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Dialog buttons only exist once the dialog is shown, which is why their click handlers
        // are attached here.
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button positive = d.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negative = d.getButton(AlertDialog.BUTTON_NEGATIVE);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A new object is built instead of changing oldChem, because
                            // updateChemicalRow still needs oldChem to find the row by its tag.
                            JSONObject chemData = new JSONObject();
                            chemData.put("chemical_id", Utils.getSelectedSpinnerItemId(chemicalSpinner));
                            // The chemical's display name is stored next to its id as trade_name.
                            chemData.put("trade_name", Utils.getNameById(((EditSprayEvent) getWizard()).aChemicals, Utils.getSelectedSpinnerItemId(chemicalSpinner)));
                            chemData.put("rate", amount.getText().toString());
                            chemData.put("rate_unit_id", Utils.getSelectedSpinnerItemId(volume));
                            chemData.put("area_unit_id", Utils.getSelectedSpinnerItemId(area));
                            chemData.put("lot_number", lotNumberField.getText().toString());

                            // A non-null oldChem means the form was opened from an existing row,
                            // so that row is updated instead of a new one being added.
                            if (oldChem != null) {
                                updateChemicalRow(oldChem, chemData);
                            } else {
                                addChemicalRow(chemData);
                            }

                        } catch (Exception e) {
                            // If building the data fails, the error is printed and the dialog is
                            // still dismissed, so the entry is not added or updated.
                            e.printStackTrace();
                        }

                        d.dismiss();
                    }
                });

                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
            }
        });
        // The dialog is shown last, after the spinner and show listeners are set, so both are in
        // place when onShow and the first spinner callback run.
        d.show();
    }
}
