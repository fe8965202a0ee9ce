/*
 * Shows the shipping events fetched from the server, plus a placeholder row that creates a new
 * event, and gives each real event a popup menu to delete it, ship it by RFID, or ship it and
 * cancel its shipment. The shipped-events filter flag is read from saved preferences in setup and
 * put into the fetch URL. The options menu flips the flag, saves it again and refreshes the list.
 * Shipping or cancelling first sends ignoreWarnings=false; if the server answers with warnings, a
 * dialog lists them and can repeat the same request with ignoreWarnings=true. Creating an event
 * posts an empty event, then opens the editor for the id the server returns.
 */
package com.valsatia.fruittracker.shipping;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.valsatia.fruittracker.AutoCompletes;
import com.valsatia.fruittracker.FTList;
import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.shipping.rfid.RFIDShippingScreen;
import com.valsatia.fruittracker.utils.AdapterViewInterface;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.GenericArrayAdapter;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List screen for ShipEventObject rows; the overridden hooks give the FTList base its fetch URL,
 * row rendering, click handling and placeholder item.
 */
public class ShipEventList extends FTList<ShipEventObject> {

    /**
     * When true, the fetch URL asks the server to hide shipped events; it is kept in step with the
     * saved "SHIPPING_EVENT_FILTER_SHIPPED" preference and the menu checkbox.
     */
    private boolean shouldFilterShippedEvents;

    @Override
    protected String getUrl() {
        // The boolean is appended as text, e.g. "...getShippingEvents?hideShippedEvents=true", so
        // a changed flag affects the request only when the list is fetched again.
        return "/croptracker/shipping/action/getShippingEvents?hideShippedEvents=" + shouldFilterShippedEvents;
    }

    @Override
    public void setup() {
        // Restores the flag saved by onOptionsItemSelected, so the filter choice survives leaving
        // the screen.
        shouldFilterShippedEvents = AutoCompletes.getAutoCompleteBoolean(c, "SHIPPING_EVENT_FILTER_SHIPPED");
    }

    @Override
    protected String getLoadingMsg() {
        return getString(R.string.fetching_ship_events);
    }

