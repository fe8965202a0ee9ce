/*
 * Activity that adjusts many worklogs at once. onCreate builds the BulkAdjustViewModel from the
 * worklog ids in the starting intent, then requests the form options from the server and inflates
 * and binds the layout only once they arrive. When the user submits, the view model calls back
 * into onSubmit, which posts the adjustment map plus the id list, then either finishes with
 * RESULT_OK or shows the server's errors. Results from the block selector are routed to the view
 * model through onActivityResult.
 */
package com.valsatia.fruittracker.punchclock.worklogs.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.databinding.PunchclockBulkAdjustFormBinding;
import com.valsatia.fruittracker.net.API;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BulkAdjustWorklogsForm extends FTActivity implements BulkAdjustViewModel.SubmitListener {
    private final static String TAG = "Adjust";
    private BulkAdjustViewModel bulkAdjustViewModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself is the submit listener, so the view model's onSubmit ends in this
        // class's onSubmit.
        bulkAdjustViewModel = new BulkAdjustViewModel(app, getIntent().getStringArrayListExtra("EXTRA_WORKLOG_ID"), this);
        // The count comes from the adjustment's list, which is empty rather than null when the
        // extra is missing, giving "Adjusting 0 worklogs" in that case.
        setTitle("Adjusting " + bulkAdjustViewModel.getAdjustment().getEmployeeWorklogIds().size() + " worklogs");
        API.request(c, "/croptracker/employeeworklog/action/getEmployeeWorklogForm", "Loading worklog data...", response -> {
            JSONObject jResponse = new JSONObject(response);
            // The option lists are set before the layout is bound below, so the spinners have them
            // at the first bind.
            bulkAdjustViewModel.setActivities(Utils.jsonToSpinnerListItemArray(jResponse.optJSONObject("aActivities"), true));
            bulkAdjustViewModel.setEvents(Utils.jsonToSpinnerListItemArray(jResponse.optJSONObject("aEvents"), true));
            bulkAdjustViewModel.setCategories(Utils.jsonToSpinnerListItemArray(jResponse.optJSONObject("aCategories"), true));
            // The content view is set only inside the response callback, so no form is shown until
            // the options load.
            PunchclockBulkAdjustFormBinding binding = DataBindingUtil.setContentView(this, R.layout.punchclock_bulk_adjust_form);
            binding.setAdjustmentViewModel(bulkAdjustViewModel);
            binding.executePendingBindings();
        });
    }

    @Override
    public void onSubmit(EmployeeWorklogAdjustment employeeWorklogAdjustment) {
        API.RequestConfig config = new API.RequestConfig();
        // asMap supplies only the fields whose adjust flag is on, plus is_piecework, which is
        // always present, and is_open when open is set.
        config.setNameValuePairs(employeeWorklogAdjustment.asMap());
        // The ids go as their own parameter because asMap does not include them.
        config.addParam("aWorklogIds", employeeWorklogAdjustment.getEmployeeWorklogIds());
        API.request(c, "/croptracker/employeeworklog/action/updateEmployeeWorklogs", "Updating worklogs...", config,
                response -> {
            JSONObject jResponse = new JSONObject(response);
            // Any status other than success keeps this screen open; an error dialog appears only
            // when the response carries an errors array.
            if ("success".equals(jResponse.optString("status"))) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                JSONArray jErrors = jResponse.optJSONArray("errors");
                if (jErrors != null) {
                    ArrayList<JSONObject> errors = Utils.jsonArrayToArrayList(jErrors);
                    // title is read with getString, so the response must contain it whenever it
                    // contains errors.
                    String title = jResponse.getString("title");
                    Utils.showPunchErrorDialog(c, title, errors, null);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The view model is the selection listener, so a picked block updates its label and the
        // adjustment's farm node id.
        Utils.handleSingleFarmNodeSelectorResult(requestCode, resultCode, data, bulkAdjustViewModel);
    }
}
