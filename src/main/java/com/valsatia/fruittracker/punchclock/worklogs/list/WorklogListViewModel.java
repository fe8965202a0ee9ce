/*
 * Holds the list screen's state as data-binding observables: loaded worklogs, selected ids,
 * employee filter, refreshing and editing flags, and the chosen day as a timestamp in seconds. The
 * constructor registers callbacks so that each change to the timestamp, editing flag, filter or
 * selection list is reported to the listener. This is how the activity reacts to changes made
 * through bindings. The selection is a list of worklog ids that is emptied whenever the worklogs
 * are cleared or editing is switched off.
 */
package com.valsatia.fruittracker.punchclock.worklogs.list;

import androidx.databinding.Observable;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.databinding.ObservableLong;

import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.models.DAO;
import com.valsatia.fruittracker.punchclock.worklogs.EmployeeWorklogObject;

import java.util.ArrayList;
import java.util.List;

public class WorklogListViewModel {
    private static final String TAG = "WorklogViewModel";
    private ObservableList<EmployeeWorklogObject> worklogs = new ObservableArrayList<>();
    public ObservableList<String> selectedWorklogIds = new ObservableArrayList<>();
    public ArrayList<SpinnerListItem> employees = DAO.getEmployeesForSelect(true);
    /**
     * "-1" means no employee filter; clearFilter and the activity's refresh both treat it that
     * way.
     */
    public ObservableField<String> filterEmployeeId = new ObservableField<>("-1");
    public ObservableBoolean refreshing = new ObservableBoolean(false);
    public ObservableBoolean editing = new ObservableBoolean(false);
    /**
     * Stored in seconds, not milliseconds.
     */
    public ObservableLong currentTimestamp = new ObservableLong(System.currentTimeMillis() / 1000L);

    private WorklogListListener worklogListListener;

    public WorklogListViewModel(WorklogListListener worklogListListener) {
        this.worklogListListener = worklogListListener;

        currentTimestamp.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                // The observable notifies only when the value actually changes, so setting the
                // same day again does not reload.
                WorklogListViewModel.this.worklogListListener.onDateChanged(((ObservableLong) observable).get());
            }
        });

        editing.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                WorklogListViewModel.this.worklogListListener.onEditingChanged(((ObservableBoolean) observable).get());
            }
        });

        // Every kind of change forwards the whole current list, so the listener sees the selection
        // after an add, a remove or a clear alike.
        selectedWorklogIds.addOnListChangedCallback(new ObservableList.OnListChangedCallback<ObservableList<String>>() {
            @Override
            public void onChanged(ObservableList<String> sender) {
                WorklogListViewModel.this.worklogListListener.onSelectedWorklogIdsChanged(sender);
            }

            @Override
            public void onItemRangeChanged(ObservableList<String> sender, int positionStart, int itemCount) {
                WorklogListViewModel.this.worklogListListener.onSelectedWorklogIdsChanged(sender);
            }

            @Override
            public void onItemRangeInserted(ObservableList<String> sender, int positionStart, int itemCount) {
                WorklogListViewModel.this.worklogListListener.onSelectedWorklogIdsChanged(sender);
            }

            @Override
            public void onItemRangeMoved(ObservableList<String> sender, int fromPosition, int toPosition, int itemCount) {
                WorklogListViewModel.this.worklogListListener.onSelectedWorklogIdsChanged(sender);
            }

            @Override
            public void onItemRangeRemoved(ObservableList<String> sender, int positionStart, int itemCount) {
                WorklogListViewModel.this.worklogListListener.onSelectedWorklogIdsChanged(sender);
            }
        });

        filterEmployeeId.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                WorklogListViewModel.this.worklogListListener.onFilterEmployeeChanged(((ObservableField<String>) observable).get());
            }
        });
    }

    public void clearFilter() {
        // The equals check avoids a change notification, and so a reload, when the filter is
        // already cleared.
        if (!"-1".equals(filterEmployeeId.get())) {
            filterEmployeeId.set("-1");
        }
    }

    public void clearWorklogs() {
        // Deselecting notifies the selection listener, which closes any open action mode.
        worklogs.clear();
        deseletAll();
    }

    public ObservableList<EmployeeWorklogObject> getWorklogs() {
        return worklogs;
    }

    /**
     * Swaps the held list instance; unlike the List overload, it leaves the selection as it is.
     */
    public void setWorklogs(ObservableList<EmployeeWorklogObject> worklogs) {
        this.worklogs = worklogs;
    }

    /**
     * Observers see a clear followed by an insert of the new entries.
     */
    public void setWorklogs(List<EmployeeWorklogObject> worklogs) {
        clearWorklogs();
        appendWorklogs(worklogs);
    }

    public void appendWorklogs(List<EmployeeWorklogObject> worklogs) {
        this.worklogs.addAll(worklogs);
    }

    /**
     * Finds the first entry with the same worklog id, skipping null entries, and replaces it in
     * place. For example, an updated worklog whose id matches the third entry replaces index 2. It
     * does nothing for a null worklog or an id not in the list.
     */
    public void updateWorklog(EmployeeWorklogObject worklog) {
        if (worklog == null) return;
        int i = 0;
        int index = -1;
        for (EmployeeWorklogObject obj : worklogs) {
            if (obj != null && obj.getEmployeeWorklogId().equals(worklog.getEmployeeWorklogId())) {
                index = i;
                break;
            }
            i++;
        }
        if (index != -1) {
            worklogs.set(index, worklog);
        }
    }

    public void setEditing(boolean editing) {
        // Turning editing off clears the selection first, which notifies the listener with an
        // empty list before the flag changes.
        if (!editing) deseletAll();
        this.editing.set(editing);
    }

    public void setCurrentTimestamp(long currentTimestamp) {
        // Takes milliseconds and stores seconds; for example, 1,700,000,000,123 ms becomes
        // 1,700,000,000.
        this.currentTimestamp.set(currentTimestamp / 1000L);
    }

    public ObservableLong getCurrentTimestamp() {
        return currentTimestamp;
    }

    public void setItemSelected(String employeeWorklogId) {
        // Adds without a duplicate check; toggleSelected checks contains first.
        selectedWorklogIds.add(employeeWorklogId);
    }

    public void setItemUnselected(String employeeWorklogId) {
        selectedWorklogIds.remove(employeeWorklogId);
    }

    public void deseletAll() {
        selectedWorklogIds.clear();
    }

    public void toggleSelected(String employeeWorklogId) {
        if (!selectedWorklogIds.contains(employeeWorklogId)) {
            setItemSelected(employeeWorklogId);
        } else {
            setItemUnselected(employeeWorklogId);
        }
    }

    public interface WorklogListListener {
        void onWorklogClicked(EmployeeWorklogObject worklog);

        void onDateChanged(long newDate);

        void onEditingChanged(boolean isEditing);

        void onFilterEmployeeChanged(String contactId);

        void onSelectedWorklogIdsChanged(List<String> selectedWorklogIds);
    }

    public WorklogListListener getWorklogListListener() {
        return worklogListListener;
    }

    public void setWorklogListListener(WorklogListListener worklogListListener) {
        this.worklogListListener = worklogListListener;
    }
}
