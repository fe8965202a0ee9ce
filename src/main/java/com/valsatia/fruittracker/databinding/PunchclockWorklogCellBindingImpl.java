/*
 * Keeps a worklog list row's seven views in step with its item and with the list view model
 * reached through the action handler. Setters and observer callbacks only set bits in mDirtyFlags
 * and request a rebind. executeBindings later takes and clears those bits under the lock,
 * recomputes only the values whose inputs changed, and writes them to the views. Three observation
 * slots route changes back through onFieldChange: slot 0 watches the item, slot 1 the view model's
 * editing flag and slot 2 its selected id list.
 */
package com.valsatia.fruittracker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.punchclock.worklogs.EmployeeWorklogObject;
import com.valsatia.fruittracker.punchclock.worklogs.list.WorklogListItemHandler;

public class PunchclockWorklogCellBindingImpl extends PunchclockWorklogCellBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.ImageView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    /**
     * Bits: 0x1 item replaced, 0x2 editing changed, 0x4 selected ids changed, 0x8 handler
     * replaced, 0x10 item property 16 changed, 0x20 full refresh; 0x20 is part of every mask
     * tested in executeBindings.
     */
    private long mDirtyFlags = -1L;

    public PunchclockWorklogCellBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's tree and collects the 7 tagged views into an array indexed
        // 0 to 6; there are no included layouts or id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private PunchclockWorklogCellBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observation slots, used as localFieldId 0 to 2 by updateRegistration
        // and onFieldChange.
        super(bindingComponent, root, 3
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Each view's binding tag is cleared once it has been mapped; setRootTag then tags the
        // root so bind() can find this binding from the view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // Schedules the first pass with 0x20, so every view is filled before the row is shown.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough: 0x20 passes every test that any narrower pending bit
            // would.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work while any bit is set, including bits set by setters before the
            // scheduled pass runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Unknown ids return false, so a caller can tell this layout does not declare that
        // variable.
        boolean variableSet = true;
        // 14: item, 10: listItemActionHandler
        if (14 == variableId) {
            setItem((com.valsatia.fruittracker.punchclock.worklogs.EmployeeWorklogObject) variable);
        } else if (10 == variableId) {
            setListItemActionHandler((com.valsatia.fruittracker.punchclock.worklogs.list.WorklogListItemHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable EmployeeWorklogObject Item) {
        // Moves slot 0's observer to the new item so its property changes reach onChangeItem; a
        // null item just drops the old observer.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        // The views are not touched here; executeBindings runs later, so several setter calls
        // before it runs share one pass.
        super.requestRebind();
    }

    @Override
    public void setListItemActionHandler(@Nullable WorklogListItemHandler ListItemActionHandler) {
        // The handler itself is not observed; its view model's editing and selectedWorklogIds are
        // registered during executeBindings, so they follow a new handler only after that pass.
        this.mListItemActionHandler = ListItemActionHandler;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration; returning true tells the
        // base class a bit was set and a rebind is needed.
        switch (localFieldId) {
            case 0:
                return onChangeItem((EmployeeWorklogObject) object, fieldId);
            case 1:
                return onChangeListItemActionHandlerWorklogListViewModelEditing((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2:
                return onChangeListItemActionHandlerWorklogListViewModelSelectedWorklogIds((androidx.databinding.ObservableList<java.lang.String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItem(EmployeeWorklogObject Item, int fieldId) {
        // field id 0 means the whole object changed
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 16) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeListItemActionHandlerWorklogListViewModelEditing(androidx.databinding.ObservableBoolean ListItemActionHandlerWorklogListViewModelEditing, int fieldId) {
        // Any change to the editing flag arrives with fieldId 0 and marks only the work tied to
        // 0x2.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeListItemActionHandlerWorklogListViewModelSelectedWorklogIds(androidx.databinding.ObservableList<java.lang.String> ListItemActionHandlerWorklogListViewModelSelectedWorklogIds, int fieldId) {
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
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means a change that arrives while views are being written
            // sets fresh bits and triggers another pass instead of being lost.
            mDirtyFlags = 0;
        }
        com.valsatia.fruittracker.punchclock.worklogs.EmployeeWorklogObject item = mItem;
        boolean itemIsPiecework = false;
        int itemIsPieceworkViewVISIBLEViewGONE = 0;
        java.lang.String itemRightTitle = null;
        boolean itemIsOpen = false;
        int itemIsOpenIndicatorActiveIndicatorInactive = 0;
        boolean listItemActionHandlerWorklogListViewModelEditingGet = false;
        boolean listItemActionHandlerWorklogListViewModelSelectedWorklogIdsContainsItemEmployeeWorklogId = false;
        int listItemActionHandlerWorklogListViewModelEditingViewVISIBLEViewGONE = 0;
        java.lang.String itemRightSubtitle = null;
        java.lang.String itemEmployeeWorklogId = null;
        java.lang.String itemSubtitle = null;
        java.lang.String itemTitle = null;
        androidx.databinding.ObservableList<java.lang.String> listItemActionHandlerWorklogListViewModelSelectedWorklogIds = null;
        android.graphics.drawable.Drawable androidxDatabindingViewDataBindingSafeUnboxBooleanJavaLangObjectNullBooleanListItemActionHandlerWorklogListViewModelSelectedWorklogIdsItemEmployeeWorklogIdViewMboundView1AndroidDrawableIcChecked24dpViewMboundView1AndroidDrawableIcUnchecked24dp = null;
        com.valsatia.fruittracker.punchclock.worklogs.list.WorklogListViewModel listItemActionHandlerWorklogListViewModel = null;
        com.valsatia.fruittracker.punchclock.worklogs.list.WorklogListItemHandler listItemActionHandler = mListItemActionHandler;
        androidx.databinding.ObservableBoolean listItemActionHandlerWorklogListViewModelEditing = null;

        // 0x3d covers every bit that needs a fresh read from item; for example, setItem alone
        // gives 0x1, which passes 0x21, 0x31, 0x2d and 0x2f but not 0x2a, so text, color,
        // piecework and check icon refresh while the editing visibility is kept.
        if ((dirtyFlags & 0x3dL) != 0) {



            // With a null item the defaults stay: the texts become null and itemIsOpen is false,
            // so the right title gets the inactive color.
            if ((dirtyFlags & 0x21L) != 0) {

                    if (item != null) {
                        // read item.open
                        itemIsOpen = item.isOpen();
                        // read item.title
                        itemTitle = item.getTitle();
                        // read item.subtitle
                        itemSubtitle = item.getSubtitle();
                        // read item.rightSubtitle
                        itemRightSubtitle = item.getRightSubtitle();
                        // read item.rightTitle
                        itemRightTitle = item.getRightTitle();
                    }
                if((dirtyFlags & 0x21L) != 0) {
                    if(itemIsOpen) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                    // read item.open ? @color/indicator_active : @color/indicator_inactive
                    itemIsOpenIndicatorActiveIndicatorInactive = itemIsOpen ? getColorFromResource(mboundView3, R.color.indicator_active) : getColorFromResource(mboundView3, R.color.indicator_inactive);
            }
            // 0x31 adds bit 0x10 to item and full refresh; a null item leaves itemIsPiecework
            // false, which gives GONE.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (item != null) {
                        // read item.piecework
                        itemIsPiecework = item.isPiecework();
                    }
                if((dirtyFlags & 0x31L) != 0) {
                    if(itemIsPiecework) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                    // read item.piecework ? View.VISIBLE : View.GONE
                    itemIsPieceworkViewVISIBLEViewGONE = itemIsPiecework ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // The worklog id is needed whenever the check icon is recomputed, which is when the
            // item, the handler or the selected list changes.
            if ((dirtyFlags & 0x2dL) != 0) {

                    if (item != null) {
                        // read item.employeeWorklogId
                        itemEmployeeWorklogId = item.getEmployeeWorklogId();
                    }
            }
        }
        // The view model feeds both the editing block (0x2a) and the selection block (0x2d), so it
        // is read whenever either can run.
        if ((dirtyFlags & 0x2fL) != 0) {

                if (listItemActionHandler != null) {
                    // read listItemActionHandler.worklogListViewModel
                    listItemActionHandlerWorklogListViewModel = listItemActionHandler.worklogListViewModel;
                }

            if ((dirtyFlags & 0x2aL) != 0) {

                    if (listItemActionHandlerWorklogListViewModel != null) {
                        // read listItemActionHandler.worklogListViewModel.editing
                        listItemActionHandlerWorklogListViewModelEditing = listItemActionHandlerWorklogListViewModel.editing;
                    }
                    // Re-registering slot 1 on each pass moves the observer to the current editing
                    // object, or removes it when the handler or view model is null.
                    updateRegistration(1, listItemActionHandlerWorklogListViewModelEditing);

                    // A null editing object leaves the value false, so the check icon is GONE.
                    if (listItemActionHandlerWorklogListViewModelEditing != null) {
                        listItemActionHandlerWorklogListViewModelEditingGet = listItemActionHandlerWorklogListViewModelEditing.get();
                    }
                if((dirtyFlags & 0x2aL) != 0) {
                    if(listItemActionHandlerWorklogListViewModelEditingGet) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read editing ? View.VISIBLE : View.GONE
                    listItemActionHandlerWorklogListViewModelEditingViewVISIBLEViewGONE = listItemActionHandlerWorklogListViewModelEditingGet ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x2dL) != 0) {

                    if (listItemActionHandlerWorklogListViewModel != null) {
                        // read listItemActionHandler.worklogListViewModel.selectedWorklogIds
                        listItemActionHandlerWorklogListViewModelSelectedWorklogIds = listItemActionHandlerWorklogListViewModel.selectedWorklogIds;
                    }
                    // Slot 2 is re-pointed the same way, so later edits to the current selection
                    // list reach
                    // onChangeListItemActionHandlerWorklogListViewModelSelectedWorklogIds.
                    updateRegistration(2, listItemActionHandlerWorklogListViewModelSelectedWorklogIds);

                    if (listItemActionHandlerWorklogListViewModelSelectedWorklogIds != null) {
                        // Checks whether this row's id is selected; for example, with selected ids
                        // a and b and a row id of b, the checked drawable is chosen. With a null
                        // item the lookup is contains(null).
                        listItemActionHandlerWorklogListViewModelSelectedWorklogIdsContainsItemEmployeeWorklogId = listItemActionHandlerWorklogListViewModelSelectedWorklogIds.contains(itemEmployeeWorklogId);
                    }
                if((dirtyFlags & 0x2dL) != 0) {
                    if(listItemActionHandlerWorklogListViewModelSelectedWorklogIdsContainsItemEmployeeWorklogId) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read selected ? @drawable/ic_checked_24dp : @drawable/ic_unchecked_24dp
                    androidxDatabindingViewDataBindingSafeUnboxBooleanJavaLangObjectNullBooleanListItemActionHandlerWorklogListViewModelSelectedWorklogIdsItemEmployeeWorklogIdViewMboundView1AndroidDrawableIcChecked24dpViewMboundView1AndroidDrawableIcUnchecked24dp = listItemActionHandlerWorklogListViewModelSelectedWorklogIdsContainsItemEmployeeWorklogId ? getDrawableFromResource(mboundView1, R.drawable.ic_checked_24dp) : getDrawableFromResource(mboundView1, R.drawable.ic_unchecked_24dp);
            }
        }
        // The view writes use the same masks as the computations above, so a view is only written
        // when its value was recomputed in this pass.
        if ((dirtyFlags & 0x31L) != 0) {

            this.mboundView4.setVisibility(itemIsPieceworkViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView2, itemTitle);
            this.mboundView3.setTextColor(itemIsOpenIndicatorActiveIndicatorInactive);
            TextViewBindingAdapter.setText(this.mboundView3, itemRightTitle);
            TextViewBindingAdapter.setText(this.mboundView5, itemSubtitle);
            TextViewBindingAdapter.setText(this.mboundView6, itemRightSubtitle);
        }
        if ((dirtyFlags & 0x2aL) != 0) {

            // mboundView1 takes its visibility from the editing flag here and its drawable from
            // the selection below, and the two are updated independently.
            this.mboundView1.setVisibility(listItemActionHandlerWorklogListViewModelEditingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x2dL) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView1, androidxDatabindingViewDataBindingSafeUnboxBooleanJavaLangObjectNullBooleanListItemActionHandlerWorklogListViewModelSelectedWorklogIdsItemEmployeeWorklogIdViewMboundView1AndroidDrawableIcChecked24dpViewMboundView1AndroidDrawableIcUnchecked24dp);
        }

    }
}
