/*
 * Lets the user pick at most one farm node from a searchable list and returns it under
 * EXTRA_SELECTED_NODES. A tap on a row, the select-none button and the cancel button each end the
 * activity through finish. The first two set RESULT_OK; any other exit sets RESULT_CANCELED.
 */
package com.valsatia.fruittracker.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsatia.fruittracker.R;

import java.util.ArrayList;

// Activity to select a single farm node from a searchable list
public class FarmNodeSingleSelector extends AppCompatActivity
{
    private Context context = this;
    private FarmNodeSingleSelectorArrayAdapter adapter;
    private ListView listView;

    private EditText searchEditText;

    private Button cancelButton;
    private Button selectNoneButton;


    public ArrayList<FarmNodeObject> farmNodeArray;
    public boolean okay = false;

    /**
     * Null until a row is tapped; stays null for select none and cancel.
     */
    private FarmNodeObject selectedItem;


    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.farm_node_single_selector);
        listView = (ListView) findViewById (R.id.farmNodeListView);
        searchEditText = (EditText) findViewById (R.id.farmNodeQuery);
        // The caller must put an ArrayList of FarmNodeObject under this key, or the unchecked cast
        // fails.
        farmNodeArray = (ArrayList<FarmNodeObject>) getIntent().getSerializableExtra ("EXTRA_ALL_NODES");

        adapter = new FarmNodeSingleSelectorArrayAdapter(context, R.layout.farm_node_single_selector_item, farmNodeArray);
        listView.setAdapter(adapter);

        cancelButton = (Button) findViewById (R.id.farmNodesCancel);
        selectNoneButton = (Button) findViewById (R.id.selectNone);

        searchEditText.addTextChangedListener (new TextWatcher ()
        {
            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {adapter.getFilter ().filter (s);}
            @Override
            public void afterTextChanged (Editable s) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });

        listView.setOnItemClickListener (new AdapterView.OnItemClickListener ()
        {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id)
            {
                okay = true;
                // The position refers to the adapter's current, possibly filtered, contents, so
                // the tapped node is the one returned.
                selectedItem = adapter.getItem (position);
                finish ();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {finish();} //Just close the view
        });

        selectNoneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // RESULT_OK with a null node means the user chose nothing. Cancel, by contrast,
                // returns RESULT_CANCELED with a null node.
                selectedItem = null; //You choose nothing.
                okay = true;
                finish();
            }
        });
    }

    @Override
    public void onStop ()
    {
        super.onStop();
    }

    @Override
    public void finish ()
    {
        android.content.Intent resultIntent = new android.content.Intent();
        // Put even when null or cancelled; only the result code tells the cases apart.
        resultIntent.putExtra ("EXTRA_SELECTED_NODES", selectedItem);
        int okay = this.okay ? RESULT_OK : RESULT_CANCELED;
        setResult (okay, resultIntent);
        super.finish();
    }
}
