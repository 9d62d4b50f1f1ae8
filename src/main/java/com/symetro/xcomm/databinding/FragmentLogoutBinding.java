/*
 * Declares the typed binding for the logout layout. It holds the logout button and the user-name
 * text view, the LogoutViewModel and LogoutFragment variables, and static factories. The factories
 * without a component fill in DataBindingUtil's default component and pass on to the deprecated
 * overloads, which inflate or bind R.layout.fragment_logout through ViewDataBinding. A subclass
 * implements setVm and setView.
 */
package com.symetro.xcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.symetro.xcomm.R;
import com.symetro.xcomm.ui.logout.LogoutFragment;
import com.symetro.xcomm.ui.logout.LogoutViewModel;

public abstract class FragmentLogoutBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton logoutBtn;

  @NonNull
  public final TextView userNameTv;

  /**
   * Set only through setVm. getVm returns it as stored, which is null until it is set.
   */
  @Bindable
  protected LogoutViewModel mVm;

  @Bindable
  protected LogoutFragment mView;

  protected FragmentLogoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton logoutBtn, TextView userNameTv) {
    // _localFieldCount tells the base class how many observable fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.logoutBtn = logoutBtn;
    this.userNameTv = userNameTv;
  }

  public abstract void setVm(@Nullable LogoutViewModel Vm);

  @Nullable
  public LogoutViewModel getVm() {
    return mVm;
  }

  public abstract void setView(@Nullable LogoutFragment View);

  @Nullable
  public LogoutFragment getView() {
    return mView;
  }

  @NonNull
  public static FragmentLogoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLogoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentLogoutBinding>inflateInternal(inflater, R.layout.fragment_logout, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, leaving the caller to attach the view.
    return ViewDataBinding.<FragmentLogoutBinding>inflateInternal(inflater, R.layout.fragment_logout, null, false, component);
  }

  @NonNull
  public static FragmentLogoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLogoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view by its layout id and casts the result to this type.
    return (FragmentLogoutBinding)bind(component, view, R.layout.fragment_logout);
  }
}
