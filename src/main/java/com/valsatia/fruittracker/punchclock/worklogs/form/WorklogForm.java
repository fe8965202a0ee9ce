/*
 * Activity that edits a single worklog. onCreate loads the worklog and the form option lists for
 * the id in the intent, turns the worklog JSON into an EmployeeWorklogObject with Gson, and only
 * then creates the WorklogViewModel and binds the layout. The view model's submit calls back into
 * onSubmit, which posts the worklog's map and, on success, finishes with RESULT_OK and the worklog
 * id; otherwise it shows the server's error text. Block-selector results are passed to the view
 * model in onActivityResult.
 */
package com.valsatia.fruittracker.punchclock.worklogs.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.databinding.DataBindingUtil;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.databinding.PunchclockWorklogFormBinding;
import com.valsatia.fruittracker.net.API;
import com.valsatia.fruittracker.punchclock.worklogs.EmployeeWorklogObject;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.Utils;
import com.google.gson.Gson;

import org.json.JSONObject;

public class WorklogForm extends FTActivity implements WorklogViewModel.SubmitListener {
    private static final String TAG = "WorklogForm";
    private WorklogViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String worklogId = getIntent().getStringExtra("EXTRA_WORKLOG_ID");
        String employeeName = getIntent().getStringExtra("EXTRA_WORKLOG_EMPLOYEE");
        // The id is appended to the query string exactly as received from the intent.
        API.request(c, "/croptracker/employeeworklog/action/getEmployeeWorklogForm?employee_worklog_id=" + worklogId,
                "Loading worklog data...", response -> {
            JSONObject jResponse = new JSONObject(response);
            Gson gson = new Gson();
            // employee_worklog is read with getJSONObject, so the response must contain it.
            EmployeeWorklogObject worklogObject = gson.fromJson(jResponse.getJSONObject("employee_worklog").toString(), EmployeeWorklogObject.class);
            // The view model is created only inside this response callback, so viewModel stays
            // null until the load completes.
            viewModel = new WorklogViewModel(app, worklogObject, this);
            viewModel.setActivities(Utils.jsonToSpinnerListItemArray(jResponse.optJSONObject("aActivities"), true));
            viewModel.setEvents(Utils.jsonToSpinnerListItemArray(jResponse.optJSONObject("aEvents"), true));
            viewModel.setCategories(Utils.jsonToSpinnerListItemArray(jResponse.optJSONObject("aCategories"), true));
            // The title needs the view model, so it is set only after the load.
            setTitle(viewModel.getTitle(employeeName));
            PunchclockWorklogFormBinding binding = DataBindingUtil.setContentView(this, R.layout.punchclock_worklog_form);
            binding.setViewModel(viewModel);
            binding.executePendingBindings();
        });
    }

    @Override
    public void onSubmit(EmployeeWorklogObject worklog) {
        Log.d(TAG, "onSubmit: " + worklog);
        API.RequestConfig config = new API.RequestConfig();
        // The whole worklog is sent as its map, not just the fields the user changed.
        config.setNameValuePairs(worklog.asMap());
        API.request(c, "/croptracker/employeeworklog/action/updateEmployeeWorklog", "Updating worklog...", config, response -> {
            JSONObject jResponse = new JSONObject(response);
            if ("success".equals(jResponse.optString("status"))) {
                // The result carries the id of the edited worklog, read from the view model's
                // worklog.
                setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_WORKLOG_ID", viewModel.worklog.getEmployeeWorklogId()));
                finish();
            } else if (jResponse.has("error")) {
                Utils.showErrorMessage(c, "Error updating worklog", jResponse.optString("error", "Unknown error."), false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // viewModel is the listener, so this relies on the worklog having loaded before the
        // selector returns.
        Utils.handleSingleFarmNodeSelectorResult(requestCode, resultCode, data, viewModel);
    }
}
