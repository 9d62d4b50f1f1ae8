/*
 * Gives typed access to the views of the delete-profile confirmation layout (yes and no buttons,
 * title and subtitle text) and holds the ProfilesFragment and ProfilesViewModel that the layout
 * binds as view and vm. Every inflate and bind overload ends in ViewDataBinding's inflateInternal
 * or bind with R.layout.layout_delete_profile, using the default binding component when none is
 * given.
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
import com.symetro.xcomm.ui.profiles.ProfilesFragment;
import com.symetro.xcomm.ui.profiles.ProfilesViewModel;

/**
 * Abstract because setView and setVm are left to a subclass, which also supplies the four views
 * through the constructor.
 */
public abstract class LayoutDeleteProfileBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton noBtn;

  @NonNull
  public final TextView subTitleTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final AppCompatButton yesBtn;

  /**
   * Protected so subclass setters can write them; the getters below return whatever was last set,
   * which is null before any setter runs.
   */
  @Bindable
  protected ProfilesFragment mView;

  @Bindable
  protected ProfilesViewModel mVm;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields the subclass tracks; the
   * view references are stored once and are final.
   */
  protected LayoutDeleteProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton noBtn, TextView subTitleTv, TextView titleTv, AppCompatButton yesBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noBtn = noBtn;
    this.subTitleTv = subTitleTv;
    this.titleTv = titleTv;
    this.yesBtn = yesBtn;
  }

  public abstract void setView(@Nullable ProfilesFragment view);

  @Nullable
  public ProfilesFragment getView() {
    return mView;
  }

  @Nullable
  public ProfilesViewModel getVm() {
    return mVm;
  }

  public abstract void setVm(@Nullable ProfilesViewModel vm);

  @NonNull
  public static LayoutDeleteProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so this path and the explicit-component one inflate
    // the same layout resource.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDeleteProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.layout_delete_profile, adding it to root only when
    // attachToRoot is true, and returns the binding tied to the inflated views.
    return ViewDataBinding.<LayoutDeleteProfileBinding>inflateInternal(inflater, R.layout.layout_delete_profile, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutDeleteProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDeleteProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the result is detached and no parent's layout params are
    // applied.
    return ViewDataBinding.<LayoutDeleteProfileBinding>inflateInternal(inflater, R.layout.layout_delete_profile, null, false, component);
  }

  public static LayoutDeleteProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutDeleteProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds views that already exist instead of inflating new ones; the cast assumes view came
    // from this layout.
    return (LayoutDeleteProfileBinding)bind(component, view, R.layout.layout_delete_profile);
  }
}
