/*
 * Binds the rename-profile layout: the static table gives five view ids slots 1 to 5 of a six-slot
 * array that mapBindings fills, with the root ConstraintLayout in slot 0, and the private
 * constructor casts those slots into the superclass's view fields. The vm and view variables can
 * be set directly or through setVariable, but they are only stored. executeBindings writes nothing
 * to the views; it only clears the dirty flags. invalidateAll marks the binding dirty and requests
 * a rebind, and hasPendingBindings reports whether any flag is still set.
 */
package com.symetro.xcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;
import com.symetro.xcomm.ui.profiles.ProfilesFragment;
import com.symetro.xcomm.ui.profiles.ProfilesViewModel;

public class LayoutRenameProfileBindingImpl extends LayoutRenameProfileBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each entry gives the slot in the bindings array where mapBindings puts that view; the
     * private constructor reads the same indices, so both sides must change together.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title_tv, 1);
        sViewsWithIds.put(R.id.sub_title_tv, 2);
        sViewsWithIds.put(R.id.name_et, 3);
        sViewsWithIds.put(R.id.cancel_btn, 4);
        sViewsWithIds.put(R.id.rename_btn, 5);
    }
    /**
     * Starts with every bit set, so hasPendingBindings is true even before the constructor calls
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    private final ConstraintLayout mboundView0;

    public LayoutRenameProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 6 is the root in slot 0 plus the five ids in the table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutRenameProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatButton) bindings[4]
            , (AppCompatEditText) bindings[3]
            , (AppCompatButton) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with the single bit 0x4 rather than adding it to them; any
                // nonzero value counts as pending.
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
        // Returns false for any id other than vm or view, so the caller can tell the variable was
        // not taken.
        boolean variableSet = true;
        // 3: vm
        if (BR.vm == variableId) {
            setVm((ProfilesViewModel) variable);
        }
        // 2: view
        else if (BR.view == variableId) {
            setView((ProfilesFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable ProfilesViewModel Vm) {
        // Only stores the model; it does not set a dirty flag or request a rebind.
        this.mVm = Vm;
    }
    @Override
    public void setView(@Nullable ProfilesFragment View) {
        this.mView = View;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change is never reported and never triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags under the lock is the whole binding pass; after it,
            // hasPendingBindings returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}
