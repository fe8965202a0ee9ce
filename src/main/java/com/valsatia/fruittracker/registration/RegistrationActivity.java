/*
 * Runs the two-page registration wizard. In onCreate it downloads the form data (countries,
 * regions per country, packages and a default package) and stores it in fields. On success it
 * pushes that data into the InfoForm and PackageSelection pages, which read it back through
 * getCountries and getRegionsByCountryId. save posts the merged data from both pages and, on
 * success, finishes with the entered email and password as result extras.
 */
package com.valsatia.fruittracker.registration;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.AlphanumComparator;
import com.valsatia.fruittracker.utils.FTWizard;
import com.valsatia.fruittracker.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

//*****************************************************************************************************
//    FileName          : RegistrationActivity.java
//    Description       : Used to step through the steps of registration
//***************************************************************************************************/

public class RegistrationActivity extends FTWizard {
	private static final String TAG = "RegistrationActivity";

	private ArrayList<SpinnerListItem> countries;
	/**
	 * Every region of every country in one list, sorted with the placeholder first. It is returned
	 * when no country is selected.
	 */
	private ArrayList<SpinnerListItem> regions;
	/**
	 * Maps each country id to that country's own region list.
	 */
	private HashMap<String, ArrayList<SpinnerListItem>> regionsByCountryId;
	private ArrayList<RegistrationPackage> registrationPackages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		countries = new ArrayList<>();
		regions = new ArrayList<>();
		regionsByCountryId = new HashMap<>();
		registrationPackages = new ArrayList<>();

		// The pages are filled later, in loadIntoUI. Indices 0 and 1 there follow the order of the
		// addPage calls below.
		downloadFormData();

