/*
 * Ties the find-me layout to a FindMeFragment. It caches the layout's views and sends taps on
 * btnFindMe and btnStop to the fragment's onSearchClick and onStopClick. Nothing on screen depends
 * on the model or the fragment, so binding only attaches the two listeners, on the pass that
 * follows invalidateAll setting bit 0x4. The fragment is read from mView at tap time, so a tap
 * with no fragment set does nothing.
 */
package com.symetro.xcomm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;

public class FragmentFindMeBindingImpl extends FragmentFindMeBinding implements com.symetro.xcomm.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views with ids but no bindings take slots 3 to 6, after the root and the two buttons in
        // slots 0 to 2.
        sViewsWithIds.put(R.id.iv_device_bg, 3);
        sViewsWithIds.put(R.id.iv_device_face, 4);
        sViewsWithIds.put(R.id.fl_btn_container, 5);
        sViewsWithIds.put(R.id.tv_search_tip, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    private final android.view.View.OnClickListener mCallback23;
    private final android.view.View.OnClickListener mCallback22;
    /**
     * All bits are set until the constructor's invalidateAll narrows them to 0x4.
     */
    private long mDirtyFlags = -1L;

    public FragmentFindMeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fills a 7-slot array from the tagged views and sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentFindMeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must follow its slot, e.g. slot 5 is the FrameLayout and slot 6 the tip text;
        // a count of 0 means no observable is watched.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.FrameLayout) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            );
        this.btnFindMe.setTag(null);
        this.btnStop.setTag(null);
        // Held only so the root's tag can be cleared, since the base type has no field for it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback23 = new com.symetro.xcomm.generated.callback.OnClickListener(this, 2);
        mCallback22 = new com.symetro.xcomm.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is what executeBindings checks before attaching the listeners.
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
            setVm((com.symetro.xcomm.ui.findme.FindMeViewModel) variable);
        }
        else if (BR.view == variableId) {
            setView((com.symetro.xcomm.ui.findme.FindMeFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.symetro.xcomm.ui.findme.FindMeViewModel Vm) {
        // Stores the model only; executeBindings never reads mVm, and no flag or rebind is
        // requested.
        this.mVm = Vm;
    }
    @Override
    public void setView(@Nullable com.symetro.xcomm.ui.findme.FindMeFragment View) {
        this.mView = View;
        synchronized(this) {
            // executeBindings has no block for bit 0x2, so the pass this triggers changes no view.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.view);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for any slot, since none was registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are taken and cleared under the lock, so bits set during the pass survive for the
        // next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.symetro.xcomm.ui.findme.FindMeFragment view = mView;

        // Only a full invalidate reattaches the listeners; a new fragment needs no reattach, since
        // the callbacks read mView on each tap.
        if ((dirtyFlags & 0x4L) != 0) {

            this.btnFindMe.setOnClickListener(mCallback22);
            this.btnStop.setOnClickListener(mCallback23);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The ids come from the OnClickListener objects built in the constructor; any other id
        // falls through and does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // view != null
                boolean viewJavaLangObjectNull = false;
                // view
                com.symetro.xcomm.ui.findme.FindMeFragment view = mView;



                viewJavaLangObjectNull = (((view) != (null)));
                // A tap before setView finds null here and is ignored.
                if (viewJavaLangObjectNull) {



                    view.onSearchClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // view != null
                boolean viewJavaLangObjectNull = false;
                // view
                com.symetro.xcomm.ui.findme.FindMeFragment view = mView;



                viewJavaLangObjectNull = (((view) != (null)));
                // Stop tap; ignored in the same way when no fragment is set.
                if (viewJavaLangObjectNull) {



                    view.onStopClick();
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
