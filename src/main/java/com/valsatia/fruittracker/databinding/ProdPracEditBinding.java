/*
 * Abstract binding for the prod_prac_edit layout that exposes its views as public final fields and
 * holds one bindable production practice event view model. The protected constructor receives
 * every view and stores each once. The view model setter is abstract, while getViewModel returns
 * the stored field. The static inflate and bind methods create an instance for that layout or
 * attach one to an existing view, and the shorter overloads use the default binding component.
 */
package com.valsatia.fruittracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.ClearableEditText;
import com.valsatia.fruittracker.customviews.FTDatePicker;
import com.valsatia.fruittracker.customviews.MultiSelectSpinner;
import com.valsatia.fruittracker.customviews.SearchableSpinner;
import com.valsatia.fruittracker.productionpractice.ProductionPracticeEventViewModel;

public abstract class ProdPracEditBinding extends ViewDataBinding {
  /**
   * These view fields are assigned only in the constructor and marked non-null, so callers can use
   * them directly.
   */
  @NonNull
  public final SearchableSpinner activity;

  @NonNull
  public final LinearLayout bottomNav;

  @NonNull
  public final MultiSelectSpinner categories;

  @NonNull
  public final ClearableEditText comments;

  @NonNull
  public final FTDatePicker endDate;

  @NonNull
  public final MultiSelectSpinner equipment;

  @NonNull
  public final ClearableEditText notes;

  @NonNull
  public final Button punchButton;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView selectedBlocksDisplay;

  @NonNull
  public final FTDatePicker startDate;

  @NonNull
  public final Spinner status;

  /**
   * Written through the abstract setViewModel and returned by getViewModel.
   */
  @Bindable
  protected ProductionPracticeEventViewModel mViewModel;

  /**
   * Takes the twelve views in a fixed order and assigns each to the field of the same name; the
   * first three arguments go to ViewDataBinding.
   */
  protected ProdPracEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SearchableSpinner activity, LinearLayout bottomNav, MultiSelectSpinner categories,
      ClearableEditText comments, FTDatePicker endDate, MultiSelectSpinner equipment,
      ClearableEditText notes, Button punchButton, LinearLayout rootView,
      TextView selectedBlocksDisplay, FTDatePicker startDate, Spinner status) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activity = activity;
    this.bottomNav = bottomNav;
    this.categories = categories;
    this.comments = comments;
    this.endDate = endDate;
    this.equipment = equipment;
    this.notes = notes;
    this.punchButton = punchButton;
    this.rootView = rootView;
    this.selectedBlocksDisplay = selectedBlocksDisplay;
    this.startDate = startDate;
    this.status = status;
  }

  public abstract void setViewModel(@Nullable ProductionPracticeEventViewModel viewModel);

  @Nullable
  public ProductionPracticeEventViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates prod_prac_edit under root, attaching it only when attachToRoot is true, with the
   * default binding component.
   */
  @NonNull
  public static ProdPracEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProdPracEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ProdPracEditBinding>inflateInternal(inflater, R.layout.prod_prac_edit, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static ProdPracEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProdPracEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ProdPracEditBinding>inflateInternal(inflater, R.layout.prod_prac_edit, null, false, component);
  }

  /**
   * Binds a view already inflated from prod_prac_edit, using the default component.
   */
  public static ProdPracEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProdPracEditBinding bind(@NonNull View view, @Nullable Object component) {
    return (ProdPracEditBinding)bind(component, view, R.layout.prod_prac_edit);
  }
}
