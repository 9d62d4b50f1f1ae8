/*
 * Exposes the views of the discreet-mode bottom-sheet dialog: five switches, a tip image, title
 * and subtitle text, a spacer view and the inner constraint container, plus the HomeViewModel
 * bound as vm. Inflation and binding all go through ViewDataBinding with
 * R.layout.layout_discreet_mode_dialog, falling back to the default binding component. setVm is
 * abstract, so the subclass decides how a new model leads to the switches being rebound.
 */
package com.symetro.xcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.symetro.xcomm.R;
import com.symetro.xcomm.ui.home.HomeViewModel;

/**
 * Abstract; a subclass fills every view field through the constructor and implements setVm.
 */
public abstract class LayoutDiscreetModeDialogBinding extends ViewDataBinding {
  @NonNull
  public final Switch discreetModeSwitch;

  @NonNull
  public final View gap;

  @NonNull
  public final ImageView icTipImage;

  @NonNull
  public final ConstraintLayout idBottomSheetDialog;

  @NonNull
  public final Switch lightSwitch;

  @NonNull
  public final Switch notificationSwitch;

  @NonNull
  public final Switch soundSwitch;

  @NonNull
  public final TextView subTitleTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final Switch vibrationSwitch;

  /**
   * Null until setVm runs; getVm returns it as is, without any check.
   */
  @Bindable
  protected HomeViewModel mVm;

  /**
   * Arguments are positional and five share the Switch type, so swapping two of them still
   * compiles but would bind the wrong switch. The order is discreet, gap, tip image, container,
   * light, notification, sound, subtitle, title, vibration.
   */
  protected LayoutDiscreetModeDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Switch discreetModeSwitch, View gap, ImageView icTipImage,
      ConstraintLayout idBottomSheetDialog, Switch lightSwitch, Switch notificationSwitch,
      Switch soundSwitch, TextView subTitleTv, TextView titleTv, Switch vibrationSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.discreetModeSwitch = discreetModeSwitch;
    this.gap = gap;
    this.icTipImage = icTipImage;
    this.idBottomSheetDialog = idBottomSheetDialog;
    this.lightSwitch = lightSwitch;
    this.notificationSwitch = notificationSwitch;
    this.soundSwitch = soundSwitch;
    this.subTitleTv = subTitleTv;
    this.titleTv = titleTv;
    this.vibrationSwitch = vibrationSwitch;
  }

  public abstract void setVm(@Nullable HomeViewModel vm);

  @Nullable
  public HomeViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static LayoutDiscreetModeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so both paths inflate the same layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDiscreetModeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the dialog layout, adding it to root only when attachToRoot is
    // true, and returns the binding for the new views.
    return ViewDataBinding.<LayoutDiscreetModeDialogBinding>inflateInternal(inflater, R.layout.layout_discreet_mode_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutDiscreetModeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDiscreetModeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the inflated view is detached and gets no parent layout
    // params.
    return ViewDataBinding.<LayoutDiscreetModeDialogBinding>inflateInternal(inflater, R.layout.layout_discreet_mode_dialog, null, false, component);
  }

  public static LayoutDiscreetModeDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutDiscreetModeDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds views that already exist instead of inflating; the cast assumes view came from this
    // layout.
    return (LayoutDiscreetModeDialogBinding)bind(component, view, R.layout.layout_discreet_mode_dialog);
  }
}
