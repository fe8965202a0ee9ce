/*
 * Builds one card per queued inventory item, stacking up to four auto-fitting text rows whose
 * layout weights add up to the card's weight sum. The list is held by reference and replaced
 * through swapItems, and because getItemPosition always returns POSITION_NONE, every
 * notifyDataSetChanged makes the pager rebuild all pages so swapped data shows up.
 */
package com.valsatia.fruittracker.gcm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.FontFitTextView;

import java.util.ArrayList;

public class InputQueuePagerAdapter extends PagerAdapter {

	private ArrayList<QueuedInventoryItem> queuedInventory;
	private Context context;
	private Typeface typeface;

	public InputQueuePagerAdapter(ArrayList<QueuedInventoryItem> queue, Context context, Typeface typeface)
	{
		this.queuedInventory = queue;
		this.context = context;
		this.typeface = typeface;
	}

	@Override
	public int getCount()
	{
		return queuedInventory.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, then added to the container explicitly below.
		View layout = inflater.inflate(R.layout.input_queue_card, null);
		LinearLayout msgLayout = (LinearLayout)layout.findViewById(R.id.msgLayout);

		QueuedInventoryItem item = queuedInventory.get(position);
		double totalWeightSum;

		FontFitTextView tagView = new FontFitTextView(context);
		tagView.setTypeface(typeface);
		tagView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		tagView.setGravity(Gravity.CENTER);
		tagView.setTextColor(Color.BLACK);
		// A null or empty label shows "No tag".
		tagView.setText((TextUtils.isEmpty(item.getOrgRfidtagLabel()) ? "No tag" : "Tag # " + item.getOrgRfidtagLabel()));
		msgLayout.addView(tagView);
		totalWeightSum = 1.00;

		if (!TextUtils.isEmpty(item.getLocationName())) {
			FontFitTextView loc1View = new FontFitTextView(context);
			loc1View.setTypeface(typeface);
			loc1View.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.75f));
			loc1View.setGravity(Gravity.CENTER);
			loc1View.setTextColor(Color.BLACK);
			loc1View.setText((item.getLocationName()));
			msgLayout.addView(loc1View);
			totalWeightSum += 0.75;
		}

		String line2 = buildLocationLine2(item);
		if (!TextUtils.isEmpty(line2)) {
			FontFitTextView loc2View = new FontFitTextView(context);
			loc2View.setTypeface(typeface);
			loc2View.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.75f));
			loc2View.setGravity(Gravity.CENTER);
			loc2View.setTextColor(Color.BLACK);
			loc2View.setText(line2);
			msgLayout.addView(loc2View);
			totalWeightSum += 0.75;
		}

		if (!TextUtils.isEmpty(item.getTrackingCode())) {
			FontFitTextView trackingView = new FontFitTextView(context);
			trackingView.setTypeface(typeface);
			trackingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.5f));
			trackingView.setGravity(Gravity.CENTER);
			trackingView.setTextColor(Color.BLACK);
			trackingView.setText((item.getTrackingCode()));
			msgLayout.addView(trackingView);
			totalWeightSum += 0.5;
		}

		// The weight sum is set to the total of the rows actually added, so the rows fill the card
		// exactly.
		msgLayout.setWeightSum((float)totalWeightSum);

		container.addView(layout);
		return layout;
	}

	/**
	 * Joins aisle, row and rack with ", ", skipping empty parts: aisle "1", no row and rack "b"
	 * give "1, b"; all three empty give "".
	 */
	private String buildLocationLine2(QueuedInventoryItem item)
	{
		String l2 = "";
		boolean first = true;

		String aisle = item.getAisleName();
		if (!TextUtils.isEmpty(aisle)) {
			if (first) {
				first = false;
			}
			else {
				l2 += ", ";
			}
			l2 += aisle;
		}

		String row = item.getRowName();
		if (!TextUtils.isEmpty(row)) {
			if (first) {
				first = false;
			}
			else {
				l2 += ", ";
			}
			l2 += row;
		}

		String rack = item.getRackName();
		if (!TextUtils.isEmpty(rack)) {
			if (first) {
				first = false;
			}
			else {
				l2 += ", ";
			}
			l2 += rack;
		}

		return l2;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Removes the view that instantiateItem returned for this position.
		container.removeView((LinearLayout)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the page view itself as its key, so identity comparison
		// suffices.
		return view == object;
	}

	public void swapItems(ArrayList<QueuedInventoryItem> queuedItems)
	{
		// Replaces the reference rather than copying, so the caller's list is used directly from
		// now on.
		this.queuedInventory = queuedItems;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Marking every page as changed makes notifyDataSetChanged rebuild all cards, which
		// swapItems depends on.
		return POSITION_NONE;
	}
}
