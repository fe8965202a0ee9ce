/*
 * Concrete binding for generic_list_view that looks up its LinearLayout root and RecyclerView once
 * and records which bound values changed in a bit set. Setters and list change notifications only
 * set bits and request a rebind. executeBindings later reads and clears the bits under a lock, and
 * when any bit is set it passes the list and click listener to ListAdapterBindings.setAdapter for
 * the RecyclerView. The list is observed as local field 0, so edits to it also trigger a new pass.
 */
package com.valsatia.fruittracker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class GenericListViewBindingImpl extends GenericListViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView1;

    /**
     * mapBindings finds the layout's 2 views and passes them on as bindings[0] and bindings[1].
     */
    public GenericListViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private GenericListViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed: the list, registered in setList.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the view's tag once it has been mapped.
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Sets the invalidate-all bit so the first pass binds even before any value is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: bit 0x4 alone marks a full rebind.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (25 == variableId) {
            setListItemClickListener((com.valsatia.fruittracker.core.baseadapter.ListItemClickListener) variable);
        }
        else if (19 == variableId) {
            setList((androidx.databinding.ObservableList) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListItemClickListener(@Nullable com.valsatia.fruittracker.core.baseadapter.ListItemClickListener ListItemClickListener) {
        this.mListItemClickListener = ListItemClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Override
    public void setList(@Nullable androidx.databinding.ObservableList List) {
        // Observation moves to the new list before it is stored, so changes to a replaced list no
        // longer mark this binding dirty.
        updateRegistration(0, List);
        this.mList = List;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeList((androidx.databinding.ObservableList) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks the list dirty and returns true; any other id reports no change.
     */
    private boolean onChangeList(androidx.databinding.ObservableList List, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and reset inside the lock, so a change made during the pass sets
        // fresh bits and requests another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valsatia.fruittracker.core.baseadapter.ListItemClickListener listItemClickListener = mListItemClickListener;
        androidx.databinding.ObservableList list = mList;
        com.valsatia.fruittracker.core.baseadapter.util.RecyclerConfig recyclerConfig = null;

        // Any of the three bits leads to one setAdapter call with both current values. For
        // example, setList followed by setListItemClickListener leaves 0x3, and a single pass
        // makes one call carrying both.
        if ((dirtyFlags & 0x7L) != 0) {



                com.valsatia.fruittracker.binding.ListAdapterBindings.setAdapter(this.mboundView1, 0, 
            (com.valsatia.fruittracker.core.baseadapter.ListItemTypeHandler) null, list, recyclerConfig, 
            (com.valsatia.fruittracker.core.baseadapter.ListItemActionHandler) null, listItemClickListener, 
            (com.valsatia.fruittracker.core.baseadapter.ListItemLoadMoreListener) null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): list
        flag 1 (0x2L): listItemClickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
