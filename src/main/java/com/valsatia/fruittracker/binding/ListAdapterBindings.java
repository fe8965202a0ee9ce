/*
 * Binds a RecyclerView's list attributes from a layout to a GenericAdapter. The first binding pass
 * builds an adapter from a copy of the list and attaches it. Every later pass reuses that adapter
 * and diffs the new list into it, so rows update in place and the adapter is not rebuilt.
 */
package com.valsatia.fruittracker.binding;

import androidx.databinding.BindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.valsatia.fruittracker.core.baseadapter.GenericAdapter;
import com.valsatia.fruittracker.core.baseadapter.ListItemActionHandler;
import com.valsatia.fruittracker.core.baseadapter.ListItemClickListener;
import com.valsatia.fruittracker.core.baseadapter.ListItemLoadMoreListener;
import com.valsatia.fruittracker.core.baseadapter.ListItemTypeHandler;
import com.valsatia.fruittracker.core.baseadapter.util.RecyclerConfig;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterBindings {

    /**
     * Data binding calls this only when the layout sets all seven attributes, since requireAll
     * defaults to true. The list must be non-null, because on first use it is copied into a new
     * ArrayList.
     */
    @BindingAdapter(value = {"layoutRes", "listItemTypeHandler", "list", "recyclerConfig", "listItemActionHandler", "listItemClickListener","listItemLoadMoreListener"})
    public static <T> void setAdapter(RecyclerView recyclerView,
                               int layoutRes,
                               ListItemTypeHandler listItemTypeHandler,
                               List<T> list,
                               RecyclerConfig recyclerConfig,
                               ListItemActionHandler listItemActionHandler,
                               ListItemClickListener listItemClickListener,
                               ListItemLoadMoreListener listItemLoadMoreListener) {

        @SuppressWarnings("unchecked")
        GenericAdapter<T> adapter = (GenericAdapter<T>) recyclerView.getAdapter();

        // The layout resource, handlers, listeners and config are read only here, when the adapter
        // is first created. Later calls pass on only the list, so changing those attributes
        // afterwards has no effect.
        if (adapter == null) {

            new GenericAdapter.Builder<T>(new ArrayList<>(list))
                    .withListItemActionHandler(listItemActionHandler)
                    .withListItemTypeHandler(listItemTypeHandler)
                    .withListItemClickListener(listItemClickListener)
                    .withListItemLoadMoreListener(listItemLoadMoreListener)
                    .withLayoutRes(layoutRes)
                    .withRecyclerConfig(recyclerConfig)
                    .build()
                    .intoList(recyclerView);
        } else {
            // Computes the changes from the adapter's current list to the new one and notifies
            // only the rows that changed.
            adapter.calculateDiff(list);
        }
    }


}
