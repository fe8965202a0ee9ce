/*
 * Lets the user tick several farm nodes from a searchable list and returns the choice to the
 * caller. The full node list arrives as the EXTRA_ALL_NODES serializable extra and is handed to
 * FarmNodeSelectorArrayAdapter. Typing in the search box refilters the list, and the select-all
 * box checks or clears every row. Every exit goes through finish, which packs the adapter's
 * selected and full lists into the result, with RESULT_OK only after Save.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsatia.fruittracker.R;

import java.util.ArrayList;

// Activity to select several farm nodes from a searchable list
public class FarmNodeSelector extends AppCompatActivity
{
    private Context context = this;
    private FarmNodeSelectorArrayAdapter adapter;
    private ListView listView;

    private EditText searchEditText;

    private CheckBox selectAll;

    private Button cancelButton;
    private Button saveButton;


    public ArrayList<FarmNodeObject> farmNodeArray;
    /**
     * Set only by the save button; finish reads it to choose the result code.
     */
    public boolean okay = false;


    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.search_farm_nodes);
        listView = (ListView) findViewById (R.id.farmNodeListView);
        searchEditText = (EditText) findViewById (R.id.farmNodeQuery);
        // Unchecked cast: the caller must put an ArrayList of FarmNodeObject under this key.
        farmNodeArray = (ArrayList<FarmNodeObject>) getIntent().getSerializableExtra ("EXTRA_ALL_NODES");

        adapter = new FarmNodeSelectorArrayAdapter(context, R.layout.farm_node_list_cell_layout, farmNodeArray);
        listView.setAdapter(adapter);

        selectAll = (CheckBox) findViewById (R.id.selectAll);
        saveButton = (Button) findViewById (R.id.farmNodesSave);
        cancelButton = (Button) findViewById (R.id.farmNodesCancel);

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
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                CheckBox checkBox = (CheckBox) view.findViewById (R.id.farmNodeCheckbox);
                // Locked nodes ignore taps. Unchecking any row also clears select-all, so the box
                // no longer claims every row is ticked.
                if (!adapter.getItem (position).isLocked())
                {
                    checkBox.setChecked (!checkBox.isChecked());
                    if (!checkBox.isChecked() && selectAll.isChecked()) selectAll.setChecked(false);
                }
            }
        });

        selectAll.setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                boolean checked = ((CheckBox) v).isChecked(); // Is the view now checked?
                // Passes the new state to the adapter, then notifies it so the visible rows
                // redraw.
                adapter.setAllChecked (checked);
                adapter.notifyDataSetChanged();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {finish();}
        });

        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                okay = true;
                finish ();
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
        // Both lists go into the result whatever the result code, so callers must check the code
        // before using the selection.
        resultIntent.putExtra ("EXTRA_SELECTED_NODES", adapter.loadReturnList());
        resultIntent.putExtra ("EXTRA_ALL_NODES", adapter.getFarmNodesAll());
        int okay = this.okay ? RESULT_OK : RESULT_CANCELED;
        setResult (okay, resultIntent);
        super.finish();
    }
}
