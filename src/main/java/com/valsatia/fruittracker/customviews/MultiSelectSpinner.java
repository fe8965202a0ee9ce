/*
 * Turns an Android Spinner into a multi-choice picker. A list of items and a parallel array of
 * checked flags back a dialog of checkboxes, while the spinner itself shows only one preview
 * string. setItems must run before any other selection or query method, because those methods
 * index into both the item list and the flags array. Each method that changes the flags then
 * clears the preview adapter and refills it from buildSelectedItemString. That string names the
 * checked items, or shows a count once the threshold is reached.
 */
package com.valsatia.fruittracker.customviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements the multi-choice listener so that the dialog built in performClick reports each
 * checkbox toggle straight back to onClick.
 */
public class MultiSelectSpinner<T extends SpinnerListItem> extends Spinner implements
        DialogInterface.OnMultiChoiceClickListener {

    /**
     * Items in display order; the item at index i belongs to the flag mSelection[i].
     */
    ArrayList<T> _items = null;
    /**
     * One checked flag per item, always the same length as _items, and created anew by each
     * setItems call. The array itself is handed to the dialog, so the dialog opens with the
     * current checks.
     */
    boolean[] mSelection = null;
    /**
     * After setItems this adapter holds the preview text as its only entry, and that entry is
     * replaced whenever the flags change.
     */
    ArrayAdapter<String> simple_adapter;
    private String itemSingular = "";
    private String itemPlural = "";
    /**
     * Count of checked items at which the preview switches from names to a count. With 5, four
     * checked items are listed by name, and five show as "5 <plural> selected".
     */
    private int threshold = 5;

    public MultiSelectSpinner(Context context) {
        super(context);

        // Installed through super.setAdapter because this class's own setAdapter override throws.
        simple_adapter = new ArrayAdapter<>(context, R.layout.spinner_preview, R.id.SpinnerText);
        super.setAdapter(simple_adapter);
    }

    public MultiSelectSpinner(Context context, AttributeSet attr) {
        super(context, attr);
        simple_adapter = new ArrayAdapter<>(context, R.layout.spinner_preview, R.id.SpinnerText);
        super.setAdapter(simple_adapter);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // The flags are null until setItems runs, so a toggle before then, or an index past the
        // end, throws instead of writing.
        if (mSelection != null && which < mSelection.length) {
            mSelection[which] = isChecked;

            simple_adapter.clear();
            simple_adapter.add(buildSelectedItemString());

            if (getOnItemSelectedListener() != null) {
                // The listener gets null for the parent and view, the toggled index as position,
                // and the new state as id: 1 when checked, 0 when unchecked.
                getOnItemSelectedListener().onItemSelected(null, null, which, isChecked ? 1 : 0);
            }
        } else {
            throw new IllegalArgumentException("Argument 'which' is out of bounds.");
        }
    }

    /**
     * Labels come from toString in _items order, so a dialog row's index is the same index into
     * mSelection.
     */
    public CharSequence[] buildStringList(ArrayList<T> list) {
        List<String> strings = new ArrayList<>();
        for (SpinnerListItem item : list) {
            strings.add(item.toString());
        }
        return strings.toArray(new CharSequence[list.size()]);
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        // Passing mSelection makes the dialog open with the current checks; toggles then arrive
        // through onClick.
        builder.setMultiChoiceItems(buildStringList(_items), mSelection, this);
        AlertDialog dialog = builder.show();
        // Touching outside the dialog also closes it. Toggles have already been written by
        // onClick, so closing loses nothing.
        dialog.setCanceledOnTouchOutside(true);
        // The base performClick is never called, so the normal spinner dropdown does not open.
        return true;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Any outside adapter would replace the preview adapter that every selection change writes
        // into.
        throw new RuntimeException("setAdapter is not supported by MultiSelectSpinner.");
    }

    public MultiSelectSpinner<T> setItems(ArrayList<T> items) {
        _items = items;
        // The new array starts all false, so any earlier selection is dropped; the preview built
        // below shows no selection.
        mSelection = new boolean[_items.size()];
        simple_adapter.clear();
        simple_adapter.add(buildSelectedItemString());
        Arrays.fill(mSelection, false);

        return this;
    }

    /**
     * Items count as selected when selectedArray.contains finds them by equals. Entries not in
     * valuesArray are ignored, and a null selectedArray leaves everything unchecked.
     */
    public void setItems(ArrayList<T> valuesArray, ArrayList<T> selectedArray) {
        _items = valuesArray;
        mSelection = new boolean[_items.size()];
        Arrays.fill(mSelection, false);

        if (selectedArray != null) {
            for (int i = 0; i < valuesArray.size(); i++) {
                if (selectedArray.contains(valuesArray.get(i))) {
                    mSelection[i] = true;
                }
            }
        }


        simple_adapter.clear();
        simple_adapter.add(buildSelectedItemString());
    }

    /**
     * Adds checks to the current selection without clearing it, matching each id against getId.
     * Every item sharing an id gets checked, and null is treated as an empty list, so only the
     * preview is refreshed.
     */
    public void setSelectionByIdList(ArrayList<String> selectedIds) {
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        for (String id : selectedIds) {
            for (int i = 0; i < _items.size(); ++i) {
                if (_items.get(i).getId().equals(id)) {
                    mSelection[i] = true;
                }
            }
        }

        simple_adapter.clear();
        simple_adapter.add(buildSelectedItemString());

    }

    /**
     * Works like setSelectionByIdList but matches against getItem, and also keeps the existing
     * checks.
     */
    public void setSelectionByItemList(ArrayList<String> selectedIds) {
        for (String id : selectedIds) {
            for (int i = 0; i < _items.size(); ++i) {
                if (_items.get(i).getItem().equals(id)) {
                    mSelection[i] = true;
                }
            }
        }

        simple_adapter.clear();
        simple_adapter.add(buildSelectedItemString());
    }

    /**
     * Adds to the existing checks without resetting them. A caller passing an ArrayList reaches
     * this overload rather than the List one, which clears first.
     */
    public void setSelection(ArrayList<T> selection) {
        for (T sel : selection) {
            for (int j = 0; j < _items.size(); ++j) {
                if (_items.get(j).equals(sel)) {
                    mSelection[j] = true;
                }
            }
        }
        simple_adapter.clear();
        simple_adapter.add(buildSelectedItemString());
    }

    /**
     * Replaces the selection: every flag is cleared first, then each item equal to an entry in the
     * list is checked.
     */
    public void setSelection(List<T> selection) {
        // Reset all selections.
        for (int i = 0; i < mSelection.length; i++) {
            mSelection[i] = false;
        }

        for (T sel : selection) {
            for (int j = 0; j < _items.size(); ++j) {
                if (_items.get(j).equals(sel)) {
                    mSelection[j] = true;
                }
            }
        }
        simple_adapter.clear();
        simple_adapter.add(buildSelectedItemString());
    }

    @Override
    public void setSelection(int index) {
        // Reset all selections.
        for (int i = 0; i < mSelection.length; i++) {
            mSelection[i] = false;
        }

        // Set the selected item.
        if (index >= 0 && index < mSelection.length) {
            mSelection[index] = true;
        } else {
            throw new IllegalArgumentException("Index " + index + " is out of bounds.");
        }
        simple_adapter.clear();
        simple_adapter.add(buildSelectedItemString());
    }

    /**
     * Indices are applied in order. If one is out of range it throws, leaving the earlier indices
     * set and the preview not refreshed.
     */
    public void setSelection(int[] selectedIndices) {
        // Reset all selections.
        for (int i = 0; i < mSelection.length; i++) {
            mSelection[i] = false;
        }

        // Set the selected items.
        for (final int selectedIndex : selectedIndices) {
            if (selectedIndex >= 0 && selectedIndex < mSelection.length) {
                mSelection[selectedIndex] = true;
            } else {
                throw new IllegalArgumentException("Index " + selectedIndex + " is out of bounds.");
            }
        }
        simple_adapter.clear();
        simple_adapter.add(buildSelectedItemString());
    }

    /**
     * Returns the checked items themselves, not strings, in list order.
     */
    public List<T> getSelectedStrings() {
        List<T> selection = new LinkedList<>();
        for (int i = 0; i < _items.size(); ++i) {
            if (mSelection[i]) {
                selection.add(_items.get(i));
            }
        }
        return selection;
    }

    /**
     * Indices come out in ascending order.
     */
    public List<Integer> getSelectedIndicies() {
        List<Integer> selection = new LinkedList<>();
        for (int i = 0; i < _items.size(); ++i) {
            if (mSelection[i]) {
                selection.add(i);
            }
        }
        return selection;
    }

    /**
     * Joins the checked items' toString values with ", " in list order.
     */
    private String buildSelectedItemString() {
        StringBuilder sb = new StringBuilder();
        boolean foundOne = false;
        int totalFound = 0;
        for (int i = 0; i < _items.size(); ++i) {
            if (mSelection[i]) {
                if (foundOne) {
                    sb.append(", ");
                }

                foundOne = true;
                totalFound++;
                sb.append(_items.get(i));
            }
        }

        // Below the threshold the names are shown. At or above it the count is shown, with the
        // singular label only when exactly one item is checked. Labels stay empty unless
        // setItemStrings was called.
        if (totalFound < threshold) {
            // No item is checked. A non-empty list shows the tap-to-select prompt resource; an
            // empty list shows "N/A".
            if (sb.toString().equals("")) {
                if (_items.size() > 0) {
                    return getContext().getString(R.string.tap_to_select_an_item);
                } else {
                    return "N/A";
                }
            } else {
                return sb.toString();
            }
        } else
            return totalFound + " " + ((totalFound == 1) ? itemSingular : itemPlural) + " selected";
    }

    public ArrayList<T> getSelectedItemsAsArrayList() {
        ArrayList<T> items = new ArrayList<>();
        for (int i = 0; i < _items.size(); ++i) {
            if (mSelection[i]) {
                items.add(_items.get(i));
            }
        }
        return items;
    }

    public ArrayList<String> getSelectedIds() {
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < _items.size(); ++i) {
            if (mSelection[i]) {
                items.add(_items.get(i).getId());
            }
        }
        return items;
    }

    public void selectNone() {
        for (int i = 0; i < _items.size(); ++i) {
            mSelection[i] = false;
        }

        simple_adapter.clear();
        simple_adapter.add(buildSelectedItemString());
    }

    /**
     * Returns this so that setItems and setItemStrings can be chained. The labels take effect at
     * the next preview rebuild.
     */
    public MultiSelectSpinner<T> setItemStrings(String item_singular, String items_plural) {

        itemSingular = item_singular;
        itemPlural = items_plural;
        return this;
    }

    @Override
    public T getItemAtPosition(int position) {
        return _items.get(position);
    }

    /**
     * Applies from the next preview rebuild; the current preview text is not updated.
     */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
