/*
 * Declares typed references to the views of the activity_main layout, such as the drawer, toolbar,
 * navigation view, content area and OTA panel, plus two bindable variables: a MainViewModel and
 * the MainActivity. Each static inflate or bind overload ends in ViewDataBinding.inflateInternal
 * or bind with R.layout.activity_main and casts the result to this type. Overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent(). The constructor fixes the view
 * fields once. mVm and mView are protected for subclasses, which implement setVm and setView, and
 * the getters return whatever is stored, null before anything is.
 */
package com.symetro.xcomm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import com.symetro.xcomm.R;
import com.symetro.xcomm.ui.MainActivity;
import com.symetro.xcomm.ui.MainViewModel;

/**
 * Base for the main activity binding: drawer, toolbar, navigation view and the OTA panel.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout contentLayout;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TextView idToolbarTitle;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final ConstraintLayout otaLayout;

  @NonNull
  public final TextView otaPopupTv;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageButton toolbarOkBtn;

  @NonNull
  public final Button updateBtn;

  @NonNull
  public final TextView versionTv;

  @Bindable
  protected MainViewModel mVm;

  @Bindable
  protected MainActivity mView;

  /**
   * The ten views are stored in parameter order, which is the alphabetical order of the field
   * names. Several share TextView, so swapped arguments would still compile and put the wrong view
   * in a field. _localFieldCount goes to ViewDataBinding unchanged as the number of observable
   * slots this binding may watch.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoordinatorLayout contentLayout, DrawerLayout drawerLayout, TextView idToolbarTitle, NavigationView navView, ConstraintLayout otaLayout, TextView otaPopupTv, Toolbar toolbar, ImageButton toolbarOkBtn, Button updateBtn, TextView versionTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.drawerLayout = drawerLayout;
    this.idToolbarTitle = idToolbarTitle;
    this.navView = navView;
    this.otaLayout = otaLayout;
    this.otaPopupTv = otaPopupTv;
    this.toolbar = toolbar;
    this.toolbarOkBtn = toolbarOkBtn;
    this.updateBtn = updateBtn;
    this.versionTv = versionTv;
  }

  public abstract void setVm(@Nullable MainViewModel vm);

  @Nullable
  public MainViewModel getVm() {
    return mVm;
  }

  public abstract void setView(@Nullable MainActivity view);

  @Nullable
  public MainActivity getView() {
    return mView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the new views are not
    // added to it.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the inflated root gets no parent layout
    // parameters.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast to this type only holds when view is the root of an activity_main layout.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
