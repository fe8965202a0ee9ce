/*
 * Writes a ScannedTag onto the tag row, setting the bot, EPC, pallet, product and supplier text.
 * Visibility and vertical padding depend on whether the tag has a pallet or a supplier. setItem
 * and invalidateAll set dirty bits under the object lock and request a rebind. executeBindings
 * later swaps the bits out, reads the item once, derives visibility and padding, and applies
 * everything in one pass. A null item leaves every text null, hides product, selector and
 * supplier, and uses the small padding.
 */
package com.valsatia.fruittracker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.valsatia.fruittracker.warehouse.tagbotlistener.ScannedTag;

public class TagBindingImpl extends TagBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Starting at -1 sets every bit, so the first executeBindings applies the item even when it is
     * still null.
     */
    private long mDirtyFlags = -1L;

    public TagBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots, indices 0 to 7, match the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private TagBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order here must follow the parameter order of TagBinding's constructor, because
        // a mismatch would put a view into the wrong field or fail a cast.
        super(bindingComponent, root, 0
                , (TextView) bindings[7]
                , (LinearLayout) bindings[2]
                , (TextView) bindings[6]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (View) bindings[1]
                , (TextView) bindings[5]
        );
        this.byBot.setTag(null);
        this.container.setTag(null);
        this.epc.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.palletLabel.setTag(null);
        this.product.setTag(null);
        this.selector.setTag(null);
        this.supplier.setTag(null);
        setRootTag(root);
        // This call queues the first pass, so the row shows the null-item state (hidden product,
        // selector and supplier, padding 8) before any item arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 alone forces a full rewrite, since executeBindings only tests the 0x3 mask.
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
        // Only variable id 2, the id setItem notifies, is handled. Any other id returns false.
        if (2 == variableId) {
            setItem((ScannedTag) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable ScannedTag Item) {
        this.mItem = Item;
        synchronized (this) {
            // The bit is set under the same lock executeBindings uses, and the rebind is requested
            // after it, so the next pass is guaranteed to see the new item.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never causes a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags together means a setItem during this pass sets a fresh bit
        // and requests another rebind instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemBotDisplay = null;
        String itemSupplierDisplay = null;
        String itemPalletDisplay = null;
        int productVISIBLEGONE = 0;
        int supplierVISIBLEGONE = 0;
        boolean itemHasPallet = false;
        float containerAndroidPaddingBottomAndroidPaddingTop = 0;
        ScannedTag item = mItem;
        String itemEpcDisplay = null;
        String itemProductDisplay = null;
        boolean itemHasSupplier = false;

        // Either the item bit or the full-rebind bit triggers the read, and each getter on the
        // item is called at most once per pass.
        if ((dirtyFlags & 0x3L) != 0) {


            if (item != null) {
                // read item.botDisplay()
                itemBotDisplay = item.botDisplay();
                // read item.supplierDisplay()
                itemSupplierDisplay = item.supplierDisplay();
                // read item.palletDisplay()
                itemPalletDisplay = item.palletDisplay();
                // read item.hasPallet()
                itemHasPallet = item.hasPallet();
                // read item.epcDisplay()
                itemEpcDisplay = item.epcDisplay();
                // read item.productDisplay()
                itemProductDisplay = item.productDisplay();
                // read item.hasSupplier()
                itemHasSupplier = item.hasSupplier();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (itemHasPallet) {
                    dirtyFlags |= 0x28L;
                } else {
                    dirtyFlags |= 0x14L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (itemHasSupplier) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }


            // read itemHasPallet ? View.VISIBLE : View.GONE
            productVISIBLEGONE = ((itemHasPallet) ? (View.VISIBLE) : (View.GONE));
            // vertical padding of the container depends on whether a pallet is shown
            containerAndroidPaddingBottomAndroidPaddingTop = ((itemHasPallet) ? (100) : (8));
            // read itemHasSupplier ? View.VISIBLE : View.GONE
            supplierVISIBLEGONE = ((itemHasSupplier) ? (View.VISIBLE) : (View.GONE));
        }
        // The selector follows the product's visibility, so both show only when the tag has a
        // pallet. For example, a tag with a pallet but no supplier shows product and selector,
        // hides supplier, and gets padding 100 at top and bottom, while one without a pallet gets
        // 8.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.byBot, itemBotDisplay);
            ViewBindingAdapter.setPaddingBottom(this.container, containerAndroidPaddingBottomAndroidPaddingTop);
            ViewBindingAdapter.setPaddingTop(this.container, containerAndroidPaddingBottomAndroidPaddingTop);
            TextViewBindingAdapter.setText(this.epc, itemEpcDisplay);
            TextViewBindingAdapter.setText(this.palletLabel, itemPalletDisplay);
            this.product.setVisibility(productVISIBLEGONE);
            TextViewBindingAdapter.setText(this.product, itemProductDisplay);
            this.selector.setVisibility(productVISIBLEGONE);
            this.supplier.setVisibility(supplierVISIBLEGONE);
            TextViewBindingAdapter.setText(this.supplier, itemSupplierDisplay);
        }
    }

}
