/*
 * Lets the user pick pallets from a list and returns their scan codes to the calling activity.
 * onCreate loads pallet JSON objects and hands that list to PalletSelectorArrayAdapter. It wires
 * the search box to the adapter's filter, and row taps and the select-all box to the "selected"
 * flag the adapter keeps inside each pallet's JSON. Save and cancel both end in the overridden
 * finish, which reads the selected scan codes from the adapter and sets the result code from the
 * okay flag.
 */
package com.valsatia.fruittracker.shipping;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsatia.fruittracker.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class PalletSelector extends AppCompatActivity {
    /**
     * Filled once in onCreate and passed to the adapter, which uses it as its starting list.
     */
    public ArrayList<JSONObject> availablePallets;
    private PalletSelectorArrayAdapter adapter;
    private ListView listView;
    private CheckBox selectAll;
    private EditText searchEditText;
    private Button saveButton, cancelButton;
    private Context context = this;
    private TextView noPalletsAvailable;
    /**
     * Set only by the save button; finish maps true to RESULT_OK and false to RESULT_CANCELED.
     */
    public boolean okay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pallet_selector);
        availablePallets = new ArrayList<>();
        noPalletsAvailable = (TextView) findViewById(R.id.noPalletsAvailable);
        listView = (ListView) findViewById(R.id.palletListView);
        searchEditText = (EditText) findViewById(R.id.palletQuery);

        try {
            String json = getIntent().getStringExtra("EXTRA_AVAILABLE_PALLETS");
            final SharedPreferences prefs = getSharedPreferences("com.valsatia.fruittracker", MODE_PRIVATE);
            String jsonPrefs = prefs.getString("AVAILABLE_PALLETS", null);
            JSONObject obj = null;
            // The intent extra takes priority, and the saved preference is used only when the
            // extra is null or empty; with neither, the list stays empty.
            if (!TextUtils.isEmpty(json)) {
                obj = new JSONObject(json);
            } else if (!TextUtils.isEmpty(jsonPrefs)) {
                obj = new JSONObject(jsonPrefs);
            }
            if (obj != null) {
                // The top-level keys themselves are ignored, and pallets are added in the
                // iterator's key order.
                Iterator<String> keys = obj.keys();

                while (keys.hasNext()) {
                    // If a value is not a JSON object, getJSONObject throws and the loop stops,
                    // but pallets already added stay in the list.
                    JSONObject palletJson = obj.getJSONObject(keys.next());
                    availablePallets.add(palletJson);
                }
            }
        } catch (Exception e) {
            //Unreadable pallet data is ignored.
        }

        adapter = new PalletSelectorArrayAdapter(context, R.layout.selectable_pallet_list_item, availablePallets);
        listView.setAdapter(adapter);
        // Checked only once here, so an empty search result later does not show this message.
        noPalletsAvailable.setVisibility(availablePallets.isEmpty() ? View.VISIBLE : View.GONE);

        selectAll = (CheckBox) findViewById(R.id.selectAll);

        saveButton = (Button) findViewById(R.id.save);
        cancelButton = (Button) findViewById(R.id.cancel);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke; the adapter swaps in the matching pallets when
                // filtering finishes.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox selected = (CheckBox) view.findViewById(R.id.selected);
                // Toggling the row's checkbox fires the adapter's onCheckedChanged, which stores
                // the new state in the pallet JSON.
                selected.setChecked(!selected.isChecked());

                // Unchecking one row means not everything is selected, so the select-all box is
                // cleared; checking a row never sets it again.
                if (!selected.isChecked() && selectAll.isChecked()){
                    selectAll.setChecked(false);
                }
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so scrolling and item clicks still
                // work after the keyboard is hidden.
                return false;
            }
        });

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                // Writes the flag only into the pallets currently listed, which may be a filtered
                // subset, then redraws so the visible checkboxes show the new state.
                adapter.setAllChecked(checked);
                adapter.notifyDataSetChanged();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okay = true;
                finish();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        Intent data = new Intent();

        // Runs for cancel as well as save, so the extra holds the selected scan codes either way;
        // only the result code tells the two apart.
        data.putExtra("SELECTED_PALLET_TAGS", adapter.loadReturnList());

        setResult(okay ? RESULT_OK : RESULT_CANCELED, data);

        super.finish();
    }
}
