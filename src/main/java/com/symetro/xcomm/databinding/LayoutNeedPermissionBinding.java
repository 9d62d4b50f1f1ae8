/*
 * Holds typed references to the permission-request layout's title and content text and its yes and
 * no buttons; the layout binds no variables. Every inflate and bind overload ends in
 * ViewDataBinding's inflateInternal or bind with R.layout.layout_need_permission, using the
 * default binding component when none is passed.
 */
package com.symetro.xcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.symetro.xcomm.R;

/**
 * Abstract; a subclass supplies the views through the constructor. With no bound variables, the
 * public fields are the only way this class exposes the views.
 */
public abstract class LayoutNeedPermissionBinding extends ViewDataBinding {
  @NonNull
  public final TextView contentTv;

  @NonNull
  public final AppCompatButton noBtn;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final AppCompatButton yesBtn;

  /**
   * The arguments are positional and two share each type, so the order contentTv, noBtn, titleTv,
   * yesBtn must match the caller.
   */
  protected LayoutNeedPermissionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView contentTv, AppCompatButton noBtn, TextView titleTv, AppCompatButton yesBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentTv = contentTv;
    this.noBtn = noBtn;
    this.titleTv = titleTv;
    this.yesBtn = yesBtn;
  }

  @NonNull
  public static LayoutNeedPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component to the overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutNeedPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Adds the inflated layout to root only when attachToRoot is true.
    return ViewDataBinding.<LayoutNeedPermissionBinding>inflateInternal(inflater, R.layout.layout_need_permission, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutNeedPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutNeedPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the inflated view is detached.
    return ViewDataBinding.<LayoutNeedPermissionBinding>inflateInternal(inflater, R.layout.layout_need_permission, null, false, component);
  }

  public static LayoutNeedPermissionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutNeedPermissionBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds existing views; the cast assumes view was inflated from this layout.
    return (LayoutNeedPermissionBinding)bind(component, view, R.layout.layout_need_permission);
  }
}
