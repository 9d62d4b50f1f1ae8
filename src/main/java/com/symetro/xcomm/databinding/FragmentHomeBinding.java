/*
 * Declares typed references to the views of the fragment_home layout, together with the bindable
 * HomeViewModel and HomeFragment. Most of these views belong to four numbered slots, each with an
 * ImageView, a TextView label and a line ImageView; the rest are a battery ProgressBar with its
 * text, two Buttons and two more images. The static inflate and bind overloads all resolve to
 * R.layout.fragment_home and cast the result to this type, using
 * DataBindingUtil.getDefaultComponent() when no component is passed. The constructor fixes the
 * views; mVm and mView are kept for subclasses, which implement the setters.
 */
package com.symetro.xcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.symetro.xcomm.R;
import com.symetro.xcomm.ui.home.HomeFragment;
import com.symetro.xcomm.ui.home.HomeViewModel;

/**
 * Base for the home fragment binding: the four button slots, battery and connection tip.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView deviceIv;

  @NonNull
  public final ProgressBar idBatteryLevel;

  @NonNull
  public final TextView idBatteryLevelTx;

  @NonNull
  public final ImageView idConfigBtn1;

  @NonNull
  public final TextView idConfigBtn1Tx;

  @NonNull
  public final ImageView idConfigBtn2;

  @NonNull
  public final TextView idConfigBtn2Tx;

  @NonNull
  public final ImageView idConfigBtn3;

  @NonNull
  public final TextView idConfigBtn3Tx;

  @NonNull
  public final ImageView idConfigBtn4;

  @NonNull
  public final TextView idConfigBtn4Tx;

  @NonNull
  public final ImageView idMiddle;

  @NonNull
  public final Button idStatusTip;

  @NonNull
  public final ImageView line1Iv;

  @NonNull
  public final ImageView line2Iv;

  @NonNull
  public final ImageView line3Iv;

  @NonNull
  public final ImageView line4Iv;

  @NonNull
  public final Button profileNameBtn;

  /**
   * Null until a view model is stored; getVm returns it as is.
   */
  @Bindable
  protected HomeViewModel mVm;

  @Bindable
  protected HomeFragment mView;

  /**
   * Takes eighteen views in the alphabetical order of the field names. Ten are ImageViews and five
   * are TextViews, so a swapped pair compiles and silently binds the wrong view.
   */
  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView deviceIv, ProgressBar idBatteryLevel, TextView idBatteryLevelTx, ImageView idConfigBtn1, TextView idConfigBtn1Tx, ImageView idConfigBtn2, TextView idConfigBtn2Tx, ImageView idConfigBtn3, TextView idConfigBtn3Tx, ImageView idConfigBtn4, TextView idConfigBtn4Tx, ImageView idMiddle, Button idStatusTip, ImageView line1Iv, ImageView line2Iv, ImageView line3Iv, ImageView line4Iv, Button profileNameBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceIv = deviceIv;
    this.idBatteryLevel = idBatteryLevel;
    this.idBatteryLevelTx = idBatteryLevelTx;
    this.idConfigBtn1 = idConfigBtn1;
    this.idConfigBtn1Tx = idConfigBtn1Tx;
    this.idConfigBtn2 = idConfigBtn2;
    this.idConfigBtn2Tx = idConfigBtn2Tx;
    this.idConfigBtn3 = idConfigBtn3;
    this.idConfigBtn3Tx = idConfigBtn3Tx;
    this.idConfigBtn4 = idConfigBtn4;
    this.idConfigBtn4Tx = idConfigBtn4Tx;
    this.idMiddle = idMiddle;
    this.idStatusTip = idStatusTip;
    this.line1Iv = line1Iv;
    this.line2Iv = line2Iv;
    this.line3Iv = line3Iv;
    this.line4Iv = line4Iv;
    this.profileNameBtn = profileNameBtn;
  }

  public abstract void setVm(@Nullable HomeViewModel vm);

  @Nullable
  public HomeViewModel getVm() {
    return mVm;
  }

  public abstract void setView(@Nullable HomeFragment view);

  @Nullable
  public HomeFragment getView() {
    return mView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the views are not added to root, which only provides layout
    // parameters.
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view gets no parent layout parameters and is attached
    // nowhere.
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, null, false, component);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // Holds only when view is the root of a fragment_home layout; the base bind call picks the
    // binding for that layout id.
    return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
  }
}
