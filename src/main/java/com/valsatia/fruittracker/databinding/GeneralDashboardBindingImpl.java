/*
 * Tracks what changed in four dirty bits: 0x1 for the options list, 0x2 for the tap listener, 0x4
 * for the configuration and 0x8 for a full rebind. Each setter sets its bit, notifies its id and
 * requests a rebind, and changes inside the options list set bit 0x1 through onFieldChange.
 * executeBindings takes and clears the bits under the lock. If any bit was set and the list is not
 * null, it hands all three current values to ListAdapterBindings.setAdapter.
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
import com.valsatia.fruittracker.utils.GeneralDashboardCard;

/**
 * Binds the card list of general_dashboard: each card is a general_dashboard_card row. The options
 * list is observed, so cards added or removed later reach the list.
 */
public class GeneralDashboardBindingImpl extends GeneralDashboardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout mboundView0;
    /**
     * All bits are set at first, so the first pass binds everything.
     */
    private long mDirtyFlags = -1L;

    public GeneralDashboardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Index 0 of the mapped views is the root LinearLayout and index 1 is the options
        // RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private GeneralDashboardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (RecyclerView) bindings[1]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.options.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the full rebind bit is set, but executeBindings treats every bit alike, so the
            // list is still rebound.
            mDirtyFlags = 0x8L;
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
        boolean variableSet = true;
        // Ids as the app mapper names them: 22 is options, 21 is onOptionClicked and 5 is config;
        // any other id returns false.
        if (22 == variableId) {
            setOptions((ObservableList<GeneralDashboardCard>) variable);
        } else if (21 == variableId) {
            setOnOptionClicked((ListItemClickListener) variable);
        } else if (5 == variableId) {
            setConfig((RecyclerConfig) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setOptions(@Nullable ObservableList<GeneralDashboardCard> Options) {
        // Only the list is registered, as local field 0; setting a new list moves the watch off
        // the old one.
        updateRegistration(0, Options);
        this.mOptions = Options;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public void setOnOptionClicked(@Nullable ListItemClickListener OnOptionClicked) {
        // Not observed: for a change to take effect, a new listener must be set, which marks bit
        // 0x2.
        this.mOnOptionClicked = OnOptionClicked;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public void setConfig(@Nullable RecyclerConfig Config) {
        this.mConfig = Config;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The caller requests the rebind when this returns true; other local fields and property
        // ids are ignored.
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
        // The bits are taken and cleared together under the lock, so a setter that runs during the
        // bind leaves its bit for the next pass.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableList<GeneralDashboardCard> options = mOptions;
        ListItemClickListener onOptionClicked = mOnOptionClicked;
        RecyclerConfig config = mConfig;

        // The list is set up once all three are known; until then a null list would throw.
        if ((dirtyFlags & 0xfL) != 0 && options != null) {
            // A change to only the listener or the configuration still sets the adapter again with
            // the same list. Each card uses the general_dashboard_card row layout, and no type,
            // action or load-more handler is passed.
            ListAdapterBindings.setAdapter(this.options, R.layout.general_dashboard_card,
                    (ListItemTypeHandler) null, options, config,
                    (ListItemActionHandler) null, onOptionClicked,
                    (ListItemLoadMoreListener) null);
        }
    }
    /* flag mapping
        flag 0 (0x1L): options
        flag 1 (0x2L): onOptionClicked
        flag 2 (0x4L): config
        flag 3 (0x8L): null
    flag mapping end*/
}
