/*
 * Keeps the worklog form's widgets and a WorklogViewModel in sync in both directions. Changes on
 * the observed viewModel.worklog, updateOpen and selectedFarmNodeName set bits in mDirtyFlags, and
 * requestRebind leads to executeBindings. That method snapshots and clears the flags, reads only
 * the view-model values whose masks match, and pushes them into the date pickers, spinners,
 * checkboxes and text view. Inverse listeners carry user edits back into the worklog object or
 * updateOpen. Four click callbacks route through _internalCallbackOnClick to toggle checkboxes,
 * open the selector or submit, and all listeners are attached only on a full invalidation, which
 * the constructor starts.
 */
package com.valsatia.fruittracker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsatia.fruittracker.R;

/**
 * Implements the callback Listener interface because the four OnClickListener instances built in
 * the constructor are given this binding together with a source id, and _internalCallbackOnClick
 * switches on that id.
 */
public class PunchclockWorklogFormBindingImpl extends PunchclockWorklogFormBinding implements com.valsatia.fruittracker.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The layout has no included layouts, so mapBindings receives null for them.
        sIncludes = null;

        // Puts the three views that carry no binding expressions at fixed slots 13, 14 and 15 of
        // the bindings array, and the private constructor reads them back at those same indexes.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rootView, 13);
        sViewsWithIds.put(R.id.subtitle_icon, 14);
        sViewsWithIds.put(R.id.bottomNav, 15);
    }

    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * These unnamed FrameLayouts at slots 3, 5 and 7 serve as tap targets: the constructor's click
     * callbacks with source ids 1, 2 and 3 are attached to them in executeBindings.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView3;
    @NonNull
    private final android.widget.FrameLayout mboundView5;
    @NonNull
    private final android.widget.FrameLayout mboundView7;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener startDateselectedTimestampAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the start date picker reports a new timestamp. The value is read from the
        // widget first and written through worklog.setStartTs only when both mViewModel and its
        // worklog are non-null; otherwise the edit is dropped silently.
        @Override
        public void onChange() {
            // Inverse of viewModel.worklog.startTs
            // is viewModel.worklog.setStartTs((long) callbackArg_0)
            long callbackArg_0 = com.valsatia.fruittracker.binding.DateTimeWidgetBindings.getSelectedTimestamp(startDate);
            // localize variables for thread safety
            // viewModel
            com.valsatia.fruittracker.punchclock.worklogs.form.WorklogViewModel viewModel = mViewModel;
            // viewModel.worklog
            com.valsatia.fruittracker.punchclock.worklogs.EmployeeWorklogObject viewModelWorklog = null;
            // viewModel.worklog != null
            boolean viewModelWorklogJavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelWorklog = viewModel.worklog;

                viewModelWorklogJavaLangObjectNull = (viewModelWorklog) != (null);
                if (viewModelWorklogJavaLangObjectNull) {


                    viewModelWorklog.setStartTs(((long) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener activityselectedSpinnerListItemAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same pattern for the activity spinner: the selected item's id string goes to
        // worklog.setActivityTypeId, and it is skipped when the view model or its worklog is null.
        @Override
        public void onChange() {
            // Inverse of viewModel.worklog.activityTypeId
            java.lang.String callbackArg_0 = com.valsatia.fruittracker.binding.SpinnerListItemBindings.getSelectedSpinnerListItem(activity);
            // localize variables for thread safety
            // viewModel.worklog != null
            boolean viewModelWorklogJavaLangObjectNull = false;
            // viewModel
            com.valsatia.fruittracker.punchclock.worklogs.form.WorklogViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.worklog
            com.valsatia.fruittracker.punchclock.worklogs.EmployeeWorklogObject viewModelWorklog1 = null;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {



                viewModelWorklog1 = viewModel.worklog;

                viewModelWorklogJavaLangObjectNull = (viewModelWorklog1) != (null);
                if (viewModelWorklogJavaLangObjectNull) {




                    viewModelWorklog1.setActivityTypeId(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener categoryselectedSpinnerListItemAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Writes the category spinner's selected id into worklog.setCategoryId, with the same two
        // null guards as the other spinner listeners.
        @Override
        public void onChange() {
            // Inverse of viewModel.worklog.categoryId
            java.lang.String callbackArg_0 = com.valsatia.fruittracker.binding.SpinnerListItemBindings.getSelectedSpinnerListItem(category);
            // localize variables for thread safety
            // viewModel.worklog != null
            boolean viewModelWorklogJavaLangObjectNull = false;
            // viewModel
            com.valsatia.fruittracker.punchclock.worklogs.form.WorklogViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.worklog
            com.valsatia.fruittracker.punchclock.worklogs.EmployeeWorklogObject viewModelWorklog1 = null;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {



                viewModelWorklog1 = viewModel.worklog;

                viewModelWorklogJavaLangObjectNull = (viewModelWorklog1) != (null);
                if (viewModelWorklogJavaLangObjectNull) {




                    viewModelWorklog1.setCategoryId(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener endDateselectedTimestampAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Mirrors the start date listener for the end date picker, writing its timestamp into
        // worklog.setEndTs when the view model and worklog exist.
        @Override
        public void onChange() {
            // Inverse of viewModel.worklog.endTs
            // is viewModel.worklog.setEndTs((long) callbackArg_0)
            long callbackArg_0 = com.valsatia.fruittracker.binding.DateTimeWidgetBindings.getSelectedTimestamp(endDate);
            // localize variables for thread safety
            // viewModel
            com.valsatia.fruittracker.punchclock.worklogs.form.WorklogViewModel viewModel = mViewModel;
            // viewModel.worklog != null
            boolean viewModelWorklogJavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.worklog
            com.valsatia.fruittracker.punchclock.worklogs.EmployeeWorklogObject viewModelWorklog1 = null;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {



                viewModelWorklog1 = viewModel.worklog;

                viewModelWorklogJavaLangObjectNull = (viewModelWorklog1) != (null);
                if (viewModelWorklogJavaLangObjectNull) {




                    viewModelWorklog1.setEndTs(((long) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener eventselectedSpinnerListItemAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Writes the event spinner's selected id into worklog.setEventId under the same null
        // guards.
        @Override
        public void onChange() {
            // Inverse of viewModel.worklog.eventId
            java.lang.String callbackArg_0 = com.valsatia.fruittracker.binding.SpinnerListItemBindings.getSelectedSpinnerListItem(event);
            // localize variables for thread safety
            // viewModel.worklog != null
            boolean viewModelWorklogJavaLangObjectNull = false;
            // viewModel
            com.valsatia.fruittracker.punchclock.worklogs.form.WorklogViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.worklog
            com.valsatia.fruittracker.punchclock.worklogs.EmployeeWorklogObject viewModelWorklog1 = null;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {



                viewModelWorklog1 = viewModel.worklog;

                viewModelWorklogJavaLangObjectNull = (viewModelWorklog1) != (null);
                if (viewModelWorklogJavaLangObjectNull) {




                    viewModelWorklog1.setEventId(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener isOpenandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Unlike the worklog listeners, the Open checkbox writes to the ObservableBoolean
        // viewModel.updateOpen. Setting it notifies local field 1, which marks 0x2, and the next
        // bind enables or disables endDate from the new value.
        @Override
        public void onChange() {
            // Inverse of viewModel.updateOpen
            //         is viewModel.updateOpen.set((boolean))
            // is viewModel.updateOpen.set((boolean) callbackArg_0)
            boolean callbackArg_0 = isOpen.isChecked();
            // localize variables for thread safety
            // viewModel
            com.valsatia.fruittracker.punchclock.worklogs.form.WorklogViewModel viewModel = mViewModel;
            // viewModel.updateOpen
            androidx.databinding.ObservableBoolean viewModelUpdateOpen = null;
            // viewModel.updateOpen != null
            boolean viewModelUpdateOpenJavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelUpdateOpen = viewModel.updateOpen;

                viewModelUpdateOpenJavaLangObjectNull = (viewModelUpdateOpen) != (null);
                if (viewModelUpdateOpenJavaLangObjectNull) {




                    viewModelUpdateOpen.set(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener isPieceworkandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies the piecework checkbox state into worklog.setPiecework when the view model and
        // worklog are present.
        @Override
        public void onChange() {
            // Inverse of viewModel.worklog.piecework
            //         is viewModel.worklog.setPiecework((boolean))
            // is viewModel.worklog.setPiecework((boolean) callbackArg_0)
            boolean callbackArg_0 = isPiecework.isChecked();
            // localize variables for thread safety
            // viewModel.worklog
            com.valsatia.fruittracker.punchclock.worklogs.EmployeeWorklogObject viewModelWorklog = null;
            // viewModel.worklog != null
            boolean viewModelWorklogJavaLangObjectNull = false;
            // viewModel
            com.valsatia.fruittracker.punchclock.worklogs.form.WorklogViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {



                viewModelWorklog = viewModel.worklog;

                viewModelWorklogJavaLangObjectNull = (viewModelWorklog) != (null);
                if (viewModelWorklogJavaLangObjectNull) {




                    viewModelWorklog.setPiecework(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    // Listener Stub Implementations
    // callback impls
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    // dirty flag
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root view and fills a 16-slot array with the views that have binding
     * tags at their indexes, plus the three id-mapped views at slots 13 to 15.
     */
    public PunchclockWorklogFormBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private PunchclockWorklogFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable local fields, matching the three cases in
        // onFieldChange. Each cast must match the view type at its slot index, or construction
        // throws ClassCastException.
        super(bindingComponent, root, 3
                , (com.valsatia.fruittracker.customviews.SearchableSpinner) bindings[9]
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.Spinner) bindings[11]
                , (com.valsatia.fruittracker.customviews.FTDatePicker) bindings[2]
                , (com.valsatia.fruittracker.customviews.SearchableSpinner) bindings[10]
                , (android.widget.CheckBox) bindings[4]
                , (android.widget.CheckBox) bindings[6]
                , (android.widget.Button) bindings[12]
                , (android.widget.LinearLayout) bindings[13]
                , (android.widget.TextView) bindings[8]
                , (com.valsatia.fruittracker.customviews.FTDatePicker) bindings[1]
                , (android.widget.ImageView) bindings[14]
        );
        // Clears the tags that mapBindings used to locate each bound view.
        this.activity.setTag(null);
        this.category.setTag(null);
        this.endDate.setTag(null);
        this.event.setTag(null);
        this.isOpen.setTag(null);
        this.isPiecework.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.FrameLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.FrameLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.widget.FrameLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.punchButton.setTag(null);
        this.selectedBlocksDisplay.setTag(null);
        this.startDate.setTag(null);
        setRootTag(root);
        // listeners
        mCallback17 = new com.valsatia.fruittracker.generated.callback.OnClickListener(this, 4);
        // Each callback carries the source id that _internalCallbackOnClick switches on: 4
        // submits, 3 opens the selector, 2 toggles piecework and 1 toggles open. The ids, not the
        // field names, decide the action.
        mCallback15 = new com.valsatia.fruittracker.generated.callback.OnClickListener(this, 2);
        mCallback16 = new com.valsatia.fruittracker.generated.callback.OnClickListener(this, 3);
        mCallback14 = new com.valsatia.fruittracker.generated.callback.OnClickListener(this, 1);
        // Marks the bit 0x400 so the first executeBindings attaches every listener and click
        // handler as well as pushing all values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x400 alone is enough, because every mask tested in executeBindings
            // includes it, so a full invalidation reads and binds every value and also attaches
            // the listeners.
            mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts, including the initial -1 that mDirtyFlags holds before
            // invalidateAll runs; executeBindings resets it to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 23 is accepted; any other id returns false and leaves the binding
        // unchanged.
        boolean variableSet = true;
        // 23: viewModel
        if (23 == variableId) {
            // The cast throws ClassCastException if the variable is not a WorklogViewModel.
            setViewModel((com.valsatia.fruittracker.punchclock.worklogs.form.WorklogViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.valsatia.fruittracker.punchclock.worklogs.form.WorklogViewModel ViewModel) {
        // The bit 0x8 is part of every value mask but not of the 0x400-only listener block, so a
        // new view model refreshes every widget without attaching the listeners again.
        // notifyPropertyChanged(23) tells observers of this binding that the variable changed.
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids follow the updateRegistration calls in executeBindings: 0 is the
        // worklog, 1 updateOpen and 2 selectedFarmNodeName. Any other id is ignored and returns
        // false.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelWorklog((com.valsatia.fruittracker.punchclock.worklogs.EmployeeWorklogObject) object, fieldId);
            case 1:
                return onChangeViewModelUpdateOpen((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2:
                return onChangeViewModelSelectedFarmNodeName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }

    /**
     * Maps the observed worklog's property ids to dirty bits: 0 for the whole object to 0x1, then
     * 0x10 to 0x200 for single properties. An unknown id returns false, so no rebind is requested
     * for it.
     */
    private boolean onChangeViewModelWorklog(com.valsatia.fruittracker.punchclock.worklogs.EmployeeWorklogObject ViewModelWorklog, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 17) {
            // startTs
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 22) {
            // endTs
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 16) {
            // piecework
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 11) {
            // activityTypeId
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 13) {
            // eventId
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        } else if (fieldId == 27) {
            // categoryId
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * An ObservableBoolean reports its change as fieldId 0. That sets 0x2, which only the
     * updateOpen mask 0x40a and the overall 0x7ff include.
     */
    private boolean onChangeViewModelUpdateOpen(androidx.databinding.ObservableBoolean ViewModelUpdateOpen, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * The farm node name reports as fieldId 0 and sets 0x4, which only the mask 0x40c picks up to
     * refresh selectedBlocksDisplay.
     */
    private boolean onChangeViewModelSelectedFarmNodeName(androidx.databinding.ObservableField<java.lang.String> ViewModelSelectedFarmNodeName, int fieldId) {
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
        long dirtyFlags = 0;
        // Snapshot and clear under the lock so that a change arriving during binding sets fresh
        // bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when the view model or a source is null: timestamps 0, checkboxes
        // false, ids, lists and text null. Widgets are therefore reset rather than left holding
        // old values.
        java.lang.String viewModelWorklogCategoryId = null;
        java.util.ArrayList<com.valsatia.fruittracker.SpinnerListItem> viewModelCategories = null;
        long viewModelWorklogEndTs = 0;
        com.valsatia.fruittracker.punchclock.worklogs.EmployeeWorklogObject viewModelWorklog = null;
        java.lang.String viewModelWorklogEventId = null;
        java.lang.String viewModelWorklogActivityTypeId = null;
        java.util.ArrayList<com.valsatia.fruittracker.SpinnerListItem> viewModelEvents = null;
        boolean viewModelUpdateOpenGet = false;
        androidx.databinding.ObservableBoolean viewModelUpdateOpen = null;
        long viewModelWorklogStartTs = 0;
        boolean viewModelUpdateOpenGetViewBoolean = false;
        boolean viewModelWorklogPiecework = false;
        java.lang.String viewModelSelectedFarmNodeNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelSelectedFarmNodeName = null;
        java.util.ArrayList<com.valsatia.fruittracker.SpinnerListItem> viewModelActivities = null;
        com.valsatia.fruittracker.punchclock.worklogs.form.WorklogViewModel viewModel = mViewModel;

        // 0x7ff is the union of all bits: 0x1 worklog object, 0x2 updateOpen, 0x4 farm node name,
        // 0x8 view model, 0x10 to 0x200 single worklog properties, and 0x400 full invalidation.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // 0x7f9 holds every bit that can affect a worklog read, so a change to updateOpen
            // (0x2) or the farm node name (0x4) alone skips this block.
            if ((dirtyFlags & 0x7f9L) != 0) {

                if (viewModel != null) {
                    // read viewModel.worklog
                    viewModelWorklog = viewModel.worklog;
                }
                // Registers on the current worklog, even when it is null, so that a replaced
                // worklog object is observed in place of the old one.
                updateRegistration(0, viewModelWorklog);


                if (viewModelWorklog != null) {
                    // Example: when only startTs changes, the flags are 0x10. 0x10 & 0x449 is 0,
                    // so piecework is not read; 0x10 & 0x419 is 0x10, so startTs is read and later
                    // pushed to startDate alone.
                    if ((dirtyFlags & 0x449L) != 0) {
                        // read viewModel.worklog.piecework
                        viewModelWorklogPiecework = viewModelWorklog.isPiecework();
                    }
                    if ((dirtyFlags & 0x419L) != 0) {
                        // read viewModel.worklog.startTs
                        viewModelWorklogStartTs = viewModelWorklog.getStartTs();
                    }
                    if ((dirtyFlags & 0x509L) != 0) {
                        // read viewModel.worklog.eventId
                        viewModelWorklogEventId = viewModelWorklog.getEventId();
                    }
                    if ((dirtyFlags & 0x609L) != 0) {
                        // read viewModel.worklog.categoryId
                        viewModelWorklogCategoryId = viewModelWorklog.getCategoryId();
                    }
                    if ((dirtyFlags & 0x429L) != 0) {
                        // read viewModel.worklog.endTs
                        viewModelWorklogEndTs = viewModelWorklog.getEndTs();
                    }
                    if ((dirtyFlags & 0x489L) != 0) {
                        // read viewModel.worklog.activityTypeId
                        viewModelWorklogActivityTypeId = viewModelWorklog.getActivityTypeId();
                    }
                }
            }
            // Categories are read under the same mask as categoryId because setSpinnerListItems
            // takes the list and the selected id together.
            if ((dirtyFlags & 0x609L) != 0) {


                if (viewModel != null) {
                    // read viewModel.categories
                    viewModelCategories = viewModel.getCategories();
                }
            }
            if ((dirtyFlags & 0x40aL) != 0) {


                if (viewModel != null) {
                    // read viewModel.updateOpen
                    viewModelUpdateOpen = viewModel.updateOpen;
                }
                updateRegistration(1, viewModelUpdateOpen);


                // With a null updateOpen the value stays false, so isOpen is unchecked and endDate
                // stays enabled.
                if (viewModelUpdateOpen != null) {
                    // read viewModel.updateOpen.get()
                    viewModelUpdateOpenGet = viewModelUpdateOpen.get();
                }


                // read !viewModel.updateOpen.get()
                viewModelUpdateOpenGetViewBoolean = !viewModelUpdateOpenGet;
            }
            if ((dirtyFlags & 0x489L) != 0) {


                if (viewModel != null) {
                    // read viewModel.activities
                    viewModelActivities = viewModel.getActivities();
                }
            }
            if ((dirtyFlags & 0x509L) != 0) {


                if (viewModel != null) {
                    // read viewModel.events
                    viewModelEvents = viewModel.getEvents();
                }
            }
            if ((dirtyFlags & 0x40cL) != 0) {


                if (viewModel != null) {
                    // read viewModel.selectedFarmNodeName
                    viewModelSelectedFarmNodeName = viewModel.selectedFarmNodeName;
                }
                // Registers on the current selectedFarmNodeName field so that its later changes
                // set 0x4.
                updateRegistration(2, viewModelSelectedFarmNodeName);


                if (viewModelSelectedFarmNodeName != null) {
                    // read viewModel.selectedFarmNodeName.get()
                    viewModelSelectedFarmNodeNameGet = viewModelSelectedFarmNodeName.get();
                }
            }
        }

        // Listeners and click handlers are attached only on a full invalidation (0x400);
        // setViewModel sets 0x8 and does not attach them again.
        if ((dirtyFlags & 0x400L) != 0) {

            com.valsatia.fruittracker.binding.SpinnerListItemBindings.setSelectedSpinnerListItemListener(this.activity, activityselectedSpinnerListItemAttrChanged);
            com.valsatia.fruittracker.binding.SpinnerListItemBindings.setSelectedSpinnerListItemListener(this.category, categoryselectedSpinnerListItemAttrChanged);
            com.valsatia.fruittracker.binding.DateTimeWidgetBindings.setSelectedTimestampListener(this.endDate, endDateselectedTimestampAttrChanged);
            com.valsatia.fruittracker.binding.SpinnerListItemBindings.setSelectedSpinnerListItemListener(this.event, eventselectedSpinnerListItemAttrChanged);
            // Passing null as the plain check listener leaves only the inverse listener, which
            // fires on each checked change, including changes made by setChecked below.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.isOpen, (android.widget.CompoundButton.OnCheckedChangeListener)null, isOpenandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.isPiecework, (android.widget.CompoundButton.OnCheckedChangeListener)null, isPieceworkandroidCheckedAttrChanged);
            this.mboundView3.setOnClickListener(mCallback14);
            this.mboundView5.setOnClickListener(mCallback15);
            this.mboundView7.setOnClickListener(mCallback16);
            this.punchButton.setOnClickListener(mCallback17);
            com.valsatia.fruittracker.binding.DateTimeWidgetBindings.setSelectedTimestampListener(this.startDate, startDateselectedTimestampAttrChanged);
        }
        if ((dirtyFlags & 0x489L) != 0) {

            // The items and the selected id go in one call, so both are passed even when only one
            // of them changed.
            com.valsatia.fruittracker.binding.SpinnerListItemBindings.setSpinnerListItems(this.activity, viewModelActivities, viewModelWorklogActivityTypeId);
        }
        if ((dirtyFlags & 0x609L) != 0) {

            com.valsatia.fruittracker.binding.SpinnerListItemBindings.setSpinnerListItems(this.category, viewModelCategories, viewModelWorklogCategoryId);
        }
        if ((dirtyFlags & 0x40aL) != 0) {

            // endDate is enabled only while updateOpen is false. Example: checking Open sets
            // updateOpen to true and the flags to 0x2, and this block then disables endDate and
            // keeps isOpen checked.
            this.endDate.setEnabled(viewModelUpdateOpenGetViewBoolean);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.isOpen, viewModelUpdateOpenGet);
        }
        if ((dirtyFlags & 0x429L) != 0) {

            // Pushes endTs into the end date picker, or 0 when the view model or worklog is null.
            com.valsatia.fruittracker.binding.DateTimeWidgetBindings.setSelectedTimestamp(this.endDate, viewModelWorklogEndTs);
        }
        if ((dirtyFlags & 0x509L) != 0) {

            com.valsatia.fruittracker.binding.SpinnerListItemBindings.setSpinnerListItems(this.event, viewModelEvents, viewModelWorklogEventId);
        }
        // Piecework is reset to false when there is no worklog.
        if ((dirtyFlags & 0x449L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.isPiecework, viewModelWorklogPiecework);
        }
        if ((dirtyFlags & 0x40cL) != 0) {

            // Shows the selected farm node name, or null text when the field or view model is
            // absent.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.selectedBlocksDisplay, viewModelSelectedFarmNodeNameGet);
        }
        if ((dirtyFlags & 0x419L) != 0) {

            // Pushes startTs into the start date picker; mask 0x419 includes the worklog object
            // bit, so swapping the worklog also refreshes it.
            com.valsatia.fruittracker.binding.DateTimeWidgetBindings.setSelectedTimestamp(this.startDate, viewModelWorklogStartTs);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.valsatia.fruittracker.punchclock.worklogs.form.WorklogViewModel viewModel = mViewModel;


        // Dispatches on the source id fixed in the constructor; the clicked view argument is not
        // used. Cases 4 and 3 need a view model and do nothing without one.
        switch(sourceId) {
            case 4: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onSubmit();
                }
                break;
            }
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // launchSelector receives the Context of this binding's root view.
                    viewModel.launchSelector(getRoot().getContext());
                }
                break;
            }
            case 2: {
                if (this.isPiecework != null) {
                    // !isPiecework.isChecked()
                    boolean isPieceworkChecked = false;

                    // Flipping the checkbox itself, rather than the view model, fires
                    // isPiecework's inverse listener, which writes the new state through
                    // worklog.setPiecework. Tapping the surrounding frame therefore acts like
                    // tapping the box.
                    isPieceworkChecked = !this.isPiecework.isChecked();

                    this.isPiecework.setChecked(isPieceworkChecked);
                }
                break;
            }
            case 1: {
                if (this.isOpen != null) {
                    // !isOpen.isChecked()
                    boolean isOpenChecked = false;

                    // Flipping isOpen fires its inverse listener, which updates
                    // viewModel.updateOpen, and the following rebind enables or disables endDate.
                    isOpenChecked = !this.isOpen.isChecked();

                    this.isOpen.setChecked(isOpenChecked);
                }
                break;
            }
        }
    }
}
