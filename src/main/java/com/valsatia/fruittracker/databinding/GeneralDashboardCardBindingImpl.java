/*
 * Binds one GeneralDashboardCard onto a card layout, with its action title and description going
 * into two TextViews and its icon into an ImageView. setItem or invalidateAll set dirty bits under
 * the object lock and request a rebind. executeBindings later takes and clears those bits and
 * pushes the item's values onto the views. The layout and arrow views are only located by id and
 * are never written here. With no item set, the views receive null text and a null drawable.
 */
package com.valsatia.fruittracker.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.utils.GeneralDashboardCard;

public class GeneralDashboardCardBindingImpl extends GeneralDashboardCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * These views are exposed by id but have no binding expressions; each number is the view's
     * slot in the array mapBindings returns, and the private constructor casts from those slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.layout, 5);
        sViewsWithIds.put(R.id.arrow, 6);
    }

    @NonNull
    private final CardView mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    /**
     * Bit 0x1 marks a changed item and bit 0x2 a full rebind request. Starting at -1 sets every
     * bit, so the first executeBindings writes all views.
     */
    private long mDirtyFlags = -1L;

    public GeneralDashboardCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, indices 0 to 6, match the highest index cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private GeneralDashboardCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 2 to 4 hold views with binding expressions, and slots 5 and 6 come from
        // sViewsWithIds. The local field count is 0 because no observable fields are watched.
        super(bindingComponent, root, 0
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                , (ImageView) bindings[6]
                , (ImageView) bindings[2]
                , (LinearLayout) bindings[5]
        );
        this.actionDesc.setTag(null);
        this.actionTitle.setTag(null);
        this.icon.setTag(null);
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Bound views have their tags cleared, and the root tag ties this binding to its root view
        // so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flag is assigned rather than OR-ed, since 0x2 alone already falls inside the 0x3
            // mask that makes executeBindings rewrite every view.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 2, the id setItem also notifies, is accepted. Any other id returns
        // false so the caller knows it was not handled.
        if (2 == variableId) {
            setItem((GeneralDashboardCard) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable GeneralDashboardCard Item) {
        this.mItem = Item;
        synchronized (this) {
            // The bit is set under the same lock executeBindings uses to read and clear flags, so
            // a change made before the rebind request cannot be lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags together means a setItem during this pass sets a fresh bit
        // for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemActionDesc = null;
        Drawable itemIcon = null;
        String itemActionTitle = null;
        GeneralDashboardCard item = mItem;

        // The 0x3 mask covers both the item bit and the full-rebind bit, so either one causes the
        // item to be read and all three views to be rewritten.
        if ((dirtyFlags & 0x3L) != 0) {


            if (item != null) {
                // read item.actionDesc
                itemActionDesc = item.getActionDesc();
                // read item.icon
                itemIcon = item.getIcon();
                // read item.actionTitle
                itemActionTitle = item.getActionTitle();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.actionDesc, itemActionDesc);
            TextViewBindingAdapter.setText(this.actionTitle, itemActionTitle);
            ImageViewBindingAdapter.setImageDrawable(this.icon, itemIcon);
        }
    }

}
