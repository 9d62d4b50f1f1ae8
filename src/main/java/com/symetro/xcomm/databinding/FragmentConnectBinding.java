/*
 * Declares the binding type for the fragment_connect layout. Its public fields hold the bluetooth,
 * NFC and QR-code buttons and the device image, while the bindable mVm and mView hold the
 * ConnectViewModel and ConnectFragment that a subclass's setters fill. The static inflate and bind
 * methods create or attach a binding for that layout, and the shorter overloads pass the default
 * binding component.
 */
package com.symetro.xcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.symetro.xcomm.R;
import com.symetro.xcomm.ui.guide.ConnectFragment;
import com.symetro.xcomm.ui.guide.ConnectViewModel;

public abstract class FragmentConnectBinding extends ViewDataBinding {
  @NonNull
  public final Button bluetoothBtn;

  @NonNull
  public final ImageView deviceIv;

  @NonNull
  public final Button nfcBtn;

  @NonNull
  public final Button qrcodeBtn;

  @Bindable
  protected ConnectViewModel mVm;

  /**
   * Despite its name, this holds the fragment, not an Android View; it is null until setView
   * stores one.
   */
  @Bindable
  protected ConnectFragment mView;

  /**
   * _localFieldCount is the number of observable slots the subclass watches; the view arguments
   * are stored once and never change.
   */
  protected FragmentConnectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button bluetoothBtn, ImageView deviceIv, Button nfcBtn, Button qrcodeBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bluetoothBtn = bluetoothBtn;
    this.deviceIv = deviceIv;
    this.nfcBtn = nfcBtn;
    this.qrcodeBtn = qrcodeBtn;
  }

  public abstract void setVm(@Nullable ConnectViewModel vm);

  @Nullable
  public ConnectViewModel getVm() {
    return mVm;
  }

  public abstract void setView(@Nullable ConnectFragment view);

  @Nullable
  public ConnectFragment getView() {
    return mView;
  }

  @NonNull
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component, which is null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_connect under root, attaching it only if
    // attachToRoot is true, and returns the binding for the new views.
    return ViewDataBinding.<FragmentConnectBinding>inflateInternal(inflater, R.layout.fragment_connect, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and unattached, so the caller must add the binding's root to a
    // container.
    return ViewDataBinding.<FragmentConnectBinding>inflateInternal(inflater, R.layout.fragment_connect, null, false, component);
  }

  @NonNull
  public static FragmentConnectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentConnectBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view already inflated from fragment_connect; the cast assumes the lookup for that
    // layout yields this type.
    return (FragmentConnectBinding)bind(component, view, R.layout.fragment_connect);
  }
}
