/*
 * Two-page wizard for creating or editing a packing event. onCreate reads the event id extra,
 * which is 0 when absent, and requests the form data. parseResults stores the product, location
 * and people spinner lists, the previous wax lot and the existing event JSON in public fields, and
 * only after a successful load are the Details and Confirm pages added. save() gathers the wizard
 * data as strings and posts it to the insert or update endpoint, chosen by event id. On success it
 * opens PackInputList for the saved event and finishes.
 */
package com.valsatia.fruittracker.pack;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FTWizard;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class PackEventWizard extends FTWizard {
    private static final String TAG = "PackEventWizard";

    /**
     * Replaced by parseResults when the response has the matching key, and otherwise left as the
     * empty list created in onCreate.
     */
    public ArrayList<SpinnerListItem> aProducts;
	public ArrayList<SpinnerListItem> aPackingLocations;
    public ArrayList<SpinnerListItem> aResponsiblePeople;
    /**
     * Stays null unless the form response carries an "event" object.
     */
    public JSONObject event;
    /**
     * Stays empty unless the response carries previous_wax_lot.
     */
    public String previousWaxLot;
	/**
	 * This is the activity itself, kept so the anonymous callbacks can pass it as a Context.
	 */
	private Context c;

	public PackEventWizard() {
		super();
        c = this;
		previousWaxLot = "";
	}

@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.aProducts = new ArrayList<SpinnerListItem>();
        this.aPackingLocations = new ArrayList<SpinnerListItem>();
        this.aResponsiblePeople = new ArrayList<SpinnerListItem>();

        setFarmNodesRequired(false);
        Intent intent = getIntent();
        // A missing extra gives 0, which both the title check and save() treat as a new event.
        int eventId = intent.getIntExtra("com.valsatia.fruittracker.PACK", 0);
        setEventId(String.valueOf(eventId));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Example: id "0" gives "New Packing Event", and id "57" gives "Edit Packing Event".
            actionBar.setTitle(!TextUtils.isEmpty(getEventId()) && !getEventId().equals("0") ?
                    "Edit Packing Event" : "New Packing Event");
        }

        showProgressDialog("Loading pack data...", "Please wait...");
        NetworkTask task = new NetworkTask(c, "/croptracker/packing/action/getPackingEventForm?orgId="
                + getApp().getCurrentOrgId() + "&event_id=" + getEventId(), new AsyncInterface() {

            @Override
            public NetworkResultSuccess parseResults(String result) {
                NetworkResultSuccess output = new NetworkResultSuccess();
                JSONObject allObjects;
                try {
                    allObjects = new JSONObject(result);
                    if (allObjects.has("products"))
                        aProducts = Utils.jsonToSpinnerListItemArray(allObjects
                                .getJSONObject("products"), false);
                    if (allObjects.has("packing_locations"))
                        aPackingLocations = Utils.jsonToSpinnerListItemArray(allObjects
                                .getJSONObject("packing_locations"), true);
                    if (allObjects.has("responsible_people"))
                        aResponsiblePeople = Utils.jsonToSpinnerListItemArray(allObjects
                                .getJSONObject("responsible_people"), true);
                    if (allObjects.has("previous_wax_lot"))
                        previousWaxLot = allObjects.getString("previous_wax_lot");
                    if (allObjects.has("event"))
                        event = allObjects.getJSONObject("event");

                } catch (Exception e) {
                    getApp().sendErrorMessage(c, e);
                    e.printStackTrace();
                    output.setErrorMsg(e.getMessage());
                    output.setSuccess(false);
                }
                return output;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess success) {
                try {
                    if (success.isSuccess()) {

                        // Pages are added only after a successful load, so the fields above are
                        // already filled when the pages exist.
                        addPage(PackStep1.class, "1. Details");
                        addPage(PackStep3.class, "2. Confirm");
                        triggerFirstPageSelected();
                        dismissProgressDialog();
                    } else {
                        dismissProgressDialog();
                        Utils.showErrorMessage(c, "Error", "Error retrieving pack information. \nError message: " + success.getErrorMsg(), true);
                    }
                } catch (Exception e) {
                    dismissProgressDialog();
                    e.printStackTrace();
                    getApp().sendErrorMessage(c, e);
                    Utils.showErrorMessage(c, "Error", "Error loading pack information. \nError message: " + e.getMessage(), true);
                }
            }

        });
        task.execute((Void)null);
    }

	@Override
	public void save() {
		showProgressDialog("Saving pack event...", "Please wait...");
        // Example: id "0", "-1" or empty posts to insertPackingEvent?event_id=0 (or that id),
        // while id "57" posts to updatePackingEvent?event_id=57.
        String url = "/croptracker/packing/action/" +
                (!TextUtils.isEmpty(getEventId()) && !getEventId().equals("0") && !getEventId().equals("-1") ?
                        "update" : "insert") + "PackingEvent?event_id=" + getEventId();
		NetworkTask task = new NetworkTask(c, url, new AsyncInterface() {
            // Set by parseResults and read in loadIntoUI. It stays null when the status is not
            // "success".
            String eventId;

			@Override
			public NetworkResultSuccess parseResults(String result) {
				NetworkResultSuccess output = new NetworkResultSuccess();
                try {
					JSONObject obj = new JSONObject(result);
					// Only the exact status "success" counts. A missing or different status fails
					// with a fixed message, and on success a missing event_id makes getString
					// throw into the generic catch.
					if (obj.has("status") && !TextUtils.isEmpty(obj.getString("status")) && obj.getString("status").equals("success")) {
						eventId = obj.getString("event_id");
					} else {
						output.setSuccess(false);
						output.setErrorMsg("The server reported an error while trying to save this packing event.");
					}
				} catch (Exception e) {
                    getApp().sendErrorMessage(c, e);
					e.printStackTrace();
					output.setSuccess(false);
					output.setErrorMsg(e.getMessage());
				}
				return output;
			}

			@Override
			public void loadIntoUI(NetworkResultSuccess success) {
				if (success.isSuccess()) {
					dismissProgressDialog();
					Toast.makeText(c, "Pack event saved successfully", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(c, PackInputList.class);
                    // The server's event_id must be a decimal integer string, or parseInt throws
                    // here.
                    intent.putExtra("com.valsatia.fruittracker.PACK", Integer.parseInt(eventId));
                    startActivity(intent);
                    // The wizard is finished so that going back from the input list does not
                    // return to it.
                    finish();
				} else {
					dismissProgressDialog();
					Utils.showErrorMessage(c, "Error", "Error saving packing event. \nError message: "
							+ success.getErrorMsg(), false);
				}
			}
		});

        HashMap<String, String> map = new HashMap<String, String>();

        JSONObject data = getWizardData(true, true, true);

        Iterator iter = data.keys();

        while(iter.hasNext()) {
            try {
                String key = (String)iter.next();
                // Each value is sent as its toString form, so numbers go as decimal text and
                // nested objects or arrays go as JSON text.
                String value = data.get(key).toString();

                map.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The form fields must be attached before execute starts the request.
        task.setNameValuePairs(map);
		task.execute((Void)null);
    }

    @Override
    public int getPageCount() {
        // Matches the two pages added in loadIntoUI.
        return 2;
    }
}
