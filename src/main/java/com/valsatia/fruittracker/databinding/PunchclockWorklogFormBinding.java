/*
 * Defines the typed binding for the worklog form layout. It exposes the form's id-bearing views as
 * final fields that are set once in the constructor, and holds the form's WorklogViewModel as a
 * bindable field whose setter the concrete subclass supplies. The static inflate and bind methods
 * create a binding for R.layout.punchclock_worklog_form or fetch the one already attached to a
 * view; the overloads without a component pass DataBindingUtil's default component.
 */
package com.valsatia.fruittracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.FTDatePicker;
import com.valsatia.fruittracker.customviews.SearchableSpinner;
import com.valsatia.fruittracker.punchclock.worklogs.form.WorklogViewModel;

public abstract class PunchclockWorklogFormBinding extends ViewDataBinding {
  @NonNull
  public final SearchableSpinner activity;

  @NonNull
  public final LinearLayout bottomNav;

  @NonNull
  public final Spinner category;

  @NonNull
  public final FTDatePicker endDate;

  @NonNull
  public final SearchableSpinner event;

  @NonNull
  public final CheckBox isOpen;

  @NonNull
  public final CheckBox isPiecework;

  @NonNull
  public final Button punchButton;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView selectedBlocksDisplay;

  @NonNull
  public final FTDatePicker startDate;

  @NonNull
  public final ImageView subtitleIcon;

  /**
   * The form's view model, read by the subclass when it rebinds; set it through setViewModel so
   * the change is noticed.
   */
  @Bindable
  protected WorklogViewModel mViewModel;

  /**
   * The view arguments arrive in the order of the fields, and each one is stored unchanged so
   * callers can reach the views without looking them up.
   */
  protected PunchclockWorklogFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SearchableSpinner activity, LinearLayout bottomNav, Spinner category, FTDatePicker endDate,
      SearchableSpinner event, CheckBox isOpen, CheckBox isPiecework, Button punchButton,
      LinearLayout rootView, TextView selectedBlocksDisplay, FTDatePicker startDate,
      ImageView subtitleIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activity = activity;
    this.bottomNav = bottomNav;
    this.category = category;
    this.endDate = endDate;
    this.event = event;
    this.isOpen = isOpen;
    this.isPiecework = isPiecework;
    this.punchButton = punchButton;
    this.rootView = rootView;
    this.selectedBlocksDisplay = selectedBlocksDisplay;
    this.startDate = startDate;
    this.subtitleIcon = subtitleIcon;
  }

  /**
   * The subclass stores the model and schedules a rebind; passing null is allowed.
   */
  public abstract void setViewModel(@Nullable WorklogViewModel viewModel);

  @Nullable
  public WorklogViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static PunchclockWorklogFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PunchclockWorklogFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the form layout; with attachToRoot false, root only supplies layout params.
    return ViewDataBinding.<PunchclockWorklogFormBinding>inflateInternal(inflater, R.layout.punchclock_worklog_form, root, attachToRoot, component);
  }

  @NonNull
  public static PunchclockWorklogFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PunchclockWorklogFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PunchclockWorklogFormBinding>inflateInternal(inflater, R.layout.punchclock_worklog_form, null, false, component);
  }

  public static PunchclockWorklogFormBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PunchclockWorklogFormBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding already tied to this view or creates one; the cast assumes the view was
    // inflated from the form layout.
    return (PunchclockWorklogFormBinding)bind(component, view, R.layout.punchclock_worklog_form);
  }
}
