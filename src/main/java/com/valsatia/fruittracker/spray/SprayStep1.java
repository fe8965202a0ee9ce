/*
 * Builds the first page of the spray event wizard, covering dates, spray reasons, growth stages,
 * target pests, application pattern, status, temperature and wind. onCreateView fills every
 * spinner from lists held on the EditSprayEvent wizard and sets date defaults. When the wizard
 * holds an event JSON, it then preselects each field present in it. getData reads the widgets back
 * into a JSON object with the same keys, so a loaded event round-trips through this page, and
 * validate accepts any input. Every lookup casts getWizard() to EditSprayEvent, so the wizard must
 * be one, with its lists filled before the view is created.
 */
package com.valsatia.fruittracker.spray;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.customviews.MultiSelectSpinner;
import com.valsatia.fruittracker.customviews.SearchableSpinner;
import com.valsatia.fruittracker.utils.FTWizardPage;
import com.valsatia.fruittracker.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * This is the first spray step that will select the spray application date, reason, growth stage, target pest
 */
public class SprayStep1 extends FTWizardPage {

    private static final String TAG = "SprayStep1";

    /**
     * Hidden in onCreateView and not shown again anywhere in this page, though its spinner is
     * still populated.
     */
    private CardView        treatmentsLayout;
    private SearchableSpinner treatments;
    /**
     * Spray reason is saved and restored by item value, while growth stage and pest use ids,
     * matching the keys read and written below.
     */
    private MultiSelectSpinner<SpinnerListItem> sprayReason;
    private MultiSelectSpinner<SpinnerListItem> growthStage;
    private MultiSelectSpinner<SpinnerListItem> pest;
    private Spinner                                                                   applicationPattern;
    private Spinner                                                                   status;
    private EditText                                                                  weatherTemp;
    private Spinner                                                                   temperatureUnits;
    private Spinner                                                                   windDirection;
    private Spinner                                                                   windSpeed;
    private Button                                                                    startDate, endDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.spray_step_1, container, false);
        treatmentsLayout = (CardView)view.findViewById(R.id.treatmentsLayout);
        treatments = (SearchableSpinner) view.findViewById(R.id.treatments);
        sprayReason = (MultiSelectSpinner) view.findViewById(R.id.sprayReason);
        growthStage = (MultiSelectSpinner) view.findViewById(R.id.growthStage);
        pest = (MultiSelectSpinner) view.findViewById(R.id.pest);
        applicationPattern = (Spinner) view.findViewById(R.id.applicationPattern);
        status = (Spinner) view.findViewById(R.id.status);
        weatherTemp = (EditText) view.findViewById(R.id.weather);
        temperatureUnits = (Spinner) view.findViewById(R.id.temperatureUnits);
        windDirection = (Spinner) view.findViewById(R.id.windDirections);
        windSpeed = (Spinner) view.findViewById(R.id.windSpeeds);
        startDate = (Button) view.findViewById(R.id.startDate);
        endDate = (Button) view.findViewById(R.id.endDate);

        //---Populate all the spinners---
        Utils.setDataInSpinner(treatments, ((EditSprayEvent) getWizard()).aTreatments, getContext(), null);
        Utils.setDataInSpinner(applicationPattern, ((EditSprayEvent) getWizard()).aApplicationPatterns, getContext(), null);
        Utils.setDataInSpinner(status, ((EditSprayEvent) getWizard()).aStatuses, getContext(), null);
        Utils.setDataInSpinner(temperatureUnits, ((EditSprayEvent) getWizard()).aTempUnits, getContext(), null);
        Utils.setDataInSpinner(windDirection, ((EditSprayEvent) getWizard()).aWindDirections, getContext(), null);
        Utils.setDataInSpinner(windSpeed, ((EditSprayEvent)getWizard()).aWindSpeeds, getContext(), null);

        sprayReason.setItemStrings("reason", "reasons")
                .setItems(((EditSprayEvent) getWizard()).aSprayReasons)
                .setThreshold(2);

        growthStage.setItemStrings("stage", "stages")
                .setItems(((EditSprayEvent)getWizard()).aGrowthStages)
                .setThreshold(2);

        pest.setItemStrings("pest", "pests")
                .setItems(((EditSprayEvent)getWizard()).aPests)
                .setThreshold(2);

        // Each button gets a picker listener that is handed the button itself; getData reads
        // whatever text the button ends up showing.
        startDate.setOnClickListener(Utils.dateTimePickerListener(getContext(), startDate));
        endDate.setOnClickListener(Utils.dateTimePickerListener(getContext(), endDate));
        //---Set the default date to today---
        startDate.setText(new SimpleDateFormat("dd-MMM-yyyy HH:mm").format(Calendar.getInstance().getTime()));
        // This prompt text stands for no end date chosen; getData compares against it
        // case-insensitively.
        endDate.setText("Tap to select");

        //---Hide the treatments section by default---
        treatmentsLayout.setVisibility(View.GONE);
        //---Now that the spinner arrays are populated, preselect the appropriate ones based on the event---
        JSONObject event = ((EditSprayEvent)getWizard()).event;
        // With no event JSON, the defaults set above are kept.
        if(event != null) {
            try {
                // When copying, the stored dates are skipped, so the copy keeps the current time
                // and no end date while every other field below is still copied.
                if(event.has("date") && !((EditSprayEvent)getWizard()).copy) {
                    startDate.setText(event.getString("date"));
                }
                if(event.has("date_end") && !((EditSprayEvent)getWizard()).copy) {
                    endDate.setText(event.getString("date_end"));
                }
                if(event.has("spray_reason")) {
                    // Reasons are matched by item rather than by id because getData saves reason
                    // values, not ids.
                    sprayReason.setSelectionByItemList(Utils.jsonToArrayList(event.getJSONArray("spray_reason")));
                }
                if(event.has("growth_stage_id")) {
                    growthStage.setSelectionByIdList(Utils.jsonToArrayList(event.getJSONArray("growth_stage_id")));
                }
                if(event.has("target_pest_id")) {
                    pest.setSelectionByIdList(Utils.jsonToArrayList(event.getJSONArray("target_pest_id")));
                }
                if(event.has("application_pattern_id")) {
                    // Single spinners are selected by the stored id string; a key absent from the
                    // event leaves its spinner at the default.
                    Utils.setSpinnerSelection(applicationPattern, event.getString("application_pattern_id"));
                }
                if(event.has("event_status_id")) {
                    Utils.setSpinnerSelection(status, event.getString("event_status_id"));
                }
                if(event.has("temperature")) {
                    weatherTemp.setText(event.getString("temperature"));
                }
                if(event.has("temperature_unit_id")) {
                    Utils.setSpinnerSelection(temperatureUnits, event.getString("temperature_unit_id"));
                }
                if(event.has("wind_direction_id")) {
                    Utils.setSpinnerSelection(windDirection, event.getString("wind_direction_id"));
                }
                if(event.has("wind_speed_unit_id")) {
                    Utils.setSpinnerSelection(windSpeed, event.getString("wind_speed_unit_id"));
                }

            } catch (Exception e) {
                // Any JSON failure stops the remaining preselection, but fields already set stay
                // set and the view is still returned.
                e.printStackTrace();
            }
        }

        return view;

    }

    // Reads user input and returns it as a JSONObject
    public JSONObject getData() {

        try {
            JSONObject json = new JSONObject();
            json.put("date", startDate.getText().toString());
            // The prompt becomes an empty string, so an unset end date is sent as blank rather
            // than as the prompt text.
            json.put("date_end", (endDate.getText().toString().equalsIgnoreCase("Tap to select") ? "" : endDate.getText().toString()));
            json.put("spray_reason", Utils.getSpinnerListItemValues(sprayReason.getSelectedItemsAsArrayList()));
            json.put("growth_stage_id", Utils.getSpinnerListItemIds(growthStage.getSelectedItemsAsArrayList()));
            json.put("target_pest_id", Utils.getSpinnerListItemIds(pest.getSelectedItemsAsArrayList()));
            json.put("application_pattern_id", Utils.getSelectedSpinnerItemId(applicationPattern));
            json.put("event_status_id", Utils.getSelectedSpinnerItemId(status));
            // Temperature is sent as the raw typed text, empty if nothing was entered; no number
            // parsing happens here.
            json.put("temperature", weatherTemp.getText().toString());
            json.put("temperature_unit_id", Utils.getSelectedSpinnerItemId(temperatureUnits));
            json.put("wind_direction_id", Utils.getSelectedSpinnerItemId(windDirection));
            json.put("wind_speed_unit_id", Utils.getSelectedSpinnerItemId(windSpeed));

            return json;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so callers get null instead of a partial object.
        return null;
    }

    // Optional validation method; runs every time user attempts to move to next step
    public boolean validate(){
        // This step has no required fields, so always return true
        return true;
    }
}
