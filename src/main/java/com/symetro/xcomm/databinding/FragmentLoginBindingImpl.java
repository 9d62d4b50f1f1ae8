/*
 * Binds the login layout to a LoginViewModel and a LoginFragment. Setting either variable, or a
 * change in the view model's account LiveData, sets a bit in mDirtyFlags and asks for a rebind.
 * executeBindings then takes and clears those bits under the object lock, copies the account text
 * into the account field, and picks the account title from whether that text is empty. Clicks on
 * the two buttons and toggles of the eye checkbox arrive through callback objects that pass back a
 * source id, so one method can route each event. The click handlers read mView at click time, so a
 * fragment set after binding still receives clicks.
 */
package com.symetro.xcomm.databinding;

import android.view.View;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;

/**
 * Implements both listener interfaces so the callback objects built in the constructor can call
 * back into _internalCallbackOnClick and _internalCallbackOnCheckedChanged.
 */
public class FragmentLoginBindingImpl extends FragmentLoginBinding implements com.symetro.xcomm.generated.callback.OnClickListener.Listener, com.symetro.xcomm.generated.callback.OnCheckedChangeListener.Listener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These are views that have an id but no binding expression. Their values 6 to 9 are slots
        // in the bindings array after slots 0 to 5, which hold the bound views, so mapBindings is
        // asked for 10 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.login_input_bg_iv, 6);
        sViewsWithIds.put(R.id.password_tv, 7);
        sViewsWithIds.put(R.id.password_et, 8);
        sViewsWithIds.put(R.id.login_failed_iv, 9);
    }
    // views
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @androidx.annotation.NonNull
    private final androidx.appcompat.widget.AppCompatButton mboundView4;
    // listeners
    private final android.view.View.OnClickListener mCallback10;
    /**
     * Each callback keeps the source id given in the constructor: 3 for loginBtn, 2 for
     * mboundView4 and 1 for the eye checkbox.
     */
    private final android.view.View.OnClickListener mCallback9;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback8;
    // dirty flag
    private long mDirtyFlags = -1L;

    public FragmentLoginBindingImpl(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings walks the root view and fills a 10-slot array from the view tags and
        // sViewsWithIds; the private constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields: only the account LiveData, which
        // executeBindings registers as field 0.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[8]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            );
        // Clearing the tags removes the binding markers that mapBindings read, so the views keep
        // no binding tag afterwards.
        this.accountEt.setTag(null);
        this.accountTv.setTag(null);
        this.loginBtn.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (androidx.appcompat.widget.AppCompatButton) bindings[4];
        this.mboundView4.setTag(null);
        this.passwordEyeCb.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new com.symetro.xcomm.generated.callback.OnClickListener(this, 3);
        mCallback9 = new com.symetro.xcomm.generated.callback.OnClickListener(this, 2);
        mCallback8 = new com.symetro.xcomm.generated.callback.OnCheckedChangeListener(this, 1);
        // Forces the first full bind: invalidateAll replaces the initial -1 flags with 0x8, which
        // is also the bit that attaches the three listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-invalidate bit. executeBindings tests it alone for the listeners
                // and as part of 0xb for the text, so a full invalidate rebinds both.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a change has not yet been applied by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps BR.vm to vm and BR.view to view. Any other id returns false, so the caller knows the
     * value was not taken.
     */
    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((com.symetro.xcomm.ui.identification.LoginViewModel) variable);
        }
        else if (BR.view == variableId) {
            setView((com.symetro.xcomm.ui.identification.LoginFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@androidx.annotation.Nullable com.symetro.xcomm.ui.identification.LoginViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x2 marks the view model as changed. It falls inside 0xb, so the next pass re-reads
            // vm.account and moves the LiveData observer to the new object.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    public void setView(@androidx.annotation.Nullable com.symetro.xcomm.ui.identification.LoginFragment View) {
        this.mView = View;
        synchronized(this) {
            // 0x4 marks the fragment as changed, but no test in executeBindings checks it alone.
            // The listeners read mView when an event fires, so nothing on screen needs rebinding.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.view);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the account LiveData registered in executeBindings. Any other id is not
        // observed and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeVmAccount((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmAccount(androidx.lifecycle.MutableLiveData<java.lang.String> VmAccount, int fieldId) {
        // Only fieldId 0 sets the 0x1 bit. Returning true tells the base class to schedule a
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
            // Flags are copied and cleared in one locked step, so a change that arrives while
            // binding runs sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.symetro.xcomm.ui.identification.LoginViewModel vm = mVm;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmAccount = null;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxVmAccount = null;
        com.symetro.xcomm.ui.identification.LoginFragment view = mView;
        boolean vmAccountIsEmpty = false;
        java.lang.String vmAccountIsEmptyAccountTvGetResourcesGetStringR2Id = null;

        // 0xb is 0x1 | 0x2 | 0x8: a new account value, a new view model or a full invalidate. A
        // fragment change alone (0x4) skips this block.
        if ((dirtyFlags & 0xbL) != 0) {



                if (vm != null) {
                    // read vm.account
                    vmAccount = vm.account;
                }
                // This runs even when vmAccount is null, so slot 0 follows whatever the current vm
                // holds. With vm set, later account changes come back through onFieldChange.
                updateLiveDataRegistration(0, vmAccount);


                if (vmAccount != null) {
                    // read vm.account.getValue()
                    androidxDatabindingViewDataBindingSafeUnboxVmAccount = vmAccount.getValue();
                }


                // read vm.account.getValue().isEmpty()
                vmAccountIsEmpty = androidxDatabindingViewDataBindingSafeUnboxVmAccount != null ? androidxDatabindingViewDataBindingSafeUnboxVmAccount.isEmpty() : false;
            if((dirtyFlags & 0xbL) != 0) {
                if(vmAccountIsEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // Example: an account of "" gives isEmpty true and account_title_focused. "abc",
                // or a null value (isEmpty taken as false), gives account_title_normal.
                if((dirtyFlags & 0xbL) != 0) {
                    // read vm.account.getValue().isEmpty() ? @string/account_title_focused : @string/account_title_normal
                    vmAccountIsEmptyAccountTvGetResourcesGetStringR2Id = ((vmAccountIsEmpty) ? (accountTv.getResources().getString(R.string.account_title_focused)) : (accountTv.getResources().getString(R.string.account_title_normal)));
                }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // With no vm or no account value, null text is passed to both views.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountEt, androidxDatabindingViewDataBindingSafeUnboxVmAccount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountTv, vmAccountIsEmptyAccountTvGetResourcesGetStringR2Id);
        }
        // Listeners are attached only on a full invalidate, which the constructor triggers once;
        // the callback objects themselves never change.
        if ((dirtyFlags & 0x8L) != 0) {

            this.loginBtn.setOnClickListener(mCallback10);
            this.mboundView4.setOnClickListener(mCallback9);
            // The null InverseBindingListener means the checked state is written back to no
            // variable; only mCallback8 hears the change.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.passwordEyeCb, mCallback8, (androidx.databinding.InverseBindingListener)null);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId picks the button: 2 is mboundView4, which calls onForgotClick, and 3 is
        // loginBtn, which calls onLoginClick. Any other id does nothing.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // view
                com.symetro.xcomm.ui.identification.LoginFragment view = mView;
                // view != null
                boolean viewJavaLangObjectNull = false;



                // mView is copied to a local first, so a setView from another thread cannot null
                // it between the check and the call. With no fragment set, the click is dropped.
                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {




                    view.onForgotClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // view
                com.symetro.xcomm.ui.identification.LoginFragment view = mView;
                // view != null
                boolean viewJavaLangObjectNull = false;



                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {




                    view.onLoginClick();
                }
                break;
            }
        }
    }
    /**
     * The only checked-change callback has source id 1, so sourceId is not examined; callbackArg_1
     * is the new checked state.
     */
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // toggle the password field between visible and hidden input
        if (callbackArg_1) {
                // Checked shows the password characters.
                if (this.passwordEt != null) {
                    // 145 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (0x90),
                    // which shows the characters.
                    this.passwordEt.setInputType(145);
                }
        }
        else {
                // Unchecked sets 129, the hidden input of the same field, so each toggle switches
                // the input type back and forth.
                if (this.passwordEt != null) {
                    this.passwordEt.setInputType(129);
                }
        }
    }
}
