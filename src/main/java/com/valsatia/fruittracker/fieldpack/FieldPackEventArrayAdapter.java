/*
 * Renders each field pack event as a list row. The placeholder event whose id is "-1" (the one
 * FieldPackEventList supplies) becomes a grey "create new" prompt with every other view hidden. A
 * real event shows its date in bold, and shows its pallet summary, notes and comments only when
 * non-empty, each parsed as HTML. Its options button opens a popup that starts the pallet list or
 * the record screen with the event id as an extra, or deletes the event and then refreshes the
 * hosting FieldPackEventList.
 */
package com.valsatia.fruittracker.fieldpack;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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

/**
 * Holds a list of field pack events.
 */
public class FieldPackEventArrayAdapter extends ArrayAdapter<FieldPackEventObject> {

	/**
	 * Used for popups, intents and deletion; the delete callback casts it to FieldPackEventList,
	 * so the adapter must be built with that activity as its context.
	 */
	private Context context;
	/**
	 * The same list given to the superclass; getView reads rows from it directly by position.
	 */
	private List<FieldPackEventObject> objects;
	private static final String TAG = "FPEventArrayAdapter";

	public FieldPackEventArrayAdapter(Context context, List<FieldPackEventObject> objects) {
		super(context, R.layout.field_pack_event_list_cell_layout, objects);
		this.context = context;
		this.objects = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.field_pack_event_list_cell_layout, null);
		}

		// A null entry skips all binding, and the view is returned as it was inflated or recycled.
		FieldPackEventObject fieldPackEvent = objects.get(position);
		if (fieldPackEvent != null) {
			TextView date = (TextView) view.findViewById(R.id.date);
			TextView summary = (TextView) view.findViewById(R.id.summary);
			TextView comments = (TextView) view.findViewById(R.id.comments);
			TextView notes = (TextView) view.findViewById(R.id.notes);
			final Button options = (Button) view.findViewById(R.id.options);

			// Both branches set typeface, colour, padding and the other views' visibility, because
			// a recycled row may have been shown in the other state.
			if ("-1".equals(fieldPackEvent.getEventId())) {
				date.setTypeface(Typeface.DEFAULT);
				date.setTextColor(Color.parseColor("#C4C4C4"));
				date.setText(R.string.create_new_fp_event);
				// Padding is in pixels; real rows use 0/10 instead.
				date.setPadding(15, 15, 15, 15);
				summary.setVisibility(View.GONE);
				comments.setVisibility(View.GONE);
				notes.setVisibility(View.GONE);
				options.setVisibility(View.GONE);
			} else {
				// Re-shown explicitly because a recycled view may have been the placeholder row,
				// where it was hidden.
				options.setVisibility(View.VISIBLE);
				date.setTypeface(Typeface.DEFAULT_BOLD);
				date.setTextColor(Color.BLACK);
				date.setPadding(0, 10, 0, 10);
				date.setText(fieldPackEvent.getDate());

				// TextUtils.isEmpty treats null and "" alike, so a missing summary hides the view
				// rather than showing blank HTML.
				if (!TextUtils.isEmpty(fieldPackEvent.getPalletSummary())) {
					summary.setVisibility(View.VISIBLE);
					summary.setText(Html.fromHtml(fieldPackEvent.getPalletSummary()));
				} else {
					summary.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(fieldPackEvent.getNotes())) {
					notes.setVisibility(View.VISIBLE);
					notes.setText(Html.fromHtml(fieldPackEvent.getNotes()));
				} else {
					notes.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(fieldPackEvent.getComments())) {
					comments.setVisibility(View.VISIBLE);
					comments.setText(Html.fromHtml(fieldPackEvent.getComments()));
				} else {
					comments.setVisibility(View.GONE);
				}

				// A new listener is attached on every bind, so it always captures this position's
				// event and never a recycled row's old one.
				options.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						PopupMenu popup = new PopupMenu(context, options);
						// Inflating the Popup using xml file
						popup.getMenuInflater().inflate(R.menu.field_pack_event_select_menu, popup.getMenu());

						// register menu item listener
						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								final String eventId = fieldPackEvent.getEventId();
								Log.d(TAG, "onMenuItemClick: " + eventId);
								switch (item.getItemId()) {
								case R.id.pallets:
									Intent intent = new Intent(context, FieldPackPalletList.class);
									// The same extra key is used by FieldPackEventList's row
									// click, so both routes open the screens with the event id.
									intent.putExtra("com.valsatia.fruittracker.FIELD_PACK", eventId);
									context.startActivity(intent);
									break;
								case R.id.edit:
									Intent editIntent = new Intent(context, FieldPackRecordEvent.class);
									editIntent.putExtra("com.valsatia.fruittracker.FIELD_PACK", eventId);
									context.startActivity(editIntent);
									break;
								case R.id.delete:
									// The id must parse as an integer; the "-1" placeholder never
									// gets here because its options button is hidden. After
									// deletion the list reloads through refresh(false).
									Utils.deleteEvent(Integer.parseInt(eventId), context, ((FruitTrackerApp) context.getApplicationContext()), new Runnable() {
										@Override
										public void run() {
											((FieldPackEventList) context).refresh(false);
										}
									});
									break;
								}
								// Returns true for every item, including ids not handled by the
								// switch, so the click always counts as handled.
								return true;
							}
						});

						// Showing the popup menu
						popup.show();
					}
				});

			}
		}
		return view;
	}
}
