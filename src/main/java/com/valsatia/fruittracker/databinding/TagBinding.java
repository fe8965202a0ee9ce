/*
 * Abstract binding for the tag layout, holding the seven views that layout exposes and the bound
 * ScannedTag, while setItem is left to a subclass that writes the item onto those views. Every
 * static inflate and bind method funnels into ViewDataBinding's inflateInternal or bind with
 * R.layout.tag. The overloads without a component use the default component, and each result is
 * returned as this type.
 */
package com.valsatia.fruittracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.warehouse.tagbotlistener.ScannedTag;

public abstract class TagBinding extends ViewDataBinding {

    @Bindable
    protected ScannedTag mItem;
    @NonNull
    public final TextView byBot;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView epc;
    @NonNull
    public final TextView palletLabel;
    @NonNull
    public final TextView product;
    @NonNull
    public final View selector;
    @NonNull
    public final TextView supplier;

    /**
     * The constructor stores views the subclass has already looked up, and the local field count
     * is passed straight to ViewDataBinding.
     */
    protected TagBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView byBot
            , LinearLayout container
            , TextView epc
            , TextView palletLabel
            , TextView product
            , View selector
            , TextView supplier
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.byBot = byBot;
        this.container = container;
        this.epc = epc;
        this.palletLabel = palletLabel;
        this.product = product;
        this.selector = selector;
        this.supplier = supplier;
    }

    public abstract void setItem(@Nullable ScannedTag Item);

    @Nullable
    public ScannedTag getItem() {
        return mItem;
    }

    @NonNull
    public static TagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<TagBinding>inflateInternal(inflater, R.layout.tag, root, attachToRoot, component);
    }

    @NonNull
    public static TagBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TagBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<TagBinding>inflateInternal(inflater, R.layout.tag, null, false, component);
    }

    /**
     * Binds a view that is already inflated; the view must come from the tag layout for the cast
     * in the component overload to hold.
     */
    public static TagBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TagBinding bind(@NonNull View view, @Nullable Object component) {
        return (TagBinding) bind(component, view, R.layout.tag);
    }
}
