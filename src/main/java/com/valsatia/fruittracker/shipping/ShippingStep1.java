/*
 * The first page of a shipping-event wizard. It inflates a form with two dates, a waybill, eight
 * spinners for people, equipment and places, inspection checkboxes and corrective-action fields.
 * The spinners are filled from lists held by the RecordShippingEvent wizard, and the fields are
 * prefilled from the wizard's event JSON when there is one. Each add button opens a creation form
 * tied to its spinner, except the destination button, whose address result comes back through
 * onActivityResult. getData writes the widgets back under mostly the same keys. When the wizard
 * reports the event as shipped, every input and add button is disabled and a notice layout is
 * shown.
 */
package com.valsatia.fruittracker.shipping;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.address.AddressActivity;
import com.valsatia.fruittracker.address.Location;
import com.valsatia.fruittracker.contact.Contact;
import com.valsatia.fruittracker.customviews.FTDatePicker;
import com.valsatia.fruittracker.equipment.Trailer;
import com.valsatia.fruittracker.equipment.Truck;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.FTWizardPage;
import com.valsatia.fruittracker.utils.Utils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each lookup of getWizard() is cast to RecordShippingEvent, so hosting this page in any other
 * wizard throws ClassCastException as soon as the view is built.
 */
public class ShippingStep1 extends FTWizardPage {
    private EditText       waybill;
    private FTDatePicker   mDate, checkoutDate;
    private TextView       eventId;
    /**
     * Each spinner is paired with an add button in onCreateView and with an id key in both the
     * prefill and getData.
     */
    private Spinner        responsiblePerson, carrier, truck, trailer, location, loadingBay, customer, destination;
    private EditText       notes, comments;
    private CheckBox       inspectionPassed, vehicleCovered, correctiveAction;
    private EditText       problem, actionTaken;
    /**
     * correctiveActionLayout is faded in and out by the correctiveAction checkbox;
     * alreadyShippedLayout is made visible only for shipped events.
     */
    private LinearLayout   correctiveActionLayout, alreadyShippedLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated with attachToRoot false because the fragment framework adds the
        // returned view to the container itself.
        View                  view = inflater.inflate(R.layout.shipping_step_1_v2, container, false);
        // Each button gets its own listener from addButtonClicked, but they all behave the same,
        // since the listener chooses its action from the clicked view's id.
        view.findViewById(R.id.add_responsible_person).setOnClickListener(addButtonClicked());
        view.findViewById(R.id.add_carrier).setOnClickListener(addButtonClicked());
        view.findViewById(R.id.add_truck).setOnClickListener(addButtonClicked());
        view.findViewById(R.id.add_trailer).setOnClickListener(addButtonClicked());
        view.findViewById(R.id.add_shipping_location).setOnClickListener(addButtonClicked());
        view.findViewById(R.id.add_loading_bay).setOnClickListener(addButtonClicked());
        view.findViewById(R.id.add_customer).setOnClickListener(addButtonClicked());
        view.findViewById(R.id.add_destination).setOnClickListener(addButtonClicked());
        FTActivity.registerClickableRowListener(view.findViewById(R.id.rootView));
        mDate = (FTDatePicker) view.findViewById(R.id.receiving_date);
        checkoutDate = (FTDatePicker) view.findViewById(R.id.checkout_date);
        waybill = (EditText) view.findViewById(R.id.waybill_no);
        eventId = (TextView) view.findViewById(R.id.event_id);
        responsiblePerson = (Spinner) view.findViewById(R.id.responsiblePerson);
        carrier = (Spinner) view.findViewById(R.id.carrier);
        truck = (Spinner) view.findViewById(R.id.truck);
        trailer = (Spinner) view.findViewById(R.id.trailer);
        location = (Spinner) view.findViewById(R.id.shippingLocation);
        loadingBay = (Spinner) view.findViewById(R.id.loadingBay);
        customer = (Spinner) view.findViewById(R.id.customer);
        destination = (Spinner) view.findViewById(R.id.destination);
        notes = (EditText) view.findViewById(R.id.notes);
        comments = (EditText) view.findViewById(R.id.comments);
        inspectionPassed = (CheckBox) view.findViewById(R.id.inspection_passed);
        vehicleCovered = (CheckBox) view.findViewById(R.id.vehicle_covered);
        correctiveAction = (CheckBox) view.findViewById(R.id.corrective_action);
        problem = (EditText) view.findViewById(R.id.problem);
        actionTaken = (EditText) view.findViewById(R.id.action_taken);
        correctiveActionLayout = (LinearLayout) view.findViewById(R.id.corrective_action_layout);
        alreadyShippedLayout = (LinearLayout) view.findViewById(R.id.alreadyShippedLayout);
        // The spinners are filled before the event prefill below, so the later setSpinnerSelection
        // calls have entries to select among.
        Utils.setDataInSpinner(responsiblePerson, ((RecordShippingEvent) getWizard()).aResponsiblePeople, getContext(), null);
        Utils.setDataInSpinner(carrier, ((RecordShippingEvent) getWizard()).aCarriers, getContext(), null);
        Utils.setDataInSpinner(truck, ((RecordShippingEvent) getWizard()).aTrucks, getContext(), null);
        Utils.setDataInSpinner(trailer, ((RecordShippingEvent) getWizard()).aTrailers, getContext(), null);
        Utils.setDataInSpinner(location, ((RecordShippingEvent) getWizard()).aLocations, getContext(), null);
        Utils.setDataInSpinner(loadingBay, ((RecordShippingEvent) getWizard()).aLoadingBays, getContext(), null);
        Utils.setDataInSpinner(customer, ((RecordShippingEvent) getWizard()).aCustomers, getContext(), null);
        Utils.setDataInSpinner(destination, ((RecordShippingEvent) getWizard()).aDestinations, getContext(), null);

