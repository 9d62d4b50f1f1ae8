/*
 * Declares typed references to the factory-reset button and the Switch of the fragment_settings
 * layout, with the bindable SettingsViewModel and SettingsFragment. Each static inflate and bind
 * overload resolves to the ViewDataBinding call for R.layout.fragment_settings and casts to this
 * type, passing DataBindingUtil.getDefaultComponent() when no component is given. The constructor
 * fixes the two views; mVm and mView are kept for subclasses, which implement the setters.
 */
package com.symetro.xcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.symetro.xcomm.R;
import com.symetro.xcomm.ui.settings.SettingsFragment;
import com.symetro.xcomm.ui.settings.SettingsViewModel;

/**
 * Base for the settings fragment binding: the network-alert switch and the factory-reset button.
 */
public abstract class FragmentSettingsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton factoryResetBtn;

  @NonNull
  public final Switch swNetstatAlert;

  @Bindable
  protected SettingsViewModel mVm;

  @Bindable
  protected SettingsFragment mView;

  /**
   * The button comes before the switch, matching the alphabetical order of the field names;
   * _localFieldCount tells ViewDataBinding how many observable slots to reserve.
   */
  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton factoryResetBtn, Switch swNetstatAlert) {
    super(_bindingComponent, _root, _localFieldCount);
    this.factoryResetBtn = factoryResetBtn;
    this.swNetstatAlert = swNetstatAlert;
  }

  public abstract void setVm(@Nullable SettingsViewModel vm);

  @Nullable
  public SettingsViewModel getVm() {
    return mVm;
  }

  public abstract void setView(@Nullable SettingsFragment view);

  @Nullable
  public SettingsFragment getView() {
    // Returns the stored fragment, or null until one has been stored.
    return mView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and gains no new child.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses no parent, so the root view gets no parent layout parameters and is attached nowhere.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only when view is the root of a fragment_settings layout.
    return (FragmentSettingsBinding)bind(component, view, R.layout.fragment_settings);
  }
}
