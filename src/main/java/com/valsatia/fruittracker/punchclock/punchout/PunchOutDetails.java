/*
 * The second wizard page, where the punch-out end time and optional breaks are entered. An
 * Advanced checkbox shows or hides the break section. That section's list grows by one BreakRow
 * per Add press and shrinks when a row deletes itself. The Punch button asks the wizard to
 * validate every page and calls save only if all pass. validate and getData read the same views,
 * so their rules about hidden breaks match.
 */
package com.valsatia.fruittracker.punchclock.punchout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.FTDatePicker;
import com.valsatia.fruittracker.utils.FTWizard;
import com.valsatia.fruittracker.utils.FTWizardPage;
import com.valsatia.fruittracker.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PunchOutDetails extends FTWizardPage {
    private FTDatePicker endDate;
    private Button addBreakButton;
    private LinearLayout breakList;
    private LinearLayout lunchContainer;

    /**
     * Invalidating the menu each time the page is shown makes the wizard rebuild its options menu,
     * which hides search on this page.
     */
    @Override
    public void onPageDisplayed() {
        super.onPageDisplayed();
        getWizard().setTitle("Punch out: Details");
        getWizard().invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.punchclock_punch_out_details, container, false);
        endDate = v.findViewById(R.id.endDate);
        addBreakButton = v.findViewById(R.id.addBreakButton);
        breakList = v.findViewById(R.id.breakList);
        lunchContainer = v.findViewById(R.id.lunchContainer);
        getWizard();
        FTWizard.registerClickableRowListener(v.findViewById(R.id.rootView));
        CheckBox advanced = v.findViewById(R.id.advanced);
        advanced.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Hiding the section leaves its rows in breakList. getData and validate skip them
                // while hidden.
                lunchContainer.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });

        // Back does nothing on the first page, so the page index never goes below 0.
        v.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getWizard().getCurrentPage() != 0) {
                    getWizard().changePage(getWizard().getCurrentPage() - 1);
                }
            }
        });

        Button punch = v.findViewById(R.id.punchButton);
        punch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving starts only after every page validates. This page's validate shows its
                // own error dialog when it fails.
                if(getWizard().arePagesValid()) {
                    getWizard().save();
                }
            }
        });

        addBreakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press appends a fresh, empty row at the end of the list.
                breakList.addView(new BreakRow(getContext()));
            }
        });
        return v;
    }

    @Override
    public JSONObject getData() {
        JSONObject data = new JSONObject();
        try {
            data.put("punch_out_ts", endDate.getTimestamp());
            JSONArray breaks = new JSONArray();
            // The visibility test sits in the loop condition, so a hidden section stops the loop
            // before the first row. For example, with three rows left in a hidden list, breaks
            // stays empty and is sent as "[]".
            for(int i = 0; lunchContainer.getVisibility() == View.VISIBLE && i < breakList.getChildCount(); i++) {
                BreakRow row = (BreakRow) breakList.getChildAt(i);
                breaks.put(row.getBreak());
            }
            // Breaks go in as a JSON string rather than a nested array, so the receiver must parse
            // that value again.
            data.put("breaks", breaks.toString());
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws, in which case the caller gets null instead of an object.
        return null;
    }

    @Override
    public boolean validate() {
        // A timestamp of 0 is taken to mean no end time was selected.
        if(endDate.getTimestamp() == 0) {
            Utils.showErrorMessage(((FTWizard) getWizard()).c, "Unable to punch out", "Please select valid end time", false);
            return false;
        }
        if(lunchContainer.getVisibility() == View.VISIBLE) {
            // Stops at the first row with no usable duration, so one dialog shows however many
            // rows are bad. Every child of breakList is cast to BreakRow.
            for(int i = 0; i < breakList.getChildCount(); i++) {
                BreakRow row = (BreakRow) breakList.getChildAt(i);
                if(!row.valid()) {
                    Utils.showErrorMessage(((FTWizard) getWizard()).c, "Unable to punch out", "Please specify break durations.", false);
                    return false;
                }
            }
        }
        return true;
    }
}
