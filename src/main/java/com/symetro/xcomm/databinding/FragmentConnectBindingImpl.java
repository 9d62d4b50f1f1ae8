/*
 * Ties the connect layout to a ConnectFragment. It caches the layout's views and sends taps on the
 * bluetooth, NFC and QR-code buttons to the fragment's onConnectClick, onNfcClick and
 * onQrcodeClick. No layout value depends on the model or the fragment, so the only bind work is
 * attaching the three listeners after invalidateAll sets bit 0x4, which the constructor does. The
 * fragment is read from mView at each tap, so taps before setView or after setView(null) are
 * ignored.
 */
package com.symetro.xcomm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;

public class FragmentConnectBindingImpl extends FragmentConnectBinding implements com.symetro.xcomm.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only device_iv has an id but no binding; it takes slot 4, after the root and the three
        // buttons in slots 0 to 3.
        sViewsWithIds.put(R.id.device_iv, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    private final android.view.View.OnClickListener mCallback14;
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback13;
    /**
     * All bits are set until the constructor's invalidateAll narrows them to 0x4.
     */
    private long mDirtyFlags = -1L;

    public FragmentConnectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fills a 5-slot array from the tagged views and sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentConnectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A count of 0 means no LiveData or observable is watched, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            );
        this.bluetoothBtn.setTag(null);
        // The root ConstraintLayout has no public field, so it is held here so its tag can be
        // cleared.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nfcBtn.setTag(null);
        this.qrcodeBtn.setTag(null);
        setRootTag(root);
        // listeners
        mCallback14 = new com.symetro.xcomm.generated.callback.OnClickListener(this, 3);
        mCallback12 = new com.symetro.xcomm.generated.callback.OnClickListener(this, 1);
        mCallback13 = new com.symetro.xcomm.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the only bit that executeBindings checks.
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
        if (BR.vm == variableId) {
            setVm((com.symetro.xcomm.ui.guide.ConnectViewModel) variable);
        }
        else if (BR.view == variableId) {
            setView((com.symetro.xcomm.ui.guide.ConnectFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.symetro.xcomm.ui.guide.ConnectViewModel Vm) {
        // Only stores the model: no flag is set, no rebind is requested, and executeBindings never
        // reads mVm.
        this.mVm = Vm;
    }
    @Override
    public void setView(@Nullable com.symetro.xcomm.ui.guide.ConnectFragment View) {
        this.mView = View;
        // executeBindings does not check bit 0x2, so the pass this triggers changes no view;
        // hasPendingBindings still reports true until that pass clears the bit.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.view);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no watched slots, no field change can mark anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a setView during the pass leaves its bit
        // for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.symetro.xcomm.ui.guide.ConnectFragment view = mView;

        // True only after invalidateAll, including the call in the constructor.
        if ((dirtyFlags & 0x4L) != 0) {

            this.bluetoothBtn.setOnClickListener(mCallback12);
            this.nfcBtn.setOnClickListener(mCallback13);
            this.qrcodeBtn.setOnClickListener(mCallback14);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case serves one button through the id given to its OnClickListener; any other id
        // does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // view != null
                boolean viewJavaLangObjectNull = false;
                // view
                com.symetro.xcomm.ui.guide.ConnectFragment view = mView;



                viewJavaLangObjectNull = (((view) != (null)));
                // mView is copied to a local first, so the null check and the call use the same
                // fragment.
                if (viewJavaLangObjectNull) {



                    view.onConnectClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // view != null
                boolean viewJavaLangObjectNull = false;
                // view
                com.symetro.xcomm.ui.guide.ConnectFragment view = mView;



                viewJavaLangObjectNull = (((view) != (null)));
                // NFC button tap; skipped when no fragment is set.
                if (viewJavaLangObjectNull) {



                    view.onNfcClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // view != null
                boolean viewJavaLangObjectNull = false;
                // view
                com.symetro.xcomm.ui.guide.ConnectFragment view = mView;



                viewJavaLangObjectNull = (((view) != (null)));
                // QR-code button tap; skipped when no fragment is set.
                if (viewJavaLangObjectNull) {



                    view.onQrcodeClick();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): view
        flag 2 (0x4L): null
    flag mapping end*/
}
