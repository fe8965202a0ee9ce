/*
 * Builds the first harvest wizard page, which collects start and end date/time, temperature and
 * unit, wind direction and speed, crop condition, harvest method, management level and status.
 * Option lists come from fields of the owning HarvestEventWizard. If that wizard holds an existing
 * event, its values then overwrite the defaults. getData reads the widgets back into a JSONObject
 * that other pages can fetch by page index; HarvestStep3 reads its "date_start" value. validate
 * never blocks navigation.
 */
package com.valsatia.fruittracker.harvest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.FTEditTextSpinnerWidget;
import com.valsatia.fruittracker.utils.FTWizardPage;
import com.valsatia.fruittracker.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class HarvestStep1 extends FTWizardPage {

    /**
     * The date Buttons keep the chosen date in their own text, and getData reads that text back,
     * so the label is also the stored value.
     */
    private Button mStartDate;
    private Button mEndDate;
    private EditText mTemperature;
    private Spinner mTemperatureUnit;
    private Spinner mWindDirection;
    private Spinner mWindSpeed;
    private FTEditTextSpinnerWidget mCropCondition;
    private Spinner mHarvestMethod;
    private Spinner mManagementLevel;
    private Spinner mStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the view for this fragment.
        View view = inflater.inflate(R.layout.harvest_step_1, container, false);

        // Each cast assumes harvest_step_1 declares that view type under the id; a mismatch throws
        // ClassCastException while the page is being built.
        mStartDate = (Button) view.findViewById(R.id.HRE_date_start);
        mEndDate = (Button) view.findViewById(R.id.HRE_date_end);
        mTemperature = (EditText) view.findViewById(R.id.HRE_temperature);
        mTemperatureUnit = (Spinner) view.findViewById(R.id.HRE_temperature_unit);
        mWindDirection = (Spinner) view.findViewById(R.id.HRE_wind_direction);
        mWindSpeed = (Spinner) view.findViewById(R.id.HRE_wind_speed);
        mCropCondition = (FTEditTextSpinnerWidget) view.findViewById(R.id.HRE_crop_condition);
        mHarvestMethod = (Spinner) view.findViewById(R.id.HRE_harvest_method);
        mManagementLevel = (Spinner) view.findViewById(R.id.HRE_management_level);
        mStatus = (Spinner) view.findViewById(R.id.HRE_status);

        // Fill in spinners
        Utils.setDataInSpinner(mTemperatureUnit, ((HarvestEventWizard)getWizard()).aTemperatureUnits, getContext(), null);
        // Like the line above, this casts getWizard() to HarvestEventWizard, so the page only
        // works inside that wizard; a null default leaves the initial choice to Utils.
        Utils.setDataInSpinner(mWindDirection, ((HarvestEventWizard)getWizard()).aWindDirections, getContext(), null);
        Utils.setDataInSpinner(mWindSpeed, ((HarvestEventWizard)getWizard()).aWindSpeeds, getContext(), null);
        Utils.setDataInSpinner(mHarvestMethod, ((HarvestEventWizard)getWizard()).aHarvestMethods, getContext(), null);
        Utils.setDataInSpinner(mManagementLevel, ((HarvestEventWizard)getWizard()).aManagementLevels, getContext(), null);
        Utils.setDataInSpinner(mStatus, ((HarvestEventWizard)getWizard()).aStatuses, getContext(), null);

        mCropCondition.setData(((HarvestEventWizard)getWizard()).aCropConditions, null);

        // Set click listener to display date time picker
        mStartDate.setOnClickListener(Utils.dateTimePickerListener(getContext(), mStartDate));
        // Each listener gets its own button, so a picked value is shown on the button that opened
        // the picker.
        mEndDate.setOnClickListener(Utils.dateTimePickerListener(getContext(), mEndDate));

        // Get current date and time
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
        Calendar calendar = Calendar.getInstance();
        String currentTime = dateFormat.format(calendar.getTime());

        // Set current date and time as initial date text
        mStartDate.setText(currentTime);
        // The placeholder text is matched exactly in getData, which turns it into an empty end
        // date, so both places must change together.
        mEndDate.setText("Tap to select");

        // A null event means a new record, so the defaults set above stay.
        JSONObject event = ((HarvestEventWizard)getWizard()).event;

        if(event != null){
            try{
                // The saved start is read from key "date", while getData writes it under
                // "date_start".
                if(event.has("date")){
                    mStartDate.setText(event.getString("date"));
                }

                if(event.has("date_end")){
                    mEndDate.setText(event.getString("date_end"));
                }

                if(event.has("temperature")){
                    mTemperature.setText(event.getString("temperature"));
                }

                if(event.has("temperature_unit_id")){
                    // The stored id string is passed to Utils to pick the matching spinner entry.
                    Utils.setSpinnerSelection(mTemperatureUnit, event.getString("temperature_unit_id"));
                }

                if(event.has("wind_direction_id")){
                    Utils.setSpinnerSelection(mWindDirection, event.getString("wind_direction_id"));
                }

                if(event.has("wind_speed_unit_id")){
                    Utils.setSpinnerSelection(mWindSpeed, event.getString("wind_speed_unit_id"));
                }

                if(event.has("crop_condition")){
                    mCropCondition.setSpinnerSelection(event.getString("crop_condition"));
                }

                if(event.has("method_id")){
                    Utils.setSpinnerSelection(mHarvestMethod, event.getString("method_id"));
                }

                if(event.has("management_level_id")){
                    Utils.setSpinnerSelection(mManagementLevel, event.getString("management_level_id"));
                }

                if(event.has("event_status_id")){
                    Utils.setSpinnerSelection(mStatus, event.getString("event_status_id"));
                }
            }catch(Exception e){
                // All fields share one try, so a failing read stops the prefill there: fields
                // already set keep their values and later ones keep defaults.
                e.printStackTrace();
            }
        }


        return view;
    }

    @Override
    public JSONObject getData() {
        try{
            JSONObject data = new JSONObject();

            data.put("date_start", mStartDate.getText().toString());
            // An untouched end button sends "" rather than the placeholder text.
            data.put("date_end", (mEndDate.getText().toString().equals("Tap to select")) ? "" : mEndDate.getText().toString());
            data.put("crop_condition", mCropCondition.getInput());
            data.put("method_id", Utils.getSelectedSpinnerItemId(mHarvestMethod));
            data.put("management_level_id", Utils.getSelectedSpinnerItemId(mManagementLevel));
            data.put("temperature", mTemperature.getText().toString());
            data.put("temperature_unit_id", Utils.getSelectedSpinnerItemId(mTemperatureUnit));
            data.put("wind_direction_id", Utils.getSelectedSpinnerItemId(mWindDirection));
            data.put("wind_speed_unit_id", Utils.getSelectedSpinnerItemId(mWindSpeed));
            data.put("event_status_id", Utils.getSelectedSpinnerItemId(mStatus));

            return data;
        }catch(Exception e){
            // On any failure the page returns null instead of partial data, and callers receive
            // nothing for this page.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public boolean validate() {
        // Always true: no field is required, so an empty temperature or unset end date is
        // accepted.
        return true;
    }
}
