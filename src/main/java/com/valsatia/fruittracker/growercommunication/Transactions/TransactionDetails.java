/*
 * Shows a transaction's line items as a vertical list of rows. Each row has the product, progress
 * over total, and either a remaining count or a completion icon. Every call to refreshView
 * rebuilds all rows from the JSON given to setDetailedTransaction, and hides the whole view when
 * there are no items. Each constructor ends in init, which inflates the layout, binds the child
 * views and runs a first refresh, so the view starts hidden until a transaction is set. The
 * loading spinner and header are exposed for the host to drive.
 */
package com.valsatia.fruittracker.growercommunication.Transactions;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionDetails extends LinearLayout {
	private LinearLayout lineItemsContainer;
	/**
	 * Source of the line_items array read by refreshView; it is null until setDetailedTransaction
	 * is called.
	 */
	private JSONObject detailedTransaction;
	private ProgressBar loadingSpinner;
	private TextView header;


	public TransactionDetails(Context context) {
		super(context);
		init();
	}

	public TransactionDetails(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TransactionDetails(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public TransactionDetails(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated straight into this view, so the child ids below resolve through
		// this view's findViewById.
		inflater.inflate(R.layout.transaction_details, this, true);

		lineItemsContainer = findViewById(R.id.lineItemsContainer);
		loadingSpinner = findViewById(R.id.loadingSpinner);
		header = findViewById(R.id.header);

		// detailedTransaction is still null at this point, so this first refresh hides the view.
		refreshView();
	}


	public void refreshView() {
		// Old rows are removed first, so repeated refreshes never duplicate items.
		lineItemsContainer.removeAllViews();
		JSONArray line_items = null;
		try {
			// A null transaction or a missing line_items key throws here, and the transaction is
			// then treated as having no items.
			line_items = detailedTransaction.getJSONArray("line_items");
		} catch (Exception ignored) {
		}
		if (line_items == null || line_items.length() <= 0) setVisibility(GONE);
		else {
			setVisibility(VISIBLE);
			for (int i = 0; i < line_items.length(); i++) {
				JSONObject line_item = null;
				try {
					line_item = line_items.getJSONObject(i);
				} catch (Exception ignored) {}
				//	Build the row for this line item
				LayoutInflater inflater = LayoutInflater.from(getContext());
				int SECONDARY_TEXT_COLOR = ContextCompat.getColor(getContext(), android.R.color.tertiary_text_light);
				int PRIMARY_COLOR = ContextCompat.getColor(getContext(), R.color.colorPrimary);
				View layout = inflater.inflate(R.layout.transaction_details_line_item, lineItemsContainer, false);

				LinearLayout container = layout.findViewById(R.id.container);
				TextView productView = layout.findViewById(R.id.product);
				TextView progressView = layout.findViewById(R.id.progress);
				TextView remainingView = layout.findViewById(R.id.remaining);
				ImageView completeView = layout.findViewById(R.id.complete);

				String product = Utils.getJsonSafe(line_item, "product_name");
				String progress = Utils.getJsonSafe(line_item, "progress");
				String total = Utils.getJsonSafe(line_item, "total");
				String remaining = Utils.getJsonSafe(line_item, "remaining");

				productView.setText(product);
				// For example, progress 3, total 10 and remaining 7 show "3/10" in the secondary
				// color, followed by "7 remaining".
				progressView.setText(progress + "/" + total);
				remainingView.setText(remaining + " remaining");

				// Only the exact string "0" counts as complete: the icon replaces the remaining
				// text, and the progress takes the primary color.
				if (remaining.equals("0")) {
					completeView.setVisibility(VISIBLE);
					remainingView.setVisibility(GONE);
					progressView.setTextColor(PRIMARY_COLOR);
				} else {
					completeView.setVisibility(GONE);
					remainingView.setVisibility(VISIBLE);
					progressView.setTextColor(SECONDARY_TEXT_COLOR);
				}

				String row_class = Utils.getJsonSafe(line_item, "row_class");
				// Only a row_class of "warning" changes the row background; all other rows keep
				// the layout's default.
				if (!TextUtils.isEmpty(row_class) && row_class.equals("warning"))
					container.setBackgroundColor(Color.parseColor("#FCF8E3"));
				lineItemsContainer.addView(layout);
			}
		}
	}

	public JSONObject getDetailedTransaction() {
		return detailedTransaction;
	}

	/**
	 * Setting a new transaction rebuilds the rows immediately.
	 */
	public void setDetailedTransaction(JSONObject detailedTransaction) {
		this.detailedTransaction = detailedTransaction;
		refreshView();
	}

	public void showLoadingProgress() {
		loadingSpinner.setVisibility(VISIBLE);
	}

	public void hideLoadingProgress() {
		loadingSpinner.setVisibility(INVISIBLE);
	}

	public TextView getHeader() {
		return header;
	}

	/**
	 * This replaces only the reference that getHeader returns; the inflated header view stays in
	 * the layout.
	 */
	public void setHeader(TextView header) {
		this.header = header;
	}
}
