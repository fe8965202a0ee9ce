package com.valsatia.fruittracker.core.baseadapter.util;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;
import java.util.Objects;

/**
 * Compares an adapter's old and new lists: items are the same when they are equal.
 */
public class DiffCallBack<T> extends DiffUtil.Callback {
    private final List<T> oldItems;
    private final List<T> newItems;

    public DiffCallBack(List<T> oldItems, List<T> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        return Objects.equals(oldItems.get(oldPosition), newItems.get(newPosition));
    }

    /**
     * No snapshot of what a row showed is kept, and an item may have changed in place (a tag's
     * answer, say), so an item that stays in the list is always bound again.
     */
    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        return false;
    }
}
