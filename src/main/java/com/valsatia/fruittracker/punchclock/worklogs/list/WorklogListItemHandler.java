/*
 * Routes taps on worklog rows to the view model. In edit mode a tap toggles selection of that
 * row's worklog id; otherwise it asks the listener to open the worklog. A long press outside edit
 * mode enters edit mode and selects the pressed row. The model item is always cast to
 * EmployeeWorklogObject.
 */
package com.valsatia.fruittracker.punchclock.worklogs.list;

import android.view.View;

import com.valsatia.fruittracker.core.baseadapter.ListItemActionHandler;
import com.valsatia.fruittracker.core.baseadapter.ListItemClickListener;
import com.valsatia.fruittracker.punchclock.worklogs.EmployeeWorklogObject;

public class WorklogListItemHandler implements ListItemClickListener, ListItemActionHandler {
    public WorklogListViewModel worklogListViewModel;

    public WorklogListItemHandler(WorklogListViewModel worklogListViewModel) {
        this.worklogListViewModel = worklogListViewModel;
    }

    @Override
    public void onClick(View view, int position, Object modelItem) {
        EmployeeWorklogObject employeeWorklogObject = (EmployeeWorklogObject) modelItem;
        if (worklogListViewModel.editing.get()) {
            worklogListViewModel.toggleSelected(employeeWorklogObject.getEmployeeWorklogId());
        } else {
            worklogListViewModel.getWorklogListListener().onWorklogClicked(employeeWorklogObject);
        }
    }

    @Override
    public boolean onLongClick(View view, int position, Object modelItem) {
        EmployeeWorklogObject employeeWorklogObject = (EmployeeWorklogObject) modelItem;
        if (!worklogListViewModel.editing.get()) {
            // Editing is switched on first so the listener starts the action mode before the
            // selection change arrives and invalidates it to show the count.
            worklogListViewModel.setEditing(true);
            worklogListViewModel.setItemSelected(employeeWorklogObject.getEmployeeWorklogId());
            return true;
        }
        // When already editing, the long press is left unconsumed.
        return false;
    }
}
