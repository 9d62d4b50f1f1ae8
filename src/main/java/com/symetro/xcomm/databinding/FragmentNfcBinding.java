/*
 * Declares the typed binding for the NFC layout. It holds the device image and a text view named
 * qrcodeBtn, and it has no binding variables. The overloads without a component pass
 * DataBindingUtil's default component on to the deprecated ones, which inflate or bind
 * R.layout.fragment_nfc through ViewDataBinding and return the result as this type.
 */
package com.symetro.xcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.symetro.xcomm.R;

public abstract class FragmentNfcBinding extends ViewDataBinding {
  @NonNull
  public final ImageView deviceIv;

  @NonNull
  public final TextView qrcodeBtn;

  protected FragmentNfcBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView deviceIv, TextView qrcodeBtn) {
    // Stores the view references after the base class has recorded the root and the local field
    // count.
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceIv = deviceIv;
    this.qrcodeBtn = qrcodeBtn;
  }

  @NonNull
  public static FragmentNfcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNfcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentNfcBinding>inflateInternal(inflater, R.layout.fragment_nfc, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNfcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNfcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, leaving the caller to attach the view.
    return ViewDataBinding.<FragmentNfcBinding>inflateInternal(inflater, R.layout.fragment_nfc, null, false, component);
  }

  @NonNull
  public static FragmentNfcBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNfcBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from fragment_nfc by layout id, then casts the result.
    return (FragmentNfcBinding)bind(component, view, R.layout.fragment_nfc);
  }
}
