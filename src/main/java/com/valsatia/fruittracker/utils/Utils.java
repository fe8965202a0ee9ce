/*
 * Static helpers shared across the app's screens: shared Intent extra keys, request codes and
 * preference keys; alert, date and picker dialogs; conversion of JSON responses into spinner items
 * and string lists; filling and reading spinners through SpinAdapter; scan sounds; and requests to
 * the app server. Each network helper gives NetworkTask an AsyncInterface whose parseResults turns
 * the response text into a NetworkResultSuccess and whose loadIntoUI acts on one, sometimes
 * through lists both callbacks share. The only shared mutable state is CURRENT_URL and the
 * sound-routing counter with the audio settings it saves. setDataInSpinner must fill a spinner
 * before setSpinnerSelection or insertSpinnerOption use it, and each launch*FarmNodeSelector pairs
 * with its handle*Result in onActivityResult.
 */
package com.valsatia.fruittracker.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;
import com.valsatia.fruittracker.MainActivity;
import com.valsatia.fruittracker.assettracking.AssetTrackingService;
import com.valsatia.fruittracker.PrinterSpinnerAdapter;
import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinAdapter;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.harvest.PrinterResultObject;
import com.valsatia.fruittracker.models.CachedEmployee;
import com.valsatia.fruittracker.models.DAO;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import io.realm.Realm;

/**
 * Every member is static, so the class is used without an instance.
 */
public class Utils {
	public static final String LIST_REFRESH = "LIST_REFRESH";
	/**
	 * Intent extra keys; a sender and its receiving screen must use the same constant. Some are
	 * prefixed with the package name, others are bare names.
	 */
	public static final String EXTRA_PARENT_FARM_NODE_ID = "EXTRA_PARENT_FARM_NODE_ID";
	public static final String EXTRA_HARVEST = "com.valsatia.fruittracker.HARVEST";
	public static final String EXTRA_PACK = "com.valsatia.fruittracker.PACK";
	public static final String EXTRA_FIELD_PACK = "com.valsatia.fruittracker.FIELD_PACK";
	public static final String EXTRA_SHIPPING = "com.valsatia.fruittracker.SHIPPING";
	public static final String EXTRA_RECEIVING = "com.valsatia.fruittracker.RECEIVING";
	public static final String EXTRA_FARM_NODE = "com.valsatia.fruittracker.FARM_NODE";
	public static final String EXTRA_PAYLOAD_ID = "com.valsatia.fruittracker.PAYLOAD";
	public static final String EXTRA_FARM_NODE_INV = "com.valsatia.fruittracker.FARM";
	public static final String EXTRA_TITLE = "com.valsatia.fruittracker.EXTRA_TITLE";
	public static final String EXTRA_INVENTORY_SAVE_URL = "com.valsatia.fruittracker.EXTRA_INVENTORY_SAVE_URL";
	public static final String EXTRA_INVENTORY_LOAD_URL = "com.valsatia.fruittracker.EXTRA_INVENTORY_LOAD_URL";
	public static final String EXTRA_CHECKING_STATUS = "com.valsatia.fruittracker.CHECKING_STATUS";
	public static final String EXTRA_SPRAY = "com.valsatia.fruittracker.SPRAY";
	public static final String EXTRA_HARVEST_LABEL = "com.valsatia.fruittracker.HARVEST_LABEL";
	public static final String EXTRA_AVAILABLE_TAGS = "com.valsatia.fruittracker.AVAILABLE_TAGS";
	public static final String EXTRA_USER_ID = "EXTRA_USER_ID";
	public static final String EXTRA_EMAIL = "EXTRA_EMAIL";
	public static final String EXTRA_PASSWORD = "EXTRA_PASSWORD";
	public static final String EXTRA_ORG_ID = "EXTRA_ORG_ID";
	/**
	 * EXTRA_PUBLIC_ADDRESS_ID and EXTRA_ADDRESS_ID hold the same string, so an extra put under
	 * either is read back under both.
	 */
	public static final String EXTRA_PUBLIC_ADDRESS_ID = "EXTRA_ADDRESS_ID";
	public static final String EXTRA_ADDRESS_ID = "EXTRA_ADDRESS_ID";
	public static final String EXTRA_EVENT_ID = "EXTRA_EVENT_ID";
	public static final String EXTRA_PRODUCT = "EXTRA_PRODUCT";
	public static final String EXTRA_STYLE_LIST = "EXTRA_STYLE_LIST";
	public static final String EXTRA_PRODUCT_LIST = "EXTRA_PRODUCT_LIST";
	public static final String EXTRA_QR_ONLY = "EXTRA_QR_ONLY";
	public static final String EXTRA_STATUS = "EXTRA_STATUS";
	public static final String EXTRA_AVAILABLE_PALLETS = "EXTRA_AVAILABLE_PALLETS";
	public static final String EXTRA_TRANSACTION_ID = "EXTRA_TRANSACTION_ID";
	public static final String EXTRA_SHOW_PRODUCT_SELECT = "EXTRA_SHOW_PRODUCT_SELECT";
	public static final String EXTRA_CAMERA_ID = "EXTRA_CAMERA_ID";
	public static final String EXTRA_LOCATION_ID = "EXTRA_LOCATION_ID";
	public static final String EXTRA_SOURCE_PALLET = "EXTRA_SOURCE_PALLET";
	public static final String EXTRA_PALLET = "EXTRA_PALLET";
	public static final String EXTRA_ALL_NODES = "EXTRA_ALL_NODES";
	public static final String EXTRA_SELECTED_NODES = "EXTRA_SELECTED_NODES";
	public static final String EXTRA_ADDRESS_JSON = "EXTRA_ADDRESS_JSON";
	public static final String EXTRA_PALLET_NUMBER = "EXTRA_PALLET_NUMBER";
	public static final String EXTRA_CAMERA_TOGGLE_VISIBLE = "EXTRA_CAMERA_TOGGLE_VISIBLE";
	public static final String EXTRA_PUSH_MSG = "EXTRA_PUSH_MSG";

	public static final String EXTRA_WORKLOG_EMPLOYEE = "EXTRA_WORKLOG_EMPLOYEE";
	public static final String EXTRA_WORKLOG_ID = "EXTRA_WORKLOG_ID";
	/**
	 * The int request codes in this class (this one, those below and PALLET_ACTION) are all
	 * different, so onActivityResult can tell their results apart by code alone.
	 */
	public static final int WORKLOGS_REQUEST_ADJUST = 136;

	public static final String NO_SELECTIONS_PLACEHOLDER = "N/A";

