/*
 * Holds the list view of cart_screen_2 and the current scanned tags list, which the Impl subclass
 * binds to it. inflate goes through the data binding library, which builds the binding through the
 * app's mapper and so yields a CartScreen2BindingImpl.
 */
package com.valsatia.fruittracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.warehouse.tagbotlistener.ScannedTag;

/**
 * Binding for the cart_screen_2 layout: the tags beeped near this cart, one tag row each.
 */
public abstract class CartScreen2Binding extends ViewDataBinding {

    @Bindable
    protected ObservableList<ScannedTag> mScannedTags;
    @NonNull
    public final RecyclerView tags;

    /**
     * _localFieldCount is the number of observed fields the subclass tracks; the Impl passes 1,
     * for the tags list.
     */
    protected CartScreen2Binding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView tags) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tags = tags;
    }

    /**
     * The Impl's setter also starts watching the list, so assigning the field directly would skip
     * that watch and miss later changes.
     */
    public abstract void setScannedTags(@Nullable ObservableList<ScannedTag> scannedTags);

    @Nullable
    public ObservableList<ScannedTag> getScannedTags() {
        return mScannedTags;
    }

    @NonNull
    public static CartScreen2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<CartScreen2Binding>inflateInternal(inflater, R.layout.cart_screen_2, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
