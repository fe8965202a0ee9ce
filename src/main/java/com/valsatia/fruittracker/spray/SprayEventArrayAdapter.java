/*
 * Renders each spray event as a list row and wires a per-row popup menu for copying, editing or
 * deleting it. getView reuses or inflates the row layout, then styles it one of two ways. The
 * placeholder item, recognised by its date text matching the string SprayEventList's placeholder
 * uses, shows greyed prompt text with the options button and summary hidden. Real events show a
 * bold date, the options button and an HTML summary. Copy and edit open EditSprayEvent with the
 * event id, while delete passes the id to Utils.deleteEvent and refreshes the owning
 * SprayEventList afterwards.
 */
package com.valsatia.fruittracker.spray;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.Utils;

import java.util.List;

public class SprayEventArrayAdapter extends ArrayAdapter<SprayEventObject> {

    private List<SprayEventObject> objects;
    /**
     * Used to start activities and build popups; the delete callback casts it to SprayEventList,
     * so it must be that activity.
     */
    private Context                context;

    public SprayEventArrayAdapter(Context context, List<SprayEventObject> objects) {
        super(context, R.layout.spray_events_list_cell_layout, objects);
        this.objects = objects;
        this.context = context;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {

        View view = convertView;

        // Rows are recycled, so inflation happens only when there is no view to reuse; that is
        // also why both branches below reset typeface, colour, padding and visibility rather than
        // relying on layout defaults.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.spray_events_list_cell_layout, null);
        }

        // A null entry leaves the row as inflated or as last bound, since nothing below is
        // touched.
        final SprayEventObject eventObject = objects.get(position);

        if (eventObject != null) {

            TextView sprayEventDate = (TextView) view.findViewById(R.id.SPEDate);
            TextView sprayEventSummary = (TextView) view.findViewById(R.id.SPESummary);
            final Button options = (Button) view.findViewById(R.id.options);

            //---This is the placeholder spray event---
            if ("Tap to create a new spray event...".equals(eventObject.getDate())) {
                // The placeholder gets grey text with 10/8/10/10 pixel padding; real rows reset
                // padding to 0 so a recycled placeholder view does not keep this spacing.
                sprayEventDate.setTypeface(Typeface.DEFAULT);
                sprayEventDate.setTextColor(Color.parseColor("#C4C4C4"));
                sprayEventDate.setPadding(10, 8, 10, 10);
                sprayEventDate.setText(eventObject.getDate());
                //---Hide the buttons and summary---
                options.setVisibility(View.GONE);
                sprayEventSummary.setVisibility(View.GONE);
            }
            else {
                sprayEventDate.setTypeface(Typeface.DEFAULT_BOLD);
                sprayEventDate.setTextColor(Color.BLACK);
                sprayEventDate.setPadding(0, 0, 0, 0);
                sprayEventDate.setText(eventObject.getDate());
                //---Show the buttons---
                options.setVisibility(View.VISIBLE);
                options.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each bind replaces this listener, so the captured eventObject is the one
                        // currently shown in the row.
                        PopupMenu popup = new PopupMenu(context, options);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.spray_event_select_menu, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                int itemId = item.getItemId();
                                if (itemId == R.id.copy) {
                                    Intent copySprayEventsIntent = new Intent(context, EditSprayEvent.class);
                                    copySprayEventsIntent.putExtra("com.valsatia.fruittracker.SPRAY", eventObject.getEventId());
                                    // The COPY_SPRAY flag is the only difference from the edit
                                    // branch below.
                                    copySprayEventsIntent.putExtra("com.valsatia.fruittracker.COPY_SPRAY", true);
                                    context.startActivity(copySprayEventsIntent);
                                }
                                else if (itemId == R.id.edit) {
                                    Intent editSprayEventsIntent = new Intent(context, EditSprayEvent.class);
                                    editSprayEventsIntent.putExtra("com.valsatia.fruittracker.SPRAY", eventObject.getEventId());
                                    context.startActivity(editSprayEventsIntent);
                                }
                                else if (itemId == R.id.delete) {

                                    // The id is parsed as an int, so it must be numeric text; once
                                    // deletion completes, the runnable reloads the activity's list
                                    // through refresh(false).
                                    Utils.deleteEvent(Integer.parseInt(eventObject.getEventId()), context, (FruitTrackerApp) context.getApplicationContext(), new Runnable() {
                                        @Override
                                        public void run() {
                                            ((SprayEventList) context).refresh(false);
                                        }
                                    });
                                }
                                // Returning true marks the click as handled for every item,
                                // including ids that no branch matches.
                                return true;
                            }
                        });
                        popup.show();
                    } // This is the end of the options on click listener
                });
                //---Show the summary---
                sprayEventSummary.setVisibility(View.VISIBLE);
                String summary = eventObject.getSummary();
                // A null or empty summary shows N/A; otherwise the summary is rendered as HTML
                // markup.
                sprayEventSummary.setText(TextUtils.isEmpty(summary) ? "N/A" : Html.fromHtml(summary));
            }
        }

        return view;
    }
}
