/*
 * Draws one RegistrationPackage as a selectable card: title, price (or a contact-for-pricing note
 * when the package hides its rate) and plain-text description. A click toggles the checked flag.
 * Each call to setChecked redraws the background and text colours through refreshColours and
 * reports the package and its new state to the PackageSelectedListener. PackageSelection uses that
 * listener to uncheck the other cards. Only the constructor that takes a package fills the texts,
 * because init reads pkg a single time.
 */
package com.valsatia.fruittracker.registration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valsatia.fruittracker.R;

//*****************************************************************************************************
//    FileName          : PackagePricingLayout.java
//    Description       : Custom layout for representing packages
//***************************************************************************************************/

public class PackagePricingLayout extends LinearLayout implements Checkable, View.OnClickListener {
	private static final String TAG = "PackingPricingLayout";

	private RegistrationPackage pkg;
	private TextView title, price, perMonth, description;
	private View divider;
	private LinearLayout parentLayout;
	/**
	 * Every colour helper below chooses its resource from this flag.
	 */
	private boolean checked;
	/**
	 * setChecked calls this listener directly, so it has to be set before the first click or
	 * setChecked call.
	 */
	private PackageSelectedListener onPackgeSelectedListener;

	public PackagePricingLayout(Context context) {
		super(context);
		init();
	}

	/**
	 * pkg is assigned before init runs so that init can fill the texts. The other constructors
	 * leave pkg null and the texts empty.
	 */
	public PackagePricingLayout(Context context, RegistrationPackage pkg){
		super(context);
		this.pkg = pkg;
		init();
	}

	public PackagePricingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PackagePricingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public PackagePricingLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater inf = (LayoutInflater) getContext().getSystemService(infService);
		// Inflated with attachToRoot true, into this layout itself, so the findViewById calls
		// below search its new children.
		inf.inflate(R.layout.registration_package, this, true);

		parentLayout = (LinearLayout) findViewById(R.id.parentLayout);
		title = (TextView) findViewById(R.id.title);
		price = (TextView) findViewById(R.id.price);
		perMonth = (TextView) findViewById(R.id.perMonth);
		description = (TextView) findViewById(R.id.description);
		divider = findViewById(R.id.divider);

		if (pkg != null) {
			title.setText(pkg.getTitle());

			// When the rate is hidden, the per-month label disappears and the price view shows a
			// message instead of an amount.
			if(pkg.hideRate()){
				perMonth.setVisibility(View.GONE);
				price.setText("Contact us for pricing");
			} else {
				// The price string is shown as received after a dollar sign; for example "25"
				// becomes "$25".
				price.setText("$" + pkg.getPrice());
			}

			description.setText(pkg.getPlaintextDescription());
			// The tag holds the subscription key, so a card can be identified by its package key.
			setTag(pkg.getSubscriptionKey());
		}

		// Applied once here so the unchecked look shows before any click.
		refreshColours();

		setOnClickListener(this);
	}

	public void refreshColours(){
		parentLayout.setBackground(getPkgBackground());
		// A hidden-rate package shows a message rather than an amount, so it uses the plain text
		// colour instead of the price colour.
		price.setTextColor(pkg != null && pkg.hideRate() ? getTextColour() : getPriceColour());
		price.setLinkTextColor(getPriceColour());
		perMonth.setTextColor(getTextColour());
		description.setTextColor(getTextColour());
		divider.setBackgroundColor(getDividerColour());
	}

	public RegistrationPackage getPackage() {
		return pkg;
	}

	public void setPackage(RegistrationPackage pkg) {
		this.pkg = pkg;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		refreshColours();
		// The listener fires even when the state does not change, for example setChecked(false) on
		// a card that is already unchecked.
		onPackgeSelectedListener.onPackageSelected(pkg, checked);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		// A second click on a checked card unchecks it again.
		setChecked(!checked);
	}

	@Override
	public void onClick(View v) {
		toggle();
	}

	public PackageSelectedListener getOnPackgeSelectedListener() {
		return onPackgeSelectedListener;
	}

	public void setOnPackgeSelectedListener(PackageSelectedListener onPackgeSelectedListener) {
		this.onPackgeSelectedListener = onPackgeSelectedListener;
	}

	/**
	 * Each helper returns the checked resource when checked is true and the unchecked one
	 * otherwise.
	 */
	private Drawable getPkgBackground(){
		return checked
				? ContextCompat.getDrawable(getContext(), R.drawable.rounded_corners_primary)
				: ContextCompat.getDrawable(getContext(), R.drawable.rounded_corners_white_green_border);
	}

	private int getPriceColour(){
		return checked
				? ContextCompat.getColor(getContext(), R.color.colorPrimaryHighlight)
				: ContextCompat.getColor(getContext(), R.color.colorAccent);
	}

	private int getTextColour(){
		return checked
				? ContextCompat.getColor(getContext(), android.R.color.white)
				: ContextCompat.getColor(getContext(), android.R.color.black);
	}

	private int getDividerColour(){
		return  checked
				? ContextCompat.getColor(getContext(), R.color.colorPrimaryDark)
				: ContextCompat.getColor(getContext(), R.color.dividers);
	}
}