	public static final String REQUEST_CODE = "REQUEST_CODE";
	public static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
	public static final int REQUEST_BARCODE_SCANNER = 109;
	public static final int STREAM_BARCODE_SCANNER_REQUEST = 139;
	public static final int RFID_REQUEST_QR_EPC_SCANNER = 124;
	public static final int WORKLOGS_REQUEST_EDIT = 135;
	public static final int REQUEST_BULK_PUNCH_SCANNER = 125;
	public static final int REQUEST_PALLET_SELECTOR = 126;
	public static final int REQUEST_PUNCH_IN = 133;
	public static final int REQUEST_PALLET_EDIT = 130;
	public static final int REQUEST_ADDRESS = 132;
	public static final int HARVEST_INPUT_REQUEST_RFID_SCANNER = 102;
	public static final int REQUEST_HARVEST_INPUT = 101;
	public static final int EMPLOYEE_REQUEST_CAMERA = 114;
	public static final int EMPLOYEE_REQUEST_CROP = 115;
	public static final int SHIPPING_REQUEST_SPLIT = 128;
	public static final int SHIPPING_REQUEST_EDIT_TRANSACTION = 134;
	public static final int REQUEST_FARM_NODE_LIST = 117;
	public static final String NOTIFICATION_DATA = "NOTIFICATION_DATA";
	public static final String APP_VERSION = "APP_VERSION";
	/**
	 * User-facing text kept here so every screen shows the same wording.
	 */
	public static final String NO_NETWORK = "No network connection.";
	public static final String GCM_TOKEN = "GCM_TOKEN";
	public static final String NEW_HARVEST_PLACEHOLDER = "Tap to create a new harvest event...";
	public static final String NEW_SPRAY_PLACEHOLDER = "Tap to create a new spray event...";
	public static final String COPY_SPRAY = "com.valsatia.fruittracker.COPY_SPRAY";
	public static final String REFRESH_INPUT_QUEUE = "REFRESH_INPUT_QUEUE";

	public static final int PALLET_ACTION = 127;
	// activity extras for prefilled data
	public static final String PRE_SELECT_EVENT_ID = "PRE_SELECT_EVENT_ID";
	public static final String PRE_SELECT_FARM_NODE_ID = "PRE_SELECT_FARM_NODE_ID";
	public static final String PRE_SELECT_EMPLOYEE_IDS = "PRE_SELECT_EMPLOYEE_IDS";
	public static final String PRE_SELECT_EQUIP_IDS = "PRE_SELECT_EQUIP_IDS";
	public static final String PRE_SELECT_START_TS = "PRE_SELECT_START_TS";
	public static final String PRE_SELECT_WORKCREW_ID = "PRE_SELECT_WORKCREW_ID";
	public static final String PRE_SELECT_CATEGORY_ID = "PRE_SELECT_CATEGORY_ID";
	public static final String PRE_SELECT_ACTIVITY_ID = "PRE_SELECT_ACTIVITY_ID";
	public static final String PRE_SELECT_IS_PIECEWORK = "PRE_SELECT_IS_PIECEWORK";
	public static final String SCANNED_BARCODES = "SCANNED_BARCODES";
	public static final String SELECTED_PALLET_TAGS = "SELECTED_PALLET_TAGS";
	public static final String SCANNED_EMPLOYEE_CONTACT_IDS = "SCANNED_EMPLOYEE_CONTACT_IDS";
	public static final String SCANNED_EMPLOYEE_BADGES = "SCANNED_EMPLOYEE_BADGES";
	// sync stuff
	public static final String SYNC_FINISHED = "SYNC_FINISHED";
	public static final String SYNC_STATUS_SYNCED = "SYNC_STATUS_SYNCED";
	public static final String SYNC_STATUS_UNSYNCED = "SYNC_STATUS_UNSYNCED";
	public static final String SYNC_STATUS_ERROR = "SYNC_STATUS_ERROR";
	// preferences
	public static final String PREFS_PLAY_BEEP = "PREFS_PLAY_BEEP";
	public static final String PREFS_PACK_NOTIFICATIONS = "PREFS_PACK_NOTIFICATIONS";
	public static final String PREFS_HARVEST_NOTIFICATIONS = "PREFS_HARVEST_NOTIFICATIONS";
	public static final String PREFS_STORAGE_NOTIFICATIONS = "PREFS_STORAGE_NOTIFICATIONS";
	public static final String PREFS_FAMOUS_PALLET_CHANGE_NOTIFICATIONS = "PREFS_FAMOUS_PALLET_CHANGE_NOTIFICATIONS";
	public static final String PREFS_AUTOCOMPLETE_PALLET = "PREFS_AUTOCOMPLETE_PALLET";
	public static final String PREFS_AUTOCOMPLETE_HARVEST = "PREFS_AUTOCOMPLETE_HARVEST";
	public static final String PREFS_AUTOCOMPLETE_SHIPPING = "PREFS_AUTOCOMPLETE_SHIPPING";
	public static final String PREFS_CURRENT_URL = "PREFS_CURRENT_URL";
	public static final String PREFS_FIELDPACK_USE_FRONT_CAMERA = "PREFS_FIELDPACK_USE_FRONT_CAMERA";
	public static final String PREFS_ASSET_TRACKING = "PREFS_ASSET_TRACKING";
	public static final String PREFS_ASSET_TRACKING_INTERVAL = "PREFS_ASSET_TRACKING_INTERVAL";
	public static final String PREFS_ASSET_TRACKING_MIN_DISTANCE = "PREFS_ASSET_TRACKING_MIN_DISTANCE";

	public static final String MESSAGE_RECEIVED = "MESSAGE_RECEIVED";

	/**
	 * Not final and never assigned in this class, so whichever code sets it changes the one value
	 * seen across the process.
	 */
	public static String CURRENT_URL;
	public static final String GROWER_CROP_ESTIMATE = "GROWER_CROP_ESTIMATE";
	public static final String GROWER_ESTIMATE_TIMESTAMP = "GROWER_ESTIMATE_TIMESTAMP";


