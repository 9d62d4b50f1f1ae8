/*
 * Declares the typed reference to the SurfaceView preview of the fragment_scan_code layout, along
 * with the bindable ScanCodeViewModel and ScanCodeFragment. All static inflate and bind overloads
 * reach the ViewDataBinding call for R.layout.fragment_scan_code and cast the result to this type,
 * using DataBindingUtil.getDefaultComponent() when no component is passed. mVm and mView are left
 * to subclasses, which implement the setters; the getters return what is stored, or null before
 * anything is.
 */
package com.symetro.xcomm.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.symetro.xcomm.R;
import com.symetro.xcomm.ui.qrcode.ScanCodeFragment;
import com.symetro.xcomm.ui.qrcode.ScanCodeViewModel;

/**
 * Base for the QR scan fragment binding: the camera preview.
 */
public abstract class FragmentScanCodeBinding extends ViewDataBinding {
  @NonNull
  public final SurfaceView previewView;

  @Bindable
  protected ScanCodeViewModel mVm;

  @Bindable
  protected ScanCodeFragment mView;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observable slots; previewView is
   * stored once and never replaced.
   */
  protected FragmentScanCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SurfaceView previewView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.previewView = previewView;
  }

  public abstract void setVm(@Nullable ScanCodeViewModel vm);

  @Nullable
  public ScanCodeViewModel getVm() {
    return mVm;
  }

  public abstract void setView(@Nullable ScanCodeFragment view);

  @Nullable
  public ScanCodeFragment getView() {
    return mView;
  }

  @NonNull
  public static FragmentScanCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentScanCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot false keeps the views out of root, which then only supplies layout parameters.
    return ViewDataBinding.<FragmentScanCodeBinding>inflateInternal(inflater, R.layout.fragment_scan_code, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentScanCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentScanCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view is attached nowhere and gets no parent layout
    // parameters.
    return ViewDataBinding.<FragmentScanCodeBinding>inflateInternal(inflater, R.layout.fragment_scan_code, null, false, component);
  }

  @NonNull
  public static FragmentScanCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentScanCodeBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only when view is the root of a fragment_scan_code layout.
    return (FragmentScanCodeBinding)bind(component, view, R.layout.fragment_scan_code);
  }
}
