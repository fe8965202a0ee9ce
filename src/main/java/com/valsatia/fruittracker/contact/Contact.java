/*
 * Defines the string ids of contact types with their display labels, and shows a two-field dialog
 * that creates a contact on the server. On Save, the entered first and last names and the given
 * contact type ids are posted. The JSON reply is checked for errors or a missing id, and the new
 * contact's id and display name reach the caller as a SpinnerListItem. The Spinner overload routes
 * that result into a spinner.
 */
package com.valsatia.fruittracker.contact;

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
import java.util.List;

import org.json.JSONObject;

public class Contact {

    /**
     * Type ids are strings rather than ints and double as the keys of CONTACT_LABELS, so
     * CONTACT_LABELS.get(CONTACT_TYPE_SUPPLIER) yields "Supplier".
     */
    public final static String CONTACT_TYPE_GENERAL = "1";
    public final static String CONTACT_TYPE_SUPPLIER = "2";
    public final static String CONTACT_TYPE_PROCESSOR = "3";
    public final static String CONTACT_TYPE_STORAGE_FACILITY = "4";
    public final static String CONTACT_TYPE_PACKING_FACILITY = "5";
    public final static String CONTACT_TYPE_EMPLOYEE = "6";
    public final static String CONTACT_TYPE_ORGANISATION = "7";
    public final static String CONTACT_TYPE_CUSTOMER = "8";
    public final static String CONTACT_TYPE_RECEIVING_FACILITY = "9";
    public final static String CONTACT_TYPE_SHIPPING_FACILITY = "10";
    public final static String CONTACT_TYPE_CARRIER = "11";
    public final static String CONTACT_TYPE_EMERGENCY = "12";

    /**
     * Filled by an instance initializer in an anonymous HashMap subclass, one entry per type
     * constant above. The map stays mutable, so a put anywhere changes the labels every caller
     * sees.
     */
    public final static HashMap<String, String> CONTACT_LABELS = new HashMap<String, String>() {
        {
            put(CONTACT_TYPE_GENERAL, "General");
            put(CONTACT_TYPE_SUPPLIER, "Supplier");
            put(CONTACT_TYPE_PROCESSOR, "Processor");
            put(CONTACT_TYPE_STORAGE_FACILITY, "Storage Facility");
            put(CONTACT_TYPE_PACKING_FACILITY, "Packing Facility");
            put(CONTACT_TYPE_EMPLOYEE, "Employee");
            put(CONTACT_TYPE_ORGANISATION, "Organisation");
            put(CONTACT_TYPE_CUSTOMER, "Customer");
            put(CONTACT_TYPE_RECEIVING_FACILITY, "Receiving Facility");
            put(CONTACT_TYPE_SHIPPING_FACILITY, "Shipping Facility");
            put(CONTACT_TYPE_CARRIER, "Carrier");
            put(CONTACT_TYPE_EMERGENCY, "Emergency");

        }
    };

    /**
     * Dialog to create a new contact
     *
     * @param context pass in the activity's 'this' value, so that we have a context in which to open the dialog
     */
    public static void showForm(Context context, List<String> contactTypeIds, OptionAddedListener optionAddedListener) {

        SimpleEditTextDialogBuilder builder = new SimpleEditTextDialogBuilder(context);


        builder.setTitle("Add Contact");

        // Builder fields 1 and 2 are reused for first and last name, with their description and
        // units views set to GONE so only the label and input show.
        builder.getField1_label().setText("First Name");
        builder.getField1_edittext().setHint("First Name");
        builder.getField1_description().setVisibility(View.GONE);
        builder.getField1_unitslabel().setVisibility(View.GONE);

        builder.getField2_label().setText("Last Name");
        builder.getField2_edittext().setHint("Last Name");
        builder.getField2_description().setVisibility(View.GONE);
        builder.getField2_unitslabel().setVisibility(View.GONE);


        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { //if the user clicks positive

                // Hides the soft keyboard before the request starts. Field 1's window token serves
                // for the whole dialog window.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(builder.getField1_edittext().getWindowToken(), 0);


                //post the new contact to the server to create it server-side
                API.RequestConfig config = new API.RequestConfig();

                config.addParam("first_name", builder.getField1Input());
                config.addParam("last_name", builder.getField2Input());
                config.addParam("contact_types",contactTypeIds);


                API.request(context, "/croptracker/contact/action/saveContact", "Saving contact", config, new API.SuccessHandler() {
                    @Override
                    public void onSuccess(String response) throws Exception {


                        // The reply is checked in order: an errors object wins, then the contact
                        // object must exist (getJSONObject throws otherwise), then its id must be
                        // non-empty.
                        JSONObject json = new JSONObject(response);
                        if (json.has("errors")) {
                            // The entries built from the errors object are joined one per line, so
                            // two entries become "first\nsecond" as the exception text. Throwing
                            // skips both the listener call and the dismiss.
                            ArrayList<String> errorList = Utils.jsonToArrayList(json.getJSONObject("errors"));
                            throw new Exception(TextUtils.join("\n", errorList));
                        }else{

                            JSONObject contact = json.getJSONObject("contact");
                            // optString returns an empty string for an absent key, so a missing
                            // contact_id is caught by the isEmpty check below rather than by a
                            // JSONException.
                            String id = contact.optString("contact_id");
                            String displayName = contact.optString("display_name");

                            if(TextUtils.isEmpty(id)){
                                throw new Exception(response);
                            }else{
                                // Reached only with a non-empty id. The listener is told before
                                // the dialog is dismissed.
                                optionAddedListener.onOptionAdded(new SpinnerListItem(id,displayName));
                                dialog.dismiss();
                            }



                        }

                    }
                });
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { //if the user clicks negative
                // Cancel hides the keyboard the same way Save does, then dismisses without sending
                // anything.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(builder.getField1_edittext().getWindowToken(), 0);
                dialog.dismiss();// dismiss the dialog

            }
        });
        builder.show();

    }

    /**
     * After a successful save, the created contact is inserted into the given spinner.
     */
    public static void showForm(Context context,List<String>contactTypeIds,Spinner addNewOptionToSpinner){
        Contact.showForm(context,contactTypeIds,new OptionAddedListener(){
            @Override
            public void onOptionAdded(SpinnerListItem option) {
                //after the new contact has been created, add it to the spinner
                Utils.insertSpinnerOption(addNewOptionToSpinner, option, 0, true);

            }
        });
    }




}
