/*
 * Gives typed access to the BLE device list layout: a refresh image, a device list and two text
 * views, plus a bindable HomeViewModel. Instances come from inflate, which builds the layout, or
 * from bind, which wraps a view already inflated from it. Overloads without a component use
 * DataBindingUtil's default component. The view fields are fixed at construction, while the view
 * model is set later through setVm, which the subclass implements.
 */
package com.symetro.xcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.symetro.xcomm.R;
import com.symetro.xcomm.ui.home.HomeViewModel;

/**
 * Base for the BLE device list sheet.
 */
public abstract class LayoutBleDeviceListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView idRefreshBtn;

  @NonNull
  public final ListView listDevice;

  @NonNull
  public final TextView subTitleTv;

  @NonNull
  public final TextView titleTv;

  /**
   * Holds the view model last passed to setVm. It is null until then, and getVm returns it as is.
   */
  @Bindable
  protected HomeViewModel mVm;

  /**
   * The four views arrive already located by the subclass, in alphabetical order of field name
   * rather than layout order.
   */
  protected LayoutBleDeviceListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView idRefreshBtn, ListView listDevice, TextView subTitleTv, TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.idRefreshBtn = idRefreshBtn;
    this.listDevice = listDevice;
    this.subTitleTv = subTitleTv;
    this.titleTv = titleTv;
  }

  public abstract void setVm(@Nullable HomeViewModel vm);

  @Nullable
  public HomeViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static LayoutBleDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutBleDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutBleDeviceListBinding>inflateInternal(inflater, R.layout.layout_ble_device_list, root, attachToRoot, component);
  }

  /**
   * With no parent view the layout is inflated unattached, so the root's layout attributes have no
   * parent to build layout params from.
   */
  @NonNull
  public static LayoutBleDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutBleDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutBleDeviceListBinding>inflateInternal(inflater, R.layout.layout_ble_device_list, null, false, component);
  }

  @NonNull
  public static LayoutBleDeviceListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutBleDeviceListBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutBleDeviceListBinding)bind(component, view, R.layout.layout_ble_device_list);
  }
}
