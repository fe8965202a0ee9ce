/*
 * Abstract binding for the generic_list_view layout with two bindable values: an observable list
 * and a list item click listener. The getters return the stored fields, while the setters are
 * abstract and left to a subclass that records the change and schedules a rebind. The static
 * inflate and bind methods create an instance for that layout or attach one to an existing view,
 * and the shorter overloads pass the default binding component.
 */
package com.valsatia.fruittracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.core.baseadapter.ListItemClickListener;

public abstract class GenericListViewBinding extends ViewDataBinding {
  /**
   * Written through the abstract setList and read back by getList.
   */
  @Bindable
  protected ObservableList mList;

  @Bindable
  protected ListItemClickListener mListItemClickListener;

  protected GenericListViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setList(@Nullable ObservableList list);

  @Nullable
  public ObservableList getList() {
    return mList;
  }

  public abstract void setListItemClickListener(
      @Nullable ListItemClickListener listItemClickListener);

  @Nullable
  public ListItemClickListener getListItemClickListener() {
    return mListItemClickListener;
  }

  /**
   * Inflates the layout under root, attaching it only when attachToRoot is true, with the default
   * binding component.
   */
  @NonNull
  public static GenericListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GenericListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GenericListViewBinding>inflateInternal(inflater, R.layout.generic_list_view, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static GenericListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GenericListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GenericListViewBinding>inflateInternal(inflater, R.layout.generic_list_view, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout, using the default component.
   */
  public static GenericListViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GenericListViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (GenericListViewBinding)bind(component, view, R.layout.generic_list_view);
  }
}
