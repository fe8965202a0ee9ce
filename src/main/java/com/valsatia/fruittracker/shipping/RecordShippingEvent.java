/*
 * Runs a two-page wizard that creates or edits a shipping event. onCreate reads the event id from
 * the intent and fetches the form data from the server. It fills the choice lists and the event
 * and available JSON, and only then adds the pages. save posts the collected wizard data to an
 * insert or update endpoint, chosen by the event id. Key releases pass through a keyboard listener
 * that hands scanned barcodes to the first page.
 */
package com.valsatia.fruittracker.shipping;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FTWizard;
import com.valsatia.fruittracker.utils.Utils;
import com.valsatia.fruittracker.utils.WedgeKeyboardListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RecordShippingEvent extends FTWizard {
    private final static String TAG = "ShippingWizard";
    /**
     * Both stay null until the form response is parsed, and remain null if the server omits them
     * or returns "[]".
     */
    public JSONObject event, available;

    /**
     * Choice lists for the detail fields, each empty until the form response supplies the matching
     * key.
     */
    public ArrayList<SpinnerListItem> aResponsiblePeople, aCarriers, aTrucks, aTrailers,
            aLocations, aLoadingBays, aCustomers, aDestinations;

    public WedgeKeyboardListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // They start empty, so a list whose key is absent from the response is empty rather than
        // null.
        aResponsiblePeople = new ArrayList<>();
        aCarriers = new ArrayList<>();
        aTrucks = new ArrayList<>();
        aTrailers = new ArrayList<>();
        aLocations = new ArrayList<>();
        aLoadingBays = new ArrayList<>();
        aCustomers = new ArrayList<>();
        aDestinations = new ArrayList<>();

        // Scanned barcodes go to page 0, which loadIntoUI fills with ShippingStep2, the
        // truck-loading step.
        listener = new WedgeKeyboardListener(new WedgeKeyboardListener.BarcodeScannedListener() {
            @Override
            public void onWedgeBarcodeScanned(String barcode) {
                ((ShippingStep2) getPage(0)).onBarcodeScanned(barcode, true);
            }
        });

        setEventId(getIntent().getStringExtra("com.valsatia.fruittracker.SHIPPING"));
        showProgressDialog(getString(R.string.loading_shipping_data), getString(R.string.please_wait));

        // Fetches the form for this event id; parseResults runs first, and loadIntoUI then builds
        // the pages from its result.
        new NetworkTask(c, "/croptracker/shipping/action/getShippingEventForm?event_id=" + getEventId(), new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String data) {
                NetworkResultSuccess result = new NetworkResultSuccess();

                // A literal "[]" body skips parsing entirely, leaving every list empty, event and
                // available null, and the result in its default state.
                if (!data.equals("[]")) {
                    try {
                        JSONObject o = new JSONObject(data);

                        // Each section is optional and replaces its empty list only when present.
                        if (o.has("responsible_people"))
                            aResponsiblePeople = Utils.jsonToSpinnerListItemArray(o.getJSONObject("responsible_people"), true);

                        if (o.has("carriers"))
                            aCarriers = Utils.jsonToSpinnerListItemArray(o.getJSONObject("carriers"), true);

                        if (o.has("trucks"))
                            aTrucks = Utils.jsonToSpinnerListItemArray(o.getJSONObject("trucks"), true);

                        if (o.has("trailers"))
                            aTrailers = Utils.jsonToSpinnerListItemArray(o.getJSONObject("trailers"), true);

                        if (o.has("locations"))
                            aLocations = Utils.jsonToSpinnerListItemArray(o.getJSONObject("locations"), true);

                        if (o.has("loading_bays"))
                            aLoadingBays = Utils.jsonToSpinnerListItemArray(o.getJSONObject("loading_bays"), true);

                        if (o.has("customers"))
                            aCustomers = Utils.jsonToSpinnerListItemArray(o.getJSONObject("customers"), true);

                        if (o.has("destinations"))
                            aDestinations = Utils.jsonToSpinnerListItemArray(o.getJSONObject("destinations"), true);

                        if (o.has("event"))
                            event = o.getJSONObject("event");

                        if(o.has("available"))
                            available = o.getJSONObject("available");
                    } catch (Exception e) {
                        // Any parse failure, including a section that is not a JSON object, is
                        // reported and marks the result failed; sections parsed before the failure
                        // keep their values.
                        getApp().sendErrorMessage(c, e);
                        e.printStackTrace();
                        result.setErrorMsg(e.getMessage());
                        result.setSuccess(false);
                    }
                }
                return result;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess results) {
                try {
                    if (results.isSuccess()) {
                        // ShippingStep2 is added first and titled step 1, so page index 0 is the
                        // loading step the barcode listener targets; getPageCount has to match
                        // these two pages.
                        addPage(ShippingStep2.class, getString(R.string.step_1_load_truck));
                        addPage(ShippingStep1.class, getString(R.string.step_2_details));
                        triggerFirstPageSelected();
                        dismissProgressDialog();
                    } else {
                        dismissProgressDialog();
                        Utils.showErrorMessage(c, "Error", "Error retrieving shipping information. \nError message: " + results.getErrorMsg(), true);
                    }
                } catch (Exception e) {
                    dismissProgressDialog();
                    e.printStackTrace();
                    getApp().sendErrorMessage(c, e);
                    Utils.showErrorMessage(c, "Error", "Error loading shipping information. \nError message: " + e.getMessage(), true);
                }
            }
        }).execute((Void) null);
    }

    @Override
    public void save() {
        showProgressDialog(getString(R.string.saving_ship_Event), getString(R.string.please_wait));

        // An empty or "0" id means a new event: id "0" posts to insertShippingEvent, while id "57"
        // posts to updateShippingEvent.
        NetworkTask task = new NetworkTask(c, "/croptracker/shipping/action/" + ((TextUtils.isEmpty(getEventId()) || getEventId().equals("0")) ? "insert" : "update") + "ShippingEvent", new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String data) {
                NetworkResultSuccess result = new NetworkResultSuccess();

                try {
                    JSONObject json = new JSONObject(data);

                    // Anything other than a status field equal to "success", including a missing
                    // or empty one, is treated as a server error.
                    if (!json.has("status") || TextUtils.isEmpty(json.getString("status")) || !json.getString("status").equals("success")) {
                        result.setErrorMsg(getString(R.string.shipping_event_server_err));
                        result.setSuccess(false);
                    }
                } catch (Exception e) {
                    getApp().sendErrorMessage(c, e);
                    e.printStackTrace();
                    result.setErrorMsg(e.getMessage());
                    result.setSuccess(false);
                }
                return result;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess results) {
                if (results.isSuccess()) {
                    dismissProgressDialog();
                    Toast.makeText(c, getString(R.string.ship_event_save_success), Toast.LENGTH_LONG).show();
                    // The activity closes only after a confirmed save; on failure it stays open
                    // with the error shown.
                    finish();
                } else {
                    dismissProgressDialog();
                    Utils.showErrorMessage(c, getString(R.string.error),
                            getString(R.string.err_saving_ship_event, results.getErrorMsg()), false);
                }
            }
        });

        HashMap<String, String> params = new HashMap<>();
        // All wizard data is sent as one JSON string in the aEventData form field.
        params.put("aEventData", getWizardData(true, true, true).toString());
        task.setNameValuePairs(params);
        task.execute((Void) null);
    }

    @Override
    public int getPageCount() {
        // Fixed at two, matching the pages added in loadIntoUI.
        return 2;
    }

    public boolean isEventShipped() {
        try {
            // A null event or a missing shipped_ts key throws and is caught as not shipped; only a
            // non-empty value counts as shipped.
            return !event.getString("shipped_ts").equals("");
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // Every key release goes to the barcode listener first, and the event is still passed on
        // to the superclass whatever the listener does.
        listener.onKeyUp(keyCode, keyEvent);
        return super.onKeyUp(keyCode, keyEvent);
    }
}
