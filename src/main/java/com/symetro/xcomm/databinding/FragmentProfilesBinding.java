/*
 * Declares the typed binding for the profiles layout. It holds four action buttons, the image
 * behind the button group, the RecyclerView, and the ProfilesViewModel and ProfilesFragment
 * variables. Subclasses implement setVm and setView, and the getters return the stored fields,
 * which are null until set. The factory overloads without a component fill in DataBindingUtil's
 * default component and delegate to the deprecated ones, which inflate or bind
 * R.layout.fragment_profiles through ViewDataBinding.
 */
package com.symetro.xcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.symetro.xcomm.R;
import com.symetro.xcomm.ui.profiles.ProfilesFragment;
import com.symetro.xcomm.ui.profiles.ProfilesViewModel;

public abstract class FragmentProfilesBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton addBtn;

  @NonNull
  public final AppCompatImageView bgButtonGroup;

  @NonNull
  public final AppCompatButton deleteBtn;

  @NonNull
  public final AppCompatButton duplicateBtn;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatButton renameBtn;

  @Bindable
  protected ProfilesViewModel mVm;

  @Bindable
  protected ProfilesFragment mView;

  protected FragmentProfilesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton addBtn, AppCompatImageView bgButtonGroup, AppCompatButton deleteBtn,
      AppCompatButton duplicateBtn, RecyclerView recyclerView, AppCompatButton renameBtn) {
    // The base class receives the root and the number of observable fields first; the constructor
    // then only keeps the views it is given.
    super(_bindingComponent, _root, _localFieldCount);
    this.addBtn = addBtn;
    this.bgButtonGroup = bgButtonGroup;
    this.deleteBtn = deleteBtn;
    this.duplicateBtn = duplicateBtn;
    this.recyclerView = recyclerView;
    this.renameBtn = renameBtn;
  }

  public abstract void setVm(@Nullable ProfilesViewModel Vm);

  @Nullable
  public ProfilesViewModel getVm() {
    return mVm;
  }

  public abstract void setView(@Nullable ProfilesFragment View);

  @Nullable
  public ProfilesFragment getView() {
    return mView;
  }

  @NonNull
  public static FragmentProfilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentProfilesBinding>inflateInternal(inflater, R.layout.fragment_profiles, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProfilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching; the caller places the returned root view.
    return ViewDataBinding.<FragmentProfilesBinding>inflateInternal(inflater, R.layout.fragment_profiles, null, false, component);
  }

  @NonNull
  public static FragmentProfilesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfilesBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view by its layout id and casts the result to this type.
    return (FragmentProfilesBinding)bind(component, view, R.layout.fragment_profiles);
  }
}
