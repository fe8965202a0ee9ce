/*
 * Binds a worklog list screen's views to a WorklogListViewModel, a load-more listener and an item
 * handler. Each setter and each observed field change ORs a bit into mDirtyFlags and asks for a
 * rebind. executeBindings then snapshots and clears those bits and reapplies only the view
 * properties whose inputs changed. Spinner selections, date changes and clear-button clicks flow
 * back into the view model through the inverse listener and the two callback objects. The
 * mDirtyFlags bits are shared under a lock on this object.
 */
package com.valsatia.fruittracker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An implementation of PunchclockWorklogListBinding
 * , extending {@link androidx.databinding.ViewDataBinding}.
 */
public class PunchclockWorklogListBindingImpl extends PunchclockWorklogListBinding implements com.valsatia.fruittracker.generated.callback.OnClickListener.Listener, com.valsatia.fruittracker.generated.callback.DateChangeListener.Listener {

    /**
     * Both lookups are null, so mapBindings finds views only through their tags. That gives the
     * seven-slot array the constructor unpacks.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.ProgressBar progressBar;
    @NonNull
    private final android.widget.Button clearFilterButton;
    @NonNull
    private final android.widget.TextView emptyTextView;
    /**
     * Each callback carries its own source id, 2 for the click and 1 for the date change, and
     * routes back into the matching _internalCallback method below.
     */
    @Nullable
    private final android.view.View.OnClickListener clickCallback;
    @Nullable
    private final com.valsatia.fruittracker.utils.DateChangeListener dateChangeCallback;
    // listeners
    private androidx.databinding.InverseBindingListener selectedSpinnerListItemListener = new androidx.databinding.InverseBindingListener() {
        // Two-way half of the spinner binding. It reads the selected id from the spinner and
        // stores it in viewModel.filterEmployeeId. Storing it fires onFieldChange with local id 2,
        // which sets bit 0x4 and rebinds the spinner items with the new selection. Nothing is
        // stored when the view model or its field is null.
        @Override
        public void onChange() {
            // Inverse of viewModel.filterEmployeeId.get()
            //         is viewModel.filterEmployeeId.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.valsatia.fruittracker.binding.SpinnerListItemBindings.getSelectedSpinnerListItem(activity);
            // localize variables for thread safety
            // viewModel
            com.valsatia.fruittracker.punchclock.worklogs.list.WorklogListViewModel viewModel = mViewModel;
            // viewModel.filterEmployeeId
            androidx.databinding.ObservableField<java.lang.String> viewModelFilterEmployeeId = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.filterEmployeeId != null
            boolean viewModelFilterEmployeeIdJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelFilterEmployeeId = viewModel.filterEmployeeId;

                viewModelFilterEmployeeIdJavaLangObjectNull = (viewModelFilterEmployeeId) != (null);
                if (viewModelFilterEmployeeIdJavaLangObjectNull) {




                    viewModelFilterEmployeeId.set((callbackArg_0));
                }
            }
        }
    };
    /**
     * Bits 0x1, 0x2 and 0x4 mark changes to refreshing, worklogs and filterEmployeeId. Bits 0x8,
     * 0x10 and 0x20 mark the three variables, and 0x40 marks a full rebind. The initial -1 is
     * replaced by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public PunchclockWorklogListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven is the number of views in the layout; their array slots are unpacked in the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private PunchclockWorklogListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable fields tracked with local ids 0 to 2, matching the
        // cases in onFieldChange. Slots 3, 2 and 5 hold the spinner, date switcher and recycler
        // view stored by the superclass.
        super(bindingComponent, root, 3
                , (com.valsatia.fruittracker.customviews.SearchableSpinner) bindings[3]
                , (com.valsatia.fruittracker.customviews.FTDateSwitcherWidget) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        );
        this.activity.setTag(null);
        this.dateSwitcher.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[1];
        this.progressBar.setTag(null);
        this.clearFilterButton = (android.widget.Button) bindings[4];
        this.clearFilterButton.setTag(null);
        this.emptyTextView = (android.widget.TextView) bindings[6];
        this.emptyTextView.setTag(null);
        this.worklogRecyclerView.setTag(null);
        setRootTag(root);
        // listeners
        this.clickCallback = new com.valsatia.fruittracker.generated.callback.OnClickListener(this, 2);
        this.dateChangeCallback = new com.valsatia.fruittracker.generated.callback.DateChangeListener(this, 1);
        // Without this first full invalidation, the spinner listener, date callback and click
        // listener would never be attached, because they are set only when bit 0x40 is present.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing is enough here, because 0x40 appears in every mask
            // tested in executeBindings and so forces every block to run.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a rebind is still owed. executeBindings clears the field, so this
            // turns false once a pass has started.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The numeric ids are the same ones each setter reports through notifyPropertyChanged. An
        // unknown id leaves all state untouched and returns false.
        if (15 == variableId) {
            setLoadMoreListener((com.valsatia.fruittracker.core.baseadapter.ListItemLoadMoreListener) variable);
        } else if (7 == variableId) {
            setWorklogListItemHandler((com.valsatia.fruittracker.punchclock.worklogs.list.WorklogListItemHandler) variable);
        } else if (23 == variableId) {
            setViewModel((com.valsatia.fruittracker.punchclock.worklogs.list.WorklogListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLoadMoreListener(@Nullable com.valsatia.fruittracker.core.baseadapter.ListItemLoadMoreListener LoadMoreListener) {
        this.mLoadMoreListener = LoadMoreListener;
        // Every setter follows the same order: store the value, mark its own bit under the lock,
        // notify, then request a rebind. Marking before requesting ensures the pending pass sees
        // the change.
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void setWorklogListItemHandler(@Nullable com.valsatia.fruittracker.punchclock.worklogs.list.WorklogListItemHandler WorklogListItemHandler) {
        this.mWorklogListItemHandler = WorklogListItemHandler;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable com.valsatia.fruittracker.punchclock.worklogs.list.WorklogListViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids follow the updateRegistration calls in executeBindings: 0 is refreshing, 1 is
        // worklogs and 2 is filterEmployeeId. Unknown ids report no change.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelRefreshing((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1:
                return onChangeViewModelWorklogs((androidx.databinding.ObservableList<com.valsatia.fruittracker.punchclock.worklogs.EmployeeWorklogObject>) object, fieldId);
            case 2:
                return onChangeViewModelFilterEmployeeId((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelRefreshing(androidx.databinding.ObservableBoolean ViewModelRefreshing, int fieldId) {
        // Only a change reported with field id 0 marks the refreshing bit; any other id returns
        // false and triggers no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelWorklogs(androidx.databinding.ObservableList<com.valsatia.fruittracker.punchclock.worklogs.EmployeeWorklogObject> ViewModelWorklogs, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelFilterEmployeeId(androidx.databinding.ObservableField<java.lang.String> ViewModelFilterEmployeeId, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock means any change arriving while the views
        // are updated sets fresh bits and leads to another pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valsatia.fruittracker.core.baseadapter.ListItemLoadMoreListener loadMoreListener = mLoadMoreListener;
        com.valsatia.fruittracker.punchclock.worklogs.list.WorklogListItemHandler worklogListItemHandler = mWorklogListItemHandler;
        com.valsatia.fruittracker.punchclock.worklogs.list.WorklogListViewModel viewModel = mViewModel;

        boolean viewModelRefreshingViewModelGetRefreshingBoolean0 = false;
        boolean notViewModelRefreshing = false;
        java.util.ArrayList<com.valsatia.fruittracker.SpinnerListItem> viewModelEmployees = null;
        androidx.databinding.ObservableBoolean viewModelRefreshing = null;
        int viewModelWorklogsSize = 0;
        androidx.databinding.ObservableList<com.valsatia.fruittracker.punchclock.worklogs.EmployeeWorklogObject> viewModelWorklogs = null;
        boolean viewModelWorklogsSizeInt0 = false;
        int viewModelRefreshingViewVISIBLEViewINVISIBLE = 0;
        java.lang.String viewModelFilterEmployeeIdGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelFilterEmployeeId = null;
        int viewModelWorklogsSizeIntViewVISIBLEViewGONE = 0;

        // 0x7f covers bits 0x1 through 0x40. The locally added bits 0x80 and above are not part of
        // this test.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x61 is full rebind, view model replaced or refreshing changed. With a null view
            // model the observable stays null, so refreshing reads as false.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.refreshing
                        viewModelRefreshing = viewModel.refreshing;
                    }
                    // Registering under id 0 keeps this binding listening to the current
                    // refreshing observable. Passing null when there is no view model drops the
                    // registration.
                    updateRegistration(0, viewModelRefreshing);


                    if (viewModelRefreshing != null) {
                        // read viewModel.refreshing.get()
                        viewModelRefreshingViewModelGetRefreshingBoolean0 = viewModelRefreshing.get();
                    }
                // These extra bits record which branch of the refreshing condition was taken. They
                // are set only in the local copy, not in mDirtyFlags.
                if((dirtyFlags & 0x61L) != 0) {
                    if(viewModelRefreshingViewModelGetRefreshingBoolean0) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read viewModel.refreshing.get() ? View.VISIBLE : View.INVISIBLE
                    viewModelRefreshingViewVISIBLEViewINVISIBLE = ((viewModelRefreshingViewModelGetRefreshingBoolean0) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                    // read !viewModel.refreshing.get()
                    notViewModelRefreshing = !viewModelRefreshingViewModelGetRefreshingBoolean0;

            }
            // 0x7a adds the load-more listener (0x8) and item handler (0x10) to the view model and
            // worklogs bits, because all of them feed the adapter call.
            if ((dirtyFlags & 0x7aL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.worklogs
                        viewModelWorklogs = viewModel.getWorklogs();
                    }
                    updateRegistration(1, viewModelWorklogs);


                    // read viewModel.worklogs.size()
                    viewModelWorklogsSize = viewModelWorklogs != null ? viewModelWorklogs.size() : 0;

                    // read viewModel.worklogs.size() > 0
                    viewModelWorklogsSizeInt0 = (viewModelWorklogsSize) > (0);
                if((dirtyFlags & 0x62L) != 0) {
                    if(viewModelWorklogsSizeInt0) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read viewModel.worklogs.size() > 0 ? View.GONE : View.VISIBLE
                    viewModelWorklogsSizeIntViewVISIBLEViewGONE = ((viewModelWorklogsSizeInt0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // 0x64 covers the filter id changing or the view model being replaced. The employees
            // list itself is not observed, so it is reread only on those events.
            if ((dirtyFlags & 0x64L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.employees
                        viewModelEmployees = viewModel.employees;
                        // read viewModel.filterEmployeeId
                        viewModelFilterEmployeeId = viewModel.filterEmployeeId;
                    }
                    // Watching filterEmployeeId lets a write from the inverse spinner listener, or
                    // from elsewhere, set bit 0x4 and refresh the selection.
                    updateRegistration(2, viewModelFilterEmployeeId);


                    if (viewModelFilterEmployeeId != null) {
                        // read viewModel.filterEmployeeId.get()
                        viewModelFilterEmployeeIdGet = viewModelFilterEmployeeId.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x61L) != 0) {
            // While refreshing is true, the spinner, date switcher and clear button are disabled
            // and the progress bar is visible. When it is false, they are enabled and the bar
            // stays INVISIBLE, keeping its space in the layout.
            this.activity.setEnabled(notViewModelRefreshing);
            this.dateSwitcher.setEnabled(notViewModelRefreshing);
            this.progressBar.setVisibility(viewModelRefreshingViewVISIBLEViewINVISIBLE);
            this.clearFilterButton.setEnabled(notViewModelRefreshing);
        }
        // Listeners are attached only on a full rebind; changing variables afterwards does not
        // reattach them.
        if ((dirtyFlags & 0x40L) != 0) {
            com.valsatia.fruittracker.binding.SpinnerListItemBindings.setSelectedSpinnerListItemListener(this.activity, selectedSpinnerListItemListener);
            com.valsatia.fruittracker.customviews.FTDateSwitcherWidget.onDateChanged(this.dateSwitcher, dateChangeCallback);
            this.clearFilterButton.setOnClickListener(clickCallback);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            // The employee list and selected id are passed together, so the selected item can be
            // chosen from the current list.
            com.valsatia.fruittracker.binding.SpinnerListItemBindings.setSpinnerListItems(this.activity, viewModelEmployees, viewModelFilterEmployeeIdGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            this.emptyTextView.setVisibility(viewModelWorklogsSizeIntViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x7aL) != 0) {
            // The worklog cell layout is used with no type handler and no recycler config. The
            // same item handler fills two parameters, and the load-more listener is passed last.
            com.valsatia.fruittracker.binding.ListAdapterBindings.setAdapter(this.worklogRecyclerView, com.valsatia.fruittracker.R.layout.punchclock_worklog_cell, (com.valsatia.fruittracker.core.baseadapter.ListItemTypeHandler) null, viewModelWorklogs, (com.valsatia.fruittracker.core.baseadapter.util.RecyclerConfig) null, worklogListItemHandler, worklogListItemHandler, loadMoreListener);
        }
    }

    // Listener Stub Implementations
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.valsatia.fruittracker.punchclock.worklogs.list.WorklogListViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // sourceId is not checked, because only the clear-filter button uses this callback.
        // Without a view model the click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.clearFilter();
        }
    }
    @Override
    public final void _internalCallbackOnDateChanged(int sourceId , long callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.valsatia.fruittracker.punchclock.worklogs.list.WorklogListViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // The timestamp from the date switcher is forwarded unchanged. It is dropped when no view
        // model is bound.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.setCurrentTimestamp(callbackArg_0);
        }
    }
}
