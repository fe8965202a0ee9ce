/*
 * Declares the binding contract for the bulk-adjust worklog form: one final reference for each
 * named view and a bindable BulkAdjustViewModel slot. Concrete subclasses pass every view into the
 * constructor and implement setAdjustmentViewModel. The static inflate and bind methods resolve a
 * layout or an existing view through ViewDataBinding against punchclock_bulk_adjust_form and cast
 * the result to this type. The overloads without a binding component pass the default component
 * from DataBindingUtil.
 */
package com.valsatia.fruittracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.valsatia.fruittracker.punchclock.worklogs.form.BulkAdjustViewModel;

/**
 * Callers get views from these final fields rather than looking them up by id; each field is
 * assigned once in the constructor.
 */
public abstract class PunchclockBulkAdjustFormBinding extends ViewDataBinding {
  @NonNull
  public final SearchableSpinner activity;

  @NonNull
  public final CheckBox activityCheckbox;

  @NonNull
  public final CheckBox adjustPiecemealCheckbox;

  @NonNull
  public final Spinner category;

  @NonNull
  public final CheckBox categoryCheckbox;

  @NonNull
  public final FTDatePicker endDate;

  @NonNull
  public final CheckBox endDateCheckbox;

  @NonNull
  public final SearchableSpinner event;

  @NonNull
  public final CheckBox eventCheckbox;

  @NonNull
  public final CheckBox isOpenCheckbox;

  @NonNull
  public final CheckBox isPiecework;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView selectedBlocksDisplay;

  @NonNull
  public final CheckBox selectedBlocksDisplayCheckbox;

  @NonNull
  public final FTDatePicker startDate;

  @NonNull
  public final CheckBox startDateCheckbox;

  @NonNull
  public final ImageView subtitleIcon;

  @Bindable
  protected BulkAdjustViewModel mAdjustmentViewModel;

  /**
   * The arguments must follow this exact order, since subclasses pass the views positionally from
   * their mapped bindings array.
   */
  protected PunchclockBulkAdjustFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SearchableSpinner activity, CheckBox activityCheckbox, CheckBox adjustPiecemealCheckbox,
      Spinner category, CheckBox categoryCheckbox, FTDatePicker endDate, CheckBox endDateCheckbox,
      SearchableSpinner event, CheckBox eventCheckbox, CheckBox isOpenCheckbox, CheckBox isPiecework,
      LinearLayout rootView, TextView selectedBlocksDisplay, CheckBox selectedBlocksDisplayCheckbox,
      FTDatePicker startDate, CheckBox startDateCheckbox, ImageView subtitleIcon) {
    // _localFieldCount tells the base class how many observable slots the subclass will register.
    super(_bindingComponent, _root, _localFieldCount);
    this.activity = activity;
    this.activityCheckbox = activityCheckbox;
    this.adjustPiecemealCheckbox = adjustPiecemealCheckbox;
    this.category = category;
    this.categoryCheckbox = categoryCheckbox;
    this.endDate = endDate;
    this.endDateCheckbox = endDateCheckbox;
    this.event = event;
    this.eventCheckbox = eventCheckbox;
    this.isOpenCheckbox = isOpenCheckbox;
    this.isPiecework = isPiecework;
    this.rootView = rootView;
    this.selectedBlocksDisplay = selectedBlocksDisplay;
    this.selectedBlocksDisplayCheckbox = selectedBlocksDisplayCheckbox;
    this.startDate = startDate;
    this.startDateCheckbox = startDateCheckbox;
    this.subtitleIcon = subtitleIcon;
  }

  /**
   * Implementations store the model and schedule a rebind; null is allowed.
   */
  public abstract void setAdjustmentViewModel(@Nullable BulkAdjustViewModel adjustmentViewModel);

  /**
   * Returns null until a view model has been set.
   */
  @Nullable
  public BulkAdjustViewModel getAdjustmentViewModel() {
    return mAdjustmentViewModel;
  }

  @NonNull
  public static PunchclockBulkAdjustFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component so the deprecated four-argument form holds the
    // single inflation path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PunchclockBulkAdjustFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Inflates punchclock_bulk_adjust_form under root, attaching it only when attachToRoot is
    // true, and casts the resulting binding.
    return (PunchclockBulkAdjustFormBinding)ViewDataBinding.inflateInternal(inflater, R.layout.punchclock_bulk_adjust_form, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static PunchclockBulkAdjustFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PunchclockBulkAdjustFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passes null as parent and false for attachToRoot, so the caller must add the returned root
    // view itself.
    return (PunchclockBulkAdjustFormBinding)ViewDataBinding.inflateInternal(inflater, R.layout.punchclock_bulk_adjust_form, null, false, bindingComponent);
  }

  public static PunchclockBulkAdjustFormBinding bind(@NonNull View view) {
    // Binds a view that was already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PunchclockBulkAdjustFormBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Looks up or builds the binding for view against punchclock_bulk_adjust_form and casts it to
    // this type.
    return (PunchclockBulkAdjustFormBinding)bind(bindingComponent, view, R.layout.punchclock_bulk_adjust_form);
  }
}
