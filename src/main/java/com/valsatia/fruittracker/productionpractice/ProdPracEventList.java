/*
 * Shows production practice events fetched from the server as raw JSON objects, using the FTList
 * base class through its overridden hooks. A placeholder item whose event_id is "-1" is drawn as
 * an "add new" row. Tapping it opens ProdPracEdit with no id, so the editor starts a new event,
 * while tapping a real row passes its id so the editor loads that event. Each real row's options
 * button opens a popup with edit and delete, and a completed delete refreshes the list.
 */
package com.valsatia.fruittracker.productionpractice;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.valsatia.fruittracker.FTList;
import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.utils.AdapterViewInterface;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.GenericArrayAdapter;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProdPracEventList extends FTList<JSONObject> {

    /**
     * Looks up the tapped item by position in the base class's item list and opens the editor for
     * it.
     */
    protected AdapterView.OnItemClickListener onListItemClick() {
        return new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView adapterView, View v, int pos, long id) {
                JSONObject item = getItemList().get(pos);
                if (item == null) return;
                Intent intent = new Intent(getContext(), ProdPracEdit.class);
                String eventId = Utils.getJsonSafe(item, "event_id");
                // The placeholder's "-1" is never sent, so the editor receives no extra and treats
                // the event as new.
                if (!eventId.equals("-1")) intent.putExtra("EXTRA_PROD_PRAC_EVENT_ID", eventId);
                startActivity(intent);
            }
        };
    }

    @Override
    protected Class<JSONObject> getItemType() {
        return JSONObject.class;
    }

    @Override
    protected AdapterView.OnItemLongClickListener onLongItemClick() {
        return null;
    }

    @Override
    protected boolean shouldShowNoResultsScreen() {
        return false;
    }

    @Override
    protected String getUrl() {
        return "/croptracker/productionpractice/action/getProductionPracticeEvents";
    }

    @Override
    protected GenericArrayAdapter getAdapter() {
        // Each row is bound from one JSON event, choosing between the "add new" layout and the
        // details layout.
        return new GenericArrayAdapter(c, R.layout.prodprac_event_list_cell_layout, getItemList(), new AdapterViewInterface() {
            @Override
            public View getView(View convertView, Object _item) {
                JSONObject item = (JSONObject) _item;
                LinearLayout container = (LinearLayout) convertView.findViewById(R.id.eventDetailsContainer);
                TextView addNew = (TextView) convertView.findViewById(R.id.addNew);
                String eventId = Utils.getJsonSafe(item, "event_id");
                // Only the placeholder marker "-1" shows the "add new" text; any other id,
                // including an empty one, shows event details.
                if (!TextUtils.isEmpty(eventId) && eventId.equals("-1")) {
                    container.setVisibility(View.GONE);
                    addNew.setVisibility(View.VISIBLE);
                } else {
                    container.setVisibility(View.VISIBLE);
                    addNew.setVisibility(View.GONE);
                    TextView date = (TextView) convertView.findViewById(R.id.date),
                            eventIdTextView = (TextView) convertView.findViewById(R.id.eventId),
                            activityTextView = (TextView) convertView.findViewById(R.id.activity),
                            blocksTextView = (TextView) convertView.findViewById(R.id.blocks),
                            notesTextView = (TextView) convertView.findViewById(R.id.notes);
                    ImageButton optionsTextView = (ImageButton) convertView.findViewById(R.id.options);
                    date.setText(Utils.getJsonSafe(item, "date"));
                    // Falls back to "N/A" when the id is missing, so an event 42 reads "#42" and
                    // one without an id reads "#N/A".
                    eventIdTextView.setText("#"+Utils.getJsonSafe(item, "event_id", "N/A"));
                    blocksTextView.setText(buildFarmnodeSummary(item));
                    // The listener captures this row's id and is set again on every bind, so a
                    // reused row view never keeps a previous event's id.
                    optionsTextView.setOnClickListener(v -> showEventPopup(v, Utils.getJsonSafe(item, "event_id")));
                    String activity = Utils.getJsonSafe(item, "activity");
                    activityTextView.setText(TextUtils.isEmpty(activity)? "No activity" : activity);

                    // Notes and comments are each added only when non-empty and joined by
                    // newlines, so having both gives two lines; having neither leaves the text
                    // empty and the view hidden.
                    List<String> notes = new ArrayList<>();
                    String note = Utils.getJsonSafe(item, "notes");
                    if (!TextUtils.isEmpty(note)) notes.add(note);
                    String comment = Utils.getJsonSafe(item, "comments");
                    if (!TextUtils.isEmpty(comment)) notes.add(comment);
                    notesTextView.setText(TextUtils.join("\n", notes));
                    Utils.hideIfEmpty(notesTextView);
                }
                return convertView;
            }
        });
    }

    /**
     * Builds the block text from "farm_node_names", passing "• " to Utils.jsonToArrayList and
     * joining the results one per line; "No blocks" is the default.
     */
    private String buildFarmnodeSummary(JSONObject item) {
        String summary = "No blocks";
        try {
            ArrayList<String> nodes = Utils.jsonToArrayList(item.getJSONArray("farm_node_names"), "• ");
            if (nodes != null && !nodes.isEmpty()) {
                summary = TextUtils.join("\n", nodes);
            }
        } catch (Exception ex) {}
        return summary;
    }

    private void showEventPopup(final View v, final String eventId) {
        final PopupMenu menu = new PopupMenu(getContext(), v);
        menu.getMenuInflater().inflate(R.menu.production_practice_event_select_menu, menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick( MenuItem item ) {
                switch (item.getItemId()) {
                    case R.id.edit:
                        startActivity(new Intent(getContext(), ProdPracEdit.class).putExtra("EXTRA_PROD_PRAC_EVENT_ID", eventId));
                        break;
                    case R.id.delete:
                        // The id is parsed as an integer, and after the delete the callback casts
                        // the context to this list and reloads it without further confirmation
                        // here.
                        Utils.deleteEvent(Integer.parseInt(eventId), getContext(), (FruitTrackerApp) getContext().getApplicationContext(), new Runnable() {
                            @Override
                            public void run() {
                                ((ProdPracEventList)getContext()).refresh(false);
                            }
                        });
                        break;
                }
                // Returns true for every menu item, marking the click as handled even when no case
                // matched.
                return true;
            }
        });
        menu.show();
    }

    /**
     * Supplies the "-1" marker item that the adapter and click handler recognise as the "add new"
     * row; if building it fails, the base class's placeholder is used.
     */
    @Override
    protected JSONObject getPlaceholderItem() {
        try {
            return new JSONObject().put("event_id", "-1");
        }  catch (JSONException e) {
            e.printStackTrace();
        }
        return super.getPlaceholderItem();
    }

    /**
     * Items are kept as the server's JSON objects with no conversion, so rows read their fields
     * directly.
     */
    @Override
    public JSONObject parseItemFromJSON(JSONObject item) {
        return item;
    }
    @Override
    protected boolean hasLoadMore() {
        return true;
    }

    @Override
    protected String getLoadingMsg() {
        return "Fetching events...";
    }
    @Override
    protected String getNoResultsMsg() {
        return null;
    }

    @Override
    protected String getNoResultsInstructions() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu ( Menu menu) {
        getMenuInflater().inflate(R.menu.standard_refresh_menu, menu);
        return true;
    }

    /**
     * The refresh item reloads the list; every other item is passed to the base class.
     */
    @Override
    public boolean onOptionsItemSelected ( MenuItem item) {
        switch(item.getItemId()){
            case R.id.refresh: refresh(false); break;
            default: return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
