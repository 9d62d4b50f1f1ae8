/*
 * Declares typed references to the fragment_login views: two edit texts with their captions, a
 * login button, a checkbox and two images, plus the bindable LoginViewModel and LoginFragment.
 * Every static inflate and bind overload ends in the ViewDataBinding call for
 * R.layout.fragment_login and casts to this type, supplying DataBindingUtil.getDefaultComponent()
 * when no component is given. The constructor fixes the view fields once; mVm and mView stay with
 * subclasses, which implement the setters.
 */
package com.symetro.xcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.symetro.xcomm.R;
import com.symetro.xcomm.ui.identification.LoginFragment;
import com.symetro.xcomm.ui.identification.LoginViewModel;

/**
 * Base for the login fragment binding.
 */
public abstract class FragmentLoginBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatEditText accountEt;

  @NonNull
  public final AppCompatTextView accountTv;

  @NonNull
  public final AppCompatButton loginBtn;

  @NonNull
  public final AppCompatImageView loginFailedIv;

  @NonNull
  public final AppCompatImageView loginInputBgIv;

  @NonNull
  public final AppCompatEditText passwordEt;

  @NonNull
  public final AppCompatCheckBox passwordEyeCb;

  @NonNull
  public final AppCompatTextView passwordTv;

  @Bindable
  protected LoginViewModel mVm;

  @Bindable
  protected LoginFragment mView;

  /**
   * The eight views arrive in the alphabetical order of the field names. accountEt and passwordEt
   * share a type, as do the two captions and the two images, so swapping them compiles but binds
   * the wrong view.
   */
  protected FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText accountEt, AppCompatTextView accountTv, AppCompatButton loginBtn, AppCompatImageView loginFailedIv, AppCompatImageView loginInputBgIv, AppCompatEditText passwordEt, AppCompatCheckBox passwordEyeCb, AppCompatTextView passwordTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountEt = accountEt;
    this.accountTv = accountTv;
    this.loginBtn = loginBtn;
    this.loginFailedIv = loginFailedIv;
    this.loginInputBgIv = loginInputBgIv;
    this.passwordEt = passwordEt;
    this.passwordEyeCb = passwordEyeCb;
    this.passwordTv = passwordTv;
  }

  public abstract void setVm(@Nullable LoginViewModel vm);

  @Nullable
  public LoginViewModel getVm() {
    // Returns the stored view model, or null when none has been stored.
    return mVm;
  }

  public abstract void setView(@Nullable LoginFragment view);

  @Nullable
  public LoginFragment getView() {
    return mView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot false keeps the new views out of root, which then only supplies layout
    // parameters.
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so nothing is attached and no parent layout parameters apply.
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, null, false, component);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is only valid when view is the root of a fragment_login layout.
    return (FragmentLoginBinding)bind(component, view, R.layout.fragment_login);
  }
}
