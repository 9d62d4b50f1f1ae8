/*
 * Gives typed access to the toggle-mode sheet's switch and subtitle text view, and holds a
 * bindable HomeViewModel. inflate builds the sheet from layout_config_toggle_mode, and bind wraps
 * a view already inflated from it. Overloads without a component use DataBindingUtil's default
 * component. The two views are fixed once constructed, and the view model is set later through
 * setVm, which a subclass implements.
 */
package com.symetro.xcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.symetro.xcomm.R;
import com.symetro.xcomm.ui.home.HomeViewModel;

/**
 * Base for the toggle-mode sheet.
 */
public abstract class LayoutConfigToggleModeBinding extends ViewDataBinding {
  @NonNull
  public final Switch icToggleBtn;

  @NonNull
  public final TextView subTitleTv;

  /**
   * Holds the view model from the latest setVm call. It is null until the first call, and getVm
   * returns it unchanged.
   */
  @Bindable
  protected HomeViewModel mVm;

  /**
   * Only these two views are exposed; the local field count goes to ViewDataBinding to size its
   * observer slots.
   */
  protected LayoutConfigToggleModeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Switch icToggleBtn, TextView subTitleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icToggleBtn = icToggleBtn;
    this.subTitleTv = subTitleTv;
  }

  public abstract void setVm(@Nullable HomeViewModel vm);

  @Nullable
  public HomeViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static LayoutConfigToggleModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutConfigToggleModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutConfigToggleModeBinding>inflateInternal(inflater, R.layout.layout_config_toggle_mode, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutConfigToggleModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutConfigToggleModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutConfigToggleModeBinding>inflateInternal(inflater, R.layout.layout_config_toggle_mode, null, false, component);
  }

  @NonNull
  public static LayoutConfigToggleModeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated form that takes an explicit component; the cast to this type assumes the view was
   * inflated from this layout.
   */
  @Deprecated
  @NonNull
  public static LayoutConfigToggleModeBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutConfigToggleModeBinding)bind(component, view, R.layout.layout_config_toggle_mode);
  }
}
