/*
 * Renders pack event rows and wires up each real row's options menu. An event id of "-1" marks a
 * placeholder row, drawn as a plain grey padded line with every other view hidden. Other rows show
 * a bold date, a pallet summary or a bulleted "no pallets" line, and notes and comments only when
 * present, all parsed as HTML. The options button opens a popup whose items launch
 * PackEventWizard, PackInputList or PackOutputList with the event id as an int extra, or delete
 * the event and then refresh the hosting PackEventList.
 */
package com.valsatia.fruittracker.pack;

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

class PackEventArrayAdapter extends ArrayAdapter<PackEventObject> {

	/**
	 * This is the same list the base adapter was built with. getView reads it by position.
	 */
	private List<PackEventObject> objects;
    /**
     * Used for string lookups, the popup, starting activities, and the cast to PackEventList after
     * a delete.
     */
    private Context context;

	public PackEventArrayAdapter(Context context, int textViewResourceId,
			List<PackEventObject> objects) {
		super(context, textViewResourceId, objects);
        this.context = context;
		this.objects = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		// Only a new row is inflated. Recycled rows keep their earlier state, which is why both
		// branches below set visibility, typeface, colour and padding explicitly.
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.pack_events_list_cell_layout, null);
		}

		final PackEventObject event = objects.get(position);

		if (event != null) {

			TextView packLotDate = (TextView) v.findViewById(R.id.PEpackLotDate);
			TextView palletSummary = (TextView) v.findViewById(R.id.PEPalletSummary);
			TextView packComments = (TextView) v.findViewById(R.id.PEComments);
            TextView packNotes = (TextView) v.findViewById(R.id.PENotes);
            Button options = (Button) v.findViewById(R.id.options);

            // The id is compared as a string. "-1" marks the create-new placeholder, which gets no
            // options button and is never parsed as an int.
            if ("-1".equals(event.getEventId())) {
                packLotDate.setTypeface(Typeface.DEFAULT);
                packLotDate.setTextColor(Color.parseColor("#C4C4C4"));
                packLotDate.setText(event.getDate());
                // The placeholder gets 15 px padding on every side, while real rows get 10 px top
                // and bottom only.
                packLotDate.setPadding(15, 15, 15, 15);
                palletSummary.setVisibility(View.GONE);
                packComments.setVisibility(View.GONE);
                packNotes.setVisibility(View.GONE);
                options.setVisibility(View.GONE);
            } else {
                options.setVisibility(View.VISIBLE);
                packLotDate.setTypeface(Typeface.DEFAULT_BOLD);
                packLotDate.setTextColor(Color.BLACK);
                packLotDate.setPadding(0, 10, 0, 10);

                packLotDate.setText(event.getDate() + " ");

                // Unlike notes and comments, the summary line is always visible. An empty summary
                // shows a bullet entity followed by the no_pallets string.
                if (!TextUtils.isEmpty(event.getPalletSummary())) {
                    palletSummary.setVisibility(View.VISIBLE);
                    palletSummary.setText(Html.fromHtml(event.getPalletSummary()));
                }
                else {
                    palletSummary.setVisibility(View.VISIBLE);
                    palletSummary.setText(Html.fromHtml(
                            "&bull; " + context.getString(R.string.no_pallets)));
                }

                if (!TextUtils.isEmpty(event.getNotes())) {
                    packNotes.setVisibility(View.VISIBLE);
                    packNotes.setText(Html.fromHtml(event.getNotes()));
                }
                else {
                    packNotes.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(event.getComments())) {
                    packComments.setVisibility(View.VISIBLE);
                    packComments.setText(Html.fromHtml(event.getComments()));
                }
                else {
                    packComments.setVisibility(View.GONE);
                }

                // A new listener is set on every bind, replacing the one left by the row's
                // previous item, so a recycled button acts on the event now shown.
                options.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(context, options);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.pack_event_select_menu, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Parsed only when a menu item is picked. An id that is not a
                                // decimal integer throws NumberFormatException here.
                                int eventId = Integer.parseInt(event.getEventId());
                                switch (item.getItemId()) {
                                    case R.id.edit:
                                        Intent intent = new Intent(context, PackEventWizard.class);
                                        // All three target screens receive the event id under this
                                        // same extra key.
                                        intent.putExtra("com.valsatia.fruittracker.PACK", eventId);
                                        context.startActivity(intent);
                                        break;
                                    case R.id.delete:
                                        // The refresh callback handed to Utils.deleteEvent casts
                                        // context to PackEventList, so delete only works when this
                                        // adapter was created with that activity as its context.
                                        Utils.deleteEvent(eventId, context, (FruitTrackerApp) context.getApplicationContext(), new Runnable() {
                                            @Override
                                            public void run() {
                                                ((PackEventList) context).refresh(false);
                                            }
                                        });
                                        break;
                                    case R.id.input:
                                        Intent intent1 = new Intent(context, PackInputList.class);
                                        intent1.putExtra("com.valsatia.fruittracker.PACK", eventId);
                                        context.startActivity(intent1);
                                        break;
                                    case R.id.output:
                                        Intent intent2 = new Intent(context, PackOutputList.class);
                                        intent2.putExtra("com.valsatia.fruittracker.PACK", eventId);
                                        context.startActivity(intent2);
                                        break;
                                    default:
                                        break;
                                }

                                // Every menu click is reported as handled, including ids that
                                // match no case.
                                return true;

                            }
                        });

                        popup.show();
                    }

                });
            }
		}

		return v;
	}
	
}
