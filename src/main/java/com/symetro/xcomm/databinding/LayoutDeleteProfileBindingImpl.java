/*
 * Concrete binding for the delete-profile layout: it maps the root to slot 0 and the four id'd
 * views to slots 1 to 4, passes them to the abstract parent, and keeps a dirty-flag word for
 * rebinds. No binding expression reads vm or view here, so the setters only store their argument
 * and executeBindings only clears the flags.
 */
package com.symetro.xcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;

public class LayoutDeleteProfileBindingImpl extends LayoutDeleteProfileBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // The slot numbers must match the bindings[] casts in the private constructor: 1 title, 2
    // subtitle, 3 yes, 4 no.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_tv, 1);
    sViewsWithIds.put(R.id.sub_title_tv, 2);
    sViewsWithIds.put(R.id.yes_btn, 3);
    sViewsWithIds.put(R.id.no_btn, 4);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public LayoutDeleteProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks root and fills a 5-slot array (root plus four id'd views) that the private
    // constructor unpacks.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private LayoutDeleteProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 0 means nothing is observed, which matches onFieldChange always returning
    // false.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatButton) bindings[4]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        , (androidx.appcompat.widget.AppCompatButton) bindings[3]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // The root view's tag is cleared, then setRootTag marks root with this binding.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is the only flag set on a full invalidate; any nonzero value keeps
        // hasPendingBindings true until executeBindings resets it. The field starts as all ones,
        // and the constructor's call here narrows it to 0x4.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 3: vm, 2: view
    if (BR.vm == variableId) {
      setVm((com.symetro.xcomm.ui.profiles.ProfilesViewModel) variable);
    }
    else if (BR.view == variableId) {
      setView((com.symetro.xcomm.ui.profiles.ProfilesFragment) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setVm(@Nullable com.symetro.xcomm.ui.profiles.ProfilesViewModel Vm) {
    // Sets no dirty flag and requests no rebind, since nothing in executeBindings reads vm or
    // view.
    this.mVm = Vm;
  }
  @Override
  public void setView(@Nullable com.symetro.xcomm.ui.profiles.ProfilesFragment View) {
    this.mView = View;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Only resets the flags under the lock; there are no view updates to perform.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
