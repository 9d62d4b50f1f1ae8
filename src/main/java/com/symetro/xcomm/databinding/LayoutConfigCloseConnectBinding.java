/*
 * Gives typed access to the disconnect sheet's views (a switch, a device mode icon and two text
 * views) plus a bindable HomeViewModel. inflate builds the sheet from layout_config_close_connect,
 * and bind wraps a view already inflated from that layout. The overloads without a component fall
 * through to DataBindingUtil's default component. The views are fixed once the constructor runs;
 * the view model is set afterwards through setVm, which the subclass implements.
 */
package com.symetro.xcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * Base for the disconnect sheet.
 */
public abstract class LayoutConfigCloseConnectBinding extends ViewDataBinding {
  @NonNull
  public final Switch idCloseConnectSwitchBtn;

  @NonNull
  public final ImageView idDeviceModeIcon;

  @NonNull
  public final TextView subTitleTv;

  @NonNull
  public final TextView titleTv;

  /**
   * Set only through the subclass's setVm. It is null until then, and getVm returns it unchanged.
   */
  @Bindable
  protected HomeViewModel mVm;

  /**
   * Views come in alphabetical order of field name, not in layout order, so a subclass must match
   * that order when passing them.
   */
  protected LayoutConfigCloseConnectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Switch idCloseConnectSwitchBtn, ImageView idDeviceModeIcon, TextView subTitleTv, TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.idCloseConnectSwitchBtn = idCloseConnectSwitchBtn;
    this.idDeviceModeIcon = idDeviceModeIcon;
    this.subTitleTv = subTitleTv;
    this.titleTv = titleTv;
  }

  public abstract void setVm(@Nullable HomeViewModel vm);

  @Nullable
  public HomeViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static LayoutConfigCloseConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutConfigCloseConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutConfigCloseConnectBinding>inflateInternal(inflater, R.layout.layout_config_close_connect, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutConfigCloseConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutConfigCloseConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutConfigCloseConnectBinding>inflateInternal(inflater, R.layout.layout_config_close_connect, null, false, component);
  }

  @NonNull
  public static LayoutConfigCloseConnectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked deprecated; the one-argument bind reaches it with the default component. The cast
   * assumes the view came from this layout.
   */
  @Deprecated
  @NonNull
  public static LayoutConfigCloseConnectBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutConfigCloseConnectBinding)bind(component, view, R.layout.layout_config_close_connect);
  }
}
