/*
 * Turns a profile into radio button text through a two-bit dirty mask. setProfile sets bit 0x1 and
 * invalidateAll sets bit 0x2; each then asks ViewDataBinding for a rebind. executeBindings later
 * takes and clears those bits under the object lock, and if either bit was set it copies the
 * profile's name into the button.
 */
package com.symetro.xcomm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symetro.xcomm.BR;

/**
 * Binds one profile row: the radio button shows the profile's name.
 */
public class ItemProfileBindingImpl extends ItemProfileBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces that with 0x2, so
     * the first pass still writes the name.
     */
    private long mDirtyFlags = -1L;

    public ItemProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RadioButton) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // sViewsWithIds is null, so mapBindings found the button at slot 1 through its layout tag;
        // that tag is cleared once the button is held.
        this.itemRb.setTag(null);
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
        if (BR.profile == variableId) {
            setProfile((com.symetro.xcomm.model.ProfileBean) variable);
        }
        else {
            variableSet = false;
        }
            // True only for BR.profile; any other id is ignored. A value of the wrong type fails
            // the cast with ClassCastException.
            return variableSet;
    }

    @Override
    public void setProfile(@Nullable com.symetro.xcomm.model.ProfileBean Profile) {
        this.mProfile = Profile;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.profile);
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
        com.symetro.xcomm.model.ProfileBean profile = mProfile;
        java.lang.String profileName = null;
        // The mask 0x3 covers both bits. After setProfile the flags are 0x1, after invalidateAll
        // they are 0x2, and either gives a nonzero result. A null profile leaves profileName null,
        // which is still passed to the adapter rather than skipped.
        if ((dirtyFlags & 0x3L) != 0) {
                if (profile != null) {
                    // read profile.getName()
                    profileName = profile.getName();
                }
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemRb, profileName);
        }
    }
}
