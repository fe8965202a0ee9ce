/*
 * Exposes the five child views of the general_dashboard_card layout as final fields, which the
 * constructor sets once, and keeps the bound item in mItem. Callers get an instance from inflate,
 * which builds a new view tree, or from bind, which wraps a view that already exists. Both go
 * through ViewDataBinding with the default binding component. How an item reaches the views is
 * left to the concrete subclass that implements setItem.
 */
package com.valsatia.fruittracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.utils.GeneralDashboardCard;

/**
 * Binding for the general_dashboard_card layout: one dashboard card, with its icon, title and
 * description bound to the item.
 */
public abstract class GeneralDashboardCardBinding extends ViewDataBinding {

    @Bindable
    protected GeneralDashboardCard mItem;
    @NonNull
    public final TextView actionDesc;
    @NonNull
    public final TextView actionTitle;
    @NonNull
    public final ImageView arrow;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final LinearLayout layout;

    /**
     * The views arrive already found in the layout, and _localFieldCount is passed straight to
     * ViewDataBinding, which uses it to track observed fields.
     */
    protected GeneralDashboardCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView actionDesc, TextView actionTitle, ImageView arrow, ImageView icon, LinearLayout layout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionDesc = actionDesc;
        this.actionTitle = actionTitle;
        this.arrow = arrow;
        this.icon = icon;
        this.layout = layout;
    }

    /**
     * Abstract, so each concrete subclass decides how the item's values are pushed into
     * actionTitle, actionDesc and icon.
     */
    public abstract void setItem(@Nullable GeneralDashboardCard item);

    @Nullable
    public GeneralDashboardCard getItem() {
        return mItem;
    }

    /**
     * attachToRoot follows the LayoutInflater rule: when it is true and root is given, the new
     * card is added to root. Otherwise root only supplies layout parameters.
     */
    @NonNull
    public static GeneralDashboardCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<GeneralDashboardCardBinding>inflateInternal(inflater, R.layout.general_dashboard_card, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view is expected to be the root of a general_dashboard_card layout, because the binding
     * looked up for that layout id is cast to this type.
     */
    public static GeneralDashboardCardBinding bind(@NonNull View view) {
        return (GeneralDashboardCardBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.general_dashboard_card);
    }
}