    @Override
    protected GenericArrayAdapter getAdapter() {
        // Binds each ShipEventObject into shipping_event_list_cell_layout; the same row callback
        // serves both real events and the placeholder.
        return new GenericArrayAdapter(getContext(), R.layout.shipping_event_list_cell_layout, getItemList(), new AdapterViewInterface() {
            @Override
            public View getView(View view, Object item) {
                final ShipEventObject event = (ShipEventObject) item;

                TextView shipDateTxt = (TextView) view.findViewById(R.id.SEShippingDate);
                TextView shippingIDTxt = (TextView) view.findViewById(R.id.shippingID);
                TextView shippingSummaryTxt = (TextView) view.findViewById(R.id.SESummary);
                TextView dividerBullet = (TextView) view.findViewById(R.id.dividerBullet);
                final ImageButton options = (ImageButton) view.findViewById(R.id.options);

                // A null event id marks the placeholder built by getPlaceholderItem. Both branches
                // set the typeface, colour, padding and visibility of the same views, so a row
                // view reused for the other kind of item is fully reset.
                if (event.getEventId() == null) {
                    shipDateTxt.setTypeface(Typeface.DEFAULT);
                    shipDateTxt.setTextColor(Color.parseColor("#C4C4C4"));
                    shippingSummaryTxt.setVisibility(View.GONE);
                    shipDateTxt.setPadding(10, 8, 10, 10);

                    //hide other views
                    options.setVisibility(View.GONE);
                    dividerBullet.setVisibility(View.GONE);
                    shippingIDTxt.setVisibility(View.GONE);
                } else {
                    shipDateTxt.setTypeface(Typeface.DEFAULT_BOLD);
                    shipDateTxt.setTextColor(Color.parseColor("#000000"));
                    shippingSummaryTxt.setVisibility(View.VISIBLE);
                    shipDateTxt.setPadding(0, 0, 0, 0);
                    options.setVisibility(View.VISIBLE);
                    dividerBullet.setVisibility(View.VISIBLE);


                    shippingIDTxt.setVisibility(View.VISIBLE);
                    shippingIDTxt.setText(event.getRefNumber());

                    // The status text comes from the shipped timestamp, and the pallet summary
                    // HTML is added on a new line when present; e.g. a shipped event with summary
                    // "2 pallets" gives "<shipped text><br>2 pallets", which Html.fromHtml shows
                    // as two lines.
                    String status = event.isEventShipped() ? getString(R.string.status_shipped) : getString(R.string.status_waiting_to_be_shipped);
                    status = !TextUtils.isEmpty(event.getPalletSummaryHtml()) ? status + "<br>" + event.getPalletSummaryHtml() : status;

                    shippingSummaryTxt.setText(Html.fromHtml(status));

                    // The listener captures this row's event, so the popup acts on the event shown
                    // in the row whose button was pressed.
                    options.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PopupMenu popup = new PopupMenu(getContext(), options);
                            MenuInflater inflater = popup.getMenuInflater();
                            inflater.inflate(R.menu.shipping_event_select_menu, popup.getMenu());
                            // Assumes the second item of shipping_event_select_menu is the
                            // ship/unship entry; its title switches between cancel and ship to
                            // match the event's current state.
                            MenuItem shipUnship = popup.getMenu().getItem(1);
                            shipUnship.setTitle(event.isEventShipped() ? getString(R.string.cancel_shipment) : getString(R.string.ship_load));
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.delete:
                                            // parseInt requires the event id to be a numeric
                                            // string; the callback reloads the list through the
                                            // hosting ShipEventList after the delete.
                                            Utils.deleteEvent(Integer.parseInt(event.getEventId()), getContext(), (FruitTrackerApp) getContext().getApplicationContext(), new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((ShipEventList) getContext()).refresh(false);
                                                }
                                            });
                                            break;
                                        case R.id.rfidShip:
                                            // Opens RFID shipping for this event, passing its id
                                            // under the same extra key used for
                                            // RecordShippingEvent.
                                            startActivity(new Intent(c, RFIDShippingScreen.class)
                                                    .putExtra("com.valsatia.fruittracker.SHIPPING", event.getEventId())
                                            );
                                            break;
                                        case R.id.shipUnship:
                                            // The first attempt never ignores warnings; the
                                            // warning dialog can repeat the call with true.
                                            updateShipmentStatus(event, false);
                                            break;
                                    }
                                    return true;
                                }
                            });
                            popup.show();
                        }
                    });
                }

                shipDateTxt.setText(event.getDate());
                return view;
            }
        });
    }

    @Override
    protected Class<ShipEventObject> getItemType() {
        return ShipEventObject.class;
    }

    @Override
    protected AdapterView.OnItemClickListener onListItemClick() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShipEventObject event = (ShipEventObject) getAdapter().getItem(position);
                if (event != null) {
                    // Placeholder detection relies on ShipEventObject.equals, which compares only
                    // id and date, so a freshly built placeholder matches the one on screen.
                    if (event.equals(getPlaceholderItem())) {
                        insertEvent();
                    } else {
                        String eventId = event.getEventId();
                        // Any other row opens the event editor for the tapped event's id.
                        Intent intent = new Intent(getContext(), RecordShippingEvent.class);
                        intent.putExtra("com.valsatia.fruittracker.SHIPPING", eventId);
                        startActivity(intent);
                    }
                }
            }
        };
    }

    @Override
    protected boolean shouldShowNoResultsScreen() {
        return false;
    }

    @Override
    protected AdapterView.OnItemLongClickListener onLongItemClick() {
        return null;
    }

    @Override
    protected String getNoResultsMsg() {
        return null;
    }

    @Override
    protected String getNoResultsInstructions() {
        return null;
    }

    /**
     * Creates an empty shipping event on the server, then opens RecordShippingEvent for the new
     * id; loadIntoUI closes the progress dialog whether the request succeeded or failed.
     */
    private void insertEvent() {
        showProgressDialog(getString(R.string.creating_shipping_event), getString(R.string.please_wait));
        NetworkTask task = new NetworkTask(getContext(), "/croptracker/shipping/action/insertShippingEvent", new AsyncInterface() {

            // Set in parseResults and read in loadIntoUI, carrying the new id between the two
            // callbacks.
            String shippingEventId;

            @Override
            public NetworkResultSuccess parseResults(String data) {
                NetworkResultSuccess result = new NetworkResultSuccess();
                try {
                    JSONObject results = new JSONObject(data);
                    // A missing "event_id" or an unparsable response throws here; the error is
                    // reported, the result is marked failed, and an error dialog is shown instead
                    // of opening the editor.
                    shippingEventId = results.getString("event_id");
                } catch (Exception e) {
                    getApp().sendErrorMessage(getContext(), e);
                    e.printStackTrace();
                    result.setErrorMsg(e.getMessage());
                    result.setSuccess(false);
                }
                return result;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    Intent intent = new Intent(getContext(), RecordShippingEvent.class);
                    intent.putExtra("com.valsatia.fruittracker.SHIPPING", shippingEventId);
                    startActivity(intent);
                } else {
                    Utils.showErrorMessage(c, getString(R.string.err_create_ship_event), result.getErrorMsg(), false);
                }
            }
        });

        HashMap<String, String> params = new HashMap<>();
        // The new event is created with no data: aEventData is the JSON text "{}".
        params.put("aEventData", new JSONObject().toString());
        task.setNameValuePairs(params);
        task.execute((Void) null);

    }

    /**
     * Ships an unshipped event or cancels a shipped one; ignoreWarnings is false on the first call
     * and true only when repeated from the warning dialog.
     */
    private void updateShipmentStatus(final ShipEventObject event, boolean ignoreWarnings) {
        showProgressDialog(getString(R.string.updating_shipment), getString(R.string.please_wait));

        // Example: a shipped event with id "42" and ignoreWarnings false gives
        // "/croptracker/shipping/action/cancelShippingEvent?event_id=42&ignoreWarnings=false".
        String url = "/croptracker/shipping/action/"
                + (event.isEventShipped() ? "cancelShippingEvent" : "shipShippingEvent")
                + "?event_id=" + event.getEventId()
                + "&ignoreWarnings=" + ignoreWarnings;
        new NetworkTask(getContext(), url, new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String data) {
                NetworkResultSuccess result = new NetworkResultSuccess();
                try {
                    JSONObject results = new JSONObject(data);
                    // A "warnings" array marks the result failed so that loadIntoUI skips the
                    // refresh, and opens the dialog that lets the user confirm instead.
                    if (results.has("warnings")) {
                        result.setSuccess(false);
                        result.setErrorMsg("warnings");
                        showShippingWarningDialog(event, results.getJSONArray("warnings"));
                    }
                } catch (Exception e) {
                    getApp().sendErrorMessage(getContext(), e);
                    e.printStackTrace();
                    result.setErrorMsg(e.getMessage());
                    result.setSuccess(false);
                }
                return result;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
                dismissProgressDialog();
                // Only a result still marked successful reloads the list to show the new status; a
                // parse error or warnings only close the progress dialog.
                if (result.isSuccess()) {
                    refresh(false);
                }
            }
        }).execute((Void) null);
    }

    /**
     * Shows the server's warnings in a dialog, built with a bullet prefix and one line per
     * warning, whose confirm button sends the same update again with warnings ignored.
     */
    private void showShippingWarningDialog(final ShipEventObject event, JSONArray jsonWarnings) {

        ArrayList<String> warnings = Utils.jsonToArrayList(jsonWarnings, "\u2022 ");
        Utils.showSimpleDialog(c, getString(R.string.ship_warnings), TextUtils.join("\n", warnings),
                getString(R.string.ship_anyway), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        updateShipmentStatus(event, true);
                    }
                }
        );
    }

    @Override
    protected boolean hasLoadMore() {
        return true;
    }

    @Override
    protected ShipEventObject getPlaceholderItem() {
        // Each call builds a new instance with a null id and the prompt text as its date; getView
        // tests that null id to style the row.
        return new ShipEventObject(null, getString(R.string.tap_to_create_ship_event));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ship_list_menu, menu);
        // Assumes the second item of ship_list_menu is the filter toggle; its check mark mirrors
        // the loaded flag.
        menu.getItem(1).setChecked(shouldFilterShippedEvents);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ship_refresh:
                refresh(false);
                return true;
            case R.id.toggle_filter_shipped:
                // The new state is the inverse of the current check mark. It is saved for setup to
                // restore, shown on the menu item, and applied by fetching again with the new URL.
                shouldFilterShippedEvents = !item.isChecked();
                AutoCompletes.saveAutoCompleteBoolean(c, "SHIPPING_EVENT_FILTER_SHIPPED", shouldFilterShippedEvents);
                item.setChecked(shouldFilterShippedEvents);
                refresh(false);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
