/*
 * Gives typed access to one row built from item_profile: a public radio button plus a bindable
 * profile that a concrete subclass turns into view updates. Callers get an instance through
 * inflate, which builds the row from the layout, or through bind, which wraps a row view that
 * already exists. The overloads without a component fall through to the default binding component.
 * Once the binding exists, setProfile hands in the data and the subclass schedules the rebind.
 */
package com.symetro.xcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.symetro.xcomm.R;
import com.symetro.xcomm.model.ProfileBean;

/**
 * Base for one row of the profile list.
 */
public abstract class ItemProfileBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton itemRb;

  /**
   * Holds the last profile handed to setProfile. It is null until one is set, and getProfile reads
   * it back unchanged.
   */
  @Bindable
  protected ProfileBean mProfile;

  /**
   * The local field count goes to ViewDataBinding to size its slots for observed fields; the
   * subclass in this package passes 0.
   */
  protected ItemProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton itemRb) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemRb = itemRb;
  }

  public abstract void setProfile(@Nullable ProfileBean profile);

  @Nullable
  public ProfileBean getProfile() {
    return mProfile;
  }

  @NonNull
  public static ItemProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemProfileBinding>inflateInternal(inflater, R.layout.item_profile, root, attachToRoot, component);
  }

  @NonNull
  public static ItemProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemProfileBinding>inflateInternal(inflater, R.layout.item_profile, null, false, component);
  }

  @NonNull
  public static ItemProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemProfileBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemProfileBinding)bind(component, view, R.layout.item_profile);
  }
}
