/*
 * Turns an inflated root view into the binding object for its layout, after checking that the root
 * carries the tag recorded for that layout. A static table, built once when the class loads, links
 * each layout resource id to its tag string. getDataBinder reads the table forward to check the
 * tag and then picks the binding class, while getLayoutId reads it backward. convertBrIdToString
 * names the variable ids that the bindings pass to setVariable and notifyPropertyChanged.
 * collectDependencies adds the base adapters' mapper so that its bindings are found as well.
 */
package com.valsatia.fruittracker;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valsatia.fruittracker.databinding.CartScreen2BindingImpl;
import com.valsatia.fruittracker.databinding.GeneralDashboardBindingImpl;
import com.valsatia.fruittracker.databinding.GeneralDashboardCardBindingImpl;
import com.valsatia.fruittracker.databinding.GenericListViewBindingImpl;
import com.valsatia.fruittracker.databinding.ProdPracEditBindingImpl;
import com.valsatia.fruittracker.databinding.PunchclockBulkAdjustFormBindingImpl;
import com.valsatia.fruittracker.databinding.PunchclockDashboardBindingImpl;
import com.valsatia.fruittracker.databinding.PunchclockWorklogCellBindingImpl;
import com.valsatia.fruittracker.databinding.PunchclockWorklogFormBindingImpl;
import com.valsatia.fruittracker.databinding.PunchclockWorklogListBindingImpl;
import com.valsatia.fruittracker.databinding.TagBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Normally made by the data binding compiler: maps each bound layout to its binding class, the
 * root tags to the layouts, and the variable ids the bindings use to their names.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keyed by layout resource id; each value is the tag the root view of that layout carries, in
     * the form layout/<name>_0. The table is filled only in the static block and is only read
     * afterwards.
     */
    private static final SparseArray<String> TAGS = new SparseArray<>();

    static {
        add(R.layout.cart_screen_2, "layout/cart_screen_2_0");
        add(R.layout.general_dashboard, "layout/general_dashboard_0");
        add(R.layout.general_dashboard_card, "layout/general_dashboard_card_0");
        add(R.layout.generic_list_view, "layout/generic_list_view_0");
        add(R.layout.prod_prac_edit, "layout/prod_prac_edit_0");
        add(R.layout.punchclock_bulk_adjust_form, "layout/punchclock_bulk_adjust_form_0");
        add(R.layout.punchclock_dashboard, "layout/punchclock_dashboard_0");
        add(R.layout.punchclock_worklog_cell, "layout/punchclock_worklog_cell_0");
        add(R.layout.punchclock_worklog_form, "layout/punchclock_worklog_form_0");
        add(R.layout.punchclock_worklog_list, "layout/punchclock_worklog_list_0");
        add(R.layout.tag, "layout/tag_0");
    }

    /**
     * Called only from the static block; a second put for the same layout id would replace the
     * first tag.
     */
    private static void add(int layoutId, String tag) {
        TAGS.put(layoutId, tag);
    }

    /**
     * Returns null when the layout is not in the table, so a caller holding several mappers can
     * ask the next one. For a known layout, the root must carry exactly the recorded tag: no tag
     * throws RuntimeException, and a different tag throws IllegalArgumentException. For example, a
     * root inflated for R.layout.tag must be tagged layout/tag_0.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        String expected = TAGS.get(layoutId);
        if (expected == null) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (!expected.equals(tag)) {
            throw new IllegalArgumentException("The tag for " + expected + " is invalid. Received: " + tag);
        }
        // Each known layout id has its own branch that builds its Impl class over the view; the
        // final null is reached only by an id that is in the table but has no branch here.
        if (layoutId == R.layout.cart_screen_2) {
            return new CartScreen2BindingImpl(component, view);
        } else if (layoutId == R.layout.general_dashboard) {
            return new GeneralDashboardBindingImpl(component, view);
        } else if (layoutId == R.layout.general_dashboard_card) {
            return new GeneralDashboardCardBindingImpl(component, view);
        } else if (layoutId == R.layout.generic_list_view) {
            return new GenericListViewBindingImpl(component, view);
        } else if (layoutId == R.layout.prod_prac_edit) {
            return new ProdPracEditBindingImpl(component, view);
        } else if (layoutId == R.layout.punchclock_bulk_adjust_form) {
            return new PunchclockBulkAdjustFormBindingImpl(component, view);
        } else if (layoutId == R.layout.punchclock_dashboard) {
            return new PunchclockDashboardBindingImpl(component, view);
        } else if (layoutId == R.layout.punchclock_worklog_cell) {
            return new PunchclockWorklogCellBindingImpl(component, view);
        } else if (layoutId == R.layout.punchclock_worklog_form) {
            return new PunchclockWorklogFormBindingImpl(component, view);
        } else if (layoutId == R.layout.punchclock_worklog_list) {
            return new PunchclockWorklogListBindingImpl(component, view);
        } else if (layoutId == R.layout.tag) {
            return new TagBindingImpl(component, view);
        }
        return null;
    }

    /**
     * This form returns null for every layout id.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /**
     * Reverse lookup by a linear scan of the table; 0 means the tag matched no layout, and Android
     * never uses 0 as a resource id. For example, layout/tag_0 gives R.layout.tag.
     */
    @Override
    public int getLayoutId(String tag) {
        for (int i = 0; i < TAGS.size(); i++) {
            if (TAGS.valueAt(i).equals(tag)) {
                return TAGS.keyAt(i);
            }
        }
        return 0;
    }

    /**
     * Id 0 names all properties, two ids both give item, and any id not listed gives null. For
     * example, 26 gives scannedTags, the id that CartScreen2BindingImpl checks in setVariable.
     */
    @Override
    public String convertBrIdToString(int id) {
        switch (id) {
            case 0: return "_all";
            case 2: case 14: return "item";
            case 5: return "config";
            case 7: return "worklogListItemHandler";
            case 10: return "listItemActionHandler";
            case 12: return "adjustmentViewModel";
            case 15: return "loadMoreListener";
            case 19: return "list";
            case 21: return "onOptionClicked";
            case 22: return "options";
            case 23: return "viewModel";
            case 25: return "listItemClickListener";
            case 26: return "scannedTags";
            default: return null;
        }
    }

    /**
     * Builds a new list on each call, holding only the base adapters' mapper, so the bindings and
     * ids that mapper knows are looked up too.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
