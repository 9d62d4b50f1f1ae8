/*
 * Binds HomeViewModel's five Boolean LiveData fields (discreet, notification, light, vibration,
 * sound) to the checked state of the matching switches in the discreet-mode dialog. setVm and each
 * LiveData change set bits in mDirtyFlags and request a rebind. executeBindings then snapshots and
 * clears the bits, re-reads only the fields whose bits are set, re-registers observers in
 * local-field slots 0 to 4 and calls setChecked on the affected switches. Bits 0 to 4 belong to
 * the five fields, bit 5 to vm and bit 6 to a full invalidate, so each field's mask combines its
 * own bit with bits 5 and 6.
 */
package com.symetro.xcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;
import com.symetro.xcomm.ui.home.HomeViewModel;

public class LayoutDiscreetModeDialogBindingImpl extends LayoutDiscreetModeDialogBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Only the views without a binding expression get fixed slots 6 to 10; as the constructor
    // casts show, the root and the five switches fill slots 0 to 5.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.id_bottom_sheet_dialog, 6);
    sViewsWithIds.put(R.id.ic_tip_image, 7);
    sViewsWithIds.put(R.id.title_tv, 8);
    sViewsWithIds.put(R.id.sub_title_tv, 9);
    sViewsWithIds.put(R.id.gap, 10);
  }
  // views
  @NonNull
  private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

  public LayoutDiscreetModeDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 11 slots: root at 0, switches at 1 to 5, id'd views at 6 to 10.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private LayoutDiscreetModeDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 5 gives one observer slot per LiveData field, matching ids 0 to 4 in
    // onFieldChange and updateLiveDataRegistration. The slots map as 1 discreet, 2 sound, 3 light,
    // 4 notification, 5 vibration.
    super(bindingComponent, root, 5
        , (android.widget.Switch) bindings[1]
        , (android.view.View) bindings[10]
        , (android.widget.ImageView) bindings[7]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
        , (android.widget.Switch) bindings[3]
        , (android.widget.Switch) bindings[4]
        , (android.widget.Switch) bindings[2]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[8]
        , (android.widget.Switch) bindings[5]
        );
    this.discreetModeSwitch.setTag(null);
    this.lightSwitch.setTag(null);
    this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.notificationSwitch.setTag(null);
    this.soundSwitch.setTag(null);
    this.vibrationSwitch.setTag(null);
    setRootTag(root);
    // Schedules the first bind, which reads every field because invalidateAll sets bit 6.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x40 alone is enough, because every field mask includes it, so all five switches
        // refresh.
        mDirtyFlags = 0x40L;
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
    // BR.vm is the only variable this layout knows; any other id returns false.
    boolean variableSet = true;
    // 3: vm
    if (BR.vm == variableId) {
      setVm((com.symetro.xcomm.ui.home.HomeViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setVm(@Nullable com.symetro.xcomm.ui.home.HomeViewModel Vm) {
    // Bit 5 is set under the lock before the rebind request, so the next pass re-reads all five
    // fields from the new model. If vm is null, each field's LiveData and value stay null.
    this.mVm = Vm;
    synchronized(this) {
      mDirtyFlags |= 0x20L;
    }
    // Lets observers of this binding's vm property hear of the change before the rebind runs.
    notifyPropertyChanged(BR.vm);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot that was given to updateLiveDataRegistration. A true result means a
    // flag was set and a rebind is wanted; unknown slots return false.
    switch (localFieldId) {
      case 0 :
        return onChangeVmDiscreetState((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
      case 1 :
        return onChangeVmNotificationState((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
      case 2 :
        return onChangeVmLightState((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
      case 3 :
        return onChangeVmVibrationState((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
      case 4 :
        return onChangeVmSoundState((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeVmDiscreetState(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmDiscreetState, int fieldId) {
    // Only fieldId 0 marks the field dirty; any other id returns false and sets no bit.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmNotificationState(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmNotificationState, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmLightState(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmLightState, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          // Example: a light change ORs in 0x4. In the next pass, 0x4 & 0x64 is nonzero while 0x4
          // & 0x61, 0x62, 0x68 and 0x70 are all zero, so lightSwitch is the only switch set.
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmVibrationState(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmVibrationState, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmSoundState(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmSoundState, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and clearing under one lock means a change arriving during this pass sets fresh bits
    // and causes another pass instead of being lost.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmNotificationState = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmSoundState = null;
        // The unboxed defaults are false, and safeUnbox turns a null Boolean into false, so a
        // missing vm, LiveData or value leaves the switch unchecked.
        boolean vmDiscreetStateGetValueUnboxed = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmLightState = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmVibrationState = null;
        HomeViewModel vm = mVm;
        java.lang.Boolean vmNotificationStateGetValue = null;
        java.lang.Boolean vmSoundStateGetValue = null;
        boolean vmNotificationStateGetValueUnboxed = false;
        boolean vmSoundStateGetValueUnboxed = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmDiscreetState = null;
        java.lang.Boolean vmDiscreetStateGetValue = null;
        boolean vmLightStateGetValueUnboxed = false;
        java.lang.Boolean vmLightStateGetValue = null;
        java.lang.Boolean vmVibrationStateGetValue = null;
        boolean vmVibrationStateGetValueUnboxed = false;

        // 0x7f covers all seven bits; if none are set, every read is skipped.
        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {

                    if (vm != null) {
                        // read vm.discreetState
                        vmDiscreetState = vm.discreetState;
                    }
                    // Re-points observer slot 0 at the current LiveData, so replacing vm or its
                    // field moves the observation to the new instance.
                    updateLiveDataRegistration(0, vmDiscreetState);


                    if (vmDiscreetState != null) {
                        // read vm.discreetState.getValue()
                        vmDiscreetStateGetValue = vmDiscreetState.getValue();
                    }


                    // read safeUnbox(vm.discreetState.getValue())
                    vmDiscreetStateGetValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(vmDiscreetStateGetValue);
            }
            // Same pattern for notification: bit 0x2 plus the vm and invalidate bits, observer
            // slot 1.
            if ((dirtyFlags & 0x62L) != 0) {

                    if (vm != null) {
                        // read vm.notificationState
                        vmNotificationState = vm.notificationState;
                    }
                    updateLiveDataRegistration(1, vmNotificationState);


                    if (vmNotificationState != null) {
                        // read vm.notificationState.getValue()
                        vmNotificationStateGetValue = vmNotificationState.getValue();
                    }


                    // read safeUnbox(vm.notificationState.getValue())
                    vmNotificationStateGetValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(vmNotificationStateGetValue);
            }
            // Light uses bit 0x4 and slot 2.
            if ((dirtyFlags & 0x64L) != 0) {

                    if (vm != null) {
                        // read vm.lightState
                        vmLightState = vm.lightState;
                    }
                    updateLiveDataRegistration(2, vmLightState);


                    if (vmLightState != null) {
                        // read vm.lightState.getValue()
                        vmLightStateGetValue = vmLightState.getValue();
                    }


                    // read safeUnbox(vm.lightState.getValue())
                    vmLightStateGetValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(vmLightStateGetValue);
            }
            // Vibration uses bit 0x8 and slot 3.
            if ((dirtyFlags & 0x68L) != 0) {

                    if (vm != null) {
                        // read vm.vibrationState
                        vmVibrationState = vm.vibrationState;
                    }
                    updateLiveDataRegistration(3, vmVibrationState);


                    if (vmVibrationState != null) {
                        // read vm.vibrationState.getValue()
                        vmVibrationStateGetValue = vmVibrationState.getValue();
                    }


                    // read safeUnbox(vm.vibrationState.getValue())
                    vmVibrationStateGetValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(vmVibrationStateGetValue);
            }
            // Sound uses bit 0x10 and slot 4.
            if ((dirtyFlags & 0x70L) != 0) {

                    if (vm != null) {
                        // read vm.soundState
                        vmSoundState = vm.soundState;
                    }
                    updateLiveDataRegistration(4, vmSoundState);


                    if (vmSoundState != null) {
                        // read vm.soundState.getValue()
                        vmSoundStateGetValue = vmSoundState.getValue();
                    }


                    // read safeUnbox(vm.soundState.getValue())
                    vmSoundStateGetValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(vmSoundStateGetValue);
            }
        }
        // Writes come after all reads, and each switch uses the same mask as its read block, so a
        // switch is only touched when its value was just computed.
        if ((dirtyFlags & 0x61L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.discreetModeSwitch, vmDiscreetStateGetValueUnboxed);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.lightSwitch, vmLightStateGetValueUnboxed);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.notificationSwitch, vmNotificationStateGetValueUnboxed);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.soundSwitch, vmSoundStateGetValueUnboxed);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.vibrationSwitch, vmVibrationStateGetValueUnboxed);
        }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): vm.discreetState
      flag 1 (0x2L): vm.notificationState
      flag 2 (0x4L): vm.lightState
      flag 3 (0x8L): vm.vibrationState
      flag 4 (0x10L): vm.soundState
      flag 5 (0x20L): vm
      flag 6 (0x40L): null
    flag mapping end*/
}
