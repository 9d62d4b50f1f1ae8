/*
 * Binds the logout layout: the user-name text view follows the view model's userName LiveData, and
 * the logout button calls the fragment's logout. Setting vm or view, or a change in userName, sets
 * bits in mDirtyFlags and asks for a rebind. executeBindings copies and clears the bits under the
 * object lock, updates the text, and attaches the click listener on a full invalidate. The click
 * callback reads mView only when the button is pressed.
 */
package com.symetro.xcomm.databinding;

import android.view.View;

import com.symetro.xcomm.BR;

public class FragmentLogoutBindingImpl extends FragmentLogoutBinding implements com.symetro.xcomm.generated.callback.OnClickListener.Listener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Null because every view in this layout is bound. mapBindings needs only 3 slots: the
        // root, the user-name view and the button.
        sViewsWithIds = null;
    }
    // views
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback11;
    // dirty flag
    private long mDirtyFlags = -1L;

    public FragmentLogoutBindingImpl(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentLogoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the userName LiveData, observed as field 0.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.logoutBtn.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.userNameTv.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new com.symetro.xcomm.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-invalidate bit; 0x1 is userName, 0x2 is vm and 0x4 is view.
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
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((com.symetro.xcomm.ui.logout.LogoutViewModel) variable);
        }
        else if (BR.view == variableId) {
            setView((com.symetro.xcomm.ui.logout.LogoutFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@androidx.annotation.Nullable com.symetro.xcomm.ui.logout.LogoutViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x2 falls inside 0xb, so the next pass re-reads vm.userName and registers the new
            // LiveData.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    public void setView(@androidx.annotation.Nullable com.symetro.xcomm.ui.logout.LogoutFragment View) {
        this.mView = View;
        synchronized(this) {
            // 0x4 is not part of 0xb or 0x8, so a new fragment rebinds nothing. The click handler
            // picks it up from mView.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.view);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmUserName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmUserName(androidx.lifecycle.MutableLiveData<java.lang.String> VmUserName, int fieldId) {
        // Only fieldId 0 marks userName dirty and returns true, so the base class schedules a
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
            // Copying and clearing under the lock keeps a change that arrives during this pass for
            // the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmUserName = null;
        com.symetro.xcomm.ui.logout.LogoutViewModel vm = mVm;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmUserName1 = null;
        com.symetro.xcomm.ui.logout.LogoutFragment view = mView;

        if ((dirtyFlags & 0xbL) != 0) {



                if (vm != null) {
                    // read vm.userName
                    vmUserName1 = vm.userName;
                }
                // Slot 0 is updated even with null, so it always follows the current vm's
                // userName.
                updateLiveDataRegistration(0, vmUserName1);


                if (vmUserName1 != null) {
                    // read vm.userName.getValue()
                    vmUserName = vmUserName1.getValue();
                }
        }
        // The listener is attached only on a full invalidate; the constructor's invalidateAll
        // supplies the first one.
        if ((dirtyFlags & 0x8L) != 0) {

            this.logoutBtn.setOnClickListener(mCallback11);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // Example: after setVm with userName holding "abc", the 0x2 bit falls within 0xb and
            // the text view shows abc. With vm null it gets null text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userNameTv, vmUserName);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // view
        com.symetro.xcomm.ui.logout.LogoutFragment view = mView;
        // view != null
        boolean viewJavaLangObjectNull = false;



        // The local copy keeps a concurrent setView from changing mView mid-call. A press with no
        // fragment set does nothing.
        viewJavaLangObjectNull = (view) != (null);
        if (viewJavaLangObjectNull) {




            view.logout();
        }
    }
}
