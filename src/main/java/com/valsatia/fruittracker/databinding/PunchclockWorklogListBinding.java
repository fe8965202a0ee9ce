/*
 * Declares the base binding for the worklog list screen. It holds the activity spinner, date
 * switcher and worklog RecyclerView of the punchclock_worklog_list layout, plus three bindable
 * variables whose setters a concrete subclass implements. Static inflate and bind methods create
 * instances from that layout, either by inflating it or by attaching to an existing view, and the
 * overloads without a component use DataBindingUtil's default component.
 */
package com.valsatia.fruittracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsatia.fruittracker.R;

public abstract class PunchclockWorklogListBinding extends ViewDataBinding {

    @NonNull
    public final com.valsatia.fruittracker.customviews.SearchableSpinner activity;
    @NonNull
    public final com.valsatia.fruittracker.customviews.FTDateSwitcherWidget dateSwitcher;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView worklogRecyclerView;
    // variables
    @Bindable
    protected com.valsatia.fruittracker.core.baseadapter.ListItemLoadMoreListener mLoadMoreListener;
    @Bindable
    protected com.valsatia.fruittracker.punchclock.worklogs.list.WorklogListViewModel mViewModel;
    @Bindable
    protected com.valsatia.fruittracker.punchclock.worklogs.list.WorklogListItemHandler mWorklogListItemHandler;

    protected PunchclockWorklogListBinding(Object _bindingComponent, View _root, int _localFieldCount
            , com.valsatia.fruittracker.customviews.SearchableSpinner activity
            , com.valsatia.fruittracker.customviews.FTDateSwitcherWidget dateSwitcher
            , androidx.recyclerview.widget.RecyclerView worklogRecyclerView
    ) {
        // _localFieldCount tells the base class how many observable fields the subclass will
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.activity = activity;
        this.dateSwitcher = dateSwitcher;
        this.worklogRecyclerView = worklogRecyclerView;
    }

    @Nullable
    public com.valsatia.fruittracker.core.baseadapter.ListItemLoadMoreListener getLoadMoreListener() {
        return mLoadMoreListener;
    }

    /**
     * The setters are left to the concrete subclass; the getters only return the protected fields
     * it assigns.
     */
    public abstract void setLoadMoreListener(@Nullable com.valsatia.fruittracker.core.baseadapter.ListItemLoadMoreListener LoadMoreListener);

    @Nullable
    public com.valsatia.fruittracker.punchclock.worklogs.list.WorklogListViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setViewModel(@Nullable com.valsatia.fruittracker.punchclock.worklogs.list.WorklogListViewModel ViewModel);

    @Nullable
    public com.valsatia.fruittracker.punchclock.worklogs.list.WorklogListItemHandler getWorklogListItemHandler() {
        return mWorklogListItemHandler;
    }

    public abstract void setWorklogListItemHandler(@Nullable com.valsatia.fruittracker.punchclock.worklogs.list.WorklogListItemHandler WorklogListItemHandler);

    @NonNull
    public static PunchclockWorklogListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PunchclockWorklogListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates punchclock_worklog_list and returns its binding; when
        // attachToRoot is false the parent is not attached to the new view.
        return ViewDataBinding.<PunchclockWorklogListBinding>inflateInternal(inflater, R.layout.punchclock_worklog_list, root, attachToRoot, component);
    }

    @NonNull
    public static PunchclockWorklogListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PunchclockWorklogListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with false means the inflated view is created without being attached
        // anywhere.
        return ViewDataBinding.<PunchclockWorklogListBinding>inflateInternal(inflater, R.layout.punchclock_worklog_list, null, false, component);
    }

    public static PunchclockWorklogListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PunchclockWorklogListBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view comes from the punchclock_worklog_list layout.
        return (PunchclockWorklogListBinding) bind(component, view, R.layout.punchclock_worklog_list);
    }
}
