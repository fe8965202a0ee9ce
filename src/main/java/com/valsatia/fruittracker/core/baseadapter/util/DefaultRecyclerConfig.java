/*
 * Supplies RecyclerView setup for a plain vertical list: a linear layout manager, optional
 * vertical dividers, the default item animator and a fixed-size flag. Each getter returns a new
 * object on every call, built from the stored context.
 */
package com.valsatia.fruittracker.core.baseadapter.util;

import android.content.Context;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DefaultRecyclerConfig implements RecyclerConfig {
    private Context context;
    /**
     * Dividers are on unless the two-argument constructor turns them off.
     */
    private boolean dividers = true;

    public DefaultRecyclerConfig(Context context){
        this.context = context;
    }

    public DefaultRecyclerConfig(Context context, boolean dividers){
        this.context = context;
        this.dividers = dividers;
    }

    @Override
    public RecyclerView.LayoutManager layoutManager() {
        return new LinearLayoutManager(context);
    }

    @Override
    public RecyclerView.ItemDecoration itemDecoration() {
        // Returns null when dividers are off, so callers must handle having no decoration.
        return dividers ? new DividerItemDecoration(context, DividerItemDecoration.VERTICAL) : null;
    }

    @Override
    public RecyclerView.ItemAnimator itemAnimator() {
        return new DefaultItemAnimator();
    }

    @Override
    public boolean hasFixedSize() {
        return true;
    }
}
