/*
 * Connects the main activity layout to a MainViewModel and a MainActivity. It caches the layout's
 * views, shows the model's firmwareVersion LiveData in versionTv, and routes taps on toolbarOkBtn
 * and updateBtn to the activity. Setters and LiveData notifications only OR bits into mDirtyFlags
 * and request a rebind. executeBindings later takes and clears those bits under the lock and
 * redoes only the work they select. The constructor must end with invalidateAll so the first pass
 * attaches the click listeners and reads the version.
 */
package com.symetro.xcomm.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;

public class ActivityMainBindingImpl extends ActivityMainBinding implements com.symetro.xcomm.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression, each mapped to its slot in the bindings
        // array; the bound views fill slots 0 to 3, so these start at 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.content_layout, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.id_toolbar_title, 6);
        sViewsWithIds.put(R.id.nav_view, 7);
        sViewsWithIds.put(R.id.ota_layout, 8);
        sViewsWithIds.put(R.id.ota_popup_tv, 9);
    }
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x8, so
     * hasPendingBindings reports true from the start.
     */
    private long mDirtyFlags = -1L;

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 10-slot array: tagged views go by their tag index,
        // id-only views by sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots, and slot 0 is used for firmwareVersion; each
        // cast must match the slot its view was mapped to, e.g. slot 0 is the root DrawerLayout.
        super(bindingComponent, root, 1
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[4]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (com.google.android.material.navigation.NavigationView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (androidx.appcompat.widget.Toolbar) bindings[5]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags mapBindings used to locate these views; setRootTag then stores this
        // binding on root so it can be found from the view later.
        this.drawerLayout.setTag(null);
        this.toolbarOkBtn.setTag(null);
        this.updateBtn.setTag(null);
        this.versionTv.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.symetro.xcomm.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.symetro.xcomm.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs; 0x8 alone selects every block in executeBindings,
                // since it lies in both masks, 0xb and 0x8.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one written after a bind pass started.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false.
        if (BR.vm == variableId) {
            // The cast throws ClassCastException if a value of another type is passed for BR.vm.
            setVm((com.symetro.xcomm.ui.MainViewModel) variable);
        }
        else if (BR.view == variableId) {
            setView((com.symetro.xcomm.ui.MainActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.symetro.xcomm.ui.MainViewModel Vm) {
        // Bit 0x2 lies in mask 0xb, so the next pass re-reads firmwareVersion from the new model
        // and moves the LiveData observation to it.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    @Override
    public void setView(@Nullable com.symetro.xcomm.ui.MainActivity View) {
        // Sets 0x4 only, and 0x4 & 0xb and 0x4 & 0x8 are both 0, so no view is redrawn; the
        // activity is read on each click instead.
        this.mView = View;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.view);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the firmwareVersion LiveData registered in executeBindings; there is no other
        // slot, because the super constructor was given a count of 1.
        switch (localFieldId) {
            case 0 :
                return onChangeVmFirmwareVersion((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmFirmwareVersion(androidx.lifecycle.MutableLiveData<java.lang.String> VmFirmwareVersion, int fieldId) {
        // Only fieldId 0 marks bit 0x1; returning true makes the base class request a rebind, and
        // false drops the event.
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
        // Copying and zeroing the flags under the lock means a change that lands during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmFirmwareVersion = null;
        com.symetro.xcomm.ui.MainViewModel vm = this.mVm;
        com.symetro.xcomm.ui.MainActivity view = this.mView;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmFirmwareVersion1 = null;

        // Mask 0xb is bits 0x1, 0x2 and 0x8: the version LiveData fired, the model changed, or
        // everything was invalidated.
        if ((dirtyFlags & 0xbL) != 0) {



                if (vm != null) {
                    // read vm.firmwareVersion
                    vmFirmwareVersion1 = vm.firmwareVersion;
                }
                // Runs even when vm is null, and passing null drops the observer on the previous
                // model's LiveData, so an old model can no longer update versionTv.
                updateLiveDataRegistration(0, vmFirmwareVersion1);


                // With no model or no LiveData, vmFirmwareVersion stays null and versionTv is
                // passed null text.
                if (vmFirmwareVersion1 != null) {
                    // read vm.firmwareVersion.getValue()
                    vmFirmwareVersion = vmFirmwareVersion1.getValue();
                }
        }
        // The listeners are fixed objects, so they are attached only on a full invalidate, not on
        // every model change.
        if ((dirtyFlags & 0x8L) != 0) {

            this.toolbarOkBtn.setOnClickListener(mCallback1);
            this.updateBtn.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.versionTv, vmFirmwareVersion);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to each OnClickListener in the constructor; any other id does
        // nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // view
                com.symetro.xcomm.ui.MainActivity view = mView;

                boolean viewJavaLangObjectNull = false;
                // view != null
                viewJavaLangObjectNull = (((view) != (null)));


                // A click before setView, or after setView(null), does nothing.
                if (viewJavaLangObjectNull) {



                    view.selectProfileOk();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // view
                com.symetro.xcomm.ui.MainActivity view = mView;

                boolean viewJavaLangObjectNull = false;
                // view != null
                viewJavaLangObjectNull = (((view) != (null)));


                // updateBtn taps reach updateClick only while an activity is set.
                if (viewJavaLangObjectNull) {



                    view.updateClick();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): vm.firmwareVersion
        flag 1 (0x2L): vm
        flag 2 (0x4L): view
        flag 3 (0x8L): null
    flag mapping end*/
}
