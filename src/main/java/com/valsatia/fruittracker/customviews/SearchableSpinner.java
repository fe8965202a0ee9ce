/*
 * Replaces the spinner's popup with a dialog, built anew on each click, that holds a search box
 * above a list. The list shows labels taken from the spinner's own adapter and is filtered
 * case-insensitively on each keystroke. A parallel list of adapter positions turns a tapped row
 * back into the spinner's selection.
 */
package com.valsatia.fruittracker.customviews;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.valsatia.fruittracker.R;

import java.util.ArrayList;

/**
 * A Spinner whose picker is a list with a search box: typing keeps the choices whose label
 * contains the text, and tapping one selects it.
 */
public class SearchableSpinner extends AppCompatSpinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // With no adapter, or while disabled, the normal spinner click runs instead.
        if (getAdapter() == null || !isEnabled()) {
            return super.performClick();
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.searchable_list_dialog, null);
        EditText search = view.findViewById(R.id.search);
        ListView list = view.findViewById(R.id.listItems);
        // For each row in the dialog, shown holds that row's position in the spinner's adapter.
        // For example, Apple, Banana and Grape with the query ap give shown 0 and 2, so tapping
        // the second row selects position 2.
        final ArrayList<Integer> shown = new ArrayList<>();
        final ArrayList<String> labels = new ArrayList<>();
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels);
        list.setAdapter(listAdapter);
        Runnable filter = () -> {
            String query = search.getText().toString().toLowerCase();
            shown.clear();
            labels.clear();
            for (int i = 0; i < getAdapter().getCount(); i++) {
                // Labels are the items' toString values, so matching follows whatever each item's
                // toString returns.
                String label = String.valueOf(getAdapter().getItem(i));
                if (label.toLowerCase().contains(query)) {
                    shown.add(i);
                    labels.add(label);
                }
            }
            listAdapter.notifyDataSetChanged();
        };
        // An empty query matches every label, so the dialog opens showing all items.
        filter.run();
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view)
                .setNegativeButton(android.R.string.cancel, null).create();
        list.setOnItemClickListener((parent, row, position, id) -> {
            setSelection(shown.get(position));
            dialog.dismiss();
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter.run();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        dialog.show();
        return true;
    }
}
