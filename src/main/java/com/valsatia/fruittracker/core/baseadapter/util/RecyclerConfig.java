/*
 * Bundles the layout manager, item decoration, item animator and fixed-size flag for configuring a
 * RecyclerView.
 */
package com.valsatia.fruittracker.core.baseadapter.util;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerConfig {
    RecyclerView.LayoutManager layoutManager();
    RecyclerView.ItemDecoration itemDecoration();
    RecyclerView.ItemAnimator itemAnimator();
    boolean hasFixedSize();
}
