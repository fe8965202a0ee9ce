/*
 * Keeps a bulk worklog-adjustment form and a BulkAdjustViewModel in step in both directions. For
 * model-to-view updates, setAdjustmentViewModel, invalidateAll and the change callbacks from the
 * observed adjustment and selectedFarmNodeName set bits in mDirtyFlags. executeBindings later
 * takes and clears those bits, re-reads only the model values they cover, and pushes them into
 * checkboxes, spinners, date pickers, text, colors and visibility. For view-to-model updates, the
 * InverseBindingListener fields copy a widget's new value into the matching setter on the current
 * adjustment. Four click callbacks meet in _internalCallbackOnClick, which toggles a checkbox,
 * opens the farm node selector or submits.
 */
package com.valsatia.fruittracker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.binding.DateTimeWidgetBindings;
import com.valsatia.fruittracker.binding.SpinnerListItemBindings;
import com.valsatia.fruittracker.punchclock.worklogs.form.BulkAdjustViewModel;
import com.valsatia.fruittracker.punchclock.worklogs.form.EmployeeWorklogAdjustment;

/**
 * Implements the generated OnClickListener.Listener so every click callback created in the
 * constructor lands in _internalCallbackOnClick with its own source id.
 */
public class PunchclockBulkAdjustFormBindingImpl extends PunchclockBulkAdjustFormBinding implements com.valsatia.fruittracker.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts are mapped, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of views that have no binding expression to their slots in the bindings array,
     * so mapBindings still collects them. Here rootView goes to slot 32 and subtitle_icon to slot
     * 33, which the superclass constructor call reads back.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rootView, 32);
        sViewsWithIds.put(R.id.subtitle_icon, 33);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Its text color follows the open flag: tertiary when the adjustment is open and
     * disabledTextColor when it is not. mboundView9 follows the same flag with secondary and
     * tertiary.
     */
    @NonNull
    private final android.widget.TextView mboundView10;
    /**
     * mboundView12 and mboundView13 are swapped by adjustPiecework. The text shows while piecework
     * is not being adjusted, and the frame shows while it is. A click on the frame toggles
     * isPiecework.
     */
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.FrameLayout mboundView13;
    /**
     * mboundView16 and mboundView17 are swapped by adjustFarmNodeId in the same way. A click on
     * the frame asks the view model to launch the farm node selector.
     */
    @NonNull
    private final android.widget.TextView mboundView16;
    @NonNull
    private final android.widget.FrameLayout mboundView17;
    /**
     * Shown in place of startDate while adjustStartTs is false, and hidden while it is true.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * mboundView20 and mboundView21 are the label/editor pair for adjustActivityTypeId.
     * mboundView24 with mboundView25 and mboundView28 with mboundView29 play the same role for
     * adjustEventId and adjustCategoryId.
     */
    @NonNull
    private final android.widget.TextView mboundView20;
    @NonNull
    private final android.widget.LinearLayout mboundView21;
    @NonNull
    private final android.widget.TextView mboundView24;
    @NonNull
    private final android.widget.LinearLayout mboundView25;
    @NonNull
    private final android.widget.TextView mboundView28;
    @NonNull
    private final android.widget.LinearLayout mboundView29;
    /**
     * The button whose click calls onSubmit on the current view model.
     */
    @NonNull
    private final android.widget.Button mboundView31;
    /**
     * Shown in place of endDate while adjustEndTs is false.
     */
    @NonNull
    private final android.widget.TextView mboundView5;
    /**
     * Clickable area that flips isOpenCheckbox. No binding changes its visibility.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback6;
    /**
     * Each callback carries a source id for _internalCallbackOnClick: mCallback3 is id 1 on
     * mboundView8, mCallback4 is id 2 on mboundView13, mCallback5 is id 3 on mboundView17, and
     * mCallback6 is id 4 on mboundView31.
     */
    @Nullable
    private final View.OnClickListener mCallback5;
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback3;
    // Inverse Binding Event Handlers
    private InverseBindingListener activityselectedSpinnerListItemAttrChanged = new InverseBindingListener() {
        // Runs when the activity spinner's selection changes and stores the selected item's id
        // string on the current adjustment. The view model and adjustment are looked up at event
        // time, so a view model set later is written to without rewiring. If either is null, the
        // new selection is not stored and the spinner and model differ until the next rebind.
        @Override
        public void onChange() {
            // Inverse of adjustmentViewModel.adjustment.activityTypeId
            String selectedItem = SpinnerListItemBindings.getSelectedSpinnerListItem(activity);
            // Copied into a local so the null check and the use see the same reference, even if
            // setAdjustmentViewModel replaces the field in between.
            BulkAdjustViewModel adjustmentViewModel = mAdjustmentViewModel;
            if (adjustmentViewModel != null) {
                EmployeeWorklogAdjustment adjustment = adjustmentViewModel.getAdjustment();
                if (adjustment != null) {
                    adjustment.setActivityTypeId(selectedItem);
                }
            }
        }
    };
    /**
     * Fired by the OnCheckedChangeListener that CompoundButtonBindingAdapter.setListeners attaches
     * during the full rebind. If setAdjustActivityTypeId reports field id 2,
     * onChangeAdjustmentViewModelAdjustment sets bit 0x800, and the next pass swaps mboundView20
     * and mboundView21.
     */
    private InverseBindingListener activityCheckboxandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of adjustmentViewModel.adjustment.adjustActivityTypeId
            boolean checked = activityCheckbox.isChecked();
            BulkAdjustViewModel adjustmentViewModel = mAdjustmentViewModel;
            if (adjustmentViewModel != null) {
                EmployeeWorklogAdjustment adjustment = adjustmentViewModel.getAdjustment();
                if (adjustment != null) {
                    adjustment.setAdjustActivityTypeId(checked);
                }
            }
        }
    };
    /**
     * Writes adjustPiecework, the flag that chooses between the mboundView12 text and the
     * clickable mboundView13 frame.
     */
    private InverseBindingListener adjustPiecemealCheckboxandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of adjustmentViewModel.adjustment.adjustPiecework
            boolean checked = adjustPiecemealCheckbox.isChecked();
            BulkAdjustViewModel adjustmentViewModel = mAdjustmentViewModel;
            if (adjustmentViewModel != null) {
                EmployeeWorklogAdjustment adjustment = adjustmentViewModel.getAdjustment();
                if (adjustment != null) {
                    adjustment.setAdjustPiecework(checked);
                }
            }
        }
    };
    /**
     * Stores the selected category id. A property change on categoryId sets bit 0x10000, and the
     * next pass hands the same id back to setSpinnerListItems together with the categories list.
     */
    private InverseBindingListener categoryselectedSpinnerListItemAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of adjustmentViewModel.adjustment.categoryId
            String selectedItem = SpinnerListItemBindings.getSelectedSpinnerListItem(category);
            BulkAdjustViewModel adjustmentViewModel = mAdjustmentViewModel;
            if (adjustmentViewModel != null) {
                EmployeeWorklogAdjustment adjustment = adjustmentViewModel.getAdjustment();
                if (adjustment != null) {
                    adjustment.setCategoryId(selectedItem);
                }
            }
        }
    };
    /**
     * Writes adjustCategoryId, which chooses whether mboundView28 or mboundView29 is visible.
     */
    private InverseBindingListener categoryCheckboxandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of adjustmentViewModel.adjustment.adjustCategoryId
            boolean checked = categoryCheckbox.isChecked();
            BulkAdjustViewModel adjustmentViewModel = mAdjustmentViewModel;
            if (adjustmentViewModel != null) {
                EmployeeWorklogAdjustment adjustment = adjustmentViewModel.getAdjustment();
                if (adjustment != null) {
                    adjustment.setAdjustCategoryId(checked);
                }
            }
        }
    };
    /**
     * Reads the picker's timestamp as a long and stores it as endTs. The model-to-view direction
     * is the setSelectedTimestamp call guarded by bit 0x40.
     */
    private InverseBindingListener endDateselectedTimestampAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of adjustmentViewModel.adjustment.endTs
            long selectedTimestamp = DateTimeWidgetBindings.getSelectedTimestamp(endDate);
            BulkAdjustViewModel adjustmentViewModel = mAdjustmentViewModel;
            if (adjustmentViewModel != null) {
                EmployeeWorklogAdjustment adjustment = adjustmentViewModel.getAdjustment();
                if (adjustment != null) {
                    adjustment.setEndTs(selectedTimestamp);
                }
            }
        }
    };
    /**
     * Writes adjustEndTs, which chooses whether endDate or mboundView5 is visible.
     */
    private InverseBindingListener endDateCheckboxandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of adjustmentViewModel.adjustment.adjustEndTs
            boolean checked = endDateCheckbox.isChecked();
            BulkAdjustViewModel adjustmentViewModel = mAdjustmentViewModel;
            if (adjustmentViewModel != null) {
                EmployeeWorklogAdjustment adjustment = adjustmentViewModel.getAdjustment();
                if (adjustment != null) {
                    adjustment.setAdjustEndTs(checked);
                }
            }
        }
    };
    /**
     * Stores the selected event id. The event spinner is refilled from events with this id
     * whenever bit 0x4000 is set.
     */
    private InverseBindingListener eventselectedSpinnerListItemAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of adjustmentViewModel.adjustment.eventId
            String selectedItem = SpinnerListItemBindings.getSelectedSpinnerListItem(event);
            BulkAdjustViewModel adjustmentViewModel = mAdjustmentViewModel;
            if (adjustmentViewModel != null) {
                EmployeeWorklogAdjustment adjustment = adjustmentViewModel.getAdjustment();
                if (adjustment != null) {
                    adjustment.setEventId(selectedItem);
                }
            }
        }
    };
    /**
     * Writes adjustEventId, which chooses whether mboundView24 or mboundView25 is visible.
     */
    private InverseBindingListener eventCheckboxandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of adjustmentViewModel.adjustment.adjustEventId
            boolean checked = eventCheckbox.isChecked();
            BulkAdjustViewModel adjustmentViewModel = mAdjustmentViewModel;
            if (adjustmentViewModel != null) {
                EmployeeWorklogAdjustment adjustment = adjustmentViewModel.getAdjustment();
                if (adjustment != null) {
                    adjustment.setAdjustEventId(checked);
                }
            }
        }
    };
    /**
     * Also reached when mboundView8 is clicked, because callback id 1 flips isOpenCheckbox and
     * setChecked fires the checkbox's change listener.
     */
    private InverseBindingListener isOpenCheckboxandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of adjustmentViewModel.adjustment.open
            boolean checked = isOpenCheckbox.isChecked();
            BulkAdjustViewModel adjustmentViewModel = mAdjustmentViewModel;
            if (adjustmentViewModel != null) {
                EmployeeWorklogAdjustment adjustment = adjustmentViewModel.getAdjustment();
                if (adjustment != null) {
                    adjustment.setOpen(checked);
                }
            }
        }
    };
    /**
     * Also reached when mboundView13 is clicked, because callback id 2 flips isPiecework in the
     * same way.
     */
    private InverseBindingListener isPieceworkandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of adjustmentViewModel.adjustment.piecework
            boolean checked = isPiecework.isChecked();
            BulkAdjustViewModel adjustmentViewModel = mAdjustmentViewModel;
            if (adjustmentViewModel != null) {
                EmployeeWorklogAdjustment adjustment = adjustmentViewModel.getAdjustment();
                if (adjustment != null) {
                    adjustment.setPiecework(checked);
                }
            }
        }
    };
    /**
     * The checkbox named selectedBlocksDisplayCheckbox writes adjustFarmNodeId. That flag chooses
     * between mboundView16 and the selector frame mboundView17.
     */
    private InverseBindingListener selectedBlocksDisplayCheckboxandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of adjustmentViewModel.adjustment.adjustFarmNodeId
            boolean checked = selectedBlocksDisplayCheckbox.isChecked();
            BulkAdjustViewModel adjustmentViewModel = mAdjustmentViewModel;
            if (adjustmentViewModel != null) {
                EmployeeWorklogAdjustment adjustment = adjustmentViewModel.getAdjustment();
                if (adjustment != null) {
                    adjustment.setAdjustFarmNodeId(checked);
                }
            }
        }
    };
    /**
     * Stores the start picker's timestamp as startTs. A change to startTs comes back to startDate
     * under bit 0x10.
     */
    private InverseBindingListener startDateselectedTimestampAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of adjustmentViewModel.adjustment.startTs
            long selectedTimestamp = DateTimeWidgetBindings.getSelectedTimestamp(startDate);
            BulkAdjustViewModel adjustmentViewModel = mAdjustmentViewModel;
            if (adjustmentViewModel != null) {
                EmployeeWorklogAdjustment adjustment = adjustmentViewModel.getAdjustment();
                if (adjustment != null) {
                    adjustment.setStartTs(selectedTimestamp);
                }
            }
        }
    };
    /**
     * Writes adjustStartTs, which chooses whether mboundView2 or startDate is visible.
     */
    private InverseBindingListener startDateCheckboxandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of adjustmentViewModel.adjustment.adjustStartTs
            boolean checked = startDateCheckbox.isChecked();
            BulkAdjustViewModel adjustmentViewModel = mAdjustmentViewModel;
            if (adjustmentViewModel != null) {
                EmployeeWorklogAdjustment adjustment = adjustmentViewModel.getAdjustment();
                if (adjustment != null) {
                    adjustment.setAdjustStartTs(checked);
                }
            }
        }
    };

    /**
     * Bit layout: 0x1 means the whole adjustment changed, 0x2 means selectedFarmNodeName changed,
     * and 0x4 means a new view model. Bits 0x8 through 0x10000 each stand for one adjustment
     * property, and 0x20000 means full rebind including listener wiring. Every access is inside
     * synchronized(this). The all-ones start value is overwritten with 0x20000 when the
     * constructor calls invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks the root's view tree and collects 34 views into an array indexed by
     * binding slot 0 to 33, using sViewsWithIds for the two views found only by id. The array then
     * goes to the private constructor.
     */
    public PunchclockBulkAdjustFormBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private PunchclockBulkAdjustFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable local fields: slot 0 is the adjustment and slot 1 is
        // selectedFarmNodeName, matching the two updateRegistration calls and the two
        // onFieldChange cases. Each cast must match the view type at that slot, or a
        // ClassCastException is thrown.
        super(bindingComponent, root, 2
            , (com.valsatia.fruittracker.customviews.SearchableSpinner) bindings[22]
            , (android.widget.CheckBox) bindings[19]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.Spinner) bindings[30]
            , (android.widget.CheckBox) bindings[27]
            , (com.valsatia.fruittracker.customviews.FTDatePicker) bindings[6]
            , (android.widget.CheckBox) bindings[4]
            , (com.valsatia.fruittracker.customviews.SearchableSpinner) bindings[26]
            , (android.widget.CheckBox) bindings[23]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.CheckBox) bindings[14]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.TextView) bindings[18]
            , (android.widget.CheckBox) bindings[15]
            , (com.valsatia.fruittracker.customviews.FTDatePicker) bindings[3]
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.ImageView) bindings[33]
            );
        // Clears the tag each bound view carried for mapBindings, so the tag slot no longer holds
        // binding markers.
        this.activity.setTag(null);
        this.activityCheckbox.setTag(null);
        this.adjustPiecemealCheckbox.setTag(null);
        this.category.setTag(null);
        this.categoryCheckbox.setTag(null);
        this.endDate.setTag(null);
        this.endDateCheckbox.setTag(null);
        this.event.setTag(null);
        this.eventCheckbox.setTag(null);
        this.isOpenCheckbox.setTag(null);
        this.isPiecework.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.FrameLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.FrameLayout) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (android.widget.TextView) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (android.widget.LinearLayout) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView24 = (android.widget.TextView) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView25 = (android.widget.LinearLayout) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView28 = (android.widget.TextView) bindings[28];
        this.mboundView28.setTag(null);
        this.mboundView29 = (android.widget.LinearLayout) bindings[29];
        this.mboundView29.setTag(null);
        this.mboundView31 = (android.widget.Button) bindings[31];
        this.mboundView31.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView8 = (android.widget.FrameLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.selectedBlocksDisplay.setTag(null);
        this.selectedBlocksDisplayCheckbox.setTag(null);
        this.startDate.setTag(null);
        this.startDateCheckbox.setTag(null);
        // Attaches this binding to the root view so it can be looked up again from that view.
        setRootTag(root);
        // listeners
        mCallback6 = new com.valsatia.fruittracker.generated.callback.OnClickListener(this, 4);
        // The numbers passed here are the source ids that _internalCallbackOnClick switches on.
        // The listener hands each one back together with the clicked view.
        mCallback5 = new com.valsatia.fruittracker.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.valsatia.fruittracker.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.valsatia.fruittracker.generated.callback.OnClickListener(this, 1);
        // Requests the first pass with only the full-rebind bit. That pass wires every listener
        // and pushes defaults even before a view model is set: checkboxes unchecked, timestamps 0
        // and spinner lists null.
        invalidateAll();
    }

    /**
     * Assigns instead of ORing, so pending bits are discarded. Nothing is lost, because 0x20000 is
     * part of every mask executeBindings tests, so the pass re-reads and rewrites everything and
     * also rewires listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20000L;
        }
        requestRebind();
    }

    /**
     * True from the moment any bit is set until executeBindings takes the flags. No included
     * bindings exist to consult.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 12, adjustmentViewModel, is accepted, and any other id returns false. A
     * non-null object of another type fails the cast with a ClassCastException, while null is
     * passed through and clears the model.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 12: adjustmentViewModel
        if (12 == variableId) {
            setAdjustmentViewModel((BulkAdjustViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x4 is in every read mask, so the next pass re-reads all values from the new model and
     * moves both observers onto its adjustment and selectedFarmNodeName. Listener wiring, which
     * needs 0x20000, is not redone; the existing inverse listeners already read
     * mAdjustmentViewModel when they fire.
     */
    @Override
    public void setAdjustmentViewModel(@Nullable BulkAdjustViewModel AdjustmentViewModel) {
        this.mAdjustmentViewModel = AdjustmentViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Notifies anyone observing this binding's property 12 before the rebind is scheduled.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Called when an object registered through updateRegistration reports a change, with
     * localFieldId being the slot it was registered under. A true result makes the base class
     * request a rebind. A false result, also given for any unknown slot, ignores the change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAdjustmentViewModelAdjustment((com.valsatia.fruittracker.punchclock.worklogs.form.EmployeeWorklogAdjustment) object, fieldId);
            case 1 :
                return onChangeAdjustmentViewModelSelectedFarmNodeName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Turns one adjustment property id into one dirty bit. BR._all sets 0x1, which every
     * adjustment mask contains, so every adjustment value is re-read. Example: fieldId 22 (endTs)
     * sets 0x40, and of the view updates only the block guarded by 0x20045 runs, calling
     * setSelectedTimestamp on endDate. Ids with no case return false and schedule nothing.
     */
    private boolean onChangeAdjustmentViewModelAdjustment(com.valsatia.fruittracker.punchclock.worklogs.form.EmployeeWorklogAdjustment AdjustmentViewModelAdjustment, int fieldId) {
        if (fieldId == com.valsatia.fruittracker.BR._all) {
            synchronized(this) {
                    // The lock keeps this OR from racing with executeBindings, which swaps
                    // mDirtyFlags to zero under the same monitor.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // adjustStartTs
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // startTs
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // adjustEndTs
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // endTs
        else if (fieldId == 22) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // open
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // adjustPiecework
        else if (fieldId == 21) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // piecework
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        // adjustFarmNodeId
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        // adjustActivityTypeId
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        // activityTypeId
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        // adjustEventId
        else if (fieldId == 24) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        // eventId
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        // adjustCategoryId
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        // categoryId
        else if (fieldId == 27) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Only BR._all is recognised, which is the id an ObservableField reports when its value is
     * set. The result is bit 0x2, which feeds only the selectedBlocksDisplay text.
     */
    private boolean onChangeAdjustmentViewModelSelectedFarmNodeName(androidx.databinding.ObservableField<java.lang.String> AdjustmentViewModelSelectedFarmNodeName, int fieldId) {
        if (fieldId == com.valsatia.fruittracker.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs one update pass in two phases. First it reads the needed model values into locals,
     * guarded by the dirty bits. Then it writes them into the views under the same masks. Each
     * mask is the property's own bit plus 0x20000 (full rebind), 0x4 (new model) and 0x1 (whole
     * adjustment), so a property change refreshes only its own widgets.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a change arriving during this pass
        // sets fresh bits for the next pass instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field/variable declarations
        java.util.ArrayList<com.valsatia.fruittracker.SpinnerListItem> categories = null;
        boolean adjustmentViewModelAdjustmentIsOpen = false;
        long adjustmentViewModelAdjustmentEndTs = 0L;
        java.util.ArrayList<com.valsatia.fruittracker.SpinnerListItem> activities = null;
        java.util.ArrayList<com.valsatia.fruittracker.SpinnerListItem> events = null;
        java.lang.String adjustmentViewModelSelectedFarmNodeNameGet = null;
        java.lang.String adjustmentViewModelAdjustmentEventId = null;
        boolean adjustmentViewModelAdjustmentAdjustActivityTypeId = false;
        long adjustmentViewModelAdjustmentStartTs = 0L;
        com.valsatia.fruittracker.punchclock.worklogs.form.EmployeeWorklogAdjustment adjustmentViewModelAdjustment = null;
        java.lang.String adjustmentViewModelAdjustmentCategoryId = null;
        boolean adjustmentViewModelAdjustmentAdjustCategoryId = false;
        boolean adjustmentViewModelAdjustmentAdjustPiecework = false;
        androidx.databinding.ObservableField<java.lang.String> adjustmentViewModelSelectedFarmNodeName = null;
        int adjustmentViewModelAdjustmentIsOpenTertiaryDisabledTextColor = 0;
        int adjustmentViewModelAdjustmentIsOpenSecondaryTertiary = 0;
        boolean adjustmentViewModelAdjustmentPiecework = false;
        boolean adjustmentViewModelAdjustmentAdjustEndTs = false;
        boolean adjustmentViewModelAdjustmentAdjustEventId = false;
        boolean adjustmentViewModelAdjustmentAdjustFarmNodeId = false;
        int adjustmentViewModelAdjustmentAdjustPieceworkVISIBLEINVISIBLE = 0;
        int adjustmentViewModelAdjustmentAdjustPieceworkINVISIBLEVISIBLE = 0;
        boolean adjustmentViewModelAdjustmentAdjustStartTs = false;
        java.lang.String adjustmentViewModelAdjustmentActivityTypeId = null;
        int adjustmentViewModelAdjustmentAdjustActivityTypeIdVISIBLEINVISIBLE = 0;
        int adjustmentViewModelAdjustmentAdjustActivityTypeIdINVISIBLEVISIBLE = 0;
        int adjustmentViewModelAdjustmentAdjustEventIdVISIBLEINVISIBLE = 0;
        int adjustmentViewModelAdjustmentAdjustEventIdINVISIBLEVISIBLE = 0;
        int adjustmentViewModelAdjustmentAdjustFarmNodeIdVISIBLEINVISIBLE = 0;
        int adjustmentViewModelAdjustmentAdjustFarmNodeIdINVISIBLEVISIBLE = 0;
        int adjustmentViewModelAdjustmentAdjustCategoryIdVISIBLEINVISIBLE = 0;
        int adjustmentViewModelAdjustmentAdjustCategoryIdINVISIBLEVISIBLE = 0;
        int adjustmentViewModelAdjustmentAdjustStartTsVISIBLEINVISIBLE = 0;
        int adjustmentViewModelAdjustmentAdjustStartTsINVISIBLEVISIBLE = 0;
        int adjustmentViewModelAdjustmentAdjustEndTsVISIBLEINVISIBLE = 0;
        int adjustmentViewModelAdjustmentAdjustEndTsINVISIBLEVISIBLE = 0;
        // Read once, so every value in this pass comes from the same model instance even if
        // setAdjustmentViewModel runs meanwhile.
        BulkAdjustViewModel adjustmentViewModel = mAdjustmentViewModel;

        // 0x3ffff covers all eighteen dirty bits. The higher bits ORed in below exist only in the
        // local copy.
        if ((dirtyFlags & 0x3ffffL) != 0) {


            // 0x3fffd is every bit except 0x2, so a change to the farm node name alone skips
            // reading the adjustment.
            if ((dirtyFlags & 0x3fffdL) != 0) {
                    if (adjustmentViewModel != null) {
                        // read adjustmentViewModel.adjustment
                        adjustmentViewModelAdjustment = adjustmentViewModel.getAdjustment();
                    }
                    // Re-registers slot 0 on every entry to this block, moving the observer to
                    // whatever adjustment the model now returns. A null adjustment or null model
                    // removes the observer, and the locals keep their false, 0 and null defaults.
                    updateRegistration(0, adjustmentViewModelAdjustment);


                    // Both visibility values come from one flag, so exactly one of mboundView28
                    // and mboundView29 is visible. INVISIBLE keeps the hidden view's space, so the
                    // row does not shift when the checkbox toggles.
                    if ((dirtyFlags & 0x28005L) != 0) {
                        if (adjustmentViewModelAdjustment != null) {
                            // read adjustmentViewModel.adjustment.adjustCategoryId
                            adjustmentViewModelAdjustmentAdjustCategoryId = adjustmentViewModelAdjustment.isAdjustCategoryId();
                        }
                        if((dirtyFlags & 0x28005L) != 0) {
                            if(adjustmentViewModelAdjustmentAdjustCategoryId) {
                                    dirtyFlags |= 0x80000L;
                                    dirtyFlags |= 0x800000L;
                            }
                            else {
                                    dirtyFlags |= 0x40000L;
                                    dirtyFlags |= 0x400000L;
                            }
                        }


                        // read adjustmentViewModel.adjustment.adjustCategoryId ? View.VISIBLE : View.INVISIBLE
                        adjustmentViewModelAdjustmentAdjustCategoryIdVISIBLEINVISIBLE = ((adjustmentViewModelAdjustmentAdjustCategoryId) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                        // read adjustmentViewModel.adjustment.adjustCategoryId ? View.INVISIBLE : View.VISIBLE
                        adjustmentViewModelAdjustmentAdjustCategoryIdINVISIBLEVISIBLE = ((adjustmentViewModelAdjustmentAdjustCategoryId) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                    }

                    // With no adjustment the timestamp stays 0L, and that 0 is what
                    // setSelectedTimestamp receives for endDate.
                    if ((dirtyFlags & 0x20045L) != 0) {
                            // read adjustmentViewModel.adjustment.endTs
                            if (adjustmentViewModelAdjustment != null) {
                                adjustmentViewModelAdjustmentEndTs = adjustmentViewModelAdjustment.getEndTs();
                            }
                    }

                    // Example: when adjustEndTs is true, endDate becomes VISIBLE and mboundView5
                    // INVISIBLE. When it is false, or there is no adjustment, the reverse happens.
                    if ((dirtyFlags & 0x20025L) != 0) {
                        if (adjustmentViewModelAdjustment != null) {
                            // read adjustmentViewModel.adjustment.adjustEndTs
                            adjustmentViewModelAdjustmentAdjustEndTs = adjustmentViewModelAdjustment.isAdjustEndTs();
                        }
                        if((dirtyFlags & 0x20025L) != 0) {
                            if(adjustmentViewModelAdjustmentAdjustEndTs) {
                                    dirtyFlags |= 0x80000000L;
                                    dirtyFlags |= 0x8000000000L;
                            }
                            else {
                                    dirtyFlags |= 0x40000000L;
                                    dirtyFlags |= 0x4000000000L;
                            }
                        }


                        // read adjustmentViewModel.adjustment.adjustEndTs ? View.VISIBLE : View.INVISIBLE
                        adjustmentViewModelAdjustmentAdjustEndTsVISIBLEINVISIBLE = ((adjustmentViewModelAdjustmentAdjustEndTs) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                        // read adjustmentViewModel.adjustment.adjustEndTs ? View.INVISIBLE : View.VISIBLE
                        adjustmentViewModelAdjustmentAdjustEndTsINVISIBLEVISIBLE = ((adjustmentViewModelAdjustmentAdjustEndTs) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                    }
                    // The eventId read shares mask 0x24005 with the events list read further down,
                    // so the list and its selected id are always applied together.
                    if ((dirtyFlags & 0x24005L) != 0) {
                            // read adjustmentViewModel.adjustment.eventId
                            if (adjustmentViewModelAdjustment != null) {
                                adjustmentViewModelAdjustmentEventId = adjustmentViewModelAdjustment.getEventId();
                            }
                    }

                    if ((dirtyFlags & 0x20015L) != 0) {
                            // read adjustmentViewModel.adjustment.startTs
                            if (adjustmentViewModelAdjustment != null) {
                                adjustmentViewModelAdjustmentStartTs = adjustmentViewModelAdjustment.getStartTs();
                            }
                    }

                    // Both colors are resolved through the context of the view they will be
                    // applied to, once per pass in which the open flag or a wider bit is dirty.
                    if ((dirtyFlags & 0x20085L) != 0) {
                        if (adjustmentViewModelAdjustment != null) {
                            // read adjustmentViewModel.adjustment.isOpen()
                            adjustmentViewModelAdjustmentIsOpen = adjustmentViewModelAdjustment.isOpen();
                        }
                        if((dirtyFlags & 0x20085L) != 0) {
                            if(adjustmentViewModelAdjustmentIsOpen) {
                                    dirtyFlags |= 0x200000000L;
                                    dirtyFlags |= 0x800000000000L;
                            }
                            else {
                                    dirtyFlags |= 0x100000000L;
                                    dirtyFlags |= 0x400000000000L;
                            }
                        }


                        // read adjustmentViewModel.adjustment.isOpen() ? @color/tertiary : @color/disabledTextColor
                        adjustmentViewModelAdjustmentIsOpenTertiaryDisabledTextColor = ((adjustmentViewModelAdjustmentIsOpen) ? (getColorFromResource(mboundView10, R.color.tertiary)) : (getColorFromResource(mboundView10, R.color.disabledTextColor)));
                        // read adjustmentViewModel.adjustment.isOpen() ? @color/secondary : @color/tertiary
                        adjustmentViewModelAdjustmentIsOpenSecondaryTertiary = ((adjustmentViewModelAdjustmentIsOpen) ? (getColorFromResource(mboundView9, R.color.secondary)) : (getColorFromResource(mboundView9, R.color.tertiary)));
                    }

                    // 0x2000d includes bit 0x8 for adjustStartTs. This choice drives both the
                    // startDate/mboundView2 swap and the startDateCheckbox state.
                    if ((dirtyFlags & 0x2000dL) != 0) {
                        if (adjustmentViewModelAdjustment != null) {
                            // read adjustmentViewModel.adjustment.adjustStartTs
                            adjustmentViewModelAdjustmentAdjustStartTs = adjustmentViewModelAdjustment.isAdjustStartTs();
                        }
                        if((dirtyFlags & 0x2000dL) != 0) {
                            if(adjustmentViewModelAdjustmentAdjustStartTs) {
                                    dirtyFlags |= 0x20000000000L;
                                    dirtyFlags |= 0x2000000000000L;
                            }
                            else {
                                    dirtyFlags |= 0x10000000000L;
                                    dirtyFlags |= 0x1000000000000L;
                            }
                        }


                        // read adjustmentViewModel.adjustment.adjustStartTs ? View.VISIBLE : View.INVISIBLE
                        adjustmentViewModelAdjustmentAdjustStartTsVISIBLEINVISIBLE = ((adjustmentViewModelAdjustmentAdjustStartTs) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                        // read adjustmentViewModel.adjustment.adjustStartTs ? View.INVISIBLE : View.VISIBLE
                        adjustmentViewModelAdjustmentAdjustStartTsINVISIBLEVISIBLE = ((adjustmentViewModelAdjustmentAdjustStartTs) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                    }
                    // 0x22005 includes bit 0x2000 for adjustEventId. Only eventCheckbox and the
                    // mboundView24/mboundView25 pair depend on it, not the event spinner's
                    // contents.
                    if ((dirtyFlags & 0x22005L) != 0) {
                        if (adjustmentViewModelAdjustment != null) {
                            // read adjustmentViewModel.adjustment.adjustEventId
                            adjustmentViewModelAdjustmentAdjustEventId = adjustmentViewModelAdjustment.isAdjustEventId();
                        }
                        if((dirtyFlags & 0x22005L) != 0) {
                            if(adjustmentViewModelAdjustmentAdjustEventId) {
                                    dirtyFlags |= 0x200000L;
                                    dirtyFlags |= 0x200000000000L;
                            }
                            else {
                                    dirtyFlags |= 0x100000L;
                                    dirtyFlags |= 0x100000000000L;
                            }
                        }


                        // read adjustmentViewModel.adjustment.adjustEventId ? View.VISIBLE : View.INVISIBLE
                        adjustmentViewModelAdjustmentAdjustEventIdVISIBLEINVISIBLE = ((adjustmentViewModelAdjustmentAdjustEventId) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                        // read adjustmentViewModel.adjustment.adjustEventId ? View.INVISIBLE : View.VISIBLE
                        adjustmentViewModelAdjustmentAdjustEventIdINVISIBLEVISIBLE = ((adjustmentViewModelAdjustmentAdjustEventId) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                    }

                    // Unlike the other pairs, the two views this flag drives hold the label and
                    // the clickable selector frame. The selected name itself comes separately from
                    // selectedFarmNodeName.
                    if ((dirtyFlags & 0x20405L) != 0) {
                        if (adjustmentViewModelAdjustment != null) {
                            // read adjustmentViewModel.adjustment.adjustFarmNodeId
                            adjustmentViewModelAdjustmentAdjustFarmNodeId = adjustmentViewModelAdjustment.isAdjustFarmNodeId();
                        }
                        if((dirtyFlags & 0x20405L) != 0) {
                            if(adjustmentViewModelAdjustmentAdjustFarmNodeId) {
                                    dirtyFlags |= 0x8000000L;
                                    dirtyFlags |= 0x20000000L;
                            }
                            else {
                                    dirtyFlags |= 0x4000000L;
                                    dirtyFlags |= 0x10000000L;
                            }
                        }


                        // read adjustmentViewModel.adjustment.adjustFarmNodeId ? View.INVISIBLE : View.VISIBLE
                        adjustmentViewModelAdjustmentAdjustFarmNodeIdINVISIBLEVISIBLE = ((adjustmentViewModelAdjustmentAdjustFarmNodeId) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                        // read adjustmentViewModel.adjustment.adjustFarmNodeId ? View.VISIBLE : View.INVISIBLE
                        adjustmentViewModelAdjustmentAdjustFarmNodeIdVISIBLEINVISIBLE = ((adjustmentViewModelAdjustmentAdjustFarmNodeId) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                    }

                    // Swaps mboundView12 and mboundView13. The frame that toggles piecework
                    // therefore appears only while piecework is being adjusted.
                    if ((dirtyFlags & 0x20105L) != 0) {
                        if (adjustmentViewModelAdjustment != null) {
                            // read adjustmentViewModel.adjustment.adjustPiecework
                            adjustmentViewModelAdjustmentAdjustPiecework = adjustmentViewModelAdjustment.isAdjustPiecework();
                        }
                        if((dirtyFlags & 0x20105L) != 0) {
                            if(adjustmentViewModelAdjustmentAdjustPiecework) {
                                    dirtyFlags |= 0x800000000L;
                                    dirtyFlags |= 0x2000000000L;
                            }
                            else {
                                    dirtyFlags |= 0x400000000L;
                                    dirtyFlags |= 0x1000000000L;
                            }
                        }


                        // read adjustmentViewModel.adjustment.adjustPiecework ? View.VISIBLE : View.INVISIBLE
                        adjustmentViewModelAdjustmentAdjustPieceworkVISIBLEINVISIBLE = ((adjustmentViewModelAdjustmentAdjustPiecework) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                        // read adjustmentViewModel.adjustment.adjustPiecework ? View.INVISIBLE : View.VISIBLE
                        adjustmentViewModelAdjustmentAdjustPieceworkINVISIBLEVISIBLE = ((adjustmentViewModelAdjustmentAdjustPiecework) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                    }
                    // The categoryId mask 0x30005 matches the one guarding the categories read, so
                    // the spinner always gets the list and the selection from the same pass.
                    if ((dirtyFlags & 0x30005L) != 0) {
                            // read adjustmentViewModel.adjustment.categoryId
                            if (adjustmentViewModelAdjustment != null) {
                                adjustmentViewModelAdjustmentCategoryId = adjustmentViewModelAdjustment.getCategoryId();
                            }
                    }
                    if ((dirtyFlags & 0x21005L) != 0) {
                            // read adjustmentViewModel.adjustment.activityTypeId
                            if (adjustmentViewModelAdjustment != null) {
                                adjustmentViewModelAdjustmentActivityTypeId = adjustmentViewModelAdjustment.getActivityTypeId();
                            }
                    }
                    // piecework only sets isPiecework's checked state, and no visibility depends
                    // on it.
                    if ((dirtyFlags & 0x20205L) != 0) {
                            // read adjustmentViewModel.adjustment.isPiecework()
                            if (adjustmentViewModelAdjustment != null) {
                                adjustmentViewModelAdjustmentPiecework = adjustmentViewModelAdjustment.isPiecework();
                            }
                    }
                    // 0x20805 includes bit 0x800 for adjustActivityTypeId, which drives
                    // activityCheckbox and the mboundView20/mboundView21 swap.
                    if ((dirtyFlags & 0x20805L) != 0) {
                        if (adjustmentViewModelAdjustment != null) {
                            // read adjustmentViewModel.adjustment.isAdjustActivityTypeId()
                            adjustmentViewModelAdjustmentAdjustActivityTypeId = adjustmentViewModelAdjustment.isAdjustActivityTypeId();
                        }
                        if((dirtyFlags & 0x20805L) != 0) {
                            if(adjustmentViewModelAdjustmentAdjustActivityTypeId) {
                                    dirtyFlags |= 0x2000000L;
                                    dirtyFlags |= 0x80000000000L;
                            }
                            else {
                                    dirtyFlags |= 0x1000000L;
                                    dirtyFlags |= 0x40000000000L;
                            }
                        }


                        // read adjustmentViewModel.adjustment.isAdjustActivityTypeId() ? View.INVISIBLE : View.VISIBLE
                        adjustmentViewModelAdjustmentAdjustActivityTypeIdINVISIBLEVISIBLE = ((adjustmentViewModelAdjustmentAdjustActivityTypeId)? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                        // read adjustmentViewModel.adjustment.isAdjustActivityTypeId() ? View.VISIBLE : View.INVISIBLE
                        adjustmentViewModelAdjustmentAdjustActivityTypeIdVISIBLEINVISIBLE = ((adjustmentViewModelAdjustmentAdjustActivityTypeId)? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                    }
            }

            // Runs for a full rebind, a new model or a set on selectedFarmNodeName. It does not
            // depend on the adjustment block above.
            if ((dirtyFlags & 0x20006L) != 0) {
                    if (adjustmentViewModel != null) {
                        // read adjustmentViewModel.selectedFarmNodeName
                        adjustmentViewModelSelectedFarmNodeName = adjustmentViewModel.selectedFarmNodeName;
                    }
                    // Moves the slot 1 observer to the current model's ObservableField, or removes
                    // it when the model or field is null.
                    updateRegistration(1, adjustmentViewModelSelectedFarmNodeName);


                    // read adjustmentViewModel.selectedFarmNodeName.get()
                    if (adjustmentViewModelSelectedFarmNodeName != null) {
                        // Stays null when the model or field is null, so selectedBlocksDisplay is
                        // given null text.
                        adjustmentViewModelSelectedFarmNodeNameGet = adjustmentViewModelSelectedFarmNodeName.get();
                    }
            }

            // The three lists are read from the model with no registration of their own, so a
            // replaced list appears only when one of these bits is set, for example on categoryId,
            // a whole-adjustment change or a new model.
            if ((dirtyFlags & 0x30005L) != 0) {
                    // read adjustmentViewModel.categories
                    if (adjustmentViewModel != null) {
                        categories = adjustmentViewModel.getCategories();
                    }
            }
            if ((dirtyFlags & 0x21005L) != 0) {
                    // read adjustmentViewModel.activities
                    if (adjustmentViewModel != null) {
                        activities = adjustmentViewModel.getActivities();
                    }
            }
            if ((dirtyFlags & 0x24005L) != 0) {
                    // read adjustmentViewModel.events
                    if (adjustmentViewModel != null) {
                        events = adjustmentViewModel.getEvents();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x20000L) != 0) {
            // Listener wiring happens only on a full rebind, normally once after the constructor's
            // invalidateAll. Passing null as the OnCheckedChangeListener leaves each checkbox with
            // only the wrapper that calls its inverse listener.
            com.valsatia.fruittracker.binding.SpinnerListItemBindings.setSelectedSpinnerListItemListener(this.activity, activityselectedSpinnerListItemAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.activityCheckbox, (android.widget.CompoundButton.OnCheckedChangeListener)null, activityCheckboxandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.adjustPiecemealCheckbox, (android.widget.CompoundButton.OnCheckedChangeListener)null, adjustPiecemealCheckboxandroidCheckedAttrChanged);
            com.valsatia.fruittracker.binding.SpinnerListItemBindings.setSelectedSpinnerListItemListener(this.category, categoryselectedSpinnerListItemAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.categoryCheckbox, (android.widget.CompoundButton.OnCheckedChangeListener)null, categoryCheckboxandroidCheckedAttrChanged);
            com.valsatia.fruittracker.binding.DateTimeWidgetBindings.setSelectedTimestampListener(this.endDate, endDateselectedTimestampAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.endDateCheckbox, (android.widget.CompoundButton.OnCheckedChangeListener)null, endDateCheckboxandroidCheckedAttrChanged);
            com.valsatia.fruittracker.binding.SpinnerListItemBindings.setSelectedSpinnerListItemListener(this.event, eventselectedSpinnerListItemAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.eventCheckbox, (android.widget.CompoundButton.OnCheckedChangeListener)null, eventCheckboxandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.isOpenCheckbox, (android.widget.CompoundButton.OnCheckedChangeListener)null, isOpenCheckboxandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.isPiecework, (android.widget.CompoundButton.OnCheckedChangeListener)null, isPieceworkandroidCheckedAttrChanged);
            // Click listeners are also attached only on a full rebind. Each one carries the source
            // id that picks its case in _internalCallbackOnClick.
            this.mboundView13.setOnClickListener(mCallback4);
            this.mboundView17.setOnClickListener(mCallback5);
            this.mboundView31.setOnClickListener(mCallback6);
            this.mboundView8.setOnClickListener(mCallback3);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.selectedBlocksDisplayCheckbox, (android.widget.CompoundButton.OnCheckedChangeListener)null, selectedBlocksDisplayCheckboxandroidCheckedAttrChanged);
            com.valsatia.fruittracker.binding.DateTimeWidgetBindings.setSelectedTimestampListener(this.startDate, startDateselectedTimestampAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.startDateCheckbox, (android.widget.CompoundButton.OnCheckedChangeListener)null, startDateCheckboxandroidCheckedAttrChanged);
        }
        // The items and the selected id are passed together, so the selection is looked up against
        // the freshly supplied list.
        if ((dirtyFlags & 0x21005L) != 0) {
            com.valsatia.fruittracker.binding.SpinnerListItemBindings.setSpinnerListItems(this.activity, activities, adjustmentViewModelAdjustmentActivityTypeId);
        }
        // setChecked in CompoundButtonBindingAdapter changes the checkbox only when the state
        // differs, so pushing an unchanged value does not fire the inverse listener again.
        if ((dirtyFlags & 0x20805L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.activityCheckbox, adjustmentViewModelAdjustmentAdjustActivityTypeId);
            this.mboundView20.setVisibility(adjustmentViewModelAdjustmentAdjustActivityTypeIdINVISIBLEVISIBLE);
            this.mboundView21.setVisibility(adjustmentViewModelAdjustmentAdjustActivityTypeIdVISIBLEINVISIBLE);
        }
        // Example: with adjustPiecework true, adjustPiecemealCheckbox is checked, mboundView12 is
        // INVISIBLE and mboundView13 is VISIBLE.
        if ((dirtyFlags & 0x20105L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.adjustPiecemealCheckbox, adjustmentViewModelAdjustmentAdjustPiecework);
            this.mboundView12.setVisibility(adjustmentViewModelAdjustmentAdjustPieceworkINVISIBLEVISIBLE);
            this.mboundView13.setVisibility(adjustmentViewModelAdjustmentAdjustPieceworkVISIBLEINVISIBLE);
        }
        // Applies category items and selection under the same mask as both reads, 0x30005.
        if ((dirtyFlags & 0x30005L) != 0) {
            com.valsatia.fruittracker.binding.SpinnerListItemBindings.setSpinnerListItems(this.category, categories, adjustmentViewModelAdjustmentCategoryId);
        }
        if ((dirtyFlags & 0x28005L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.categoryCheckbox, adjustmentViewModelAdjustmentAdjustCategoryId);
            this.mboundView28.setVisibility(adjustmentViewModelAdjustmentAdjustCategoryIdINVISIBLEVISIBLE);
            this.mboundView29.setVisibility(adjustmentViewModelAdjustmentAdjustCategoryIdVISIBLEINVISIBLE);
        }
        // The picker's visibility and the checkbox state come from the same flag, so a checked
        // endDateCheckbox always shows endDate.
        if ((dirtyFlags & 0x20025L) != 0) {
            this.endDate.setVisibility(adjustmentViewModelAdjustmentAdjustEndTsVISIBLEINVISIBLE);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.endDateCheckbox, adjustmentViewModelAdjustmentAdjustEndTs);
            this.mboundView5.setVisibility(adjustmentViewModelAdjustmentAdjustEndTsINVISIBLEVISIBLE);
        }
        // The timestamp is pushed even while endDate is INVISIBLE, so the picker holds the current
        // value when it reappears.
        if ((dirtyFlags & 0x20045L) != 0) {
            com.valsatia.fruittracker.binding.DateTimeWidgetBindings.setSelectedTimestamp(this.endDate, adjustmentViewModelAdjustmentEndTs);
        }
        // Refills the event spinner with events and selects eventId.
        if ((dirtyFlags & 0x24005L) != 0) {
            com.valsatia.fruittracker.binding.SpinnerListItemBindings.setSpinnerListItems(this.event, events, adjustmentViewModelAdjustmentEventId);
        }
        // Example: with adjustEventId false, eventCheckbox is unchecked, mboundView24 is VISIBLE
        // and mboundView25 is INVISIBLE.
        if ((dirtyFlags & 0x22005L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.eventCheckbox, adjustmentViewModelAdjustmentAdjustEventId);
            this.mboundView24.setVisibility(adjustmentViewModelAdjustmentAdjustEventIdINVISIBLEVISIBLE);
            this.mboundView25.setVisibility(adjustmentViewModelAdjustmentAdjustEventIdVISIBLEINVISIBLE);
        }
        // The checkbox and both text colors change together. A model update to open therefore
        // restyles mboundView9 and mboundView10 even when the checkbox was not touched.
        if ((dirtyFlags & 0x20085L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.isOpenCheckbox, adjustmentViewModelAdjustmentIsOpen);
            this.mboundView10.setTextColor(adjustmentViewModelAdjustmentIsOpenTertiaryDisabledTextColor);
            this.mboundView9.setTextColor(adjustmentViewModelAdjustmentIsOpenSecondaryTertiary);
        }
        // Only the checked state follows piecework.
        if ((dirtyFlags & 0x20205L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.isPiecework, adjustmentViewModelAdjustmentPiecework);
        }
        // selectedBlocksDisplayCheckbox mirrors adjustFarmNodeId, the same flag its inverse
        // listener writes.
        if ((dirtyFlags & 0x20405L) != 0) {
            this.mboundView16.setVisibility(adjustmentViewModelAdjustmentAdjustFarmNodeIdINVISIBLEVISIBLE);
            this.mboundView17.setVisibility(adjustmentViewModelAdjustmentAdjustFarmNodeIdVISIBLEINVISIBLE);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.selectedBlocksDisplayCheckbox, adjustmentViewModelAdjustmentAdjustFarmNodeId);
        }
        // mboundView2 and startDate are swapped exactly as mboundView5 and endDate are for the end
        // date.
        if ((dirtyFlags & 0x2000dL) != 0) {
            this.mboundView2.setVisibility(adjustmentViewModelAdjustmentAdjustStartTsINVISIBLEVISIBLE);
            this.startDate.setVisibility(adjustmentViewModelAdjustmentAdjustStartTsVISIBLEINVISIBLE);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.startDateCheckbox, adjustmentViewModelAdjustmentAdjustStartTs);
        }
        // The only view update driven by bit 0x2, so a farm node name change touches nothing else.
        if ((dirtyFlags & 0x20006L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.selectedBlocksDisplay, adjustmentViewModelSelectedFarmNodeNameGet);
        }
        // Applied independently of the visibility block, so a hidden startDate still receives
        // startTs.
        if ((dirtyFlags & 0x20015L) != 0) {
            com.valsatia.fruittracker.binding.DateTimeWidgetBindings.setSelectedTimestamp(this.startDate, adjustmentViewModelAdjustmentStartTs);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids are fixed in the constructor. Any id outside 1 to 4 falls through the switch
        // with no effect.
        switch(sourceId) {
            case 1: {
                // toggle isOpenCheckbox
                if (this.isOpenCheckbox != null) {
                    this.isOpenCheckbox.isChecked();
                    // setChecked fires the OnCheckedChangeListener installed by
                    // CompoundButtonBindingAdapter.setListeners. That listener runs
                    // isOpenCheckboxandroidCheckedAttrChanged, which writes the new state as open,
                    // so clicking mboundView8 updates the model just like tapping the checkbox.
                    this.isOpenCheckbox.setChecked(!this.isOpenCheckbox.isChecked());
                }
                break;
            }
            case 2: {
                // toggle isPiecework
                if (this.isPiecework != null) {
                    this.isPiecework.isChecked();
                    // Flipping isPiecework runs isPieceworkandroidCheckedAttrChanged the same way,
                    // so a click on mboundView13 stores the new piecework value on the adjustment.
                    this.isPiecework.setChecked(!this.isPiecework.isChecked());
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                BulkAdjustViewModel adjustmentViewModel = mAdjustmentViewModel;
                if (adjustmentViewModel != null) {
                    // Passes the root view's context to the view model. With no view model set,
                    // the click has no effect.
                    adjustmentViewModel.launchSelector(getRoot().getContext());
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                BulkAdjustViewModel adjustmentViewModel = mAdjustmentViewModel;
                if (adjustmentViewModel != null) {
                    // Calls onSubmit on the current view model. Clicks made before
                    // setAdjustmentViewModel has been called do nothing.
                    adjustmentViewModel.onSubmit();
                }
                break;
            }
        }
    }
}
