/*
 * Connects the production-practice edit layout to a ProductionPracticeEventViewModel and keeps its
 * views in step with it. The constructor locates 14 views, gives them to the base class, builds
 * two click callbacks and calls invalidateAll so the first pass fills every view. setViewModel and
 * changes to the selectedFarmNodeName field set bits in mDirtyFlags and ask for a rebind.
 * executeBindings takes and clears those bits under the lock, then updates only what they cover:
 * spinner items when the view model changes, the farm-node text on any change, and click listeners
 * only after a full invalidation. Clicks come back through _internalCallbackOnClick by source id
 * and are passed to the view model current at that moment.
 */
package com.valsatia.fruittracker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.generated.callback.OnClickListener;

/**
 * Implements OnClickListener.Listener so that each OnClickListener built with this instance and a
 * source id calls _internalCallbackOnClick with that id.
 */
public class ProdPracEditBindingImpl extends ProdPracEditBinding implements OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout includes no other layouts, so nothing beyond the single root hierarchy is
        // mapped.
        sIncludes = null;
        // Maps the resource ids of views reached by id to slots 6 to 13 of the bindings array.
        // Slots 0 to 5 hold the views carrying expressions, whose tags the constructor later
        // clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rootView, 6);
        sViewsWithIds.put(R.id.startDate, 7);
        sViewsWithIds.put(R.id.endDate, 8);
        sViewsWithIds.put(R.id.equipment, 9);
        sViewsWithIds.put(R.id.categories, 10);
        sViewsWithIds.put(R.id.notes, 11);
        sViewsWithIds.put(R.id.comments, 12);
        sViewsWithIds.put(R.id.bottomNav, 13);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * FrameLayout in slot 1; a click on it is sent with source id 1 and opens the selector.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Source id 2, attached to punchButton and sent to the submit listener; mCallback1 carries
     * source id 1 for mboundView1.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    /**
     * mapBindings walks root and fills a 14-slot array (indices 0 to 13) that the private
     * constructor reads.
     */
    public ProdPracEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ProdPracEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 reserves slot 0 for the selectedFarmNodeName observable that
        // executeBindings registers. The casts must follow the parameter order of the base
        // constructor.
        super(bindingComponent, root, 1
            , (com.valsatia.fruittracker.customviews.SearchableSpinner) bindings[3]
            , (android.widget.LinearLayout) bindings[13]
            , (com.valsatia.fruittracker.customviews.MultiSelectSpinner) bindings[10]
            , (com.valsatia.fruittracker.customviews.ClearableEditText) bindings[12]
            , (com.valsatia.fruittracker.customviews.FTDatePicker) bindings[8]
            , (com.valsatia.fruittracker.customviews.MultiSelectSpinner) bindings[9]
            , (com.valsatia.fruittracker.customviews.ClearableEditText) bindings[11]
            , (android.widget.Button) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (com.valsatia.fruittracker.customviews.FTDatePicker) bindings[7]
            , (android.widget.Spinner) bindings[4]
            );
        // Clears the tags used to find these views during mapping, so the tags hold no binding
        // data once the binding is built.
        this.activity.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.punchButton.setTag(null);
        this.selectedBlocksDisplay.setTag(null);
        this.status.setTag(null);
        // Ties this binding to root so that later lookups of a binding from that view find this
        // instance.
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Both callbacks must exist before invalidateAll, because the first executeBindings
        // attaches them.
        mCallback2 = new OnClickListener(this, 2);
        // Marks every value stale so the first pass updates all the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. The single bit 0x4 passes every mask executeBindings
                // tests (0x7, 0x6 and 0x4), so every view is refreshed.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any change has not yet been applied by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only id 23 (viewModel) is accepted. Any other id leaves the binding unchanged and
        // returns false, so the caller can tell the variable does not belong to this layout.
        boolean variableSet = true;
        // 23: viewModel variable id
        if (23 == variableId) {
            setViewModel((com.valsatia.fruittracker.productionpractice.ProductionPracticeEventViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.valsatia.fruittracker.productionpractice.ProductionPracticeEventViewModel ViewModel) {
        // Flag 0x2 makes the next pass read activities, statuses and selectedFarmNodeName again
        // from the new object, which may be null. notifyPropertyChanged(23) tells observers of
        // this binding that the variable changed.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the ObservableField registered through updateRegistration(0, ...) in
        // executeBindings. Other ids are not handled and return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSelectedFarmNodeName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSelectedFarmNodeName(androidx.databinding.ObservableField<java.lang.String> ViewModelSelectedFarmNodeName, int fieldId) {
        // 0: any property changed
        if (fieldId == 0) {
            // Sets only 0x1, which passes the 0x7 mask but not 0x6, so a change to the name
            // updates the text and leaves the spinners untouched. Returning true reports that a
            // rebind is needed.
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags in one locked step means a change that arrives while
        // views are being updated sets fresh bits for another pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.ArrayList<com.valsatia.fruittracker.SpinnerListItem> viewModelActivities = null;
        com.valsatia.fruittracker.productionpractice.ProductionPracticeEventViewModel viewModel = mViewModel;
        java.util.ArrayList<com.valsatia.fruittracker.SpinnerListItem> viewModelStatuses = null;
        java.lang.String viewModelSelectedFarmNodeNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelSelectedFarmNodeName = null;

        // 0x7 covers all three flags, so any pending change reaches this block.
        if ((dirtyFlags & 0x7L) != 0) {



                    // read viewModel != null
                    boolean viewModelJavaLangObjectNull = false;



                    // When viewModel is null every local stays null, so the spinners get null
                    // lists and the text view gets null text.
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Lists are read again only when the view model was replaced or everything was
                    // invalidated (0x6), never when just the observable name changed.
                    if ((dirtyFlags & 0x6L) != 0) {

                            // read viewModel.activities
                            viewModelActivities = viewModel.getActivities();

                            // read viewModel.statuses
                            viewModelStatuses = viewModel.getStatuses();
                    }


                    // read viewModel.selectedFarmNodeName
                    viewModelSelectedFarmNodeName = viewModel.selectedFarmNodeName;
                }


                // Registers the current field as local field 0, even when it is null, which
                // replaces any earlier registration. Later changes to it therefore reach
                // onFieldChange.
                updateRegistration(0, viewModelSelectedFarmNodeName);


                if (viewModelSelectedFarmNodeName != null) {
                    // read viewModel.selectedFarmNodeName.get()
                    viewModelSelectedFarmNodeNameGet = viewModelSelectedFarmNodeName.get();
                }
        }
        // Worked example: a name change alone gives dirtyFlags 0x1, and 0x1 & 0x6 is 0, so this
        // block is skipped while 0x1 & 0x7 still updates the text below.
        if ((dirtyFlags & 0x6L) != 0) {

            com.valsatia.fruittracker.binding.SpinnerListItemBindings.setSpinnerListItems(this.activity, viewModelActivities, (java.lang.String)null);
            com.valsatia.fruittracker.binding.SpinnerListItemBindings.setSpinnerListItems(this.status, viewModelStatuses, (java.lang.String)null);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only on a full invalidation. Each listener reads mViewModel when clicked,
            // so it does not need re-attaching when the view model changes.
            this.mboundView1.setOnClickListener(mCallback1);
            this.punchButton.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Shows the current field value, or null when there is no view model or no field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.selectedBlocksDisplay, viewModelSelectedFarmNodeNameGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.valsatia.fruittracker.productionpractice.ProductionPracticeEventViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.submitListener
        com.valsatia.fruittracker.productionpractice.ProductionPracticeEventViewModel.SubmitListener viewModelSubmitListener = null;
        // viewModel != null
        boolean viewModelJavaLangObjectNull1 = false;



        // mViewModel is copied to a local when the click happens. A null view model, or a null
        // submitListener for id 2, makes the click do nothing.
        switch(sourceId) {
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // Uses the context of the root view as the context for the selector.
                    viewModel.launchSelector(getRoot().getContext());
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull1 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull1) {


                    // read viewModel.submitListener
                    viewModelSubmitListener = viewModel.submitListener;

                    // viewModel.submitListener != null
                    boolean viewModelSubmitListenerJavaLangObjectNull = (viewModelSubmitListener) != (null);
                    if (viewModelSubmitListenerJavaLangObjectNull) {



                        // Source id 2 (punchButton) goes to the submit listener held by the view
                        // model.
                        viewModelSubmitListener.onSubmit();
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.selectedFarmNodeName
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
