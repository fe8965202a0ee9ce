/*
 * Holds the options RecyclerView of general_dashboard together with the three values bound to it:
 * the card list, the tap listener and the list configuration. The setters are abstract so the Impl
 * can mark what changed and schedule a rebind; the getters only read the fields. inflate builds a
 * new view tree, while bind wraps a view that is already inflated.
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
import com.valsatia.fruittracker.core.baseadapter.ListItemClickListener;
import com.valsatia.fruittracker.core.baseadapter.util.RecyclerConfig;
import com.valsatia.fruittracker.utils.GeneralDashboardCard;

/**
 * Binding for the general_dashboard layout: a list of dashboard cards, the listener of their taps
 * and the list's configuration.
 */
public abstract class GeneralDashboardBinding extends ViewDataBinding {

    /**
     * Of the three values, only this list is observed: a change inside it triggers a rebind, while
     * the other two count as changed only when they are set again.
     */
    @Bindable
    protected ObservableList<GeneralDashboardCard> mOptions;
    @Bindable
    protected ListItemClickListener mOnOptionClicked;
    @Bindable
    protected RecyclerConfig mConfig;
    @NonNull
    public final RecyclerView options;

    protected GeneralDashboardBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView options) {
        super(_bindingComponent, _root, _localFieldCount);
        this.options = options;
    }

    public abstract void setOptions(@Nullable ObservableList<GeneralDashboardCard> options);

    @Nullable
    public ObservableList<GeneralDashboardCard> getOptions() {
        return mOptions;
    }

    public abstract void setOnOptionClicked(@Nullable ListItemClickListener onOptionClicked);

    @Nullable
    public ListItemClickListener getOnOptionClicked() {
        return mOnOptionClicked;
    }

    public abstract void setConfig(@Nullable RecyclerConfig config);

    @Nullable
    public RecyclerConfig getConfig() {
        return mConfig;
    }

    @NonNull
    public static GeneralDashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<GeneralDashboardBinding>inflateInternal(inflater, R.layout.general_dashboard, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Goes through the app mapper, which throws if the view's tag is missing or differs from the
     * one recorded for general_dashboard.
     */
    public static GeneralDashboardBinding bind(@NonNull View view) {
        return (GeneralDashboardBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.general_dashboard);
    }
}
