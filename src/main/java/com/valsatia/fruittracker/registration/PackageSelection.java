/*
 * The second wizard page. It shows the activity's packages as PackagePricingLayout cards inside
 * one container and keeps at most one card checked: checking a card makes every card with a
 * different package uncheck itself. The activity fills the page after its download by calling
 * setPackagesInLayout and then setSelectedPackage. The selection is held only in the cards, so
 * getSelectedPackage, getData and validate scan the container each time.
 */
package com.valsatia.fruittracker.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.utils.FTWizardPage;
import com.valsatia.fruittracker.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//*****************************************************************************************************
//    FileName          : PackageSelection.java
//    Description       : The second screen on the registration wizard
//***************************************************************************************************/

public class PackageSelection extends FTWizardPage {
	/**
	 * Holds only PackagePricingLayout children; every loop below casts each child to that type.
	 */
	private LinearLayout packagesContainer;

	public PackageSelection(){}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.package_selection, container, false);

		packagesContainer = (LinearLayout) v.findViewById(R.id.packagesContainer);

		return v;
	}

	//------------------------- Package selection implementation ------------------------------------
	public void setPackagesInLayout(List<RegistrationPackage> packages){
		// Cards are appended in list order. A second call adds more cards rather than replacing
		// the existing ones.
		for(RegistrationPackage pkg : packages){

			PackagePricingLayout layout = new PackagePricingLayout(getContext(), pkg);
			layout.setOnPackgeSelectedListener(onPackageSelected());

			packagesContainer.addView(layout);
		}
	}

	public void setSelectedPackage(String subscriptionKey){
		for(int i = 0; i < packagesContainer.getChildCount(); i++){
			PackagePricingLayout layout = (PackagePricingLayout) packagesContainer.getChildAt(i);

			// A match is checked through setChecked, which fires the listener and clears the other
			// cards. When no key matches, nothing is selected.
			if(layout.getPackage().getSubscriptionKey().equals(subscriptionKey)){
				layout.setChecked(true);
			}
		}
	}

	public RegistrationPackage getSelectedPackage(){
		for(int i = 0; i < packagesContainer.getChildCount(); i++){
			PackagePricingLayout layout = (PackagePricingLayout) packagesContainer.getChildAt(i);

			// Returns the first checked card's package, or null when no card is checked.
			if(layout.isChecked()){
				return layout.getPackage();
			}
		}

		return null;
	}

	private PackageSelectedListener onPackageSelected(){
		return new PackageSelectedListener() {
			@Override
			public void onPackageSelected(RegistrationPackage pkg, boolean checked) {
				// Only checking clears the other cards; unchecking does nothing more. Each
				// setChecked(false) call below comes back into this listener with checked false
				// and returns at once.
				if(checked){
					for(int i = 0; i < packagesContainer.getChildCount(); i++){
						PackagePricingLayout layout = (PackagePricingLayout) packagesContainer.getChildAt(i);

						// Compares with RegistrationPackage.equals, which uses only the
						// subscription key, so the card that fired stays checked.
						if(!layout.getPackage().equals(pkg)){
							layout.setChecked(false);
						}
					}
				}
			}
		};
	}
	//---------------------------------------------------------------------------------------------

	//------------------------- Page control implementation ---------------------------------------
	@Override
	public JSONObject getData() {
		JSONObject data = new JSONObject();

		try {
			// Reads the key from the package found by getSelectedPackage; validate is what reports
			// the case where no package is selected.
			data.put("package_key", getSelectedPackage().getSubscriptionKey());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data;
	}

	@Override
	public boolean validate() {
		boolean isOK = true;

		if(getSelectedPackage() == null){
			Utils.showErrorMessage(getContext(), "No Package Selected", "Please select a package to complete your registration", false);
			isOK = false;
		}

		return isOK;
	}
	//---------------------------------------------------------------------------------------------


}
