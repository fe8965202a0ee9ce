/*
 * Looks up a scanned harvest code for a pack event and lets the user pick one of the matching
 * inventory entries. showDialog shows a progress dialog and builds a NetworkTask whose
 * parseResults turns the JSON array reply into resultObjectsArray and marks the lookup as failed
 * when an entry's status is not "ok". loadIntoUI reads that shared list and shows one of three
 * things: a "nothing found" alert, a list dialog of the entries, or an error. Choosing a row
 * closes the list and opens a PackRecordInput form for that entry's inventory id.
 */
package com.valsatia.fruittracker.pack;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class BarcodeScanResultList {

	private Context c;
	private ProgressDialog dialog;
	private int packEventId;
	/**
	 * Set by parseResults, then read by loadIntoUI and, through the adapter, by the row click
	 * handler; each parse replaces it with a new list.
	 */
	private ArrayList<BarcodeScanResultObject> resultObjectsArray;
	private BarcodeScanResultsArrayAdapter adapter;
	private String harvestCode;
	private FruitTrackerApp app;

	public BarcodeScanResultList(int packEventId, String harvestCode, Context c) {
		this.packEventId = packEventId;
		this.harvestCode = harvestCode;
		this.c = c;
		this.app = (FruitTrackerApp) c.getApplicationContext();
	}

	public void showDialog() {
		dialog = ProgressDialog.show(c, c.getString(R.string.packing_searching_scan_code, harvestCode),
				c.getString(R.string.please_wait), true);
		// Only harvestCode passes through Utils.encode; packEventId is an int and is appended as
		// its decimal text.
		final NetworkTask nt = new NetworkTask(c, "/croptracker/packing/action/getPackInfoByLabel?packEventId=" + packEventId + "&harvestCode=" + Utils.encode(harvestCode), new AsyncInterface() {
			@Override
			public NetworkResultSuccess parseResults(String result) {
				NetworkResultSuccess nrs = new NetworkResultSuccess();
				try {
					resultObjectsArray = new ArrayList<>();
					JSONArray a = new JSONArray(result);
					for (int i = 0; i < a.length(); i++) {
						// A status other than "ok" marks the lookup as failed; the entry is still added
						if(a.getJSONObject(i).has("status") && !a.getJSONObject(i).getString("status").equals("ok")){
							// Each failing entry overwrites the message, so if two entries fail
							// only the later status is reported.
							nrs.setErrorMsg(c.getString(R.string.packing_cant_locate_harvest_code, harvestCode, a.getJSONObject(i).getString("status")));
							nrs.setSuccess(false);
						}
						// Each element is turned back into JSON text and mapped by Gson onto
						// BarcodeScanResultObject, matching keys through the SerializedName
						// annotations.
						resultObjectsArray.add(new Gson().fromJson(a.getJSONObject(i).toString(), BarcodeScanResultObject.class));
					}

				} catch (Exception e) {
					// Any exception, from a reply that is not a JSON array to a malformed element,
					// ends the loop here, so resultObjectsArray keeps only the entries added
					// before it.
					app.sendErrorMessage(c, e);
					e.printStackTrace();
					nrs.setErrorMsg(e.getMessage());
					nrs.setSuccess(false);
				}
				return nrs;
			}

			@Override
			public void loadIntoUI(NetworkResultSuccess result) {
				if (result.isSuccess()) {
					// A successful reply of [] lands here and gets an info alert instead of an
					// empty list.
					if (resultObjectsArray.isEmpty()) {
						AlertDialog.Builder ab = new AlertDialog.Builder(c);
						ab.setTitle(R.string.packing_no_harvests_found);
						ab.setMessage(R.string.packing_no_inventory_for_barcode);
						ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						ab.show();
					} else {
						adapter = new BarcodeScanResultsArrayAdapter(c, R.layout.scan_result_list_cell_layout, resultObjectsArray);
						final ListView listView = new ListView(c);
						listView.setAdapter(adapter);
						AlertDialog.Builder ab = new AlertDialog.Builder(c);
						ab.setTitle(Html.fromHtml(c.getString(R.string.packing_barcode_represents_inventory, harvestCode)));
						ab.setNegativeButton(c.getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						ab.setView(listView);
						// The dialog is created before the item listener is set so that the
						// listener can close it.
						final AlertDialog resultDialog = ab.create();
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								resultDialog.dismiss();
								// The id arrives as a string and must parse as an int, so "42"
								// becomes 42; a null or non-numeric id makes parseInt throw.
								int eventFarmNodeInventoryId = Integer.parseInt(adapter.getItem(position).getEventFarmNodeInventoryId());
								BarcodeScanResultObject bsro = adapter.getItem(position);
								new PackRecordInput(packEventId, eventFarmNodeInventoryId, false,
										true, false, 0, bsro, c).displayForm();
							}
						});
						resultDialog.show();
					}
				} else {
					Utils.showErrorMessage(c, c.getString(R.string.packing_error_retrieving_barcode_data),
							c.getString(R.string.packing_error_message, result.getErrorMsg()), false);
				}
				// Runs after whichever branch was taken, so the progress dialog closes on success,
				// on an empty result and on failure.
				dialog.dismiss();
			}
		});
		nt.execute((Void) null);
	}
}
