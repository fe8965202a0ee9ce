/*
 * Fetches the earmarked inputs for one pack event and lets the user pick one from a dialog.
 * showDialog opens a progress dialog and starts a NetworkTask. parseResults turns the JSON array
 * into PackEarmarkedObject items appended to packingObjectsArray. loadIntoUI then shows a "none
 * found" alert, a chooser built on PackEarmarkedArrayAdapter, or an error dialog. Picking a row
 * opens a PackRecordInput form for the chosen inventory id.
 */
package com.valsatia.fruittracker.pack;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackEarmarkedList {
	/**
	 * Filled only by parseResults and never cleared in this class, so a second showDialog call on
	 * the same instance adds to the items already held.
	 */
	public ArrayList<PackEarmarkedObject> packingObjectsArray;
	private Context c;
	private PackEarmarkedArrayAdapter adapter;
	private ProgressDialog dialog;
	private int packEventId;
    private FruitTrackerApp app;
	
	public PackEarmarkedList(Context c, int packEventId) {

		this.packEventId = packEventId;
		this.c = c;
        app = (FruitTrackerApp)c.getApplicationContext();
		packingObjectsArray = new ArrayList<PackEarmarkedObject>();

	}

	public void showDialog() {
		// The dialog is indeterminate and is dismissed at the end of loadIntoUI, whichever branch
		// runs.
		dialog = ProgressDialog.show(c, "Fetching earmarked inputs...", "Please wait...", true);
		NetworkTask task = new NetworkTask(c, "/croptracker/packing/action/getEarmarkedInputs?packEventId=" + packEventId, new AsyncInterface() {

			@Override
			public NetworkResultSuccess parseResults(String json) {
				NetworkResultSuccess result = new NetworkResultSuccess(); 
				try {
					// Each element is turned back into a string and mapped by Gson onto
					// PackEarmarkedObject by field name. A parse failure stops the loop, leaves
					// items already added in the list, and marks the result failed with the
					// exception message.
					JSONArray jArray = new JSONArray(json);
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jobj = jArray.getJSONObject(i);
						Gson gson = new Gson();
						PackEarmarkedObject obj = gson.fromJson(jobj.toString(), PackEarmarkedObject.class);
						packingObjectsArray.add(obj);
					}
				} catch (Exception e) {
                    app.sendErrorMessage(c, e);
					e.printStackTrace();
					result.setErrorMsg(e.getMessage());
					result.setSuccess(false);
				}	
				return result;
			}
			
			@Override
			public void loadIntoUI(NetworkResultSuccess success) {
				if (success.isSuccess()) {
					// A successful but empty response ends here, with only an acknowledgement
					// alert.
					if (packingObjectsArray.isEmpty()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(c);
						builder.setMessage("No Earmarked Inputs Found");
						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
						builder.show();
					} else {
						adapter = new PackEarmarkedArrayAdapter(c, R.layout.pack_earmarked_list_cell_layout, packingObjectsArray);
						AlertDialog.Builder builder = new AlertDialog.Builder(c);
						builder.setTitle("Select an earmarked input");
						builder.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}

						});
						// The click index is the adapter position, so getItem(which) returns the
						// row that was tapped.
						builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								int inventoryId = adapter.getItem(which).getInventoryId();
								// The form gets the pack event id and the chosen inventory id. The
								// other arguments are passed as fixed values.
								PackRecordInput packedInput = new PackRecordInput(packEventId, 0, true, false, false, inventoryId, null, c);
								packedInput.displayForm();
							}
						});
						builder.show();

					}
				} else {
					showErrorMessage(c, "Error retrieving earmarked inputs",
							"Error message: " + success.getErrorMsg());
				}
				dialog.dismiss();			
			}
		});
		// parseResults and loadIntoUI are called by the NetworkTask built above with the response
		// for this URL.
		task.execute((Void)null);
	}
	
	/**
	 * Shows a titled alert with an alert icon and an OK button that only dismisses it.
	 */
	public void showErrorMessage(Context context, final String title, final String error) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(error)
		.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setIcon(android.R.drawable.ic_dialog_alert).show();
	}
}
