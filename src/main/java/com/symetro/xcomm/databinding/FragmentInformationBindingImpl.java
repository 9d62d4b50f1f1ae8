/*
 * Binds the information screen layout to an InformationViewModel: three text views show its
 * appVersion, swVersion and btId LiveData values. setVm and the LiveData change callbacks OR bits
 * into mDirtyFlags and request a rebind. executeBindings then takes and clears those bits under
 * the lock and refreshes only the text views whose bits are set. setView only records the
 * fragment, since no binding expression here reads it.
 */
package com.symetro.xcomm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;

public class FragmentInformationBindingImpl extends FragmentInformationBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the unbound views to slots 4 to 9 of the bindings array; slots 0 to 3 are the root and
     * the three bound text views.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bg_iv, 4);
        sViewsWithIds.put(R.id.version_bg_iv, 5);
        sViewsWithIds.put(R.id.firmware_bg_iv, 6);
        sViewsWithIds.put(R.id.sn_bg_iv, 7);
        sViewsWithIds.put(R.id.sn_title_tv, 8);
        sViewsWithIds.put(R.id.logo_iv, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView1;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView2;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView3;

    /**
     * The 10 passed to mapBindings is the array size, covering indexes 0 to 9.
     */
    public FragmentInformationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentInformationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of LiveData slots: 0 appVersion, 1 btId, 2 swVersion.
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            );
        // The root and text views 1 to 3 are held in private fields here because the layout binds
        // them without ids; their tags are cleared once stored.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.AppCompatTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.AppCompatTextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Runs last so the first pass sees every field assigned; it sets bit 0x20, which every
        // mask in executeBindings includes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * Any set bit means a pass is still owed; reading under the lock avoids racing with setVm and
     * the change callbacks.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any variable id other than vm or view returns false so the caller knows it was not taken.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((com.symetro.xcomm.ui.information.InformationViewModel) variable);
        }
        else if (BR.view == variableId) {
            setView((com.symetro.xcomm.ui.information.InformationFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x8 lies in every per-field mask (0x29, 0x2a, 0x2c), so a new view model re-reads and
     * re-registers all three LiveData fields.
     */
    public void setVm(@Nullable com.symetro.xcomm.ui.information.InformationViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    /**
     * Sets no dirty bit and requests no rebind; bit 0x10 in the flag map is therefore never set,
     * and nothing else in this class reads mView.
     */
    public void setView(@Nullable com.symetro.xcomm.ui.information.InformationFragment View) {
        this.mView = View;
    }

    /**
     * localFieldId is the slot given to updateLiveDataRegistration; an unknown slot returns false
     * and changes no flags.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmAppVersion((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmBtId((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmSwVersion((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks the slot dirty. For example, an appVersion change sets 0x1, and 0x1 &
     * 0x29 is nonzero while 0x1 & 0x2a and 0x1 & 0x2c are zero, so only mboundView1 is refreshed.
     */
    private boolean onChangeVmAppVersion(androidx.lifecycle.MutableLiveData<java.lang.String> VmAppVersion, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmBtId(androidx.lifecycle.MutableLiveData<java.lang.String> VmBtId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSwVersion(androidx.lifecycle.MutableLiveData<java.lang.String> VmSwVersion, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock means a change that arrives during this
        // pass sets fresh bits and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmAppVersionGetValue = null;
        java.lang.String vmBtIdGetValue = null;
        java.lang.String vmSwVersionGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmAppVersion = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmBtId = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmSwVersion = null;
        com.symetro.xcomm.ui.information.InformationViewModel vm = mVm;

        // 0x2f is 0x20 | 0x8 | 0x7: a full pass, a new view model, or any LiveData slot; only the
        // view bit 0x10 skips the reads.
        if ((dirtyFlags & 0x2fL) != 0) {


            if ((dirtyFlags & 0x29L) != 0) {

                    if (vm != null) {
                        // read vm.appVersion
                        vmAppVersion = vm.appVersion;
                    }
                    // Registers slot 0 even when the field is null, so observation follows a
                    // replaced view model and stops when there is none.
                    updateLiveDataRegistration(0, vmAppVersion);


                    if (vmAppVersion != null) {
                        // read vm.appVersion.getValue()
                        vmAppVersionGetValue = vmAppVersion.getValue();
                    }
            }
            if ((dirtyFlags & 0x2aL) != 0) {

                    if (vm != null) {
                        // read vm.btId
                        vmBtId = vm.btId;
                    }
                    updateLiveDataRegistration(1, vmBtId);


                    if (vmBtId != null) {
                        // read vm.btId.getValue()
                        vmBtIdGetValue = vmBtId.getValue();
                    }
            }
            if ((dirtyFlags & 0x2cL) != 0) {

                    if (vm != null) {
                        // read vm.swVersion
                        vmSwVersion = vm.swVersion;
                    }
                    updateLiveDataRegistration(2, vmSwVersion);


                    if (vmSwVersion != null) {
                        // read vm.swVersion.getValue()
                        vmSwVersionGetValue = vmSwVersion.getValue();
                    }
            }
        }
        // Each text view uses the same mask as its read: appVersion to mboundView1, swVersion to
        // mboundView2, btId to mboundView3; a null value is passed to setText unchanged.
        if ((dirtyFlags & 0x29L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, vmAppVersionGetValue);
        }
        if ((dirtyFlags & 0x2cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, vmSwVersionGetValue);
        }
        if ((dirtyFlags & 0x2aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, vmBtIdGetValue);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.appVersion
        flag 1 (0x2L): vm.btId
        flag 2 (0x4L): vm.swVersion
        flag 3 (0x8L): vm
        flag 4 (0x10L): view
        flag 5 (0x20L): null
    flag mapping end*/
}
