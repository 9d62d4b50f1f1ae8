/*
 * Gives typed access to the button-function sheet: a radio group of choices with a separate SOS
 * radio button, and a second radio group of three buttons held in its own linear layout, plus a
 * tip image and two text views. It also holds a bindable HomeViewModel that the subclass sets
 * through setVm. inflate creates the sheet from layout_config_function_list_dialog, and bind wraps
 * a view already inflated from it. Overloads without a component use DataBindingUtil's default
 * component.
 */
package com.symetro.xcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.symetro.xcomm.R;
import com.symetro.xcomm.ui.home.HomeViewModel;

/**
 * Base for the button-function sheet and its SOS press-duration choice.
 */
public abstract class LayoutConfigFunctionListDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icTipImage;

  @NonNull
  public final RadioButton idRadioSos;

  @NonNull
  public final RadioGroup idSelectBtnList;

  @NonNull
  public final LinearLayout llSosPressDuration;

  @NonNull
  public final RadioButton rbSec1;

  @NonNull
  public final RadioButton rbSec2;

  @NonNull
  public final RadioButton rbSec3;

  @NonNull
  public final RadioGroup rgSosDuration;

  @NonNull
  public final TextView subTitleTv;

  @NonNull
  public final TextView titleTv;

  /**
   * Holds the last view model from setVm; it is null before one is set.
   */
  @Bindable
  protected HomeViewModel mVm;

  /**
   * The ten views arrive in alphabetical order of field name, so icTipImage comes first and
   * titleTv last. A subclass must pass them in exactly this order.
   */
  protected LayoutConfigFunctionListDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icTipImage, RadioButton idRadioSos, RadioGroup idSelectBtnList, LinearLayout llSosPressDuration, RadioButton rbSec1, RadioButton rbSec2, RadioButton rbSec3, RadioGroup rgSosDuration, TextView subTitleTv, TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icTipImage = icTipImage;
    this.idRadioSos = idRadioSos;
    this.idSelectBtnList = idSelectBtnList;
    this.llSosPressDuration = llSosPressDuration;
    this.rbSec1 = rbSec1;
    this.rbSec2 = rbSec2;
    this.rbSec3 = rbSec3;
    this.rgSosDuration = rgSosDuration;
    this.subTitleTv = subTitleTv;
    this.titleTv = titleTv;
  }

  /**
   * Implemented by the subclass, which stores the model in mVm and schedules a rebind.
   */
  public abstract void setVm(@Nullable HomeViewModel vm);

  @Nullable
  public HomeViewModel getVm() {
    return mVm;
  }

  /**
   * Uses the default component; root and attachToRoot behave as they do for
   * LayoutInflater.inflate.
   */
  @NonNull
  public static LayoutConfigFunctionListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutConfigFunctionListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutConfigFunctionListDialogBinding>inflateInternal(inflater, R.layout.layout_config_function_list_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutConfigFunctionListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent and without attaching, so the caller adds the returned root to a
   * view hierarchy itself.
   */
  @Deprecated
  @NonNull
  public static LayoutConfigFunctionListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutConfigFunctionListDialogBinding>inflateInternal(inflater, R.layout.layout_config_function_list_dialog, null, false, component);
  }

  @NonNull
  public static LayoutConfigFunctionListDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts whatever binding the library returns for this layout id, so it is meant for a view
   * inflated from this layout.
   */
  @Deprecated
  @NonNull
  public static LayoutConfigFunctionListDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutConfigFunctionListDialogBinding)bind(component, view, R.layout.layout_config_function_list_dialog);
  }
}
