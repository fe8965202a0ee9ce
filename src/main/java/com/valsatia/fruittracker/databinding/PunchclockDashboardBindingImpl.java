/*
 * Connects the punch-clock dashboard menu to a PunchclockDashboardViewModel. Five menu views get
 * click callbacks with source ids 1 to 5, attached once on a full invalidation. Each click is
 * passed to the view model's listener together with the clicked view's id. setViewModel sets flag
 * 0x1 and executeBindings uses isWorklogsFeatureNew to show or hide a chip. The binding registers
 * no observable fields, so only setViewModel or invalidateAll starts a rebind.
 */
package com.valsatia.fruittracker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.generated.callback.OnClickListener;

/**
 * Implements OnClickListener.Listener so every callback built with this instance ends in
 * _internalCallbackOnClick with its source id.
 */
public class PunchclockDashboardBindingImpl extends PunchclockDashboardBinding implements OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // mainOptionsContainer is found by its id and goes into slot 7; slots 0 to 6 are the views
        // tagged for binding.
        sViewsWithIds.put(R.id.mainOptionsContainer, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Chip in slot 5 whose visibility follows isWorklogsFeatureNew.
     */
    @NonNull
    private final com.valsatia.fruittracker.customviews.Chip mboundView5;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    /**
     * Source id 5, attached to workcrews; mCallback10 carries source id 4 for worklogs.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    /**
     * Source id 3, attached to kioskMode.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    /**
     * Source id 1, attached to punchIn.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    /**
     * Source id 2, attached to punchOut.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback8;

    public PunchclockDashboardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an 8-slot array, indices 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private PunchclockDashboardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: the view model is read directly, and no observable is registered.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[4]
            );
        // Clears the tags used to locate the tagged views during mapping.
        this.kioskMode.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (com.valsatia.fruittracker.customviews.Chip) bindings[5];
        this.mboundView5.setTag(null);
        this.punchIn.setTag(null);
        this.punchOut.setTag(null);
        this.workcrews.setTag(null);
        this.worklogs.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new OnClickListener(this, 4);
        mCallback11 = new OnClickListener(this, 5);
        mCallback9 = new OnClickListener(this, 3);
        mCallback7 = new OnClickListener(this, 1);
        mCallback8 = new OnClickListener(this, 2);
        // Starts the first binding pass so listeners and chip visibility are set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone passes both masks used in executeBindings (0x3 and 0x2), so every view
                // is refreshed.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while setViewModel or invalidateAll has left work undone.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only id 23 (viewModel) is handled; any other id returns false without changing anything.
        boolean variableSet = true;
        // 23: viewModel variable id
        if (23 == variableId) {
            setViewModel((com.valsatia.fruittracker.punchclock.PunchclockDashboardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.valsatia.fruittracker.punchclock.PunchclockDashboardViewModel ViewModel) {
        // Flag 0x1 makes the next pass re-read isWorklogsFeatureNew from the new model, which may
        // be null.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since there are no observable fields whose changes could need a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags in one locked step keeps a change made during this pass
        // for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valsatia.fruittracker.punchclock.PunchclockDashboardViewModel viewModel = mViewModel;
        // Stays false when viewModel is null, which makes the chip GONE.
        boolean viewModelIsWorklogsFeatureNew = false;
        int viewModelIsWorklogsFeatureNewInt1ViewVISIBLEInt0ViewGONE = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.isWorklogsFeatureNew()
                    viewModelIsWorklogsFeatureNew = viewModel.isWorklogsFeatureNew();
                }
            // Records the branch taken, 0x8 for visible and 0x4 for gone. These bits go into the
            // local copy only.
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelIsWorklogsFeatureNew) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // read viewModel.isWorklogsFeatureNew() ? View.VISIBLE : View.GONE
                viewModelIsWorklogsFeatureNewInt1ViewVISIBLEInt0ViewGONE = ((viewModelIsWorklogsFeatureNew) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Listeners are attached only on a full invalidation; they read mViewModel at click time,
        // so a new view model needs no re-attaching.
        if ((dirtyFlags & 0x2L) != 0) {

            this.kioskMode.setOnClickListener(mCallback9);
            this.punchIn.setOnClickListener(mCallback7);
            this.punchOut.setOnClickListener(mCallback8);
            this.workcrews.setOnClickListener(mCallback11);
            this.worklogs.setOnClickListener(mCallback10);
        }
        // Example: setViewModel with a model whose isWorklogsFeatureNew is true gives dirtyFlags
        // 0x1, and 0x1 & 0x3 is nonzero, so the chip becomes VISIBLE. Setting null instead makes
        // it GONE.
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView5.setVisibility(viewModelIsWorklogsFeatureNewInt1ViewVISIBLEInt0ViewGONE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.valsatia.fruittracker.punchclock.PunchclockDashboardViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.listener
        com.valsatia.fruittracker.punchclock.PunchclockDashboardViewModel.DashboardMenuOptionListener viewModelListener = null;
        // viewModel.listener != null
        boolean viewModelListenerJavaLangObjectNull = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull1 = false;
        // viewModel.listener
        com.valsatia.fruittracker.punchclock.PunchclockDashboardViewModel.DashboardMenuOptionListener viewModelListener1 = null;
        // viewModel.listener != null
        boolean viewModelListenerJavaLangObjectNull1 = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull2 = false;
        // viewModel.listener
        com.valsatia.fruittracker.punchclock.PunchclockDashboardViewModel.DashboardMenuOptionListener viewModelListener2 = null;
        // viewModel.listener != null
        boolean viewModelListenerJavaLangObjectNull2 = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull3 = false;
        // viewModel.listener
        com.valsatia.fruittracker.punchclock.PunchclockDashboardViewModel.DashboardMenuOptionListener viewModelListener3 = null;
        // viewModel.listener != null
        boolean viewModelListenerJavaLangObjectNull3 = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull4 = false;
        // viewModel.listener
        com.valsatia.fruittracker.punchclock.PunchclockDashboardViewModel.DashboardMenuOptionListener viewModelListener4 = null;
        // viewModel.listener != null
        boolean viewModelListenerJavaLangObjectNull4 = false;



        // All five cases act alike: they read the current viewModel.listener and pass on the id of
        // the clicked view. A null view model, listener or view ends the click silently.
        switch(sourceId) {
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // read viewModel.listener
                    viewModelListener = viewModel.listener;

                    // viewModel.listener != null
                    viewModelListenerJavaLangObjectNull = (viewModelListener) != (null);
                    // Requires the view to be non-null because its id is read next.
                    if (viewModelListenerJavaLangObjectNull && callbackArg_0 != null) {



                        // The listener tells the menu options apart by view id, not by source id.
                        viewModelListener.onMenuOptionClicked(callbackArg_0.getId());
                    }
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull1 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull1) {


                    // read viewModel.listener
                    viewModelListener1 = viewModel.listener;

                    // viewModel.listener != null
                    viewModelListenerJavaLangObjectNull1 = (viewModelListener1) != (null);
                    if (viewModelListenerJavaLangObjectNull1 && callbackArg_0 != null) {



                        // Same handling for punchOut (source id 2).
                        viewModelListener1.onMenuOptionClicked(callbackArg_0.getId());
                    }
                }
                break;
            }
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull2 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull2) {


                    // read viewModel.listener
                    viewModelListener2 = viewModel.listener;

                    // viewModel.listener != null
                    viewModelListenerJavaLangObjectNull2 = (viewModelListener2) != (null);
                    if (viewModelListenerJavaLangObjectNull2 && callbackArg_0 != null) {



                        // Same handling for kioskMode (source id 3).
                        viewModelListener2.onMenuOptionClicked(callbackArg_0.getId());
                    }
                }
                break;
            }
            case 4: {
                // viewModel != null
                viewModelJavaLangObjectNull3 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull3) {


                    // read viewModel.listener
                    viewModelListener3 = viewModel.listener;

                    // viewModel.listener != null
                    viewModelListenerJavaLangObjectNull3 = (viewModelListener3) != (null);
                    if (viewModelListenerJavaLangObjectNull3 && callbackArg_0 != null) {



                        // Same handling for worklogs (source id 4).
                        viewModelListener3.onMenuOptionClicked(callbackArg_0.getId());
                    }
                }
                break;
            }
            case 5: {
                // viewModel != null
                viewModelJavaLangObjectNull4 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull4) {


                    // read viewModel.listener
                    viewModelListener4 = viewModel.listener;

                    // viewModel.listener != null
                    viewModelListenerJavaLangObjectNull4 = (viewModelListener4) != (null);
                    if (viewModelListenerJavaLangObjectNull4 && callbackArg_0 != null) {



                        // Same handling for workcrews (source id 5).
                        viewModelListener4.onMenuOptionClicked(callbackArg_0.getId());
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
        flag 2 (0x4L): viewModel.isWorklogsFeatureNew() ? View.VISIBLE : View.GONE
        flag 3 (0x8L): viewModel.isWorklogsFeatureNew() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
