/*
 * Gives typed access to the rename-profile dialog's name field, rename and cancel buttons and
 * title and subtitle text, and holds the ProfilesFragment and ProfilesViewModel bound as view and
 * vm. Every inflate and bind overload ends in ViewDataBinding's inflateInternal or bind with
 * R.layout.layout_rename_profile, using the default binding component when none is given. The
 * setters are abstract, so a subclass decides what setting a variable triggers.
 */
package com.symetro.xcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.symetro.xcomm.R;
import com.symetro.xcomm.ui.profiles.ProfilesFragment;
import com.symetro.xcomm.ui.profiles.ProfilesViewModel;

/**
 * Abstract; a subclass passes in the five views and implements setView and setVm.
 */
public abstract class LayoutRenameProfileBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton cancelBtn;

  @NonNull
  public final AppCompatEditText nameEt;

  @NonNull
  public final AppCompatButton renameBtn;

  @NonNull
  public final TextView subTitleTv;

  @NonNull
  public final TextView titleTv;

  /**
   * Protected so subclass setters can write them; the getters return the last value set, which is
   * null before any setter runs.
   */
  @Bindable
  protected ProfilesFragment mView;

  @Bindable
  protected ProfilesViewModel mVm;

  /**
   * Positional arguments: the two buttons and the two text views share types, so their order must
   * match the caller's or the fields point at the wrong views.
   */
  protected LayoutRenameProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton cancelBtn, AppCompatEditText nameEt, AppCompatButton renameBtn,
      TextView subTitleTv, TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelBtn = cancelBtn;
    this.nameEt = nameEt;
    this.renameBtn = renameBtn;
    this.subTitleTv = subTitleTv;
    this.titleTv = titleTv;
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
  public static LayoutRenameProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so both paths inflate the same layout resource.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutRenameProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.layout_rename_profile, adding it to root only when
    // attachToRoot is true.
    return ViewDataBinding.<LayoutRenameProfileBinding>inflateInternal(inflater, R.layout.layout_rename_profile, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutRenameProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutRenameProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the result is detached and no parent layout params apply.
    return ViewDataBinding.<LayoutRenameProfileBinding>inflateInternal(inflater, R.layout.layout_rename_profile, null, false, component);
  }

  public static LayoutRenameProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutRenameProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds views that already exist instead of inflating; the cast assumes view came from this
    // layout.
    return (LayoutRenameProfileBinding)bind(component, view, R.layout.layout_rename_profile);
  }
}