		addPage(InfoForm.class, "1. Info");
		addPage(PackageSelection.class, "2. Package");
	}

	private void downloadFormData() {
		showProgressDialog("Loading", "Please wait...");

		NetworkTask task = new NetworkTask(c, "/user/register/action/getRegistrationForm", new AsyncInterface() {
			String selectedPackage = "FIELDPACK";

			@Override
			public NetworkResultSuccess parseResults(String jso) {
				NetworkResultSuccess result = new NetworkResultSuccess();

				try {

					JSONObject json = new JSONObject(jso);

					// All four keys are required; if any one is missing, the result is a failure
					// with the generic registration error.
					if (json.has("countries") && json.has("regions") && json.has("packages") && json.has("selectedPackage")) {
						countries = Utils.jsonToSpinnerListItemArray(json.getJSONObject("countries"), true);

						JSONObject regs = json.getJSONObject("regions");
						Iterator<String> it = regs.keys();

						while (it.hasNext()) {
							String countryId = it.next();

							// This local regions hides the field of the same name, which is why
							// the field is written as RegistrationActivity.this.regions.
							ArrayList<SpinnerListItem> regions = Utils.jsonToSpinnerListItemArray(regs.getJSONObject(countryId), true);
							regionsByCountryId.put(countryId, regions);

							ArrayList<SpinnerListItem> normal = Utils.jsonToSpinnerListItemArray(regs.getJSONObject(countryId), false, false);
							RegistrationActivity.this.regions.addAll(normal);
						}

						// The placeholder is inserted at index 0 after sorting, so the sort cannot
						// move it out of first place.
						Collections.sort(RegistrationActivity.this.regions, new AlphanumComparator());
						RegistrationActivity.this.regions.add(0, SpinnerListItem.PLACEHOLDER);

						JSONArray packages = json.getJSONArray("packages");

						for (int i = 0; i < packages.length(); i++) {
							// Gson fills each package by the JSON names given in
							// RegistrationPackage's @SerializedName annotations.
							RegistrationPackage pkg = new Gson().fromJson(packages.getJSONObject(i).toString(), RegistrationPackage.class);
							registrationPackages.add(pkg);
						}

						selectedPackage = json.getString("selectedPackage");
					} else {
						result.setSuccess(false);
						result.setErrorMsg(getString(R.string.unknown_registration_error));
					}
				} catch (Exception e) {
					app.sendErrorMessage(c, e);
					e.printStackTrace();
					result.setErrorMsg(getString(R.string.unknown_registration_error) + "\n\nError message: " + e.getMessage());
					result.setSuccess(false);
				}

				return result;
			}

			@Override
			public void loadIntoUI(NetworkResultSuccess result) {
				// The package cards must be added before setSelectedPackage runs, because that
				// method searches the existing cards for the key.
				if (result.isSuccess()) {
					((InfoForm) RegistrationActivity.this.getPage(0)).setSpinnerData();
					((PackageSelection) RegistrationActivity.this.getPage(1)).setPackagesInLayout(registrationPackages);
					((PackageSelection)RegistrationActivity.this.getPage(1)).setSelectedPackage(selectedPackage);
					dismissProgressDialog();
				} else {
					dismissProgressDialog();
					Utils.showErrorMessage(c, "Error downloading registration form", result.getErrorMsg(), true);
				}
			}
		});

		task.setRequiresAuth(false);
		task.execute((Void) null);
	}

	@Override
	public String getSaveString() {
		return "Register";
	}

	@Override
	public void save() {
		// Declared final because the success callback reads the email and password from it.
		final JSONObject data = getWizardData(false, false, false);

		showProgressDialog("Creating your account", "This may take several seconds. You will be automatically logged in upon completion, please wait...");

		NetworkTask task = new NetworkTask(c, "/user/register/action/insertRegistration", new AsyncInterface() {
			@Override
			public NetworkResultSuccess parseResults(String jso) {
				NetworkResultSuccess result = new NetworkResultSuccess();

				try {
					JSONObject json = new JSONObject(jso);

					// The server's error object is turned into a list and joined with newlines, so
					// two messages appear on separate lines.
					if (json.has("errors")) {
						ArrayList<String> errors = Utils.jsonToArrayList(json.getJSONObject("errors"));

						result.setSuccess(false);
						result.setErrorMsg(TextUtils.join("\n", errors));
					} else if (!json.has("org_id") || !json.has("usr_id")) {
						result.setSuccess(false);
						result.setErrorMsg(getString(R.string.unknown_registration_error));
					}
				} catch (Exception e) {
					app.sendErrorMessage(c, e);
					e.printStackTrace();
					result.setErrorMsg(getString(R.string.unknown_registration_error) + "\n\nError message: " + e.getMessage());
					result.setSuccess(false);
				}

				return result;
			}

			@Override
			public void loadIntoUI(NetworkResultSuccess result) {
				dismissProgressDialog();

				if (result.isSuccess()) {
					Toast.makeText(c, "Registration successful, logging in...", Toast.LENGTH_LONG).show();

					// Hands the submitted credentials back to the calling activity.
					setResult(RESULT_OK, new Intent()
							.putExtra("EXTRA_EMAIL", Utils.getJsonSafe(data, "email"))
							.putExtra("EXTRA_PASSWORD", Utils.getJsonSafe(data, "password")));
					finish();
				} else {
					Utils.showErrorMessage(c, "Unable to complete registration", result.getErrorMsg(), false);
				}
			}
		});

		// All wizard data travels as one JSON string in the registration parameter.
		task.addParam("registration", data.toString());
		task.setRequiresAuth(false);
		task.execute((Void) null);
	}

	public ArrayList<SpinnerListItem> getCountries() {
		return countries;
	}

	public ArrayList<SpinnerListItem> getRegionsByCountryId(String countryId) {
		// A null or empty id returns the combined list. Otherwise the result comes from the map
		// lookup, which is null for an id that has no entry.
		return TextUtils.isEmpty(countryId) ? regions : regionsByCountryId.get(countryId);
	}

	@Override
	public int getLayoutId() {
		return R.layout.registration;
	}

	@Override
	public int getPageCount() {
		// Matches the two addPage calls in onCreate.
		return 2;
	}

	@Override
	public boolean validateOnPageExit() {
		return true;
	}

	@Override
	public boolean wrapPagerHeight() {
		return true;
	}
}
