/*
 * Declares the typed binding for the information screen layout: six unbound image and text views
 * as final fields plus bindable view model and fragment slots. The static inflate and bind
 * overloads all target R.layout.fragment_information; the overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones that take a component. Subclasses
 * supply setVm and setView, which decide how a change reaches the views.
 */
package com.symetro.xcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.symetro.xcomm.R;
import com.symetro.xcomm.ui.information.InformationFragment;
import com.symetro.xcomm.ui.information.InformationViewModel;

public abstract class FragmentInformationBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView bgIv;

  @NonNull
  public final AppCompatImageView firmwareBgIv;

  @NonNull
  public final AppCompatImageView logoIv;

  @NonNull
  public final AppCompatImageView snBgIv;

  @NonNull
  public final AppCompatTextView snTitleTv;

  @NonNull
  public final AppCompatImageView versionBgIv;

  /**
   * Kept protected so only the setters change it; getVm returns it as it stands, null included.
   */
  @Bindable
  protected InformationViewModel mVm;

  @Bindable
  protected InformationFragment mView;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass will register.
   */
  protected FragmentInformationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView bgIv, AppCompatImageView firmwareBgIv, AppCompatImageView logoIv,
      AppCompatImageView snBgIv, AppCompatTextView snTitleTv, AppCompatImageView versionBgIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgIv = bgIv;
    this.firmwareBgIv = firmwareBgIv;
    this.logoIv = logoIv;
    this.snBgIv = snBgIv;
    this.snTitleTv = snTitleTv;
    this.versionBgIv = versionBgIv;
  }

  public abstract void setVm(@Nullable InformationViewModel vm);

  @Nullable
  public InformationViewModel getVm() {
    return mVm;
  }

  public abstract void setView(@Nullable InformationFragment view);

  @Nullable
  public InformationFragment getView() {
    return mView;
  }

  /**
   * When attachToRoot is false the parent only supplies layout parameters and the inflated view is
   * not added to it.
   */
  @NonNull
  public static FragmentInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentInformationBinding>inflateInternal(inflater, R.layout.fragment_information, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the root view itself.
   */
  @NonNull
  @Deprecated
  public static FragmentInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentInformationBinding>inflateInternal(inflater, R.layout.fragment_information, null, false, component);
  }

  @NonNull
  public static FragmentInformationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInformationBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that was already inflated from this layout rather than inflating a new one.
    return (FragmentInformationBinding)bind(component, view, R.layout.fragment_information);
  }
}