        // The listener is attached before the prefill, so a stored corrective_action of "1" checks
        // the box through setChecked and runs this listener, fading the layout in.
        correctiveAction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    correctiveActionLayout.setVisibility(View.VISIBLE);
                    // Alpha is reset to 0 first, so the fade always starts from transparent, even
                    // if a fade-out was still running.
                    correctiveActionLayout.setAlpha(0f);
                    // setListener(null) removes the end listener left by an earlier uncheck;
                    // without it, this fade-in would hide the layout again when it finished.
                    correctiveActionLayout.animate().setListener(null).setDuration(500).alpha(1f);
                } else {
                    correctiveActionLayout.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // INVISIBLE keeps the layout's space reserved, so the rows below do
                            // not shift when it hides.
                            correctiveActionLayout.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        });

        // A null event leaves every widget at its layout default.
        JSONObject event = ((RecordShippingEvent) getWizard()).event;
        if (event != null) {
            // All reads share one try block, so if any read throws, the fields after it stay
            // unfilled while those before it keep their values.
            try {
                if (event.has("event_timestamp"))
                    mDate.setDay(event.optLong("event_timestamp"));
                if (event.has("checkout_ts"))
                    checkoutDate.setDay(event.optLong("checkout_ts"));
                if (event.has("waybill_number"))
                    waybill.setText(event.getString("waybill_number"));
                if (event.has("event_id"))
                    eventId.setText(event.getString("event_id"));
                if (event.has("responsible_person_contact_id")) {
                    Utils.setSpinnerSelection(responsiblePerson, event.getString("responsible_person_contact_id"));
                }
                if (event.has("carrier_contact_id")) {
                    Utils.setSpinnerSelection(carrier, event.getString("carrier_contact_id"));
                }
                if (event.has("truck_id")) {
                    Utils.setSpinnerSelection(truck, event.getString("truck_id"));
                }
                if (event.has("trailer_id")) {
                    Utils.setSpinnerSelection(trailer, event.getString("trailer_id"));
                }
                if (event.has("shipping_location_id")) {
                    Utils.setSpinnerSelection(location, event.getString("shipping_location_id"));
                }
                if (event.has("loading_bay_location_id")) {
                    Utils.setSpinnerSelection(loadingBay, event.getString("loading_bay_location_id"));
                }
                if (event.has("customer_contact_id")) {
                    Utils.setSpinnerSelection(customer, event.getString("customer_contact_id"));
                }
                if (event.has("customer_address_id")) {
                    Utils.setSpinnerSelection(destination, event.getString("customer_address_id"));
                }
                if (event.has("notes")) {
                    notes.setText(event.getString("notes"));
                }
                if (event.has("comments")) {
                    comments.setText(event.getString("comments"));
                }
                if (event.has("inspection_passed")) {
                    // The flags are stored as strings, and only "1" checks a box; for example, "0"
                    // or "true" leaves it unchecked.
                    inspectionPassed.setChecked(event.getString("inspection_passed").equals("1"));
                }
                if (event.has("vehicle_covered")) {
                    vehicleCovered.setChecked(event.getString("vehicle_covered").equals("1"));
                }
                if (event.has("corrective_action")) {
                    correctiveAction.setChecked(event.getString("corrective_action").equals("1"));
                }
                if (event.has("problem")) {
                    problem.setText(event.getString("problem"));
                }
                if (event.has("action_taken")) {
                    actionTaken.setText(event.getString("action_taken"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Utils.registerCollapsableViewListenerOnImageButton(view);

        // The lock is applied after the prefill, so a shipped event still shows its values; the
        // widgets are only disabled, so getData can still read them.
        if (((RecordShippingEvent)getWizard()).isEventShipped()) {
            alreadyShippedLayout.setVisibility(View.VISIBLE);
            mDate.setEnabled(false);
            checkoutDate.setEnabled(false);
            waybill.setEnabled(false);
            responsiblePerson.setEnabled(false);
            carrier.setEnabled(false);
            truck.setEnabled(false);
            trailer.setEnabled(false);
            location.setEnabled(false);
            loadingBay.setEnabled(false);
            customer.setEnabled(false);
            destination.setEnabled(false);
            notes.setEnabled(false);
            comments.setEnabled(false);
            inspectionPassed.setEnabled(false);
            vehicleCovered.setEnabled(false);
            correctiveAction.setEnabled(false);
            problem.setEnabled(false);
            actionTaken.setEnabled(false);
            view.findViewById(R.id.add_responsible_person).setEnabled(false);
            view.findViewById(R.id.add_carrier).setEnabled(false);
            view.findViewById(R.id.add_truck).setEnabled(false);
            view.findViewById(R.id.add_trailer).setEnabled(false);
            view.findViewById(R.id.add_shipping_location).setEnabled(false);
            view.findViewById(R.id.add_loading_bay).setEnabled(false);
            view.findViewById(R.id.add_customer).setEnabled(false);
            view.findViewById(R.id.add_destination).setEnabled(false);
        }

        return view;
    }

    public View.OnClickListener addButtonClicked() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves all eight add buttons by switching on the clicked id; every
                // form except the address one receives the spinner it should update.
                switch (view.getId()) {
                    case R.id.add_responsible_person:
                        Contact.showForm(getContext(), Arrays.asList("9", "10"), responsiblePerson);
                        break;
                    case R.id.add_carrier:
                        Contact.showForm(getContext(), Arrays.asList("11"), carrier);
                        break;
                    case R.id.add_truck:
                        Truck.showForm(getContext(), truck);
                        break;
                    case R.id.add_trailer:
                        Trailer.showForm(getContext(), trailer);
                        break;
                    case R.id.add_shipping_location:
                        Location.showForm(getContext(), "building", location);
                        break;
                    case R.id.add_loading_bay:
                        Location.showForm(getContext(), "loading_bay", loadingBay);
                        break;
                    case R.id.add_customer:
                        Contact.showForm(getContext(), Arrays.asList("8"), customer);
                        break;
                    case R.id.add_destination:
                        // The destination is added through a separate activity, and its result is
                        // handled by onActivityResult under Utils.REQUEST_ADDRESS.
                        Intent addressIntent = new Intent(getContext(), AddressActivity.class);
                        startActivityForResult(addressIntent, Utils.REQUEST_ADDRESS);
                        break;

                }
            }
        };
    }

    @Override
    public boolean validate() {
        // No field is checked, so the wizard can always move past this page.
        return true;
    }

    @Override
    public JSONObject getData() {
        try {
            JSONObject data = new JSONObject();

            // The receiving date is written as "date", although the prefill reads it from
            // "event_timestamp".
            data.put("date", mDate.getTimestamp());

            // A checkout timestamp of 0 or less is left out of the object instead of being sent.
            long timestamp = checkoutDate.getTimestamp();
            if (timestamp > 0)
                data.put("checkout_ts", timestamp);

            // Empty text fields are sent as empty strings, not left out.
            data.put("waybill_number", waybill.getText().toString());
            data.put("responsible_person_contact_id", Utils.getSelectedSpinnerItemId(responsiblePerson));
            data.put("carrier_contact_id", Utils.getSelectedSpinnerItemId(carrier));
            data.put("truck_id", Utils.getSelectedSpinnerItemId(truck));
            data.put("trailer_id", Utils.getSelectedSpinnerItemId(trailer));
            data.put("shipping_location_id", Utils.getSelectedSpinnerItemId(location));
            data.put("loading_bay_location_id", Utils.getSelectedSpinnerItemId(loadingBay));
            data.put("customer_contact_id", Utils.getSelectedSpinnerItemId(customer));
            data.put("customer_address_id", Utils.getSelectedSpinnerItemId(destination));
            data.put("comments", comments.getText().toString());
            data.put("notes", notes.getText().toString());
            // The checkboxes are written back as "1" or "0", the same form the prefill reads.
            data.put("inspection_passed", inspectionPassed.isChecked() ? "1" : "0");
            data.put("vehicle_covered", vehicleCovered.isChecked() ? "1" : "0");
            data.put("corrective_action", correctiveAction.isChecked() ? "1" : "0");
            data.put("problem", problem.getText().toString());
            data.put("action_taken", actionTaken.getText().toString());

            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful address result is handled; cancelled results and other request codes
        // leave the destination spinner unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == Utils.REQUEST_ADDRESS) {
            String strAddress = data.getStringExtra("EXTRA_ADDRESS_JSON"); //JSON Representation
            String addressId = data.getStringExtra("EXTRA_ADDRESS_ID"); //Address ID
            try {
                // If the address string cannot be parsed, the exception is logged and no option is
                // added.
                JSONObject json = new JSONObject(strAddress);
                // optString gives an empty string when "display" is absent, so the option is then
                // added with blank text.
                String display = json.optString("display"); //Full Address
                SpinnerListItem item = new SpinnerListItem(addressId, display);
                // The new address goes in at position 0, ahead of the existing destinations.
                Utils.insertSpinnerOption(destination, item, 0, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
