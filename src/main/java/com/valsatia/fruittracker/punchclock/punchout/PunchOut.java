/*
 * A two-page wizard screen that picks employees, collects punch-out details and sends them to the
 * server in one request. Pages are added employee selector first, then details, and getPageCount
 * and the search handlers both rely on that order. save sends the combined wizard data as a single
 * form parameter and closes the screen on a success status. An error status instead lists the
 * employees the server rejected. The options menu adds a search box that filters the employee page
 * and is hidden while the details page shows.
 */
package com.valsatia.fruittracker.punchclock.punchout;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.SearchView;
import android.widget.Toast;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.API;
import com.valsatia.fruittracker.punchclock.employeeselector.EmployeeSelector;
import com.valsatia.fruittracker.utils.FTWizard;
import com.valsatia.fruittracker.utils.JSONSelectedListener;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class PunchOut extends FTWizard {
    private static final String TAG = "PunchOut";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tabs and bottom buttons are turned off; the details page has its own Back and Punch
        // buttons.
        setTabsEnabled(false);
        setTopMargin(0);
        setBottomButtonsEnabled(false);
        addPage(EmployeeSelector.class,"Employees");
        addPage(PunchOutDetails.class,"Details");
    }

    /**
     * Must match the two addPage calls in onCreate.
     */
    @Override
    public int getPageCount() {
        return 2;
    }

    @Override
    public boolean swipeEnabled() {
        return true;
    }

    @Override
    public void save() {
        // The whole wizard data object is serialized to one string under the "punchOut" parameter.
        // Request failures go to the default failure dialog instead of this handler.
        API.request(c,
                "/croptracker/workschedule/action/bulkPunchOut",
                "Punching out...",
                API.params("punchOut", getWizardData().toString()),
                new API.SuccessHandler() {
                    @Override
                    public void onSuccess(String response) throws Exception {
                        JSONObject obj = new JSONObject(response);
                        // Any status other than "success" or "error" falls through both branches.
                        // In that case no message is shown and the screen stays open.
                        if(obj.getString("status").equals("success")) {
                            Toast.makeText(c, "Punched out successfully", Toast.LENGTH_LONG).show();
                            finish();
                        }
                        else if(obj.getString("status").equals("error")) {
                            // The server's "errors" array and "title" feed the dialog. Choosing an
                            // employee there only logs it and shows a placeholder toast.
                            ArrayList<JSONObject> employeesWithErrors = Utils.jsonArrayToArrayList(obj.getJSONArray("errors"));
                            String title = obj.getString("title");
                            Utils.showPunchErrorDialog(c, title, employeesWithErrors, new JSONSelectedListener() {
                                @Override
                                public void onJSONSelected(JSONObject employee) {
                                    Log.d(TAG, "onJSONSelected: " + employee);
                                    Toast.makeText(c, "Coming soon", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                },
                API.defaultFailureHandlerDialog(c, true));
    }

    /**
     * Kept as a field so onQueryTextChange can read the full current query from the view.
     */
    private SearchView searchView;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The cast to EmployeeSelector holds only while the selector stays the first page
                // added in onCreate.
                EmployeeSelector selector = (EmployeeSelector) getPage(0);
                selector.filter(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                EmployeeSelector selector = (EmployeeSelector) getPage(0);
                selector.filter(searchView.getQuery().toString());
                return true;
            }
        });
        // Page index 1 is the details page. PunchOutDetails invalidates the menu each time it is
        // shown, so this method runs again and the search item is hidden there.
        menu.findItem(R.id.search).setVisible(getCurrentPage() != 1);
        return true;
    }
}
