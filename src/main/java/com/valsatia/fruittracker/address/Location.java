/*
 * Defines the warehouse location type strings with their display labels, and a dialog for creating
 * a named location of a given type. showForm opens a one-field dialog, posts the name and type to
 * the server on Save, and hands the created item to an OptionAddedListener. The Spinner overload
 * wraps that listener so the new item is inserted straight into the given spinner.
 */
package com.valsatia.fruittracker.address;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;

import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.customviews.OptionAddedListener;
import com.valsatia.fruittracker.customviews.SimpleEditTextDialogBuilder;
import com.valsatia.fruittracker.net.API;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Location {

    public static final String LOCATION_TYPE_BUILDING = "building";
    public static final String LOCATION_TYPE_CHEMICAL_STORAGE = "chemical_storage";
    public static final String LOCATION_TYPE_LOADING_BAY = "loading_bay";
    public static final String LOCATION_TYPE_PACKING = "packing";
    public static final String LOCATION_TYPE_SHIPPING = "shipping";
    public static final String LOCATION_TYPE_RECEIVING = "receiving";
    public static final String LOCATION_TYPE_STORAGE = "storage";
    public static final String LOCATION_TYPE_STORAGE_AISLE = "storage_aisle";
    public static final String LOCATION_TYPE_STORAGE_RACK = "storage_rack";
    public static final String LOCATION_TYPE_STORAGE_ROW = "storage_row";


    /**
     * Maps each type string to the label used in the dialog title; double-brace initialisation
     * creates an anonymous HashMap subclass filled once when the class loads.
     */
    public static final HashMap<String, String> LOCATION_LABELS = new HashMap<String, String>() {{
        put(LOCATION_TYPE_BUILDING, "Building");
        put(LOCATION_TYPE_CHEMICAL_STORAGE, "Chemical Storage");
        put(LOCATION_TYPE_LOADING_BAY, "Loading Bay");
        put(LOCATION_TYPE_PACKING, "Packing");
        put(LOCATION_TYPE_SHIPPING, "Shipping");
        put(LOCATION_TYPE_RECEIVING, "Receiving");
        put(LOCATION_TYPE_STORAGE, "Storage");
        put(LOCATION_TYPE_STORAGE_AISLE, "Storage Aisle");
        put(LOCATION_TYPE_STORAGE_RACK, "Storage Rack");
        put(LOCATION_TYPE_STORAGE_ROW, "Storage Row");
    }};


    public static void showForm(final Context context, final String locationType, final OptionAddedListener whatToDoWhenItem1Added) {
        final SimpleEditTextDialogBuilder builder = new SimpleEditTextDialogBuilder(context);
        // A type with no entry in the map makes get return null, which string concatenation prints
        // as "Add null".
        builder.setTitle("Add " + LOCATION_LABELS.get(locationType));
        builder.getField1_label().setText("Location Name");
        builder.getField1_edittext().setHint("Location Name");
        // Only the name field is used: the description, units label and second field are hidden.
        builder.getField1_description().setVisibility(View.GONE);
        builder.getField1_unitslabel().setVisibility(View.GONE);
        builder.setField2Visible(false);
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(builder.getField1_edittext().getWindowToken(), 0); //Hide Keyboard
                API.RequestConfig config = new API.RequestConfig();
                // getField1Input is read at click time, so it holds whatever the user typed before
                // pressing Save.
                config.addParam("name", builder.getField1Input());
                config.addParam("location_type", locationType);
                API.request(context,
                        "/croptracker/location/action/saveLocation",
                        "Saving location",
                        config,
                        new API.SuccessHandler() {
                            @Override
                            public void onSuccess(String resultJson) throws Exception {
                                JSONObject results = new JSONObject(resultJson);
                                // Server errors are joined with newlines into the exception
                                // message, so a failed save never reaches the listener.
                                if (results.has("errors")) {
                                    ArrayList<String> errors = Utils.jsonToArrayList(results.getJSONObject("errors"));
                                    throw new Exception(TextUtils.join("\n", errors));
                                }
                                // getJSONObject throws if "location" is absent; optString then
                                // gives "" for a missing id or name instead of throwing.
                                JSONObject locationJson = results.getJSONObject("location");
                                String newLocationId = locationJson.optString("location_id");
                                String newLocationName = locationJson.optString("name");

                                // An empty id counts as failure, and the whole raw response
                                // becomes the exception message.
                                if (!TextUtils.isEmpty(newLocationId)) {
                                    // The listener gets the item before the dialog is closed;
                                    // inside this handler the dialog is dismissed only on this
                                    // success path.
                                    whatToDoWhenItem1Added.onOptionAdded(new SpinnerListItem(newLocationId, newLocationName));
                                    dialog.dismiss();
                                } else {
                                    throw new Exception(resultJson);
                                }

                            }
                        }
                );
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(builder.getField1_edittext().getWindowToken(), 0); //Hide Keyboard
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Convenience overload: a successful save adds the new location to the given spinner through
     * Utils.insertSpinnerOption.
     */
    public static void showForm(final Context context, final String locationType, final Spinner addNewOptionToSpinner) {
        Location.showForm(context, locationType, new OptionAddedListener() {
            @Override
            public void onOptionAdded(SpinnerListItem item) {
                Utils.insertSpinnerOption(addNewOptionToSpinner, item, 0, true);
            }
        });
    }
}
