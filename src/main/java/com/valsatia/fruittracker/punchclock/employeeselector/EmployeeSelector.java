/*
 * A wizard page for choosing the employees to punch in or out, whose chosen contact ids become the
 * page's JSON data. The adapter is built in onCreate from the cached employees, and onCreateView
 * seeds its selection from the wizard's preselected workcrew and employee ids. Contact ids
 * returned by the badge scanner are merged into that same selection list. validate stops the
 * wizard from moving on while nothing is selected.
 */
package com.valsatia.fruittracker.punchclock.employeeselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.models.DAO;
import com.valsatia.fruittracker.punchclock.punchin.PunchIn;
import com.valsatia.fruittracker.utils.FTWizard;
import com.valsatia.fruittracker.utils.FTWizardPage;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeSelector extends FTWizardPage {

    private static final String TAG = "EmployeeSelector";
    EmployeeSelectorAdapter adapter;
    private ListView listView;
    /**
     * Lets the PunchIn wizard skip the download once; for any other wizard it is never read.
     */
    private boolean first = true;

    @Override
    public void onPageDisplayed() {
        super.onPageDisplayed();
        getWizard().setTitle(getPunchText() + ": Select employees");
        getWizard().invalidateOptionsMenu();

        // the punch-in wizard skips the employee download the first time this page is shown
        if (getWizard() instanceof PunchIn && first ) {
            first = false;
            return;
        }

        // Every later display, and every display in a non-PunchIn wizard, refreshes the cached
        // employees.
        Utils.downloadEmployees(((FTWizard) getWizard()).c, null);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter has no selection list yet; onCreateView assigns one before the list can show
        // rows.
        adapter = new EmployeeSelectorAdapter(((FTWizard)getWizard()).c, DAO.getEmployees(true));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.punchclock_employee_selector, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
                // Flipping the checkbox fires the adapter's onCheckedChanged, which updates the
                // selection, so a tap anywhere on the row acts like a tap on its box.
                cb.setChecked(!cb.isChecked());
            }
        });

        // Members of the preselected workcrew are added first, then the wizard's explicit employee
        // ids.
        ArrayList<String> preselect = new ArrayList<>();

        String workcrewId = getWizard().getPreSelectWorkcrewID();
        if(!TextUtils.isEmpty(workcrewId)) preselect.addAll(DAO.getWorkcrewEmployeeIds(workcrewId));

        ArrayList<String> employeeIds = getWizard().getPreSelectEmployeeIDs();
        if(employeeIds != null) preselect.addAll(employeeIds);
        // This list object becomes the adapter's live selection and is changed in place from then
        // on.
        adapter.setSelectedIds(preselect);

        rootView.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the last page the next button does nothing.
                if(getWizard().isOnLastPage()) return;
                getWizard().changePage(getWizard().getCurrentPage()+1);
            }
        });

        rootView.findViewById(R.id.barcode_scanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request code must match the check in onActivityResult.
                startActivityForResult(new Intent(getContext(), EmployeeBadgeScanner.class), Utils.REQUEST_BULK_PUNCH_SCANNER);
            }
        });

        return rootView;
    }


    public void filter(String text) {
        // The adapter's filter does its query when results are published and reloads the list from
        // that query.
        adapter.getFilter().filter(text);
    }

    public ArrayList<String> getSelectedEmployeeIds() {
        return adapter.getSelectedIds();
    }

    @Override
    public JSONObject getData() {
        try {
            // Two selected ids "a" and "b" give {"employees":["a","b"]}.
            return new JSONObject().put("employees", new JSONArray(getSelectedEmployeeIds()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException, and gives an object without an "employees" key.
        return new JSONObject();
    }

    @Override
    public boolean validate() {
        if(adapter.getSelectedIds().isEmpty()) {
            Utils.showErrorMessage(((FTWizard) getWizard()).c, "Unable to " + getPunchText(), "Please select at least one employee to " + getPunchText(), false);
            return false;
        }

        return true;
    }

    public String getPunchText()
    {
        // Any wizard other than PunchIn gets the punch-out wording.
        return getWizard() instanceof PunchIn ? "Punch in" : "Punch out";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled scan or a different request code leaves the selection unchanged.
        if(requestCode == Utils.REQUEST_BULK_PUNCH_SCANNER && resultCode == Activity.RESULT_OK) {
            // skip ids that are already selected
            for(String contactId : data.getStringArrayListExtra("SCANNED_EMPLOYEE_CONTACT_IDS")) {
                if(!adapter.getSelectedIds().contains(contactId)) adapter.getSelectedIds().add(contactId);
            }
            // Redraws the rows so the newly added ids show as checked.
            adapter.notifyDataSetChanged();
        }
    }
}
