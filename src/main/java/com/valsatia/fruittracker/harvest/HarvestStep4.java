/*
 * Builds the harvest wizard page for harvested area and unit, packing materials, responsible
 * person, an assessed-site checkbox, comments and notes. Option lists come from the
 * HarvestEventWizard, and an existing event prefills the fields. The area is fetched from the
 * server for the blocks selected on wizard page 1, in the chosen unit. A fetch runs when the page
 * is shown with an empty area field and whenever the user picks a different unit. getData returns
 * the fields as a JSONObject.
 */
package com.valsatia.fruittracker.harvest;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.FTEditTextSpinnerWidget;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FTWizardPage;
import com.valsatia.fruittracker.utils.FarmNodeObject;
import com.valsatia.fruittracker.utils.Utils;
import com.valsatia.fruittracker.utils.WizardFarmNodeSelector;

import org.json.JSONObject;

public class HarvestStep4 extends FTWizardPage  {

    private EditText mArea;
    private Spinner mAreaUnit;
    private FTEditTextSpinnerWidget mPackingMaterials;
    private FTEditTextSpinnerWidget mResponsiblePerson;
    private CheckBox mAssessedSite;
    private EditText mComments;
    private EditText mNotes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the view for this fragment.
        View view = inflater.inflate(R.layout.harvest_step_4, container, false);

        mArea = (EditText) view.findViewById(R.id.HRE_area);
        mAreaUnit = (Spinner) view.findViewById(R.id.HRE_area_unit);
        mPackingMaterials = (FTEditTextSpinnerWidget) view.findViewById(R.id.HRE_packing_materials);
        mResponsiblePerson = (FTEditTextSpinnerWidget) view.findViewById(R.id.HRE_responsible_person);
        mAssessedSite = (CheckBox) view.findViewById(R.id.HRE_assessed_site);
        mComments = (EditText) view.findViewById(R.id.HRE_comments);
        mNotes = (EditText) view.findViewById(R.id.HRE_notes);

        // "19" is passed as the default unit selection; the prefill below falls back to the same
        // value.
        Utils.setDataInSpinner(mAreaUnit, ((HarvestEventWizard)getWizard()).aAreaUnits, getContext(), "19");

        mPackingMaterials.setData(((HarvestEventWizard)getWizard()).aPackingMaterials, null);
        mResponsiblePerson.setData(((HarvestEventWizard)getWizard()).aResponsiblePeople, null);

        JSONObject event = ((HarvestEventWizard)getWizard()).event;

        if(event != null){
            try{
                if(event.has("area_harvested"))
                    mArea.setText(event.getString("area_harvested"));

                // The unit is set whenever an event exists, using "19" when the event has no unit
                // id.
                Utils.setSpinnerSelection(mAreaUnit, (event.has("area_unit_id")) ? event.getString("area_unit_id") : "19");

                if(event.has("packing_materials"))
                    mPackingMaterials.setSpinnerSelection(event.getString("packing_materials"));

                if(event.has("responsible_person"))
                    mResponsiblePerson.setSpinnerSelection(event.getString("responsible_person"));

                if(event.has("assessed_site"))
                    mAssessedSite.setChecked(event.getString("assessed_site").equals("1"));

                if(event.has("comments"))
                    mComments.setText(event.getString("comments"));

                if(event.has("notes"))
                    mNotes.setText(event.getString("notes"));

            }catch(Exception e){
                // One try covers every field, so a failing read leaves the later fields at their
                // defaults.
                e.printStackTrace();
            }
        }

        // Add onItemSelectedListener to update Harvested Area when Unit selection changes
        mAreaUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Position already shown, so the first selection made at layout is not a change.
            int lastPosition = mAreaUnit.getSelectedItemPosition();

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A unit change refetches the area and overwrites the field.
                if(i == lastPosition) return;
                // Storing the position first means a repeated callback for the same unit does
                // nothing; moving from position 0 to 2 fetches once, and a later callback with 2
                // is ignored.
                lastPosition = i;
                // The fetched area replaces whatever the user typed in the field.
                updateFarmNodeArea();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return view;
    }

    private void updateFarmNodeArea(){
        // The URL starts empty and is set below once the block list is built, so setUrl must run
        // before execute.
        NetworkTask task = new NetworkTask(getContext(), "", new AsyncInterface() {
            // These fields carry the parsed area from parseResults to loadIntoUI; each call builds
            // a new callback, so the flag starts false every time.
            double eventArea = 0;
            boolean areaParsed = false;

            @Override
            public NetworkResultSuccess parseResults(String jsonString) {
                NetworkResultSuccess results = new NetworkResultSuccess();
                try {
                    // The body must be a bare number: " 12.5\n" gives 12.5, while "abc" throws and
                    // takes the error path.
                    eventArea = Double.parseDouble(jsonString.trim());
                    areaParsed = true;

                } catch (Exception e) {
                    getWizard().getApp().sendErrorMessage(getContext(), e);
                    e.printStackTrace();
                    results.setErrorMsg(e.getMessage());
                    results.setSuccess(false);
                }
                return results;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess asyncResult) {
                // String.valueOf(3.0) gives "3.0". Without a parsed value the field is left as is.
                if(!areaParsed) return;
                mArea.setText(String.valueOf(eventArea));
            }
        });

        String blockIds = "";

        for(FarmNodeObject f : ((WizardFarmNodeSelector) getWizard().getPage(1)).getSelectedFarmNodes()){
            // For ids "4" and "7" this builds "4,7,", trimmed below to "4,7"; with no selected
            // blocks nodeList is empty.
            blockIds += f.getFarmNodeId() + ",";
        }

        if(!TextUtils.isEmpty(blockIds)){
            blockIds = blockIds.substring(0, blockIds.length() -1); // drop the trailing ',' at end
        }

        // The unit id is read at request time, so it is the unit just selected.
        task.setUrl("/croptracker/harvest/action/getSelectedNodesArea?orgId=" + getWizard().getApp().getCurrentOrgId()
                + "&nodeList=" + blockIds + "&area_unit_id=" + Utils.getSelectedSpinnerItemId(mAreaUnit));

        task.execute((Void) null);
    }

    @Override
    public void onPageDisplayed(){
        // A filled field, whether prefilled or typed, is not overwritten on later visits.
        if(TextUtils.isEmpty(mArea.getText().toString())){
            updateFarmNodeArea();
        }
    }

    @Override
    public JSONObject getData() {
        try{
            JSONObject out = new JSONObject();

            out.put("area_harvested", mArea.getText().toString());
            // The unit id is saved separately from the area, so the number in the field is only
            // meaningful with it.
            out.put("area_unit_id", Utils.getSelectedSpinnerItemId(mAreaUnit));
            out.put("packing_materials", mPackingMaterials.getInput());
            out.put("responsible_person", mResponsiblePerson.getInput());
            out.put("assessed_site", (mAssessedSite.isChecked()) ? "1" : "0");
            out.put("comments", mComments.getText().toString());
            out.put("notes", mNotes.getText().toString());

            return out;

        }catch(Exception e){
            // Any failure returns null instead of partial data.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public boolean validate() {
        // Always true: every field on this page may be left empty.
        return true;
    }
}
