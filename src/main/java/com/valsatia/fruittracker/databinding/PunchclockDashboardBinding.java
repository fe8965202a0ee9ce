/*
 * Declares the binding contract for the punch-clock dashboard: final references to the menu
 * frames, the options container and a bindable PunchclockDashboardViewModel. A subclass supplies
 * the views and implements setViewModel. The static inflate and bind overloads all reach
 * ViewDataBinding with layout punchclock_bulk_adjust_form's counterpart punchclock_dashboard and
 * cast the result to this type.
 */
package com.valsatia.fruittracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.punchclock.PunchclockDashboardViewModel;

/**
 * Each view field is final and set once in the constructor, so callers read views from here
 * instead of looking them up by id.
 */
public abstract class PunchclockDashboardBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout kioskMode;

  @NonNull
  public final LinearLayout mainOptionsContainer;

  @NonNull
  public final FrameLayout punchIn;

  @NonNull
  public final FrameLayout punchOut;

  @NonNull
  public final FrameLayout workcrews;

  @NonNull
  public final FrameLayout worklogs;

  /**
   * Stored by the subclass's setViewModel and returned by getViewModel.
   */
  @Bindable
  protected PunchclockDashboardViewModel mViewModel;

  /**
   * Views arrive positionally, so subclasses must pass them in this order.
   */
  protected PunchclockDashboardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout kioskMode, LinearLayout mainOptionsContainer, FrameLayout punchIn,
      FrameLayout punchOut, FrameLayout workcrews, FrameLayout worklogs) {
    super(_bindingComponent, _root, _localFieldCount);
    this.kioskMode = kioskMode;
    this.mainOptionsContainer = mainOptionsContainer;
    this.punchIn = punchIn;
    this.punchOut = punchOut;
    this.workcrews = workcrews;
    this.worklogs = worklogs;
  }

  /**
   * Implementations record the model and request a rebind; null is accepted.
   */
  public abstract void setViewModel(@Nullable PunchclockDashboardViewModel viewModel);

  @Nullable
  public PunchclockDashboardViewModel getViewModel() {
    // Null until a view model has been set.
    return mViewModel;
  }

  @NonNull
  public static PunchclockDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PunchclockDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Inflates punchclock_dashboard, attaching to root only when attachToRoot is true.
    return (PunchclockDashboardBinding)ViewDataBinding.inflateInternal(inflater, R.layout.punchclock_dashboard, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static PunchclockDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PunchclockDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With a null parent and no attaching, the caller places the returned root view.
    return (PunchclockDashboardBinding)ViewDataBinding.inflateInternal(inflater, R.layout.punchclock_dashboard, null, false, bindingComponent);
  }

  public static PunchclockDashboardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PunchclockDashboardBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Gets the binding for an existing view of this layout and casts it.
    return (PunchclockDashboardBinding)bind(bindingComponent, view, R.layout.punchclock_dashboard);
  }
}
