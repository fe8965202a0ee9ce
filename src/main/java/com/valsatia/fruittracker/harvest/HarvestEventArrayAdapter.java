/*
 * Fills one row per harvest event, and handles a placeholder row that offers to create a new
 * event. getView reuses or inflates the row layout and then looks at the object's date. The
 * placeholder date string switches the row into a grey single-line prompt with the detail views
 * hidden. Any other date gives a bold title, a count of processed tags, and optional HTML summary,
 * notes and comments lines. Every branch sets visibility, typeface, colour and padding explicitly,
 * because a recycled row keeps whatever the last item set.
 */
package com.valsatia.fruittracker.harvest;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valsatia.fruittracker.R;

import java.util.List;

public class HarvestEventArrayAdapter extends ArrayAdapter<HarvestEventObject>
{
    private List<HarvestEventObject> objects;
    /**
     * Together with currentEventId, this only changes the title text of the row whose id matches
     * the current event.
     */
    private boolean moveTags;
    /**
     * Zero turns off the current-event label, even if an event has id "0".
     */
    private int currentEventId;
    private Context context;

    public HarvestEventArrayAdapter(Context context, int resource, List<HarvestEventObject> objects, boolean moveTags, int currentEventId)
    {
        super(context, resource, objects);
        this.objects = objects;
        this.moveTags = moveTags;
        this.currentEventId = currentEventId;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.harvest_events_list_cell_layout, null);
        }

        HarvestEventObject object = objects.get(position);
        if (object != null)
        {
            TextView vHEHarvestDate = (TextView) convertView.findViewById(R.id.HEHarvestDate);
            TextView vHETagsProcessed = (TextView) convertView.findViewById(R.id.HETagsProcessed);
            TextView vHEFarmNodes = (TextView) convertView.findViewById(R.id.HEFarmNodes);
            TextView vHEComments = (TextView) convertView.findViewById(R.id.HEComments);
            TextView vHENotes = (TextView) convertView.findViewById(R.id.HENotes);

            String eventId = object.getEventId();
            String date = object.getDate();

            // The placeholder is recognised by its date text alone, so a real event with that
            // exact date string would render as the prompt.
            if ("Tap to create a new harvest event...".equals(date))
            {
                vHEHarvestDate.setTypeface(Typeface.DEFAULT);
                vHEHarvestDate.setTextColor(Color.parseColor("#C4C4C4"));
                vHEHarvestDate.setText("Tap to create a new harvest event...");
                // The padding set here is reset to zero in the other branch, so a recycled
                // placeholder row does not pad a real event.
                vHEHarvestDate.setPadding(10, 15, 10, 15);

                vHETagsProcessed.setVisibility(View.GONE);
                vHEFarmNodes.setVisibility(View.GONE);
                vHEComments.setVisibility(View.GONE);
                vHENotes.setVisibility(View.GONE);
            }
            else
            {
                vHEHarvestDate.setTypeface(Typeface.DEFAULT_BOLD);
                vHEHarvestDate.setTextColor(Color.BLACK);
                String dateLabel;

                // eventId is compared as a String with the int converted by String.valueOf, so "5"
                // matches 5, but "05" does not. eventId must be non-null when this check runs.
                if (moveTags && currentEventId != 0 && eventId.equals(String.valueOf(currentEventId)))
                {
                    dateLabel = "Current Event: " + date;
                }
                else
                {
                    // For date "2014-03-01" and id "42" the title reads "2014-03-01 (#42)".
                    dateLabel = date + " (#" + eventId + ")";
                }

                vHEHarvestDate.setText(dateLabel);
                vHEHarvestDate.setPadding(0, 0, 0, 0);

                vHETagsProcessed.setVisibility(View.VISIBLE);
                // The total is ready plus used tags; 3 used and 7 ready gives "3 of 10 tags
                // processed".
                int totalTags = (object.getReadyTags() + object.getUsedTags());
                vHETagsProcessed.setText(object.getUsedTags() + " of " + totalTags + " tags processed");

                // Each optional text is treated as HTML and hidden when null or empty, so rows
                // with no summary take no space.
                if (!TextUtils.isEmpty(object.getFarmNodeSummary()))
                {
                    vHEFarmNodes.setVisibility(View.VISIBLE);
                    vHEFarmNodes.setText(Html.fromHtml(object.getFarmNodeSummary()));
                }
                else
                {
                    vHEFarmNodes.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(object.getNotes()))
                {
                    vHENotes.setVisibility(View.VISIBLE);
                    vHENotes.setText(Html.fromHtml(object.getNotes()));
                }
                else
                {
                    vHENotes.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(object.getComments()))
                {
                    vHEComments.setVisibility(View.VISIBLE);
                    vHEComments.setText(Html.fromHtml(object.getComments()));
                }
                else
                {
                    vHEComments.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }
}
