package com.valsatia.fruittracker.punchclock.punchin;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.widget.SearchView;
import android.widget.Toast;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.models.DAO;
import com.valsatia.fruittracker.net.API;
import com.valsatia.fruittracker.punchclock.employeeselector.EmployeeSelector;
import com.valsatia.fruittracker.utils.FTWizard;
import com.valsatia.fruittracker.utils.FarmNodeObject;
import com.valsatia.fruittracker.utils.JSONSelectedListener;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class PunchIn extends FTWizard {
	private static final String TAG = "PunchIn";
	//====================================================================
	//Global variables
	//====================================================================
	public ArrayList<FarmNodeObject> aFarmNodes = new ArrayList<>();	//Not from json
	public ArrayList<SpinnerListItem> aActivities = new ArrayList<>();
	public ArrayList<SpinnerListItem> aEvents = new ArrayList<>();
	public ArrayList<SpinnerListItem> aCategories = new ArrayList<>();
	public ArrayList<SpinnerListItem> aEquipment = new ArrayList<>();

	//Search fun
	private SearchView searchView;

	//====================================================================
	//onCreate
	//====================================================================
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);

		  //Set the tabs visibility
		  setTabsEnabled(false);
		  setTopMargin(0);
		  setBottomButtonsEnabled(false);	//hide bottom buttons
		  String preSelectEventId = getPreSelectEventID();
		  String activityUrl = "/croptracker/workschedule/action/getRecordActivityScreen" + "?event_id=" + preSelectEventId;
		  // Each list is replaced only when its key is present; otherwise it stays as the empty
		  // list from its field.
		  API.request(c, activityUrl, "Loading", s->{
			  //If the online lookup was successful, populate on-screen data
			  JSONObject jobj = new JSONObject(s);

			  //Categories
			  if (jobj.has("aCategories"))
			    aCategories = Utils.jsonToSpinnerListItemArray(jobj.getJSONObject("aCategories"), true); //Add in a "none" option to the categories

			  //Activities
			  if (jobj.has("aActivities"))
				  aActivities = Utils.jsonToSpinnerListItemArray(jobj.getJSONObject("aActivities"), true);	//Add in a blank selection

			  //Events
			  if (jobj.has("aEvents"))
				  aEvents = Utils.jsonToSpinnerListItemArray(jobj.getJSONObject("aEvents"), true, false);	//Add in a blank string and sort the list

			  //Equipment
			  if (jobj.has("aEquipment"))
				  aEquipment = Utils.jsonToSpinnerListItemArray(jobj.getJSONObject("aEquipment"), false);

			  //Populate the farm nodes array list
			  aFarmNodes = DAO.getFarmNodes(String.valueOf(app.getCurrentOrgId()), "worklogs");

			  // Pages are added only after the lists above are filled, because PunchInDetails
			  // reads them when it builds its view. On failure no pages are added.
			  addPage(EmployeeSelector.class, "Employees");
			  addPage(PunchInDetails.class, "Details");

			  //Sync the employee table
			  Utils.downloadEmployees(c, null);

		  }, API.defaultFailureHandlerDialog(c, true));
	  }//end onCreate


	//========================================================================
	//buildPunchInPreSelectIntent
	//Helper function to generate the punch in intent
	//========================================================================
	public static Intent buildPunchInPreSelectIntent(Context c, long startTs, boolean isPiecework, String farmNodeId, String activityId, String eventId, String catId, ArrayList<String> equipIds, String workCrewId, ArrayList<String> employeeIds)
	{
		Intent i = new Intent(c, PunchIn.class);
		//Ensure the required data is present before adding them to the extras
		if(startTs != 0)	i.putExtra("PRE_SELECT_START_TS", startTs);
		if(!TextUtils.isEmpty(farmNodeId))	i.putExtra("PRE_SELECT_FARM_NODE_ID", farmNodeId);
		if(!TextUtils.isEmpty(activityId))	i.putExtra("PRE_SELECT_ACTIVITY_ID", activityId);
		if(!TextUtils.isEmpty(eventId))	i.putExtra("PRE_SELECT_EVENT_ID", eventId);
		if(!TextUtils.isEmpty(catId))	i.putExtra("PRE_SELECT_CATEGORY_ID", catId);
		if(!TextUtils.isEmpty(workCrewId))	i.putExtra("PRE_SELECT_WORKCREW_ID", workCrewId);
		if(equipIds != null && !equipIds.isEmpty())	i.putExtra("PRE_SELECT_EQUIP_IDS", equipIds);
		if(employeeIds != null && !employeeIds.isEmpty())	i.putExtra("PRE_SELECT_EMPLOYEE_IDS", employeeIds);
		i.putExtra("PRE_SELECT_IS_PIECEWORK", isPiecework);

		return i;
	}//end buildPunchInPreSelectIntent

	//====================================================================
	//onCreateOptionsMenu
	//====================================================================
	  @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		  getMenuInflater().inflate(R.menu.search_menu, menu);

		// Get the SearchView
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// Search only filters the employee page. It is hidden on page index 1, and the details
		// page calls invalidateOptionsMenu when shown so this is evaluated again.
		searchView = (SearchView) menu.findItem(R.id.search).getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		// Page 0 is the EmployeeSelector. Both submit and every text change filter it by the full
		// query.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			  @Override
			  public boolean onQueryTextSubmit(String query) {
				  ((EmployeeSelector)getPage(0)).filter(query);
				  searchView.clearFocus();
				  return true;
			  }

			  @Override
			  public boolean onQueryTextChange(String newText) {
				  ((EmployeeSelector)getPage(0)).filter(searchView.getQuery().toString());
				  return true;
			  }
		});
		 //Set search visibility
		  menu.findItem(R.id.search).setVisible(getCurrentPage() != 1);	//Hide search when on page 2
	    return true;
	  }//end onCreateOptionsMenu


	//====================================================================
	//Save
	//====================================================================
	@Override
	public void save() {
		//Bulk punch in
		API.request(c, "/croptracker/workschedule/action/bulkPunchIn", "Punching in...", API.params("punchIn", getWizardData().toString()), new API.SuccessHandler() {
			@Override
			public void onSuccess(String s) throws Exception {
				JSONObject jobj = new JSONObject(s);
				// Only "success" and "error" are handled; any other status leaves the wizard open
				// with no message. getString throws if status is missing.
				if (jobj.getString("status").equals("success")) {
					Toast.makeText(c, "Punched in successfully", Toast.LENGTH_LONG).show();
					//Get the list of employee id's from the part that was saved
					ArrayList<String> employeeIds = ((EmployeeSelector) getPage(0)).getSelectedEmployeeIds();

					//Return the punched in employees to the caller
					Intent returnIntent = new Intent().putStringArrayListExtra("PRE_SELECT_EMPLOYEE_IDS", employeeIds);
					// The ids are returned under the same PRE_SELECT_EMPLOYEE_IDS key the builder
					// uses, so a caller can feed them straight back in.
					PunchIn.this.setResult(RESULT_OK, returnIntent);
					PunchIn.this.finish();

				} else if (jobj.getString("status").equals("error")) {
					// Here errors is an array of objects, each passed to the punch error dialog.
					ArrayList<JSONObject> errors = Utils.jsonArrayToArrayList(jobj.getJSONArray("errors"));

					String message = jobj.getString("title");
					Utils.showPunchErrorDialog(c, message, errors, new JSONSelectedListener() {
						@Override
						public void onJSONSelected(JSONObject jsonObject) {
							Log.d(TAG, "onJSONSelected: " + jsonObject);
							Toast.makeText(c, "Coming soon", Toast.LENGTH_SHORT).show();
						}
					});
				}//end else
			}//end onSuccess
		}, API.defaultFailureHandlerDialog(c, true));
	}//end save


	//====================================================================
	//GetPageCount
	//====================================================================
	@Override
	public int getPageCount() {
		// This must match the two addPage calls in onCreate.
		return 2;
	}

	//====================================================================
	//GetSaveString
	//====================================================================
	@Override
	public String getSaveString() {
		return "Punch In";
	}


	//====================================================================
	//SwipeEnabled
	//Must be true for viewpager swipe gestures
	//====================================================================
	@Override
	public boolean swipeEnabled()
	{
		return true;
	}//end swipeEnabled
}
