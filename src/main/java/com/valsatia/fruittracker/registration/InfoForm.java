/*
 * Collects the account details for registration: email, password with confirmation, organisation
 * name, first and last name, and a country and region chosen from searchable spinners. The country
 * list comes from the hosting RegistrationActivity. Each country selection refills the region
 * spinner through getRegions, which asks the activity for that country's regions. validate marks
 * every empty or mismatched field and reports whether the page may be left, and getData packs the
 * values into JSON under the server's field names. The activity's form data arrives
 * asynchronously, so the activity calls setSpinnerData after its download succeeds to load the
 * countries again.
 */
package com.valsatia.fruittracker.registration;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.customviews.SearchableSpinner;
import com.valsatia.fruittracker.utils.ExecutePageChange;
import com.valsatia.fruittracker.utils.FTWizardPage;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//*****************************************************************************************************
//    FileName          : InfoForm.java
//    Description       : The first screen on the registration wizard
//***************************************************************************************************/

public class InfoForm extends FTWizardPage {
	private EditText email, password, passwordConfirm, orgName, firstName, lastName;
	/**
	 * The country spinner drives the contents of the region spinner; getData and validate read the
	 * selected item id from each.
	 */
	private SearchableSpinner country, region;
	private ScrollView scrollView;

	public InfoForm(){}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.info_form, container, false);

		// Kept so validate can scroll the page to a field that failed.
		scrollView = (ScrollView) v.findViewById(R.id.scrollView);
		email = (EditText) v.findViewById(R.id.email);
		password = (EditText) v.findViewById(R.id.password);
		passwordConfirm = (EditText) v.findViewById(R.id.password_confirm);
		orgName = (EditText) v.findViewById(R.id.org_name);
		firstName = (EditText) v.findViewById(R.id.first_name);
		lastName = (EditText) v.findViewById(R.id.last_name);
		country = (SearchableSpinner) v.findViewById(R.id.country);
		region = (SearchableSpinner) v.findViewById(R.id.region);

		// At this point the activity's country list may still be empty because the download may
		// not have finished; setSpinnerData repeats these two steps with the filled list.
		country.setOnItemSelectedListener(onCountrySelected());
		Utils.setDataInSpinner(country, ((RegistrationActivity)getWizard()).getCountries(), getContext(), null, true);

		return v;
	}

	private AdapterView.OnItemSelectedListener onCountrySelected(){
		return new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The region list is rebuilt on every country selection. When no country id is
				// selected, getRegions gets back the activity's combined list of all regions
				// instead of one country's list.
				Utils.setDataInSpinner(region, getRegions(), getContext(), null);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		};
	}

	//------------------------- Page control implementation ---------------------------------------
	@Override
	public void onPageChangeRequested(int pageId, ExecutePageChange execute) {
		// Uses the decor view's window token so the keyboard closes whichever field opened it,
		// before the base class handles the page change.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWizard().getWindow().getDecorView().getWindowToken(), 0);
		super.onPageChangeRequested(pageId, execute);
	}

	@Override
	public JSONObject getData() {
		JSONObject data = new JSONObject();

		try {
			// Text values are sent exactly as typed, without trimming. The spinners contribute the
			// selected item's id, not its label.
			data.put("email", email.getText().toString());
			data.put("password", password.getText().toString());
			data.put("confirm_password", passwordConfirm.getText().toString());
			data.put("organisation_name", orgName.getText().toString());
			data.put("first_name", firstName.getText().toString());
			data.put("last_name", lastName.getText().toString());
			data.put("country", Utils.getSelectedSpinnerItemId(country));
			data.put("region", Utils.getSelectedSpinnerItemId(region));
		} catch (JSONException e) {
			// On a JSONException the partly filled object is still returned.
			e.printStackTrace();
		}

		return data;
	}

	@Override
	public boolean validate() {
		// Every check runs instead of stopping at the first failure, so all problems are marked at
		// once.
		boolean isOK = true;

		//Spinner fields
		if(TextUtils.isEmpty(Utils.getSelectedSpinnerItemId(country))){
			Utils.setSpinnerError(country, "Required");
			isOK = false;
			// Each failing field scrolls the page, and a later scroll replaces an earlier one. The
			// position that sticks is therefore the last failure in check order.
			scrollView.smoothScrollTo(0, country.getTop());
		}

		if(TextUtils.isEmpty(Utils.getSelectedSpinnerItemId(region))){
			Utils.setSpinnerError(region, "Required");
			isOK = false;
			scrollView.smoothScrollTo(0, region.getTop());
		}

		//Edit text fields
		List<EditText> fields = Arrays.asList(lastName, firstName, orgName, passwordConfirm, password, email);

		// The list runs from last name up to email. For example, with first name and email both
		// empty, the final scroll goes to email.
		for(EditText field : fields){
			if(TextUtils.isEmpty(field.getText().toString())){
				isOK = false;
				field.setError("Required");
				scrollView.smoothScrollTo(0, field.getTop());
			}
		}

		String pass1 = password.getText().toString();
		String pass2 = passwordConfirm.getText().toString();

		// Matching is checked only when both passwords are filled, because empty ones were already
		// flagged above. A mismatch sets errors but does not scroll.
		if(!TextUtils.isEmpty(pass1) && !TextUtils.isEmpty(pass2)){
			if(!pass1.equals(pass2)){
				isOK = false;
				password.setError("Passwords don't match");
				passwordConfirm.setError("Passwords don't match");
			}
		}

		// Reached only when every check passed, so a mismatch message left from an earlier attempt
		// is removed from both password fields.
		if(isOK){
			//Clear any existing errors
			password.setError(null);
			passwordConfirm.setError(null);
		}

		return isOK;
	}
	//---------------------------------------------------------------------------------------------

	public ArrayList<SpinnerListItem> getRegions(){
		// The id is empty when nothing is selected, and the activity then returns all regions.
		String countryId = Utils.getSelectedSpinnerItemId(country);

		return ((RegistrationActivity) getWizard()).getRegionsByCountryId(countryId);
	}

	/**
	 * Called by RegistrationActivity once the form data has downloaded. It repeats the wiring from
	 * onCreateView now that the country list is filled.
	 */
	public void setSpinnerData(){
		country.setOnItemSelectedListener(onCountrySelected());
		Utils.setDataInSpinner(country, ((RegistrationActivity)getWizard()).getCountries(), getContext(), null, true);
	}
}
