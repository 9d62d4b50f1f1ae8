/*
 * Connects the profiles screen's four buttons to the ProfilesFragment held in mView. Bits in
 * mDirtyFlags record what changed: 0x1 a new view model, 0x2 a new fragment, 0x4 a full rebind.
 * The constructor maps the views, creates one click callback per button and calls invalidateAll,
 * so the first executeBindings attaches the listeners. A click then reaches
 * _internalCallbackOnClick with that button's number and is forwarded to the matching fragment
 * method.
 */
package com.symetro.xcomm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;

/**
 * Binds the profiles screen: its four buttons call the fragment's add, duplicate, rename and delete.
 */
public class FragmentProfilesBindingImpl extends FragmentProfilesBinding implements com.symetro.xcomm.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only these two views are found by id; the buttons in slots 1 to 4 come from tags in the
        // layout.
        sViewsWithIds.put(R.id.recycler_view, 5);
        sViewsWithIds.put(R.id.bg_button_group, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Each callback carries the sourceId given at construction, 1 to 4, which
     * _internalCallbackOnClick maps to add, duplicate, rename and delete.
     */
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback6;
    /**
     * Starts with every bit set, so the binding counts as pending until the constructor narrows it
     * to 0x4.
     */
    private long mDirtyFlags = -1L;

    public FragmentProfilesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0, the four buttons at 1 to 4, and the two id-mapped views at 5
        // and 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentProfilesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.addBtn.setTag(null);
        this.duplicateBtn.setTag(null);
        this.renameBtn.setTag(null);
        this.deleteBtn.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.symetro.xcomm.generated.callback.OnClickListener(this, 1);
        mCallback4 = new com.symetro.xcomm.generated.callback.OnClickListener(this, 2);
        mCallback5 = new com.symetro.xcomm.generated.callback.OnClickListener(this, 3);
        mCallback6 = new com.symetro.xcomm.generated.callback.OnClickListener(this, 4);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        this.mVm = Vm;
        synchronized(this) {
            // executeBindings never tests 0x1, so a new view model only schedules a pass that
            // changes no view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
        // requestRebind schedules executeBindings rather than running it, so several setter calls
        // in a row fold into one pass over the combined bits.
        super.requestRebind();
    }

    @Override
    public void setView(@Nullable com.symetro.xcomm.ui.profiles.ProfilesFragment View) {
        this.mView = View;
        synchronized(this) {
            // 0x2 also triggers nothing in executeBindings; the new fragment takes effect because
            // clicks read mView when they happen.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.view);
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
            // The flags are snapshot and cleared under the same lock the setters use, so a bit
            // raised while this pass runs survives for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached only on a full rebind; they read mView at click time.
        if ((dirtyFlags & 0x4L) != 0) {
            // Example: after invalidateAll the snapshot is 0x4, so all four listeners are set;
            // after setView alone it is 0x2 and none are touched.
            this.addBtn.setOnClickListener(mCallback3);
            this.duplicateBtn.setOnClickListener(mCallback4);
            this.renameBtn.setOnClickListener(mCallback5);
            this.deleteBtn.setOnClickListener(mCallback6);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.symetro.xcomm.ui.profiles.ProfilesFragment view = mView;
        // A click before setView, or after setView(null), does nothing.
        if (view == null) {
            return;
        }
        // An id outside 1 to 4 matches no case and does nothing.
        switch(sourceId) {
            case 1:
                view.addProfile();
                break;
            case 2:
                view.duplicateProfile();
                break;
            case 3:
                view.renameProfile();
                break;
            case 4:
                view.deleteProfile();
                break;
        }
    }
}
