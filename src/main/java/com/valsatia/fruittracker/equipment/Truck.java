/*
 * Shows a two-field dialog for naming and describing a new truck, then saves it through the API.
 * Save hides the keyboard for both fields and sends truck_name and truck_description to the
 * saveTruck path. The success handler only notifies the listener and dismisses the dialog for a
 * reply with no errors key, a truck object and a non-empty truck_id. Cancel hides the keyboard and
 * dismisses without a request. The Spinner overload wraps the first method so the new option lands
 * in that spinner.
 */
package com.valsatia.fruittracker.equipment;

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

import org.json.JSONObject;

public class Truck {
    public static void showForm(final Context context, final OptionAddedListener optionAddedListener){
        // The builder is final so both button handlers can read its fields and edit texts after
        // showForm returns.
        final SimpleEditTextDialogBuilder builder = new SimpleEditTextDialogBuilder(context);

        builder.setTitle("Add Truck");
        builder.getField1_label().setText("Truck Name");
        builder.getField1_edittext().setHint("Truck Name");
        // Hiding each field's description and units label leaves only a label and an input for
        // each field.
        builder.getField1_description().setVisibility(View.GONE);
        builder.getField1_unitslabel().setVisibility(View.GONE);

        builder.getField2_label().setText("Description");
        builder.getField2_edittext().setHint("Description");
        builder.getField2_description().setVisibility(View.GONE);
        builder.getField2_unitslabel().setVisibility(View.GONE);

        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // The keyboard is hidden from both fields' windows because either field may hold
                // focus when Save is tapped.
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(builder.getField1_edittext().getWindowToken(), 0);
                imm.hideSoftInputFromWindow(builder.getField2_edittext().getWindowToken(), 0);
                API.RequestConfig rc = new API.RequestConfig();
                rc.addParam("truck_name",builder.getField1Input());
                rc.addParam("truck_description",builder.getField2Input());
                // The result arrives later in onSuccess, and the field values are read once here,
                // before the request is sent.
                API.request(context, "/croptracker/equipment/action/saveTruck", "Saving truck", rc, new API.SuccessHandler() {
                    @Override
                    public void onSuccess(String response) throws Exception {
                        JSONObject obj = new JSONObject(response);
                        // A reply with an errors object becomes an exception whose message joins
                        // the error strings with newlines, so the listener is not called and
                        // dismiss is skipped.
                        if(obj.has("errors")){
                            ArrayList<String> errors = Utils.jsonToArrayList(obj.getJSONObject("errors"));
                            throw new Exception(TextUtils.join("\n",errors));
                        }
                        // getJSONObject throws if the truck key is missing, while optString gives
                        // an empty string for a missing id or name. An empty id then throws with
                        // the raw reply as the message.
                        JSONObject truck = obj.getJSONObject("truck");
                        String truck_id = truck.optString("truck_id");
                        String truck_name = truck.optString("truck_name");
                        if(TextUtils.isEmpty(truck_id)){
                            throw new Exception(response);
                        }else{
                            // The listener runs before the dialog is dismissed and receives the id
                            // and name exactly as the server returned them.
                            optionAddedListener.onOptionAdded(new SpinnerListItem(truck_id, truck_name));
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(builder.getField1_edittext().getWindowToken(), 0);
                imm.hideSoftInputFromWindow(builder.getField2_edittext().getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * This overload inserts the saved truck into the given spinner through
     * Utils.insertSpinnerOption, at position 0 with its flag set to true.
     */
    public static void showForm(final Context context, final Spinner addNewOptionToSpinner){
        showForm(context, new OptionAddedListener() {
            @Override
            public void onOptionAdded(SpinnerListItem option) {
                Utils.insertSpinnerOption(addNewOptionToSpinner,option,0,true);
            }
        });
    }
}
