/*
 * Lists organisations to switch to and, on a tap, sends a switch request for the chosen one. On
 * success it stores the org id from the response, starts an employee download and closes the
 * screen; on failure it shows an error. The dialog field links the tap handler that opens the
 * progress dialog and loadIntoUI, which dismisses it.
 */
package com.valsatia.fruittracker;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.valsatia.fruittracker.models.DAO;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.Utils;

import org.json.JSONObject;

public class SwitchOrgs extends FTListActivity<OrgListObject>{
	
	private ProgressDialog dialog;
	public SwitchOrgs(){
		this.setType(OrgListObject.class);
	}
	
	@Override
	protected void setUp() {
		this.setUrl("/croptracker/action/getOrgList");
		this.setShowNoResultsScreen(true);
		this.setNoResultsMsg("No orgs found");
		this.setNoResultsInstructions("");
		this.setLoadingMsg("Fetching orgs...");
		this.setAdapter(new OrgArrayAdapter(getxContext(),R.layout.org_list_cell_layout,this.getItemList()));

	}


	@Override
	protected AdapterView.OnItemClickListener onListItemClick() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog=ProgressDialog.show(getxContext(), "Switching orgs...", "Please wait...");

				final OrgListObject org = (OrgListObject) getAdapter().getItem(position);
				NetworkTask nt = new NetworkTask(getxContext(), "", new AsyncInterface() {
					
					// Filled by parseResults from the response and read by loadIntoUI, which reads
					// it only on success, so an empty value is never parsed.
					String org_id ="";
					@Override
					public NetworkResultSuccess parseResults(String postData) {
						NetworkResultSuccess nrs = new NetworkResultSuccess();
						try {
							JSONObject jsonObject = new JSONObject(postData);
							org_id = jsonObject.getString("org_id");
							Log.v("ids", "orgId: " + org_id);
						} catch (Exception e) {
							getApp().sendErrorMessage(getxContext(), e);
							e.printStackTrace();
							nrs.setErrorMsg(e.getMessage());
							nrs.setSuccess(false);
						}
						return nrs;
					}
					
					@Override
					public void loadIntoUI(NetworkResultSuccess nrs) {
						dialog.dismiss();
						if (nrs.isSuccess()) {
							// The stored id is the one the server returned, not the tapped org's
							// getOrgId value; for a response {"org_id":"42"} the current org
							// becomes 42.
							getApp().setCurrentOrgId(Integer.parseInt(org_id));
							Utils.downloadEmployees(getxContext(), null);
							finish();
						}else{
							Utils.showErrorMessage(getxContext(), "Error", "Error switching accounts. \nError message: " +  nrs.getErrorMsg(), true);
						}
					}
				});
				
				// Replaces the empty URL given to the constructor, appending the chosen org's id
				// as the org_id query parameter.
				nt.setUrl("/croptracker/croptracker/action/switchAccounts?org_id=" + org.getOrgId());
				nt.setProcessInBackground(DAO.saveFarmNodeProcessor());
				nt.setRequiresAuth(false);
				nt.execute(new Void[]{null});


			}
		};
	}

}
