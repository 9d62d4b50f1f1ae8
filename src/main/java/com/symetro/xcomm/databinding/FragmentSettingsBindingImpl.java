/*
 * Keeps the Switch's checked state in step with the view model's netstatAlertState LiveData and
 * routes the reset button's click to the fragment. Bits in mDirtyFlags record what changed: 0x1
 * the LiveData value, 0x2 the view model, 0x4 the fragment, 0x8 a full rebind. Setters and
 * LiveData changes raise bits and request a rebind. executeBindings then takes and clears the bits
 * and refreshes only the parts they cover, re-registering the LiveData each time the switch is
 * refreshed.
 */
package com.symetro.xcomm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symetro.xcomm.BR;

/**
 * Binds the settings screen: the switch shows vm.netstatAlertState and the reset button calls sendFactoryReset().
 */
public class FragmentSettingsBindingImpl extends FragmentSettingsBinding implements com.symetro.xcomm.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view needs an id lookup; all three slots are filled from tags in the layout.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private final android.view.View.OnClickListener mCallback7;
    private long mDirtyFlags = -1L;

    public FragmentSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the single observable slot, index 0, which holds
        // netstatAlertState.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (android.widget.Switch) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.swNetstatAlert.setTag(null);
        this.factoryResetBtn.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new com.symetro.xcomm.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies in both masks tested by executeBindings, so a full rebind refreshes the
                // switch and attaches the listener.
                mDirtyFlags = 0x8L;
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
            setVm((com.symetro.xcomm.ui.settings.SettingsViewModel) variable);
        }
        else if (BR.view == variableId) {
            setView((com.symetro.xcomm.ui.settings.SettingsFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.symetro.xcomm.ui.settings.SettingsViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x2 is inside the 0xb mask, so a new view model has its netstatAlertState re-read
            // and re-observed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    public void setView(@Nullable com.symetro.xcomm.ui.settings.SettingsFragment View) {
        this.mView = View;
        synchronized(this) {
            // 0x4 is in neither mask, so a new fragment updates no view; clicks still use it
            // because they read mView at click time.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.view);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmNetstatAlertState((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmNetstatAlertState(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmNetstatAlertState, int fieldId) {
        // Only fieldId 0 marks the switch dirty; returning true makes the base class schedule a
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are snapshot and cleared under the setters' lock, so a bit raised during
            // this pass waits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean vmNetstatAlertStateGetValue = null;
        com.symetro.xcomm.ui.settings.SettingsViewModel vm = mVm;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmNetstatAlertState = null;
        // 0xb is 0x1 | 0x2 | 0x8. Example: a LiveData change gives 0x1, and 0x1 & 0xb is non-zero,
        // so the switch refreshes; setView alone gives 0x4, and 0x4 & 0xb is zero.
        if ((dirtyFlags & 0xbL) != 0) {
                if (vm != null) {
                    // read vm.netstatAlertState
                    vmNetstatAlertState = vm.netstatAlertState;
                }
                // Runs even when vm or its LiveData is null, pointing slot 0 at the current
                // LiveData so the previous one no longer marks this binding dirty.
                updateLiveDataRegistration(0, vmNetstatAlertState);
                if (vmNetstatAlertState != null) {
                    vmNetstatAlertStateGetValue = vmNetstatAlertState.getValue();
                }
                // checked = vm.netstatAlertState; an unknown state shows unchecked.
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.swNetstatAlert, safeUnbox(vmNetstatAlertStateGetValue));
        }
        // Listeners are attached only on a full rebind; they read mView at click time.
        if ((dirtyFlags & 0x8L) != 0) {
            this.factoryResetBtn.setOnClickListener(mCallback7);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.symetro.xcomm.ui.settings.SettingsFragment view = mView;
        // A click before setView, or after setView(null), does nothing.
        if (view == null) {
            return;
        }
        switch(sourceId) {
            case 1:
                view.sendFactoryReset();
                break;
        }
    }
}
