/*
 * Declares the typed binding for the manual layout. Its only view reference is a WebView, and it
 * also holds the ManualViewModel and ManualFragment variables. The inflate and bind overloads
 * without a component pass DataBindingUtil's default component to the deprecated overloads, which
 * inflate or bind R.layout.fragment_manual through ViewDataBinding. Subclasses implement setVm and
 * setView.
 */
package com.symetro.xcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.symetro.xcomm.R;
import com.symetro.xcomm.ui.manual.ManualFragment;
import com.symetro.xcomm.ui.manual.ManualViewModel;

public abstract class FragmentManualBinding extends ViewDataBinding {
  @NonNull
  public final WebView webview;

  @Bindable
  protected ManualViewModel mVm;

  @Bindable
  protected ManualFragment mView;

  protected FragmentManualBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView webview) {
    // _localFieldCount comes from the subclass; FragmentManualBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.webview = webview;
  }

  public abstract void setVm(@Nullable ManualViewModel Vm);

  @Nullable
  public ManualViewModel getVm() {
    return mVm;
  }

  public abstract void setView(@Nullable ManualFragment View);

  @Nullable
  public ManualFragment getView() {
    return mView;
  }

  @NonNull
  public static FragmentManualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentManualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentManualBinding>inflateInternal(inflater, R.layout.fragment_manual, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentManualBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentManualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, leaving the caller to attach the view.
    return ViewDataBinding.<FragmentManualBinding>inflateInternal(inflater, R.layout.fragment_manual, null, false, component);
  }

  @NonNull
  public static FragmentManualBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentManualBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view by its layout id and casts the result to this type.
    return (FragmentManualBinding)bind(component, view, R.layout.fragment_manual);
  }
}
