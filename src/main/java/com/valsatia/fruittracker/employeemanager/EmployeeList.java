/*
 * Shows the employee list and opens the edit screen for adding or editing an employee. The
 * constructor tells the base list activity the element type. setUp then configures the request
 * URL, the messages, no paging, a row adapter over the base item list and an ordering by name.
 * Tapping a row opens the editor in edit mode with that employee's contact id; the menu's add item
 * opens it in add mode with no id.
 */
package com.valsatia.fruittracker.employeemanager;

import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.valsatia.fruittracker.FTListActivity;
import com.valsatia.fruittracker.R;

import java.util.Comparator;

public class EmployeeList extends FTListActivity<EmployeeObject> {

    public EmployeeList() {
        // The element type is set at construction, before setUp configures anything that uses it.
        setType(EmployeeObject.class);
    }

    @Override
    protected void setUp() {
        this.setUrl("/croptracker/contact/action/getEmployees");
        this.setShowNoResultsScreen(true);
        this.setLoadingMsg("Loading employee list...");
        this.setNoResultsMsg("No employees found");
        this.setNoResultsInstructions("Use the <b><big>+</big></b> button to add an employee");
        this.setHasLoadMore(false);

        this.setAdapter(new EmployeeListArrayAdapter(getxContext(), R.layout.employeemgr_list_cell_layout, getItemList()));
        this.setComparator(new Comparator<EmployeeObject>() {
            @Override
            public int compare(EmployeeObject o1, EmployeeObject o2) {
                // String.compareTo is case-sensitive and puts capitals first, so "Zoe" sorts
                // before "adam".
                return o1.getEmployeeName().compareTo(o2.getEmployeeName());
            }
        });

    }

    @Override
    protected AdapterView.OnItemClickListener onListItemClick() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //Read employee id from the employee object in the listview
                String employeeId = getAdapter().getItem(i).getContactId();
                Log.v("employee: ", employeeId + ", " + getAdapter().getItem(i).getFirstName());

                //Start activity to edit employee, send this employee's id and update flag, to prefill
                //fields and update later
                Intent employeeEditActivityIntent = new Intent(view.getContext(), EmployeeEdit.class);
                // The id comes from the adapter item at the tapped position, so it matches the row
                // currently shown.
                employeeEditActivityIntent.putExtra("EXTRA_EMPLOYEE_ID", employeeId);
                employeeEditActivityIntent.putExtra("EXTRA_UPDATING_EMPLOYEE", true);
                // Adding and editing both start the editor with request code 113.
                startActivityForResult(employeeEditActivityIntent, 113);
            }
        };
    }

    /**
     * <p>Override method to inflate menus</p>
     *
     * @param menu reference to the menu
     * @return boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.employee_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * <p>Override onOptionsItemSelected</p>
     *
     * @param item Reference to the menu item
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.employee_refresh: {
                refresh(false);
                return true;
            }
            case R.id.add_new_employee: {
                Intent employeeEditActivityIntent = new Intent(this, EmployeeEdit.class);
                // No employee id is added, so the editor sends an empty contactId and loads only
                // the pay schedules.
                employeeEditActivityIntent.putExtra("EXTRA_UPDATING_EMPLOYEE", false);
                startActivityForResult(employeeEditActivityIntent, 113);
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }

        }
    }
}
