/*
 * Locates the device list sheet's views once at construction and keeps the dirty-flag bookkeeping
 * for its view model, which no binding step reads. mapBindings fills a five-slot array: slot 0
 * holds the root and slots 1 to 4 hold the ids listed in sViewsWithIds. The constructor hands
 * those slots to the base class. setVm and invalidateAll only set bits in mDirtyFlags and request
 * a rebind; executeBindings clears the bits and changes no view.
 */
package com.symetro.xcomm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;

/**
 * Binds the BLE device list sheet; its layout has no bound expressions.
 */
public class LayoutBleDeviceListBindingImpl extends LayoutBleDeviceListBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. For example, title_tv goes to slot
        // 1 and becomes titleTv, and list_device goes to slot 4 and becomes listDevice.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_tv, 1);
        sViewsWithIds.put(R.id.sub_title_tv, 2);
        sViewsWithIds.put(R.id.id_refresh_btn, 3);
        sViewsWithIds.put(R.id.list_device, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    private long mDirtyFlags = -1L;

    public LayoutBleDeviceListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 5 is the root plus the four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutBleDeviceListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ListView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root was found through its layout tag, which is cleared once the binding holds it;
        // setRootTag then ties this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        if (BR.vm == variableId) {
            setVm((com.symetro.xcomm.ui.home.HomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            // True only for BR.vm; other ids return false and leave the binding untouched.
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.symetro.xcomm.ui.home.HomeViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
