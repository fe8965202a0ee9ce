/*
 * Shows a list of receiving events fetched from the getReceivingEvents path, and each row is bound
 * straight from its JSON object. Tapping a row opens UnloadPallets for that event. A row's options
 * button opens a popup that offers RFID receiving or deletion. Both launches pass the event's
 * event_id string under the same RECEIVING extra key. The toolbar refresh item and a finished
 * delete both reload the list with refresh(false).
 */
package com.valsatia.fruittracker.receiving;

import android.content.Intent;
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

import com.valsatia.fruittracker.FTList;
import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.receiving.rfid.RFIDReceivingScreen;
import com.valsatia.fruittracker.utils.AdapterViewInterface;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.GenericArrayAdapter;
import com.valsatia.fruittracker.utils.Utils;

import org.json.JSONObject;

public class ReceivingEventList extends FTList<JSONObject> {
    @Override
    protected AdapterView.OnItemClickListener onListItemClick() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes getItemList(), so the click maps to the same JSON object
                // that was bound at that row, and a null entry is ignored.
                JSONObject currentItem = (JSONObject) getItemList().get(position);
                if (currentItem != null) {
                    Intent intent = new Intent(c, UnloadPallets.class);
                    // The id travels as a string, the same form that the RFID launch in the popup
                    // uses.
                    intent.putExtra("com.valsatia.fruittracker.RECEIVING", Utils.getJsonSafe(currentItem, "event_id"));
                    ReceivingEventList.this.startActivity(intent);
                }
            }
        };
    }

    @Override
    protected AdapterView.OnItemLongClickListener onLongItemClick() {
        // No long-press listener is supplied, so per-row actions are reached only through the
        // options button.
        return null;
    }

    @Override
    protected Class<JSONObject> getItemType() {
        return JSONObject.class;
    }

    @Override
    protected GenericArrayAdapter getAdapter() {
        // Each row is bound here: the date as the title, event_id with "N/A" as its default, and
        // the summary rendered as HTML.
        return new GenericArrayAdapter(c, R.layout.receiving_event_list_cell_layout, getItemList(), new AdapterViewInterface() {
            @Override
            public View getView(View convertView, Object listItem) {
                JSONObject event = (JSONObject) listItem;

                TextView title = convertView.findViewById(R.id.title);
                TextView eventId = convertView.findViewById(R.id.event_id);
                TextView subtitle = convertView.findViewById(R.id.subtitle);
                ImageButton options = convertView.findViewById(R.id.options);

                title.setText(Utils.getJsonSafe(event, "date"));
                eventId.setText(Utils.getJsonSafe(event, "event_id", "N/A"));
                subtitle.setText(Html.fromHtml(Utils.getJsonSafe(event, "summary")));
                // The subtitle is hidden when the rendered summary has no text, so the row does
                // not keep an empty line.
                subtitle.setVisibility(TextUtils.isEmpty(subtitle.getText().toString()) ? View.GONE : View.VISIBLE);

                // The listener is set again on every bind and replaces any listener left on a
                // recycled view, so the popup always acts on the event that row shows now.
                options.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(getContext(), options);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.receiving_event_select_menu, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // The id is read when a menu item is picked, from the event
                                // captured at bind time.
                                String event_id = Utils.getJsonSafe(event, "event_id");
                                switch (item.getItemId()) {
                                    case R.id.rfidReceive: {
                                        startActivity(new Intent(c, RFIDReceivingScreen.class).putExtra("com.valsatia.fruittracker.RECEIVING", event_id));
                                    }
                                    break;
                                    case R.id.delete: {
                                        // event_id must be a decimal integer string, since
                                        // Integer.parseInt throws NumberFormatException otherwise.
                                        // The callback casts the adapter's context to this
                                        // activity, so the adapter must be built with this
                                        // activity as its context for the reload after deletion to
                                        // run.
                                        Utils.deleteEvent(Integer.parseInt(event_id), getContext(), (FruitTrackerApp) getContext().getApplicationContext(), new Runnable() {
                                            @Override
                                            public void run() {
                                                ((ReceivingEventList) getContext()).refresh(false);
                                            }
                                        });
                                    }
                                    break;
                                }
                                // The popup event is reported as handled for any item, including
                                // ids that match neither case.
                                return true;
                            }
                        });
                        popup.show();
                    }
                });

                return convertView;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.standard_refresh_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh: {
                // Only the refresh item is handled here, and every other item falls through to the
                // superclass.
                refresh(false);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getLoadingMsg() {
        return "Fetching receiving events...";
    }

    @Override
    protected boolean shouldShowNoResultsScreen() {
        // The no-results screen is switched off and paired with the null instructions and message
        // below.
        return false;
    }

    @Override
    protected String getNoResultsInstructions() {
        return null;
    }

    @Override
    protected String getNoResultsMsg() {
        return null;
    }

    @Override
    public JSONObject parseItemFromJSON(JSONObject json) {
        // Events stay as raw JSON objects, and rows read their fields directly with
        // Utils.getJsonSafe.
        return json;
    }

    @Override
    protected String getUrl() {
        return "/croptracker/receiving/action/getReceivingEvents";
    }

    @Override
    protected boolean hasLoadMore() {
        return true;
    }
}
