/*
 * Keeps a bit set of what changed since the last bind, fills it from the setter and from list
 * change callbacks, and applies it in executeBindings. Bit 0x1 marks the tags list and bit 0x2
 * marks a full rebind. requestRebind schedules executeBindings, which takes and clears the bits
 * under the lock before touching any view.
 */
package com.valsatia.fruittracker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.binding.ListAdapterBindings;
import com.valsatia.fruittracker.core.baseadapter.ListItemActionHandler;
import com.valsatia.fruittracker.core.baseadapter.ListItemClickListener;
import com.valsatia.fruittracker.core.baseadapter.ListItemLoadMoreListener;
import com.valsatia.fruittracker.core.baseadapter.ListItemTypeHandler;
import com.valsatia.fruittracker.core.baseadapter.util.RecyclerConfig;
import com.valsatia.fruittracker.warehouse.tagbotlistener.ScannedTag;

/**
 * Binds the scanned tags of cart_screen_2 to its list, one tag row each. The list is observed, so
 * tags added or removed later reach the screen.
 */
public class CartScreen2BindingImpl extends CartScreen2Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Starts with every bit set, so the first bind applies everything.
     */
    private long mDirtyFlags = -1L;

    public CartScreen2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects two views, found by their binding tags: index 0 is the root
        // LinearLayout and index 1 is the RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private CartScreen2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (RecyclerView) bindings[1]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // These binding tags were needed only by mapBindings, so they are cleared now.
        this.mboundView0.setTag(null);
        this.tags.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 26 is the scannedTags id in the app mapper; any other id returns false, telling the
        // caller that this layout has no such variable.
        if (26 == variableId) {
            setScannedTags((ObservableList<ScannedTag>) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setScannedTags(@Nullable ObservableList<ScannedTag> ScannedTags) {
        // Local field 0 now watches this list and drops its watch on any earlier list, so later
        // adds and removals call onFieldChange.
        updateRegistration(0, ScannedTags);
        this.mScannedTags = ScannedTags;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // List changes arrive as local field 0 with field id 0. On a true return, the caller of
        // onFieldChange requests the rebind.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableList<ScannedTag> scannedTags = mScannedTags;
        // Either bit rebinds the adapter with the tag row layout and no handlers; while the list
        // is null, the adapter is left as it is.
        if ((dirtyFlags & 0x3L) != 0 && scannedTags != null) {
            ListAdapterBindings.setAdapter(this.tags, R.layout.tag, (ListItemTypeHandler) null, scannedTags, (RecyclerConfig) null,
                    (ListItemActionHandler) null, (ListItemClickListener) null, (ListItemLoadMoreListener) null);
        }
    }
    /* flag mapping
        flag 0 (0x1L): scannedTags
        flag 1 (0x2L): null
    flag mapping end*/
}