	/**
	 * A null context makes this a no-op. When finishOnSuccess is true the context must be an
	 * Activity, because it is cast on OK. The dialog cannot be cancelled, so the OK button is the
	 * only way out.
	 */
	public static void showErrorMessage(final Context context, String title, String msg, final boolean finishOnSuccess) {
		if (context == null)
			return;
		new AlertDialog.Builder(context).setTitle(title)
														 .setMessage(msg)
														 .setCancelable(false)
														 .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Finishing the Activity takes the dialog down with it;
										// otherwise only the dialog closes and the screen stays.
										if (finishOnSuccess) {
											((Activity) context).finish();
										} else {
											dialog.dismiss();
										}
										
									}
								})
														 .setIcon(R.drawable.ic_info_black_48dp)
														 .show();
	}
	/**
	 * Unlike the overload above, this one has no null check and always casts the context to
	 * Activity. An empty or null msg leaves the dialog with just a title.
	 */
	public static void showErrorMessage(final Context context, String title, String msg, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setCancelable(false).setPositiveButton("Ok", listener);
		if (!TextUtils.isEmpty(msg)) {
			dialog.setMessage(msg);
		}
		// A dialog shown on an Activity that is finishing has no window to attach to, so it is
		// skipped rather than shown.
		if (!((Activity) context).isFinishing()) {
			dialog.show();
		}

	}
	/**
	 * Returns true only for an active network in the CONNECTED state; a network still CONNECTING,
	 * no active network, or any exception (for example from the system service) all give false.
	 */
	public static boolean isNetworkOnline(Context context) {
		boolean status = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
				status = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return status;
	}
	
	/**
	 * Form-encodes a value for use in a query string: "a b&c" becomes "a+b%26c". Null gives "",
	 * and UTF-8 is always supported, so the catch is a formality.
	 */
	public static String encode(String s) {
		if (s == null) return "";
		try {
			return URLEncoder.encode(s , "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	// check for the auth error code in the JSON result
	public static boolean isAuthRequired(String msg) {
		// A missing response counts as needing a new login, while text that is not a JSON object,
		// or an object without "code", counts as not needing one. Only a code of 401 returns true:
		// {"code":500} gives false.
		if (msg == null) return true;
		try {
			JSONObject json = new JSONObject(msg);
			if (!json.has("code")) {
				return false;
			}
			int code = json.getInt("code");
			if (code == 401) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Any JSON object carrying a "debugInfo" key counts as a database error, whatever that key
	 * holds. Empty input, a JSON array or text that is not JSON all give false.
	 */
	public static boolean isDBError(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			try {
				JSONObject json = new JSONObject(msg);
				if (json.has("debugInfo")) {
					return true;
				}
			} catch (JSONException e) {
				return false;
			}
		}
		return false;
	}
	
	public static void showappTimeoutMessage(Context context) {
		// The application context is used so the call works from any context, and starting an
		// activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP removes the
		// screens above an existing MainActivity.
		Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("EXTRA_NOTIFY_TOKEN_TIMEOUT", true);
		context.getApplicationContext().startActivity(intent);
	}
	
	/**
	 * Null is not an instance of anything, so null gives false.
	 */
	public static boolean isJSONArray(Object o) {
		return o instanceof JSONArray;
	}
	
	public static boolean isJSONArray(String response) {
		if (TextUtils.isEmpty(response)) {
			return false;
		}
		try {
			// Only the first JSON value is read, so "[1,2] extra" still counts as an array, while
			// "{...}" and a bare number do not.
			Object json = new JSONTokener(response).nextValue();
			return json instanceof JSONArray;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * Linear scan; the first item whose id matches wins, and "" is returned when none match or id
	 * is null.
	 */
	public static String getNameById(ArrayList<SpinnerListItem> workcrews, String id) {
		for (SpinnerListItem s : workcrews) {
			if (s.getId().equals(id)) {
				return s.getItem();
			}
		}
		return "";
	}

	/**
	 * Ids and values are put in the list order, so index i of this array and of
	 * getSpinnerListItemValues refer to the same item.
	 */
	public static JSONArray getSpinnerListItemIds(ArrayList<SpinnerListItem> items) {
		JSONArray result = new JSONArray();
		for (SpinnerListItem item : items) {
			result.put(item.getId());
		}
		return result;
	}

	public static JSONArray getSpinnerListItemValues(ArrayList<SpinnerListItem> items) {
		JSONArray result = new JSONArray();
		for (SpinnerListItem item : items) {
			result.put(item.getItem());
		}
		return result;
	}

	/**
	 * Keys become item ids and their values, as text, become labels. If reading fails partway, the
	 * items read so far are kept. The placeholder is inserted after sorting so it always stays at
	 * index 0.
	 */
	public static ArrayList<SpinnerListItem> jsonToSpinnerListItemArray (JSONObject json, boolean addNullValue, boolean sort) {
		ArrayList<SpinnerListItem> items = new ArrayList<SpinnerListItem>();
		try {
			Iterator<?> keys = json.keys();
			while ( keys.hasNext() ) {
				String key = (String)keys.next();
				// replace the HTML-encoded degrees symbol with the real character
				String value = json.get(key).toString().replace("&#176;", "\u00b0");
				items.add(new SpinnerListItem(key, value));
			}
			if (sort) {
				Collections.sort(items, new AlphanumComparator());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (addNullValue) {
			items.add(0, SpinnerListItem.PLACEHOLDER);
		}
		return items;
	}
	
	/**
	 * Same as the three-argument version with sorting on.
	 */
	public static ArrayList<SpinnerListItem> jsonToSpinnerListItemArray (JSONObject json, boolean addNullValue) {
		return jsonToSpinnerListItemArray(json, addNullValue, true);
	}
	
	/**
	 * Each element is read as text with the prefix in front: ["a","b"] with prefix "#" gives
	 * ["#a","#b"]. A null array gives an empty list. An element that cannot be read stops the loop
	 * and keeps the elements before it.
	 */
	public static ArrayList<String> jsonToArrayList(JSONArray json, String prefix) {
		ArrayList<String> arrayList = new ArrayList<String>();
		if (json != null) {
			try {
				for (int i = 0; i < json.length(); i++) {
					arrayList.add(prefix + json.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arrayList;
	}
	
	public static ArrayList<String> jsonToArrayList(JSONArray json) {
		return jsonToArrayList(json, "");
	}
	
	/**
	 * Flattens an object depth-first in key iteration order. Nested objects recurse, and nested
	 * arrays add every element as text. For direct object values only strings are kept:
	 * {"a":"x","b":{"c":"y"},"d":["z",1],"e":2} gives x, y, z, 1, and the bare 2 is dropped.
	 */
	public static ArrayList<String> jsonToArrayList(JSONObject json) {
		ArrayList<String> arrayList = new ArrayList<String>();
		try {
			Iterator<?> keys = json.keys();
			while ( keys.hasNext() ) {
				String key = (String)keys.next();
				Object val = json.get(key);
				if (val instanceof JSONArray) {
					arrayList.addAll(jsonToArrayList((JSONArray) val));
				} else if (val instanceof JSONObject) {
					arrayList.addAll(jsonToArrayList((JSONObject) val));
				} else if (val instanceof String) {
					arrayList.add(val.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}
	
	/**
	 * Elements that are not objects are skipped one by one, unlike jsonToArrayList(JSONArray),
	 * which stops at the first failure. A null array gives an empty list.
	 */
	public static ArrayList<JSONObject> jsonArrayToArrayList (JSONArray json) {
		ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
		if (json != null) {
			for (int i = 0; i < json.length(); i++) {
				try {
					arrayList.add(json.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return arrayList;
	}
	
	/**
	 * The JSON is sorted, with the placeholder added first when addNullValue is true, and the
	 * selection is set without animation.
	 */
	public static void setDataInSpinner (Spinner spinner, JSONObject json, boolean addNullValue, Context context, String selectedValue) {
		setDataInSpinner (spinner, jsonToSpinnerListItemArray(json, addNullValue), context, selectedValue, false);
	}

	public static void setDataInSpinner (Spinner spinner, ArrayList<SpinnerListItem> items, Context context, String selectedValue) {
		setDataInSpinner(spinner, items, context, selectedValue, false);
	}

	/**
	 * Set the spinner data from a list of items
	 * @param spinner The spinner to set the data into
	 * @param items A list of {@link SpinnerListItem}s
	 * @param context The context to use on the spinner
	 * @param selectedValue The value which should be pre-selected
	 * @param animateSelection Whether to animate the selection or not
	 */
	public static void setDataInSpinner (Spinner spinner, ArrayList<SpinnerListItem> items, Context context, String selectedValue, boolean animateSelection) {
		SpinAdapter dataAdapter = new SpinAdapter(context, R.layout.spinner_preview, items);
		spinner.setAdapter(dataAdapter);
		// With a real selectedValue (non-empty and not "0"), each item whose id matches is
		// selected and the last match wins; no match leaves the adapter's default position. With
		// an empty value or "0", position 0 is selected, once per item, and an empty list selects
		// nothing.
		for (SpinnerListItem item : items) {
			if (!TextUtils.isEmpty(selectedValue) && !selectedValue.equals("0")) {
				if (item.getId().equals(selectedValue)) {
					spinner.setSelection(dataAdapter.getPosition(item), animateSelection);
				}
			} else {
				spinner.setSelection(0, animateSelection);
			}
		}
	}

	public static void setSpinnerSelection(Spinner spinner, String selectedValue) {
		// The adapter must be the SpinAdapter that setDataInSpinner installs; any other adapter
		// fails this cast.
		SpinAdapter adapter = (SpinAdapter) spinner.getAdapter();
		spinner.setSelection(adapter.getPosition(adapter.getItemWithID(selectedValue)), true);
	}
	
	//Set data source of autocomplete
	public static void setAutocompleteData (AutoCompleteTextView textView, ArrayList<String> items, Context context, String selectedValue) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>
		        (context, android.R.layout.select_dialog_item, items);
		textView.setAdapter(adapter);
		// Suggestions appear after the first typed character. A preset value fills the text
		// without the user typing it.
		textView.setThreshold(1);
		if (!TextUtils.isEmpty(selectedValue)) {
			textView.setText(selectedValue);
		}
	}
	
	/**
	 * Each tap opens the picker on today's date, not on the button's current text, and writes the
	 * chosen day back as day, short month name and four-digit year separated by dashes.
	 */
	public static View.OnClickListener datePickerListener (final Context context, final Button button) {
				return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Calendar c = Calendar.getInstance();
		        int mYear = c.get(Calendar.YEAR);
		        int mMonth = c.get(Calendar.MONTH);
		        int mDay = c.get(Calendar.DAY_OF_MONTH);


		        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
		                new DatePickerDialog.OnDateSetListener() {

		                    @Override
		                    public void onDateSet(DatePicker view, int year,
		                            int monthOfYear, int dayOfMonth) {
		                    	SimpleDateFormat sdf = new SimpleDateFormat ("dd-MMM-yyyy");
		                    	// DatePicker reports a zero-based month, which is what
		                    	// GregorianCalendar's constructor expects, so no adjustment is
		                    	// needed.
		                    	GregorianCalendar cal = new GregorianCalendar(year, monthOfYear, dayOfMonth);
		                    	button.setText(sdf.format(cal.getTime()));

		                    }
		                }, mYear, mMonth, mDay);
		        datePickerDialog.show();
			}
		};
		
	}

	/**
	 * Depth-first search. A ViewGroup's own tag is checked when the recursion enters it, and leaf
	 * views are checked directly. Tags are compared with equals, so two String tags with the same
	 * text match.
	 */
	public static List<View> findViewsWithTag(ViewGroup root, Object tag) {
		List<View> viewList = new ArrayList<View>();
		if(root.getTag() != null && root.getTag().equals(tag)) {
			viewList.add(root);
		}
		final int childCount = root.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = root.getChildAt(i);
			if (childView instanceof ViewGroup) {
				viewList.addAll(findViewsWithTag((ViewGroup) childView, tag));
			} else {
				final Object rootTag = childView.getTag();
				if (rootTag != null && rootTag.equals(tag))
					viewList.add(childView);
			}
		}
		return viewList;
	}
	/**
	 * Opens a combined date and time dialog, starts it on the time in the button's text, and
	 * writes the choice back to the button in the same format.
	 */
	public static View.OnClickListener dateTimePickerListener (final Context context, final Button button) {
				return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater.from(context);
				View view = inflater.inflate(R.layout.datetimepicker, null);
				// The buttons get null listeners here because their real handlers are attached in
				// onShow, once the buttons exist.
				final AlertDialog alertDialog = new AlertDialog.Builder(context)
				   .setView(view)
				   .setTitle(R.string.choose_a_date_and_time)
				   .setPositiveButton(R.string.save, null)
				   .setNegativeButton(android.R.string.cancel, null)
				   .create();
				

				final DatePicker date = (DatePicker) view.findViewById(R.id.NS_Date);
				final TimePicker time = (TimePicker) view.findViewById(R.id.NS_Time);
				alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				            
				            // One format instance both reads the button's current text and writes
				            // the chosen value, so the text round-trips between the two.
				            SimpleDateFormat sdf = new SimpleDateFormat ("dd-MMM-yyyy HH:mm");
				    @Override
				    public void onShow(DialogInterface dialog) {
				    	
				    	Button btnPos = alertDialog.getButton( AlertDialog.BUTTON_POSITIVE );
				    	Button btnNeg = alertDialog.getButton( AlertDialog.BUTTON_NEGATIVE );
				    	try {
				    		   Calendar cal = Calendar.getInstance();
				    		   String dateString = button.getText().toString();
				    		   // Text that does not parse, such as a placeholder, throws here, and
				    		   // the pickers keep their starting values; the button listeners
				    		   // below are still attached.
				    		   cal.setTime(sdf.parse(dateString));
				    		   date.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
				    		   time.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
				    		   time.setCurrentMinute(cal.get(Calendar.MINUTE));
				    	} catch (Exception e) {
				    		e.printStackTrace();
				    	}
				            // A listener set directly on the Button replaces the dialog's own
				            // handling, so the dialog stays open until dismiss is called
				            // explicitly after the text is written.
				            btnPos.setOnClickListener(new View.OnClickListener() {
				               

								@Override
				                public void onClick(View v)
				                {
					            	int day = date.getDayOfMonth();
				                    int month = date.getMonth();
				                    int year = date.getYear();
				                    int hour = time.getCurrentHour();
				                    int min = time.getCurrentMinute();
				                    Calendar cal = Calendar.getInstance();
				                    // Seconds and milliseconds keep the current time's values, but
				                    // the format drops them.
				                    cal.set(year, month, day, hour, min);
				                    String dateString = sdf.format(cal.getTime());
									button.setText(dateString);
				                    alertDialog.dismiss();
				                }
				            });
				            btnNeg.setOnClickListener(new View.OnClickListener() {
				               

								@Override
				                public void onClick(View v)
				                {
				                    alertDialog.dismiss();
				                }
				            });
				    }
				});
				alertDialog.show();
			}
		};
		
	}
	
	/**
	 * Gets the selected item, or null
	 * @param spinner A Spinner object
	 * @return The selected SpinnerListItem or null if nothing is selected
	 */
	public static SpinnerListItem getSelectedSpinnerItem(Spinner spinner) {
		Object selected = spinner.getSelectedItem();
		SpinnerListItem item = null;
		// Items that are not SpinnerListItems also yield null, not only an empty spinner.
		if (selected != null && selected instanceof SpinnerListItem) {
			item = (SpinnerListItem) selected;
		}
		return item;
	}
	/**
	 * Get the ID of the selected spinner item
	 * @param spinner The spinner object
	 * @return The selected spinner item's ID or an empty string is nothing is selected
	 */
	public static String getSelectedSpinnerItemId(Spinner spinner) {
		SpinnerListItem item = getSelectedSpinnerItem(spinner);
		String selectedID = "";
		// An item whose id is "-1" is reported as no selection, the same as null.
		if (item != null && !item.getId().equals("-1")) {
			selectedID = item.getId();
		}
		return selectedID;
	}
	/**
	 * Get the string of the selected spinner item
	 * @param spinner The spinner object
	 * @return The selected spinner item's value or an empty string is nothing is selected
	 */
	public static String getSelectedSpinnerItemString(Spinner spinner) {
		SpinnerListItem item = getSelectedSpinnerItem(spinner);
		String selectedValue = "";
		if (item != null && !item.getId().equals("-1")) {
			selectedValue = item.getItem();
		}
		return selectedValue;
	}
	
	/**
	 * The three scan sounds differ only in the raw resource they play through playSound.
	 */
	public static void playProcessSound(Context context) {
		playSound(context, R.raw.tagbot_scan_proc);
	}
	public static void playBeepSound(Context context) {
		playSound(context, R.raw.tagbot_scan_good);
	}
	public static void playErrorSound(Context context) {
		playSound(context, R.raw.tagbot_scan_bad);
		
	}
	/**
	 * Number of sounds currently playing with the forced speaker route. The saved mode and speaker
	 * state are captured when this goes from 0 to 1 and restored when it falls back to 0.
	 * Overlapping sounds therefore never save a state that an earlier sound already changed.
	 */
	private static int routedSounds = 0;
	private static int savedAudioMode;
	private static boolean savedSpeakerphoneOn;

	/**
	 * Each call creates its own MediaPlayer and releases it 500 ms after playback completes. When
	 * a wired headset is plugged in, the audio mode is switched to in-call with the speakerphone
	 * on until the last such sound is released.
	 */
	public static void playSound(Context context, int resourceId) {
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// The headset check is made once at the start and kept in routed, so the decrement at
		// release matches the increment even if the headset is unplugged while the sound plays.
		final boolean routed = audioManager.isWiredHeadsetOn();
	    if (routed) {
	       // Post-increment: only the sound that finds the count at 0 saves the current settings.
	       if (routedSounds++ == 0) {
	          savedAudioMode = audioManager.getMode();
	          savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
	       }
	       audioManager.setMode(AudioManager.MODE_IN_CALL);
	       audioManager.setSpeakerphoneOn(true);
	    }
		MediaPlayer mp = MediaPlayer.create(context, resourceId);
		  mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener () {
		        @Override
		        public void onCompletion(final MediaPlayer mp) {
		            // The release waits 500 ms after playback ends, and the route is restored
		            // then, not at the moment the sound finishes.
		            new Handler().postDelayed(new Runnable() {
		                public void run() {
		                    mp.release();
		                    // Only sounds that incremented the counter decrement it, and the last
		                    // one restores the saved mode and speakerphone state.
		                    if (routed && --routedSounds == 0) {
		                        audioManager.setMode(savedAudioMode);
		                        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
		                    }
		                }
		            }, 500);
		        }
		    });
		mp.start();
	}

	/**
	 * "packing", "harvest" and "storage" map to their preference, which defaults to on when it was
	 * never set. Any other source, including null or empty, gives false.
	 */
	public static boolean hasNotificationPref(String source, SharedPreferences sharedPrefs) {
		Log.v("hasNotificationPref", ""+source);
		if (TextUtils.isEmpty(source)) {
			return false;
		}
		if (source.equals("packing")) {
			return sharedPrefs.getBoolean(PREFS_PACK_NOTIFICATIONS, true);
		} else if (source.equals("harvest")){
			return sharedPrefs.getBoolean(PREFS_HARVEST_NOTIFICATIONS, true);
		} else if (source.equals("storage")) { 
			return sharedPrefs.getBoolean(PREFS_STORAGE_NOTIFICATIONS, true);
		} else {
			return false;
		}
	}

	/**
	 * Asks for confirmation, then shows a progress dialog while the server deletes the event. The
	 * app object is used only to report a response that cannot be parsed.
	 */
	public static void deleteEvent(final int eventId,
			final Context context, final FruitTrackerApp app, final Runnable onDeleted) {
		new AlertDialog.Builder(context).setTitle("Are you sure you want to delete this event?")
		.setMessage("Deleting this event will remove it and all of its associated data permanently from the system.").setPositiveButton("Yes, delete event", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final ProgressDialog progressDialog = ProgressDialog.show(context, "Loading...",
						"Please wait...");
				// The id is an int, so appending it to the query needs no encoding.
				new NetworkTask(context, "/croptracker/croptracker/action/deleteEvent?event_id="+eventId, new AsyncInterface() {
					
					@Override
					public NetworkResultSuccess parseResults(String results) {
						
						NetworkResultSuccess result = new NetworkResultSuccess();
						try {
							JSONObject json = new JSONObject(results);
							String status = json.getString("status");
							// The response must be a JSON object whose "status" is "success". Any
							// other status text becomes the error message shown to the user, and a
							// missing status key fails through the catch with the exception's
							// message.
							if (!status.equals("success")) {
								result.setErrorMsg(status);
								result.setSuccess(false);
							}
						} catch (Exception e) {
							app.sendErrorMessage(context, e);
							e.printStackTrace();
							result.setErrorMsg(e.getMessage());
							result.setSuccess(false);
						}
						return result;
					}
					
					@Override
					public void loadIntoUI(NetworkResultSuccess result) {
						if (result.isSuccess()) {
							progressDialog.dismiss();
							Toast.makeText(context, "Event deleted", Toast.LENGTH_LONG).show();
							// onDeleted is posted, so it runs after this callback has finished
							// dismissing the progress dialog and showing the toast.
							new Handler().post(onDeleted);

						} else {
							progressDialog.dismiss();
							Utils.showErrorMessage(context, "Error deleting event", result.getErrorMsg(), false);
						}
						
					}
				}).execute(new Void[]{(Void) null});
				
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setIcon(android.R.drawable.ic_dialog_alert).show();
	}
	
	/**
	 * Mutates obj and returns that same instance. Keys already in obj are overwritten by toAdd's
	 * values, nested values are shared rather than copied, and a null toAdd returns obj unchanged.
	 */
	public static JSONObject appendToJSONObject(JSONObject obj, JSONObject toAdd) {
		if (toAdd == null) {
			return obj;
		}
		Iterator keys = toAdd.keys();
		try {
			while( keys.hasNext() ){
			    String key = (String) keys.next();
			    
			    obj.put(key, toAdd.get(key));
			    
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
		
	}
	
	public static String getJsonSafe(JSONObject obj, String key) {
		return getJsonSafe(obj, key, "");
	}
	
	/**
	 * A missing key, a null obj, or a JSON null (which getString reports as the text "null") all
	 * give defaultValue. A stored string "null" is treated the same way. Numbers come back as
	 * text, so 5 gives "5".
	 */
	public static String getJsonSafe(JSONObject obj, String key, String defaultValue) {
		try {
			String val = obj.getString(key);
			if (!val.equals("null")) {
				return val;
			} else {
				return defaultValue;
			}
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	/**
	 * A missing key or a value that is not a boolean gives false.
	 */
	public static boolean getJsonBooleanSafe(JSONObject obj, String key) {
		try {
			return obj.getBoolean(key);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Null or unparseable text gives 0. Surrounding spaces are trimmed, so " 3 " gives 3.0 while
	 * "abc" gives 0.
	 */
	public static double safeParseDouble(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return 0;
		}
	}
	/**
	 * Unlike safeParseDouble, spaces are not trimmed and decimals are rejected: " 3" and "1.5"
	 * both give 0, and so does a value beyond the long range.
	 */
	public static long safeParseLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * The view must be a ViewGroup, and every view tagged "collapseButton" in it must be an
	 * ImageButton. Each button toggles the first view tagged "collapsableLayout" found under the
	 * button's parent.
	 */
	public static void registerCollapsableViewListenerOnImageButton(View view) {
		List<View> v = findViewsWithTag((ViewGroup)view, "collapseButton");
		
		for (View view2 : v) {
			if (view2 != null) {
				final ImageButton collapseButton = (ImageButton)view2;
				collapseButton.setOnClickListener(new View.OnClickListener() {

				

					@Override
					public void onClick(View view) {
						ViewGroup parent = (ViewGroup) collapseButton.getParent();
						final View collapsable = parent.findViewWithTag("collapsableLayout");
						if (collapsable != null) {
							//toggle the visibility of collapseable view
							if (collapsable.getVisibility() == View.VISIBLE) {
								// Collapse fades out over 500 ms and sets GONE only when the fade
								// ends, so the layout does not jump before the fade. The arrow
								// icon changes at once.
								collapsable.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
								    @Override
								    public void onAnimationEnd(Animator animation) {
								        super.onAnimationEnd(animation);
								        collapsable.setVisibility(View.GONE);
								    }
								});
								
								collapseButton.setImageResource(R.drawable.arrow_down_drop_circle_outline);

							} else {
								collapsable.setVisibility(View.VISIBLE);
								collapsable.setAlpha(0f);
								// The end listener is cleared before fading in, so a listener left
								// from an earlier collapse cannot set the view GONE at the end of
								// this expand.
								collapsable.animate().setListener(null).setDuration(500).alpha(1f);
								collapseButton.setImageResource(R.drawable.arrow_up_drop_circle_outline);

							}
							
						}
					}
					
				});
			}
		}
	}

	/**
	 * Same toggle as above, driven by the first view tagged "collapseTriggerView", with the
	 * indicator looked up inside that view. The listener may be null. It hears onViewCollapse
	 * after the fade-out ends, but hears onViewExpand as soon as the fade-in starts.
	 */
	public static void registerCollapsableViewListener(View view, CollapseListener listener) {
		//bubble change listener via param
		final CollapseListener collapseListener = listener;

		final View collapseTriggerView = view.findViewWithTag("collapseTriggerView");
		if (collapseTriggerView != null) {
			final ImageView collapseIndicator = (ImageView)collapseTriggerView.findViewWithTag("collapseIndicator");
			collapseTriggerView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ViewGroup parent = (ViewGroup) collapseTriggerView.getParent();
					final View collapsable = parent.findViewWithTag("collapsableLayout");
					if (collapsable != null) {
						//toggle the visibility of collapsable view
						if (collapsable.getVisibility() == View.VISIBLE) {
							collapsable.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									collapsable.setVisibility(View.GONE);
									if (collapseListener != null) {
										collapseListener.onViewCollapse();
									}
								}
							});

							collapseIndicator.setImageResource(R.drawable.arrow_down_drop_circle_outline);

						} else {
							collapsable.setVisibility(View.VISIBLE);
							collapsable.setAlpha(0f);
							collapsable.animate().setListener(null).setDuration(500).alpha(1f);
							collapseIndicator.setImageResource(R.drawable.arrow_up_drop_circle_outline);
							Log.d("Utils", "its visible, call onViewExpand");
							if (collapseListener != null) {
								collapseListener.onViewExpand();
							}

						}

					}
				}

			});
		}
	}

	public static Uri fromFile(Context context, File file) {
		// Builds a content Uri through FTFileProvider. The authority string must be the one the
		// provider is registered under, or the lookup fails.
		return FTFileProvider.getUriForFile(context, "com.valsatia.croptracker.provider", file);
	}

	/**
	 * Sets GONE for empty text and VISIBLE otherwise, so a view hidden earlier reappears once it
	 * has text; null entries are skipped.
	 */
	public static void hideIfEmpty(TextView...views) {
		for (TextView textView: views) {
			if (textView != null) {
				//hide the view when its text is empty
				textView.setVisibility(TextUtils.isEmpty(textView.getText().toString()) ? View.GONE : View.VISIBLE);
			}
		}
	}

	/**
	 * Replaces the cached employees and workcrews with the server's list, then calls onFinish
	 * (which may be null). A failed download keeps the cache as it was.
	 */
	public static void downloadEmployees(final Context context, final GeneralOnFinishInterface onFinish) {
		new NetworkTask(context, "/croptracker/workschedule/action/getEmployeesAndWorkcrews", new AsyncInterface() {
			@Override
			public NetworkResultSuccess parseResults(String result) {
				NetworkResultSuccess nrs = new NetworkResultSuccess();
				// parseResults opens its own Realm instance and closes it in finally on every
				// path.
				Realm realm = Realm.getDefaultInstance();
				try {
					JSONArray rows = new JSONArray(result);
					// The delete and all inserts share one transaction, so a bad row cancels the
					// delete as well. Text that is not an array throws before the transaction
					// starts, which is why the cancel checks isInTransaction.
					realm.beginTransaction();
					realm.where(CachedEmployee.class).findAll().deleteAllFromRealm();
					for (int i = 0; i < rows.length(); i++) {
						JSONObject row = rows.getJSONObject(i);
						CachedEmployee employee = realm.createObject(CachedEmployee.class);
						employee.setContactId(getJsonSafe(row, "contact_id"));
						employee.setWorkcrewId(getJsonSafe(row, "workcrew_id"));
						employee.setFirstName(getJsonSafe(row, "first_name"));
						employee.setLastName(getJsonSafe(row, "last_name"));
						employee.setDisplayName(getJsonSafe(row, "display_name"));
						employee.setScanCode(getJsonSafe(row, "scan_code"));
						employee.setTitle(getJsonSafe(row, "title"));
						employee.setSubtitle(getJsonSafe(row, "subtitle"));
						employee.setType(getJsonSafe(row, "type"));
						// A row without "order" takes its position in the response, so row 3 gets
						// order 3.
						employee.setOrder(row.optInt("order", i));
						JSONObject worklog = row.optJSONObject("recent_worklog");
						employee.setRecentWorklogJson(worklog == null ? null : worklog.toString());
					}
					realm.commitTransaction();
				} catch (Exception e) {
					if (realm.isInTransaction()) {
						realm.cancelTransaction();
					}
					nrs.setSuccess(false);
					nrs.setErrorMsg(e.getMessage());
				} finally {
					realm.close();
				}
				return nrs;
			}

			@Override
			public void loadIntoUI(NetworkResultSuccess result) {
				// onFinish runs whether or not the download succeeded.
				if (onFinish != null) {
					onFinish.onFinish();
				}
			}
		}).execute((Void) null);
	}

	/**
	 * The tags linked to devices: this device's (its id is the messaging token) and the other
	 * carts'.
	 */
	public static void downloadMyEPCs(final Context context, final TagDownloadListener listener) {
		// A missing token gives "". A tag with no device_id also reads as "", so in that case it
		// counts as this device's.
		final String deviceId = context.getSharedPreferences("com.valsatia.fruittracker", Context.MODE_PRIVATE).getString(GCM_TOKEN, "");
		final ArrayList<String> mine = new ArrayList<>();
		final ArrayList<String> others = new ArrayList<>();
		downloadMyEPCs(context, new AsyncInterface() {
			@Override
			public NetworkResultSuccess parseResults(String result) {
				NetworkResultSuccess nrs = new NetworkResultSuccess();
				try {
					JSONArray tags = new JSONArray(result);
					for (int i = 0; i < tags.length(); i++) {
						JSONObject tag = tags.getJSONObject(i);
						// Every EPC is normalised with formatEPC before it is sorted, so callers
						// can compare scans formatted the same way. A tag without "epc" fails the
						// whole download.
						String epc = formatEPC(tag.getString("epc"));
						if (deviceId.equals(getJsonSafe(tag, "device_id"))) {
							mine.add(epc);
						} else {
							others.add(epc);
						}
					}
				} catch (Exception e) {
					nrs.setSuccess(false);
					nrs.setErrorMsg(e.getMessage());
				}
				return nrs;
			}

			@Override
			public void loadIntoUI(NetworkResultSuccess result) {
				// The listener is called only on success; a failure shows a dialog instead.
				if (result.isSuccess()) {
					listener.onDownloadFinish(mine, others);
				} else {
					showErrorMessage(context, "Error downloading device EPCs", result.getErrorMsg(), false);
				}
			}
		});
	}

	public static void downloadMyEPCs(Context context, AsyncInterface callback) {
		NetworkTask task = new NetworkTask(context, "/croptracker/croptracker/action/getDeviceRFIDTags", callback);
		// The same preferences file and token key as the overload above, sent as the device_id
		// parameter; the callback receives the raw response.
		task.addParam("device_id", context.getSharedPreferences("com.valsatia.fruittracker", Context.MODE_PRIVATE).getString(GCM_TOKEN, ""));
		task.execute((Void) null);
	}

	/**
	 * Runs the asset tracking service for the signed-in user while the PREFS_ASSET_TRACKING setting
	 * is on, and stops it when the setting is off.
	 */
	public static void updateAssetTracking(Context context) {
		FruitTrackerApp app = (FruitTrackerApp) context.getApplicationContext();
		Intent service = new Intent(context, AssetTrackingService.class);
		// Tracking defaults to off. The literal keys equal PREFS_ASSET_TRACKING, EXTRA_ORG_ID and
		// EXTRA_USER_ID. Starting a service that is already running delivers this intent to it
		// again with the current ids.
		if (context.getSharedPreferences("com.valsatia.fruittracker", Context.MODE_PRIVATE).getBoolean("PREFS_ASSET_TRACKING", false)) {
			context.startService(service.putExtra("EXTRA_ORG_ID", app.getCurrentOrgId()).putExtra("EXTRA_USER_ID", app.getCurrentUserId()));
		} else {
			context.stopService(service);
		}
	}

	/**
	 * EPCs are compared as upper-case hex without spaces or dashes.
	 */
	public static String formatEPC(String epc) {
		// Removes all whitespace and dashes: " e2-00 1a " gives "E2001A". Null gives "".
		return epc == null ? "" : epc.replaceAll("[\\s-]", "").toUpperCase();
	}

	/**
	 * Null and empty parts are dropped before joining: ": " with ("Ann", null, "late") gives "Ann:
	 * late", and no parts left gives "".
	 */
	public static String joinNonEmpty(String separator, String... parts) {
		ArrayList<String> kept = new ArrayList<>();
		for (String part : parts) {
			if (!TextUtils.isEmpty(part)) {
				kept.add(part);
			}
		}
		return TextUtils.join(separator, kept);
	}

	/**
	 * Draws an SVG of the app's assets, styled by the given CSS when it is not null; null when the
	 * asset is missing or unreadable.
	 */
	public static Drawable getSVGDrawable(Context context, String assetName, String css) {
		try {
			SVG svg = SVG.getFromAsset(context.getAssets(), assetName);
			// With CSS the picture is rendered through RenderOptions, otherwise with the SVG's own
			// styles. Any failure while loading or rendering returns null.
			return new PictureDrawable(css == null ? svg.renderToPicture() : svg.renderToPicture(RenderOptions.create().css(css)));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Adds an item to a spinner filled by setDataInSpinner, at index, and selects it if asked.
	 */
	public static void insertSpinnerOption(Spinner spinner, SpinnerListItem item, int index, boolean select) {
		// Valid indexes run from 0 to the list size. The list getValues returns is changed in
		// place and the adapter is then told to redraw.
		SpinAdapter adapter = (SpinAdapter) spinner.getAdapter();
		adapter.getValues().add(index, item);
		adapter.notifyDataSetChanged();
		if (select) {
			spinner.setSelection(index);
		}
	}

	/**
	 * A question with a positive button and Cancel; the listener (may be null) gets the
	 * positive button.
	 */
	public static void showSimpleDialog(Context context, String title, String msg, String positiveLabel, DialogInterface.OnClickListener onPositive) {
		// Unlike showErrorMessage, these dialogs stay cancelable, so back or an outside tap closes
		// them without calling onPositive.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(positiveLabel, onPositive)
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	public static void showInfo(Context context, String title, String msg, DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setIcon(R.drawable.ic_info_black_48dp)
				.setPositiveButton(android.R.string.ok, onOk)
				.show();
	}

	/**
	 * One row per employee the punch failed for ("name: error"); a tap hands that employee's
	 * error object to the listener, when there is one.
	 */
	public static void showPunchErrorDialog(Context context, String title, final ArrayList<JSONObject> errors, final JSONSelectedListener listener) {
		// Rows are built in the same order as errors, so the tapped index maps straight back to
		// its error object. A missing error gives just the name, and a missing name gives just the
		// error.
		String[] rows = new String[errors.size()];
		for (int i = 0; i < errors.size(); i++) {
			rows[i] = joinNonEmpty(": ", getJsonSafe(errors.get(i), "name"), getJsonSafe(errors.get(i), "error"));
		}
		new AlertDialog.Builder(context).setTitle(title)
				.setItems(rows, (dialog, which) -> {
					if (listener != null) {
						listener.onJSONSelected(errors.get(which));
					}
				})
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * Shows the message on the spinner's selected row, as an EditText shows its error.
	 */
	public static void setSpinnerError(Spinner spinner, String error) {
		// The selected row may be a plain TextView or a layout holding R.id.SpinnerText; any other
		// row, or no row at all, is left alone. Passing null clears a shown error.
		View selected = spinner.getSelectedView();
		if (selected instanceof TextView) {
			((TextView) selected).setError(error);
		} else if (selected != null && selected.findViewById(R.id.SpinnerText) != null) {
			((TextView) selected.findViewById(R.id.SpinnerText)).setError(error);
		}
	}

	/**
	 * The number of pallets a pallet_select_menu title asks for: its first number ("Create 5
	 * pallets" gives 5), or 1 when it has none.
	 */
	public static int parsePalletMenuOption(String menuTitle) {
		// "12 pallets of 3" gives 12 and null gives 1. A run of digits beyond the int range makes
		// parseInt throw NumberFormatException.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+").matcher(menuTitle == null ? "" : menuTitle);
		return m.find() ? Integer.parseInt(m.group()) : 1;
	}

	/**
	 * Values are compared as text, so {"id":5} matches "5", and a JSON null matches "". Elements
	 * that are not objects are skipped, and a null value never matches.
	 */
	public static boolean arrayContainsValueAtKey(JSONArray array, String key, String value) {
		if (array == null) {
			return false;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null && item.has(key) && getJsonSafe(item, key).equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Loads the org's cloud printers and lets the user pick one; the listener gets its id.
	 */
	public static void displayCloudPrinters(final Context context, final OnPrinterSelected onPrinterSelected) {
		// The progress dialog is shown before the request and dismissed first in loadIntoUI on
		// every path. printers is filled in parseResults and read in loadIntoUI.
		final ProgressDialog progress = ProgressDialog.show(context, "Fetching printers...", "Please wait...");
		final ArrayList<PrinterResultObject> printers = new ArrayList<>();
		new NetworkTask(context, "/croptracker/croptracker/action/getCloudPrinters", new AsyncInterface() {
			@Override
			public NetworkResultSuccess parseResults(String result) {
				NetworkResultSuccess nrs = new NetworkResultSuccess();
				try {
					JSONArray rows = new JSONArray(result);
					for (int i = 0; i < rows.length(); i++) {
						// Each row is mapped to PrinterResultObject by Gson. A row that fails
						// stops the loop and fails the whole result.
						printers.add(new com.google.gson.Gson().fromJson(rows.getJSONObject(i).toString(), PrinterResultObject.class));
					}
				} catch (Exception e) {
					nrs.setSuccess(false);
					nrs.setErrorMsg(e.getMessage());
				}
				return nrs;
			}

			@Override
			public void loadIntoUI(NetworkResultSuccess result) {
				progress.dismiss();
				if (!result.isSuccess()) {
					showErrorMessage(context, "Error fetching printers", result.getErrorMsg(), false);
					return;
				}
				if (printers.isEmpty()) {
					showErrorMessage(context, "No printers", "This organisation has no cloud printers.", false);
					return;
				}
				View spinnerDialog = LayoutInflater.from(context).inflate(R.layout.spinner_dialog, null);
				final Spinner spinner = spinnerDialog.findViewById(R.id.spinner);
				spinner.setAdapter(new PrinterSpinnerAdapter(context, R.layout.report_printer_spinner_cell_layout, printers));
				((TextView) spinnerDialog.findViewById(R.id.instructions)).setText("Which printer would you like to print with?");
				// The spinner starts on the first printer because the empty case returned above,
				// and the id is read from the selection at the moment Print is tapped.
				new AlertDialog.Builder(context).setView(spinnerDialog).setTitle("Select a printer")
						.setNegativeButton("Cancel", null)
						.setPositiveButton("Print", (dialog, which) ->
								onPrinterSelected.handlePrinterSelected(((PrinterResultObject) spinner.getSelectedItem()).getPrinterId()))
						.show();
			}
		}).execute((Void) null);
	}

	/**
	 * Opens the block picker (request 117) on the org's blocks of a selection context, with the
	 * given ones ticked.
	 */
	public static void launchMultiFarmNodeSelector(Context context, ArrayList<FarmNodeObject> selected, String selectionContext) {
		// The context must be an Activity. A null selected list is treated as empty, and nodes are
		// ticked by matching ids, so distinct objects with the same id still count.
		ArrayList<FarmNodeObject> nodes = DAO.getFarmNodes(String.valueOf(((FruitTrackerApp) context.getApplicationContext()).getCurrentOrgId()), selectionContext);
		for (FarmNodeObject node : nodes) {
			for (FarmNodeObject chosen : selected == null ? new ArrayList<FarmNodeObject>() : selected) {
				if (node.getFarmNodeId().equals(chosen.getFarmNodeId())) {
					node.setSelected(true);
				}
			}
		}
		// With no blocks in the org for this context the picker is not opened, and an explanation
		// is shown instead.
		if (nodes.isEmpty()) {
			showErrorMessage(context, context.getString(R.string.no_blocks), context.getString(R.string.no_blocks_message), false);
			return;
		}
		Intent intent = new Intent(context, FarmNodeSelector.class);
		intent.putExtra(EXTRA_ALL_NODES, nodes);
		((Activity) context).startActivityForResult(intent, REQUEST_FARM_NODE_LIST);
	}

	/**
	 * Uses the same request code and result key as the multi picker, so the caller must handle the
	 * result with the handler that matches the picker it opened.
	 */
	public static void launchSingleFarmNodeSelector(Context context, String selectionContext) {
		ArrayList<FarmNodeObject> nodes = DAO.getFarmNodes(String.valueOf(((FruitTrackerApp) context.getApplicationContext()).getCurrentOrgId()), selectionContext);
		if (nodes.isEmpty()) {
			showErrorMessage(context, context.getString(R.string.no_blocks), context.getString(R.string.no_blocks_message), false);
			return;
		}
		Intent intent = new Intent(context, FarmNodeSingleSelector.class);
		intent.putExtra(EXTRA_ALL_NODES, nodes);
		((Activity) context).startActivityForResult(intent, REQUEST_FARM_NODE_LIST);
	}

	@SuppressWarnings("unchecked")
	public static void handleMultiFarmNodeSelectorResult(int requestCode, int resultCode, Intent data, FarmNodeSelectionListener listener) {
		// Other request codes, a cancel or missing data are ignored, so this can be called from
		// every onActivityResult. The extra is expected to be a list here.
		if (requestCode == REQUEST_FARM_NODE_LIST && resultCode == Activity.RESULT_OK && data != null) {
			listener.onFarmNodesSelected((ArrayList<FarmNodeObject>) data.getSerializableExtra(EXTRA_SELECTED_NODES));
		}
	}

	public static void handleSingleFarmNodeSelectorResult(int requestCode, int resultCode, Intent data, FarmNodeSingleSelectionListener listener) {
		// The extra is expected to be a single node here; reading a list from the multi picker
		// fails this cast.
		if (requestCode == REQUEST_FARM_NODE_LIST && resultCode == Activity.RESULT_OK && data != null) {
			listener.onFarmNodeSelected((FarmNodeObject) data.getSerializableExtra(EXTRA_SELECTED_NODES));
		}
	}
}
