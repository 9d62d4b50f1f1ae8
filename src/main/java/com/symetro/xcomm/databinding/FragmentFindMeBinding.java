/*
 * Declares the binding type for the fragment_find_me layout. Its public fields hold the find and
 * stop buttons, their container, the two device images and the search-tip text. The bindable mVm
 * and mView hold a FindMeViewModel and a FindMeFragment, set through abstract setters. The static
 * inflate and bind methods build or attach a binding for that layout; the overloads without a
 * component use the default one.
 */
package com.symetro.xcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.symetro.xcomm.R;
import com.symetro.xcomm.ui.findme.FindMeFragment;
import com.symetro.xcomm.ui.findme.FindMeViewModel;

public abstract class FragmentFindMeBinding extends ViewDataBinding {
  @NonNull
  public final Button btnFindMe;

  @NonNull
  public final Button btnStop;

  @NonNull
  public final FrameLayout flBtnContainer;

  @NonNull
  public final AppCompatImageView ivDeviceBg;

  @NonNull
  public final AppCompatImageView ivDeviceFace;

  @NonNull
  public final AppCompatTextView tvSearchTip;

  @Bindable
  protected FindMeViewModel mVm;

  /**
   * Despite its name, this holds the fragment, not an Android View; it is null until setView
   * stores one.
   */
  @Bindable
  protected FindMeFragment mView;

  /**
   * The view arguments stay fixed for the binding's life; _localFieldCount sizes the observable
   * slots the subclass uses.
   */
  protected FragmentFindMeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnFindMe, Button btnStop, FrameLayout flBtnContainer, AppCompatImageView ivDeviceBg,
      AppCompatImageView ivDeviceFace, AppCompatTextView tvSearchTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFindMe = btnFindMe;
    this.btnStop = btnStop;
    this.flBtnContainer = flBtnContainer;
    this.ivDeviceBg = ivDeviceBg;
    this.ivDeviceFace = ivDeviceFace;
    this.tvSearchTip = tvSearchTip;
  }

  /**
   * Each subclass decides whether a new model triggers a rebind.
   */
  public abstract void setVm(@Nullable FindMeViewModel vm);

  @Nullable
  public FindMeViewModel getVm() {
    return mVm;
  }

  public abstract void setView(@Nullable FindMeFragment view);

  /**
   * Returns the stored FindMeFragment, not the layout root; getRoot gives the root.
   */
  @Nullable
  public FindMeFragment getView() {
    return mView;
  }

  @NonNull
  public static FragmentFindMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFindMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_find_me under root, attaching only when attachToRoot is true, and returns
    // the binding for the new views.
    return ViewDataBinding.<FragmentFindMeBinding>inflateInternal(inflater, R.layout.fragment_find_me, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFindMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFindMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, no container layout params are applied, and the caller must attach the root
    // itself.
    return ViewDataBinding.<FragmentFindMeBinding>inflateInternal(inflater, R.layout.fragment_find_me, null, false, component);
  }

  @NonNull
  public static FragmentFindMeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFindMeBinding bind(@NonNull View view, @Nullable Object component) {
    // For views already inflated from fragment_find_me; the cast assumes the lookup yields this
    // type.
    return (FragmentFindMeBinding)bind(component, view, R.layout.fragment_find_me);
  }
}
