/*
 * Binds the home screen layout to a HomeViewModel and a HomeFragment. Three button labels and a
 * battery level come from the view model's MutableLiveData fields, the status tip text is
 * formatted from its device name, and seven view listeners forward taps to the fragment. Setters
 * and LiveData change notifications only OR bits into mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the lock and updates only the views
 * whose bits are set. Listener objects are created once in the constructor and attached whenever a
 * full pass runs; each tap reads mView at that moment, so swapping the fragment needs no
 * rebinding.
 */
package com.symetro.xcomm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;

/**
 * Implements both listener interfaces so the seven callback objects can route their numbered
 * events back into _internalCallbackOnClick and _internalCallbackOnLongClick below.
 */
public class FragmentHomeBindingImpl extends FragmentHomeBinding implements com.symetro.xcomm.generated.callback.OnClickListener.Listener, com.symetro.xcomm.generated.callback.OnLongClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the layout ids of the views that are not data-bound to fixed slots 12 to 18 of the
     * bindings array; slots 0 to 11 hold the bound views.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.device_iv, 12);
        sViewsWithIds.put(R.id.id_middle, 13);
        sViewsWithIds.put(R.id.line4_iv, 14);
        sViewsWithIds.put(R.id.id_config_btn_4_tx, 15);
        sViewsWithIds.put(R.id.line2_iv, 16);
        sViewsWithIds.put(R.id.line3_iv, 17);
        sViewsWithIds.put(R.id.line1_iv, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnLongClickListener mCallback21;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback15;

    /**
     * The 19 passed to mapBindings is the size of the bindings array, covering indexes 0 to 18
     * used by the private constructor.
     */
    public FragmentHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of LiveData observation slots, matching local field ids 0 to 3 used
        // by updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.Button) bindings[11]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.Button) bindings[1]
            );
        // Tags are cleared on the bound views once they are held in fields, and the root view is
        // then tagged with this binding by setRootTag.
        this.idBatteryLevel.setTag(null);
        this.idBatteryLevelTx.setTag(null);
        this.idConfigBtn1.setTag(null);
        this.idConfigBtn1Tx.setTag(null);
        this.idConfigBtn2.setTag(null);
        this.idConfigBtn2Tx.setTag(null);
        this.idConfigBtn3.setTag(null);
        this.idConfigBtn3Tx.setTag(null);
        this.idConfigBtn4.setTag(null);
        this.idStatusTip.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.profileNameBtn.setTag(null);
        setRootTag(root);
        // listeners
        mCallback17 = new com.symetro.xcomm.generated.callback.OnClickListener(this, 3);
        // Each listener's number matches a case in _internalCallbackOnClick: 1 is the profile name
        // button, 2 to 5 are config buttons 4, 2, 3 and 1, 6 is the status tip tap, and 7 is the
        // status tip long press.
        mCallback15 = new com.symetro.xcomm.generated.callback.OnClickListener(this, 1);
        mCallback21 = new com.symetro.xcomm.generated.callback.OnLongClickListener(this, 7);
        mCallback19 = new com.symetro.xcomm.generated.callback.OnClickListener(this, 5);
        mCallback20 = new com.symetro.xcomm.generated.callback.OnClickListener(this, 6);
        mCallback16 = new com.symetro.xcomm.generated.callback.OnClickListener(this, 2);
        mCallback18 = new com.symetro.xcomm.generated.callback.OnClickListener(this, 4);
        // Called last so that the first pass sees every field above already assigned.
        invalidateAll();
    }

    /**
     * Sets only the 0x40 bit, which every mask in executeBindings includes, so a full pass
     * re-reads all view model fields and reattaches every listener.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Any set bit means a pass is still owed; reading under the lock avoids racing with setters
     * and change callbacks.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false so the caller knows it was not taken.
        if (BR.vm == variableId) {
            setVm((com.symetro.xcomm.ui.home.HomeViewModel) variable);
        }
        else if (BR.view == variableId) {
            setView((com.symetro.xcomm.ui.home.HomeFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x10 makes the next pass re-read all four LiveData fields and the device name, because
     * every per-field mask includes 0x10.
     */
    public void setVm(@Nullable com.symetro.xcomm.ui.home.HomeViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    /**
     * Bit 0x20 falls outside mask 0x5f and every view-update mask, so this rebind touches no
     * views; the new fragment is picked up when the next tap reads mView.
     */
    public void setView(@Nullable com.symetro.xcomm.ui.home.HomeFragment View) {
        this.mView = View;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.view);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateLiveDataRegistration: 0 btn3Name, 1 btn1Name, 2
     * batteryState, 3 btn2Name; other slots return false with no bit set.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmBtn3Name((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmBtn1Name((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmBatteryState((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeVmBtn2Name((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks the slot dirty. For example, a btn3Name change sets 0x1, and 0x1 & 0x51
     * is nonzero, so only the config button 3 label is refreshed.
     */
    private boolean onChangeVmBtn3Name(androidx.lifecycle.MutableLiveData<java.lang.String> VmBtn3Name, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmBtn1Name(androidx.lifecycle.MutableLiveData<java.lang.String> VmBtn1Name, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmBatteryState(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmBatteryState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmBtn2Name(androidx.lifecycle.MutableLiveData<java.lang.String> VmBtn2Name, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Every view update is gated by the same mask used to compute its value, so a value is only
     * written when it has just been recomputed.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock means a change that arrives during this
        // pass sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmBtn3NameGetValue = null;
        java.lang.String vmBtn1NameGetValue = null;
        java.lang.Integer vmBatteryStateGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmBtn3Name = null;
        java.lang.String stringFormatIdStatusTipResourcesGetStringRTxHomeBleConnectedVmDeviceName = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmBtn1Name = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmBtn2Name = null;
        java.lang.String vmBtn2NameGetValue = null;
        java.lang.String integerToString = null;
        // Read once into locals so that the whole pass works from one view model even if setVm
        // runs meanwhile.
        com.symetro.xcomm.ui.home.HomeViewModel vm = mVm;
        com.symetro.xcomm.ui.home.HomeFragment view = mView;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> vmBatteryState = null;
        int androidxDatabindingViewDataBindingSafeUnboxVmBatteryStateGetValue = 0;

        // 0x5f is 0x40 | 0x10 | 0xf: a full pass, a new view model, or any of the four LiveData
        // slots; only a new fragment (0x20) skips all reads.
        if ((dirtyFlags & 0x5fL) != 0) {


            if ((dirtyFlags & 0x51L) != 0) {

                    if (vm != null) {
                        // read vm.btn3Name
                        vmBtn3Name = vm.btn3Name;
                    }
                    // Re-registers slot 0 even when vmBtn3Name is null, so observation moves with
                    // a replaced view model and stops if it is gone.
                    updateLiveDataRegistration(0, vmBtn3Name);


                    if (vmBtn3Name != null) {
                        // read vm.btn3Name.getValue()
                        vmBtn3NameGetValue = vmBtn3Name.getValue();
                    }
            }
            if ((dirtyFlags & 0x52L) != 0) {

                    if (vm != null) {
                        // read vm.btn1Name
                        vmBtn1Name = vm.btn1Name;
                    }
                    updateLiveDataRegistration(1, vmBtn1Name);


                    if (vmBtn1Name != null) {
                        // read vm.btn1Name.getValue()
                        vmBtn1NameGetValue = vmBtn1Name.getValue();
                    }
            }
            // For example, a battery change sets 0x4; 0x4 & 0x54 is nonzero but 0x4 & 0x51 is
            // zero, so only the battery value is re-read.
            if ((dirtyFlags & 0x54L) != 0) {

                    if (vm != null) {
                        // read vm.batteryState
                        vmBatteryState = vm.batteryState;
                    }
                    updateLiveDataRegistration(2, vmBatteryState);


                    // safeUnbox on the line after this block turns a null value into 0 for the
                    // progress bar, while the text is made from the boxed value plus a percent
                    // sign.
                    if (vmBatteryState != null) {
                        // read vm.batteryState.getValue()
                        vmBatteryStateGetValue = vmBatteryState.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.batteryState.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxVmBatteryStateGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmBatteryStateGetValue);


                    // read (vm.batteryState.getValue()) + ("%")
                    integerToString = (vmBatteryStateGetValue) + ("%");
            }
            // The device name is read with a plain getter, not a LiveData, so it is only refreshed
            // on a full pass or a new view model (mask 0x50), never on its own change.
            if ((dirtyFlags & 0x50L) != 0) {



                    // When vm is null the name stays null and is still passed as the format
                    // argument to the status string.
                    if (vm != null) {
                        // read vm.deviceName
                        stringFormatIdStatusTipResourcesGetStringRTxHomeBleConnectedVmDeviceName = vm.getDeviceName();
                    }


                    // read @string/tx_home_ble_connected
                    stringFormatIdStatusTipResourcesGetStringRTxHomeBleConnectedVmDeviceName = idStatusTip.getResources().getString(com.symetro.xcomm.R.string.tx_home_ble_connected, stringFormatIdStatusTipResourcesGetStringRTxHomeBleConnectedVmDeviceName);
            }
            if ((dirtyFlags & 0x58L) != 0) {

                    if (vm != null) {
                        // read vm.btn2Name
                        vmBtn2Name = vm.btn2Name;
                    }
                    updateLiveDataRegistration(3, vmBtn2Name);


                    if (vmBtn2Name != null) {
                        // read vm.btn2Name.getValue()
                        vmBtn2NameGetValue = vmBtn2Name.getValue();
                    }
            }
        }
        // The progress bar and the percent text share mask 0x54, so both always show the same
        // reading.
        if ((dirtyFlags & 0x54L) != 0) {

            this.idBatteryLevel.setProgress(androidxDatabindingViewDataBindingSafeUnboxVmBatteryStateGetValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.idBatteryLevelTx, integerToString);
        }
        // Listeners are attached only on a full pass; the objects themselves never change after
        // the constructor.
        if ((dirtyFlags & 0x40L) != 0) {

            // The config buttons get listeners out of numeric order: button 1 uses number 5,
            // button 2 uses 3, button 3 uses 4 and button 4 uses 2, matching the cases below.
            this.idConfigBtn1.setOnClickListener(mCallback19);
            this.idConfigBtn2.setOnClickListener(mCallback17);
            this.idConfigBtn3.setOnClickListener(mCallback18);
            this.idConfigBtn4.setOnClickListener(mCallback16);
            this.idStatusTip.setOnClickListener(mCallback20);
            this.idStatusTip.setOnLongClickListener(mCallback21);
            this.profileNameBtn.setOnClickListener(mCallback15);
        }
        if ((dirtyFlags & 0x52L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.idConfigBtn1Tx, vmBtn1NameGetValue);
        }
        if ((dirtyFlags & 0x58L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.idConfigBtn2Tx, vmBtn2NameGetValue);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.idConfigBtn3Tx, vmBtn3NameGetValue);
        }
        // The status tip text shares mask 0x50 with its read above, so it changes only with a new
        // view model or a full pass.
        if ((dirtyFlags & 0x50L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.idStatusTip, stringFormatIdStatusTipResourcesGetStringRTxHomeBleConnectedVmDeviceName);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case checks mView for null before calling it; with no fragment set, taps do
        // nothing, and an unknown sourceId falls to the empty default.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                com.symetro.xcomm.ui.home.HomeFragment view = mView;
                boolean viewJavaLangObjectNull = false;



                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {




                    view.onProfileNameClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.symetro.xcomm.ui.home.HomeFragment view = mView;
                boolean viewJavaLangObjectNull = false;



                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {




                    view.onButton4Click(callbackArg_0);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                com.symetro.xcomm.ui.home.HomeFragment view = mView;
                boolean viewJavaLangObjectNull = false;



                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {




                    view.onButton2Click(callbackArg_0);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                com.symetro.xcomm.ui.home.HomeFragment view = mView;
                boolean viewJavaLangObjectNull = false;



                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {




                    view.onButton3Click(callbackArg_0);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                com.symetro.xcomm.ui.home.HomeFragment view = mView;
                boolean viewJavaLangObjectNull = false;



                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {




                    view.onButton1Click(callbackArg_0);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                com.symetro.xcomm.ui.home.HomeFragment view = mView;
                boolean viewJavaLangObjectNull = false;



                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {




                    view.onConnectClick();
                }
                break;
            }
            default: {
            }
        }
    }
    /**
     * sourceId is not inspected because only the status tip's long-press listener, number 7, calls
     * this.
     */
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        boolean methodResult = false;
        // localize variables for thread safety
        // view
        com.symetro.xcomm.ui.home.HomeFragment view = mView;
        // view != null
        boolean viewJavaLangObjectNull = false;



        viewJavaLangObjectNull = (view) != (null);
        if (viewJavaLangObjectNull) {


            // view.onConnectLongClick()
            methodResult = view.onConnectLongClick();
        }
        // Returns false when no fragment is set, so Android treats the long press as not consumed.
        return methodResult;
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.btn3Name
        flag 1 (0x2L): vm.btn1Name
        flag 2 (0x4L): vm.batteryState
        flag 3 (0x8L): vm.btn2Name
        flag 4 (0x10L): vm
        flag 5 (0x20L): view
        flag 6 (0x40L): null
    flag mapping end*/
}
