/*
 * Stores the view model and fragment it is given and keeps the dirty-flag bookkeeping, but no view
 * depends on either variable, so each rebind only clears the flags. The bits are 0x1 for the view
 * model, 0x2 for the fragment and 0x4 for a full rebind.
 */
package com.symetro.xcomm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;

/**
 * Binds the QR scan screen; its layout has no bound expressions.
 */
public class FragmentScanCodeBindingImpl extends FragmentScanCodeBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The preview is found by id and takes slot 1; slot 0 is the FrameLayout root.
        sViewsWithIds.put(R.id.preview_view, 1);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * All bits are set at first, so the binding reads as pending until its first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public FragmentScanCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root and the preview.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentScanCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.SurfaceView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit; the setters raise the variable bits.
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
        // Any id other than BR.vm and BR.view returns false and changes nothing.
        if (BR.vm == variableId) {
            setVm((com.symetro.xcomm.ui.qrcode.ScanCodeViewModel) variable);
        }
        else if (BR.view == variableId) {
            setView((com.symetro.xcomm.ui.qrcode.ScanCodeFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.symetro.xcomm.ui.qrcode.ScanCodeViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
        // requestRebind schedules executeBindings instead of running it, so back-to-back setVm and
        // setView calls lead to one pass.
        super.requestRebind();
    }

    @Override
    public void setView(@Nullable com.symetro.xcomm.ui.qrcode.ScanCodeFragment View) {
        this.mView = View;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.view);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is watched, so a change notice never marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock makes hasPendingBindings false right after this pass.
            mDirtyFlags = 0;
        }
    }
}
