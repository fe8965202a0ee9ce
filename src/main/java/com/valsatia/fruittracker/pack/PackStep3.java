/*
 * A page of the pack event wizard. It inflates a layout with a responsible-person spinner, an
 * assessed-site checkbox and two text fields, and fills the spinner from the wizard's
 * responsible-people list. When the wizard holds an event JSON, it pre-fills all four inputs from
 * that event. getData writes the same inputs back into a JSON object under the keys the pre-fill
 * reads, and validate accepts any state.
 */
package com.valsatia.fruittracker.pack;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.SearchableSpinner;
import com.valsatia.fruittracker.utils.FTWizardPage;
import com.valsatia.fruittracker.utils.Utils;

import org.json.JSONObject;

public class PackStep3 extends FTWizardPage{



    private SearchableSpinner mResponsiblePerson;
    private CheckBox mAssessedSite;
    private EditText mComments;
    private EditText mNotes;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.pack_step_3, container, false);


        mResponsiblePerson = (SearchableSpinner) rootView.findViewById(R.id.PRE_responsible_person);
        mAssessedSite = (CheckBox) rootView.findViewById(R.id.PRE_assessed_site);
        mComments = (EditText) rootView.findViewById(R.id.PRE_comments);
        mNotes = (EditText) rootView.findViewById(R.id.PRE_notes);

        // Runs before the event pre-fill, so the spinner already holds its entries when a saved
        // selection is applied.
        Utils.setDataInSpinner(mResponsiblePerson, ((PackEventWizard)this.getWizard()).aResponsiblePeople,getContext(),null);


        JSONObject event = ((PackEventWizard)this.getWizard()).event;
        if(event !=null)
        {
            // One try covers all four fields, so if any getString throws, the fields after it keep
            // their layout defaults.
            try {
                if (event.has("responsible_person")) {
                    Utils.setSpinnerSelection(mResponsiblePerson, event.getString("responsible_person"));
                }
                if (event.has("assessed_site")) {
                    // Only the exact string "1" ticks the box, matching the "1"/"0" that getData
                    // writes; any other value unticks it.
                    mAssessedSite.setChecked(event.getString("assessed_site").equals("1"));
                }
                if (event.has("comments")) {
                    mComments.setText(event.getString("comments"));
                }
                if (event.has("notes")) {
                    mNotes.setText(event.getString("notes"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return rootView;
    }



    @Override
    public JSONObject getData() {

        try {
            JSONObject step3Data = new JSONObject();

            // Stores the id of the selected spinner item under the same key the pre-fill reads
            // back.
            step3Data.put("responsible_person", Utils.getSelectedSpinnerItemId(this.mResponsiblePerson));
            step3Data.put("assessed_site", this.mAssessedSite.isChecked()? "1" : "0");
            step3Data.put("comments",this.mComments.getText().toString() );
            step3Data.put("notes", this.mNotes.getText().toString());

            return step3Data;
        }catch(Exception exc){
            exc.printStackTrace();
            // If any put fails, callers receive null rather than a partly filled object.
            return null;
        }
    }

    @Override
    public boolean validate() {
        return true;
    }




}
