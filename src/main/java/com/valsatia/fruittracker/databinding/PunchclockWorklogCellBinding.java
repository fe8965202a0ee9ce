/*
 * Defines the typed binding for the worklog list cell layout. It holds the row's worklog item and
 * its action handler as bindable fields with getters, and leaves both setters to the concrete
 * subclass, which refreshes the views. The static inflate and bind methods create or attach a
 * binding for R.layout.punchclock_worklog_cell. The overloads without a component pass
 * DataBindingUtil's default component.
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
import com.valsatia.fruittracker.punchclock.worklogs.EmployeeWorklogObject;
import com.valsatia.fruittracker.punchclock.worklogs.list.WorklogListItemHandler;

public abstract class PunchclockWorklogCellBinding extends ViewDataBinding {
  /**
   * Row data that the subclass reads when it rebinds; assign it through setItem so the views are
   * marked dirty and refreshed.
   */
  @Bindable
  protected EmployeeWorklogObject mItem;

  /**
   * Source of the list view model, whose editing flag and selected ids drive the row's check icon.
   */
  @Bindable
  protected WorklogListItemHandler mListItemActionHandler;

  protected PunchclockWorklogCellBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItem(@Nullable EmployeeWorklogObject item);

  @Nullable
  public EmployeeWorklogObject getItem() {
    return mItem;
  }

  public abstract void setListItemActionHandler(@Nullable WorklogListItemHandler listItemActionHandler);

  @Nullable
  public WorklogListItemHandler getListItemActionHandler() {
    return mListItemActionHandler;
  }

  @NonNull
  public static PunchclockWorklogCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing root lets the cell take layout params from the parent even when attachToRoot is
    // false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PunchclockWorklogCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PunchclockWorklogCellBinding>inflateInternal(inflater, R.layout.punchclock_worklog_cell, root, attachToRoot, component);
  }

  @NonNull
  public static PunchclockWorklogCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PunchclockWorklogCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent here, so the layout's root params are not resolved against a container.
    return ViewDataBinding.<PunchclockWorklogCellBinding>inflateInternal(inflater, R.layout.punchclock_worklog_cell, null, false, component);
  }

  public static PunchclockWorklogCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PunchclockWorklogCellBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding already tied to this view, or creates one for the cell layout; the cast
    // assumes the view came from that layout.
    return (PunchclockWorklogCellBinding)bind(component, view, R.layout.punchclock_worklog_cell);
  }
}
