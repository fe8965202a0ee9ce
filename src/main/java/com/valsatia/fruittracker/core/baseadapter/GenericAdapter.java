/*
 * A RecyclerView adapter that binds any list of items to data-binding layouts. A Builder collects
 * either one layout or a per-item type handler, along with listeners and a RecyclerConfig.
 * intoList then sets up the RecyclerView and attaches the adapter. getItemViewType returns a
 * layout resource id, which onCreateViewHolder inflates directly. Each bound row receives its
 * item, position and handlers through GenericViewHolder, and later lists are merged in by
 * calculateDiff so that only changed rows are redrawn.
 */
package com.valsatia.fruittracker.core.baseadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsatia.fruittracker.core.baseadapter.util.DefaultRecyclerConfig;
import com.valsatia.fruittracker.core.baseadapter.util.DiffCallBack;
import com.valsatia.fruittracker.core.baseadapter.util.RecyclerConfig;

import java.util.ArrayList;
import java.util.List;

public class GenericAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced wholesale by updateItems, never mutated in place. Click listeners and getItemCount
     * read whichever list is current when they run.
     */
    private List<T> listItems = new ArrayList<>();
    private ListItemClickListener listItemClickListener;
    private ListItemActionHandler listItemActionHandler;
    private ListItemLoadMoreListener listItemLoadMoreListener;
    /**
     * Layout resource id used as every row's view type when no type handler is set. The
     * type-handler constructor leaves it at 0, where it is never read.
     */
    private int layout;
    private ListItemTypeHandler listItemTypeHandler;
    private RecyclerConfig recyclerConfiguration;

    private GenericAdapter(int layout, List<T> listItems,
                           ListItemActionHandler listItemActionHandler, ListItemClickListener listItemClickListener,
                           RecyclerConfig recyclerConfiguration, ListItemLoadMoreListener listItemLoadMoreListener) {
        this.listItems = listItems;
        this.layout = layout;
        this.listItemActionHandler = listItemActionHandler;
        this.recyclerConfiguration = recyclerConfiguration;
        this.listItemClickListener = listItemClickListener;
        this.listItemLoadMoreListener = listItemLoadMoreListener;
    }

    private GenericAdapter(ListItemTypeHandler listItemTypeHandler, List<T> listItems,
                           ListItemActionHandler listItemActionHandler, ListItemClickListener listItemClickListener,
                           RecyclerConfig recyclerConfiguration, ListItemLoadMoreListener listItemLoadMoreListener) {

        this.listItemActionHandler = listItemActionHandler;
        this.listItems = listItems;
        this.listItemTypeHandler = listItemTypeHandler;
        this.recyclerConfiguration = recyclerConfiguration;
        this.listItemClickListener = listItemClickListener;
        this.listItemLoadMoreListener = listItemLoadMoreListener;
    }

    /**
     * Swaps the list without notifying the RecyclerView, so callers must dispatch the changes
     * themselves, as calculateDiff does.
     */
    public void updateItems(List listItems) {
        this.listItems = listItems;
    }

    /**
     * Use Android Recyclerview DiffUtils to load new ListItem. This will tell the recyclerview which parts of the list
     * item has been updated so it only updates not the whole listItem
     *
     * @param newItems The new set of ListItems
     */
    @SuppressWarnings("unchecked")
    public void calculateDiff(List newItems) {

        // The callback compares the current list with the new one, so it must be built before
        // updateItems replaces listItems.
        DiffCallBack diffCallBack = new DiffCallBack<>(listItems, newItems);


        // The adapter keeps its own copy, so later additions or removals on the caller's list do
        // not change the adapter's list.
        ArrayList newListItems = new ArrayList(newItems);

        DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffCallBack);
        // The swap must come before dispatch because the notify calls make RecyclerView query
        // getItemCount and rebind rows. For example, with 3 old items and 4 new ones, one
        // insertion is dispatched and getItemCount must then already report 4.
        updateItems(newListItems);
        result.dispatchUpdatesTo(this);


    }

    /**
     * Setter to allow the listItemClickListener to be set after the adapter's creation
     */
    public void setListItemClickListener(ListItemClickListener listItemClickListener) {
        this.listItemClickListener = listItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout resource id from getItemViewType, so it goes straight to the
        // inflater, and each distinct layout gets its own view pool.
        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), viewType, parent, false);
        return new GenericViewHolder<>(viewDataBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        GenericViewHolder<T> tGenericViewHolder = (GenericViewHolder<T>) holder;
        tGenericViewHolder.setItem(listItems.get(position), position, listItemClickListener, listItemActionHandler);
        // Listeners are reattached on every bind and look up the row's position at click time, not
        // at bind time.
        setListeners(tGenericViewHolder);
    }

    /**
     * method to set the onclick and long click listener for the entire rowItem
     */
    private void setListeners(final GenericViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(v -> {
            // getAdapterPosition reflects moves since binding. NO_POSITION, as during a removal,
            // is skipped so that listItems.get is never called with -1.
            int position = viewHolder.getAdapterPosition();
            if (listItemClickListener != null && position != RecyclerView.NO_POSITION) {
                listItemClickListener.onClick(v, position, listItems.get(position));
            }

        });

        viewHolder.itemView.setOnLongClickListener(v -> {
            int position = viewHolder.getAdapterPosition();
            if (listItemClickListener != null && position != RecyclerView.NO_POSITION) {
                // The listener's result tells the view whether the long click was consumed. With
                // no listener, it is reported as not consumed.
                return listItemClickListener.onLongClick(v, position, listItems.get(position));
            }

            return false;
        });

    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With a handler, each item picks its own layout. For example, a handler returning a
        // header layout for position 0 and a row layout otherwise yields two view types.
        return listItemTypeHandler == null ? layout : listItemTypeHandler
                .getViewType(position, listItems.get(position));
    }

    public void intoList(RecyclerView view) {
        // Falls back to a DefaultRecyclerConfig built from the view's context when the builder was
        // given no config.
        RecyclerConfig recyclerConfig = recyclerConfiguration != null ? recyclerConfiguration
                : new DefaultRecyclerConfig(view.getContext());
        view.setLayoutManager(recyclerConfig.layoutManager());
        view.setHasFixedSize(recyclerConfig.hasFixedSize());
        view.setItemAnimator(recyclerConfig.itemAnimator());
        if (listItemLoadMoreListener != null) {
            view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Requires a LinearLayoutManager or a subclass such as GridLayoutManager; any
                    // other layout manager makes this cast throw.
                    LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                    int totalItemCount = layoutManager.getItemCount();
                    int FIRST_LOAD_ITEM_COUNT = 5;
                    // The list counts as near its end once the last visible row is within five of
                    // the item count. With 20 items, last visible position 14 gives 19, which is
                    // not yet enough; position 15 gives 20, so onScrolledToEnd(20) fires. It fires
                    // again on every further scroll event while the condition holds, so the
                    // listener can receive the same count repeatedly.
                    boolean isPotentiallyNearingEnd = (layoutManager.findLastVisibleItemPosition() + FIRST_LOAD_ITEM_COUNT) >= totalItemCount;
                    // An empty list never triggers loading, even though a last visible position of
                    // -1 gives -1 + 5 >= 0.
                    if (totalItemCount > 0 && isPotentiallyNearingEnd) {
                        listItemLoadMoreListener.onScrolledToEnd(totalItemCount);
                    }
                }
            });
        }
        // The decoration is optional, and none is added when the config returns null.
        if (recyclerConfig.itemDecoration() != null)
            view.addItemDecoration(recyclerConfig.itemDecoration());
        view.setAdapter(this);
        // After attaching, the adapter's list is replaced by a copy of itself, detaching it from
        // the list passed to the Builder.
        updateItems(new ArrayList<>(listItems));
    }

    /**
     * Holds the row's ViewDataBinding so setItem can push new values into it on every bind.
     */
    public static class GenericViewHolder<T> extends RecyclerView.ViewHolder {
        private ViewDataBinding viewDataBinding;

        public GenericViewHolder(ViewDataBinding viewDataBinding) {
            super(viewDataBinding.getRoot());
            this.viewDataBinding = viewDataBinding;
        }

        // the numbers are the generated data binding variable ids of the list item layouts; the
        // worklog cell's binding was generated with item 14 and listItemActionHandler 10
        public void setItem(T t, int position, ListItemClickListener listItemClickListener, ListItemActionHandler listItemActionHandler) {
            viewDataBinding.setVariable(2, t);
            viewDataBinding.setVariable(7, position);
            viewDataBinding.setVariable(3, listItemActionHandler);
            viewDataBinding.setVariable(4, listItemClickListener);
            viewDataBinding.setVariable(14, t);
            viewDataBinding.setVariable(10, listItemActionHandler);
            // Applies the variables immediately instead of on the next frame, so a recycled row
            // does not briefly show its previous item.
            viewDataBinding.executePendingBindings();
        }
    }

    /**
     * Collects adapter options. The list given to the constructor is handed to the adapter as is.
     */
    public static class Builder<T> {
        private List<T> list;
        private Integer layoutRes;
        private ListItemClickListener listItemClickListener;
        private ListItemActionHandler listItemActionHandler;
        private ListItemTypeHandler listItemTypeHandler;
        private RecyclerConfig recyclerConfiguration;
        private ListItemLoadMoreListener listItemLoadMoreListener;

        public Builder(List<T> list) {
            this.list = list;
        }

        public Builder withLayoutRes(Integer layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder withListItemClickListener(ListItemClickListener listItemClickListener) {
            this.listItemClickListener = listItemClickListener;
            return this;
        }

        public Builder withListItemTypeHandler(ListItemTypeHandler listItemTypeHandler) {
            this.listItemTypeHandler = listItemTypeHandler;
            return this;
        }

        public Builder withListItemActionHandler(ListItemActionHandler listItemActionHandler) {
            this.listItemActionHandler = listItemActionHandler;
            return this;
        }

        public Builder withListItemLoadMoreListener(ListItemLoadMoreListener listItemLoadMoreListener) {
            this.listItemLoadMoreListener = listItemLoadMoreListener;
            return this;
        }

        public Builder withRecyclerConfig(RecyclerConfig recyclerConfiguration) {
            this.recyclerConfiguration = recyclerConfiguration;
            return this;
        }

        public GenericAdapter<T> build() {
            // At least one of layoutRes and the type handler is required. If both are set, the
            // type handler wins and layoutRes is ignored.
            if (this.layoutRes == null && this.listItemTypeHandler == null) {
                throw new IllegalArgumentException("need to provide layout resource or viewType listItemActionHandler for the adapter");
            }
            if (this.listItemTypeHandler == null) {
                return new GenericAdapter<T>(layoutRes, list, listItemActionHandler,
                        listItemClickListener, recyclerConfiguration, listItemLoadMoreListener);
            } else {
                return new GenericAdapter<T>(listItemTypeHandler, list, listItemActionHandler,
                        listItemClickListener, recyclerConfiguration, listItemLoadMoreListener);
            }

        }
    }


}
