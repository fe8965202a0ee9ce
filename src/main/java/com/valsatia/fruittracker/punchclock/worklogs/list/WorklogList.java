/*
 * Shows a paged list of employee worklogs for one day, optionally filtered by employee, and lets
 * the user open one worklog for editing or select several to bulk-adjust or delete. The activity
 * creates the view model with itself as listener and binds it, so changes the user makes through
 * bindings to the date, filter, editing flag or selection come back here as listener calls. Each
 * date or filter change clears the list and reloads it. refresh pulls pages of FILTER_LIMIT
 * entries from the server and tags every request with a generation number so that only the newest
 * response is applied. Selection runs through a support ActionMode whose title and lifetime follow
 * the selected id list, and results from the edit and bulk-adjust forms reload one worklog or the
 * whole list.
 */
package com.valsatia.fruittracker.punchclock.worklogs.list;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;
import androidx.databinding.DataBindingUtil;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.databinding.PunchclockWorklogListBinding;
import com.valsatia.fruittracker.net.API;
import com.valsatia.fruittracker.punchclock.worklogs.EmployeeWorklogObject;
import com.valsatia.fruittracker.punchclock.worklogs.form.BulkAdjustWorklogsForm;
import com.valsatia.fruittracker.punchclock.worklogs.form.WorklogForm;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorklogList extends FTActivity implements WorklogListViewModel.WorklogListListener {
    private static final String TAG = "WorklogList";

    /**
     * Page size sent as "limit"; a response with fewer entries than this is treated as the last
     * page, so load-more stops there.
     */
    public static final int FILTER_LIMIT = 35;

    private WorklogListViewModel worklogListViewModel;

    /**
     * Entry count of the last applied response; it starts at 0, so a load-more before the first
     * response arrives is ignored.
     */
    private int lastResultCount;
    /**
     * Bumped by every request refresh starts; callbacks compare their captured value with it to
     * drop responses from superseded requests.
     */
    private int requestGeneration;
    /**
     * Non-null only while the selection action mode is shown; onDestroyActionMode sets it back to
     * null.
     */
    private ActionMode actionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model must exist before binding, and its listener callbacks reach this
        // activity.
        worklogListViewModel = new WorklogListViewModel(WorklogList.this);

        PunchclockWorklogListBinding binding = DataBindingUtil.setContentView(WorklogList.this, R.layout.punchclock_worklog_list);
        binding.setViewModel(worklogListViewModel);
        binding.setWorklogListItemHandler(new WorklogListItemHandler(worklogListViewModel));
        // Scrolling to the end asks for the next page; refresh drops the call unless the last page
        // was full and no request is running.
        binding.setLoadMoreListener(view -> refresh(true));
        binding.executePendingBindings();

        refresh(false);
    }

    @Override
    public void onWorklogClicked(EmployeeWorklogObject employeeWorklogObject) {
        Intent intent = new Intent(c, WorklogForm.class);
        intent.putExtra("EXTRA_WORKLOG_ID", employeeWorklogObject.getEmployeeWorklogId());
        intent.putExtra("EXTRA_WORKLOG_EMPLOYEE", employeeWorklogObject.getContactName());
        // Utils.WORKLOGS_REQUEST_EDIT is matched in onActivityResult to reload only this worklog.
        startActivityForResult(intent, Utils.WORKLOGS_REQUEST_EDIT);
    }

    @Override
    public void onDateChanged(long newDate) {
        // Clearing also empties the selection, so entries from the previous day are never left
        // selected.
        worklogListViewModel.clearWorklogs();
        refresh(false);
    }

    @Override
    public void onEditingChanged(boolean isEditing) {
        // Only entering edit mode starts the action mode here; leaving it goes through
        // onDestroyActionMode, which sets editing back to false.
        if (isEditing) {
            actionMode = startSupportActionMode(mActionModeCallback);
        }
    }

    @Override
    public void onFilterEmployeeChanged(String contactId) {
        worklogListViewModel.clearWorklogs();
        refresh(false);
    }

    @Override
    public void onSelectedWorklogIdsChanged(List<String> worklogs) {
        if (actionMode != null) {
            // An empty selection, including the one left by deseletAll when editing ends or the
            // list is cleared, closes the action mode; otherwise invalidate reruns
            // onPrepareActionMode to update the count in the title.
            if (worklogs.isEmpty()) {
                actionMode.finish();
            } else {
                actionMode.invalidate();
            }
        }
    }

    /**
     * Loads the worklogs for the current date; with loadMore, fetches the next page
     * as long as the previous page was full.
     */
    public void refresh(boolean loadMore) {
        // With a limit of 35, a previous response of 20 entries means there is nothing more to
        // fetch, while a response of 35 lets load-more continue.
        if (loadMore && lastResultCount < FILTER_LIMIT) return;
        // A load-more call made while a request is in flight is dropped, not queued. A full refresh
        // replaces any request in flight, whose response is then ignored. Both the success and
        // error callbacks of the latest request clear the flag.
        if (loadMore && worklogListViewModel.refreshing.get()) return;
        worklogListViewModel.refreshing.set(true);
        // Captured by both callbacks below; a later refresh raises requestGeneration and makes
        // this request stale.
        final int generation = ++requestGeneration;

        API.RequestConfig rc = new API.RequestConfig();
        // Timestamp is held in seconds by the view model.
        rc.addParam("timestamp", String.valueOf(worklogListViewModel.getCurrentTimestamp().get()));
        rc.addParam("limit", FILTER_LIMIT);

        if (loadMore) {
            // Offset is the number already loaded, so with 35 entries shown the next page starts
            // at 35.
            rc.addParam("start", worklogListViewModel.getWorklogs().size());
        }

        String newContactId = worklogListViewModel.filterEmployeeId.get();
        // "-1" is the view model's no-filter value; empty or "-1" leaves contact_id out so all
        // employees are returned.
        if (!TextUtils.isEmpty(newContactId) && !newContactId.equals("-1")) {
            rc.addParam("contact_id", newContactId);
        }

        API.request(WorklogList.this, "/croptracker/employeeworklog/action/getEmployeeWorklogs", null, rc, response -> {
            // A stale response is ignored without touching refreshing, because the newer request
            // still in flight will clear it.
            if (generation != requestGeneration) return;
            JSONArray jsonArray = new JSONArray(response);
            // Recorded before the entries are mapped; it decides whether the next load-more is
            // allowed.
            lastResultCount = jsonArray.length();
            List<EmployeeWorklogObject> worklogs = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                Gson gson = new Gson();
                // Each JSON object is turned back into text and mapped by Gson onto
                // EmployeeWorklogObject.
                EmployeeWorklogObject worklog = gson.fromJson(obj.toString(), EmployeeWorklogObject.class);
                worklogs.add(worklog);
            }

            if (loadMore) {
                worklogListViewModel.appendWorklogs(worklogs);
            } else {
                // A full refresh clears the list and the selection before adding the new page.
                worklogListViewModel.setWorklogs(worklogs);
            }

            worklogListViewModel.refreshing.set(false);

        }, error -> {
            if (generation != requestGeneration) return;
            API.showFailureDialog(error, c, null);
            worklogListViewModel.refreshing.set(false);
        });
    }

    /**
     * Reloads one worklog by id and replaces the matching entry in place. It sets no refreshing
     * flag and has no generation check; if the id is no longer in the list, updateWorklog leaves
     * the list unchanged.
     */
    public void refreshSingle(String worklogId) {
        API.RequestConfig rc = new API.RequestConfig();
        rc.addParam("employee_worklog_id", worklogId);
        rc.addParam("timestamp", String.valueOf(worklogListViewModel.getCurrentTimestamp().get()));

        API.request(WorklogList.this, "/croptracker/employeeworklog/action/getEmployeeWorklogById", null, rc, response -> {
            Gson gson = new Gson();
            EmployeeWorklogObject worklog = gson.fromJson(response, EmployeeWorklogObject.class);
            worklogListViewModel.updateWorklog(worklog);
        });
    }

    public void onDeleteClicked(ArrayList<String> employeeWorklogIds) {
        String msg = "Are you sure you want to delete these " + employeeWorklogIds.size() + " worklogs?";

        Utils.showSimpleDialog(c, "Confirm", msg,
                "Delete",
                (dialog, which) -> {
                    // Only the positive "Delete" button deletes; any other button just closes the
                    // dialog.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        deleteEmployeeWorklogs(employeeWorklogIds);
                    }
                });
    }

    public void onBulkEditClicked(ArrayList<String> employeeWorklogIds) {
        Intent intent = new Intent(c, BulkAdjustWorklogsForm.class);
        // The whole id list goes under the same extra key that onWorklogClicked uses for a single
        // id.
        intent.putExtra("EXTRA_WORKLOG_ID", employeeWorklogIds);
        startActivityForResult(intent, Utils.WORKLOGS_REQUEST_ADJUST);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.standard_refresh_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                refresh(false);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void deleteEmployeeWorklogs(List<String> worklogIds) {
        // All selected ids go in one request.
        API.RequestConfig params = API.params("employee_worklog_id", worklogIds);
        API.request(c, "/croptracker/employeeworklog/action/deleteEmployeeWorklog", "Deleting worklogs...", params, response -> {
            JSONObject json = new JSONObject(response);
            // The server may answer with an "errors" array, shown as bulleted lines under its
            // title or "Errors:"; in that case the list is not reloaded.
            if (json.has("errors")) {
                ArrayList<String> errors = Utils.jsonToArrayList(json.getJSONArray("errors"), "\u2022 ");
                String title = json.optString("title", "Errors:");
                Utils.showSimpleDialog(c, title, TextUtils.join("\n", errors), "Ok", null);
            } else {
                refresh(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled form results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Utils.WORKLOGS_REQUEST_ADJUST) {
                refresh(false);
            } else if (requestCode == Utils.WORKLOGS_REQUEST_EDIT) {
                // The edit form is expected to return the worklog id in the result; without it
                // nothing reloads.
                String worklogId = intent.getStringExtra("EXTRA_WORKLOG_ID");
                if (!TextUtils.isEmpty(worklogId)) {
                    refreshSingle(worklogId);
                }
            }
        }
    }

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.worklog_edit_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Title tracks the selection size, e.g. "3 Selected".
            mode.setTitle(worklogListViewModel.selectedWorklogIds.size() + " Selected");
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The copy is taken before mode.finish(), because finishing runs onDestroyActionMode,
            // which clears the live selection list; the delete dialog would otherwise hold an
            // emptied list by the time it is confirmed.
            ArrayList<String> selectedIds = new ArrayList<>(worklogListViewModel.selectedWorklogIds);
            switch (item.getItemId()) {
                case R.id.bulk_edit:
                    onBulkEditClicked(selectedIds);
                    mode.finish();
                    return true;
                case R.id.delete:
                    onDeleteClicked(selectedIds);
                    mode.finish();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // However the action mode ends, editing is turned off and the selection is cleared.
            worklogListViewModel.setEditing(false);
            actionMode = null;
        }
    };
}
