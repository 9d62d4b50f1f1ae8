/*
 * Drives the login screen by turning typed credentials into a pass or fail check against a view
 * model shared across the application. The view model and the fragment itself are bound into the
 * layout, so the layout can reach the public click methods. A login attempt comes either through
 * the bound view or from the password field's editor action, and the view model's result sets or
 * clears the red failure styling. Any focus change on either field clears that styling again.
 * Every method that touches the binding assumes onViewCreated has already run, because that is
 * where the binding and the title array are set.
 */
package com.symetro.xcomm.ui.identification;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;
import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.databinding.FragmentLoginBinding;
import com.symetro.xcomm.ui.base.DataBindingConfig;
import com.symetro.xcomm.ui.base.DataBindingFragment;
import com.symetro.xcomm.utils.UpperCaseTransform;

public class LoginFragment extends DataBindingFragment {

    /**
     * Two labels for the account field: index 0 is shown at start and index 1 after the forgot
     * action. It is filled in onViewCreated because getString needs an attached fragment.
     */
    private String[] accountTitles;
    private FragmentLoginBinding binding;
    private LoginViewModel mViewModel;

    @Override
    protected void initViewModel() {
        // Takes the single instance held by the application instead of a new one, so every
        // LoginFragment shares the same model and its state.
        mViewModel = XCommApplication.mLoginViewModel;
    }

    @Override
    protected DataBindingConfig getDataBindingConfig() {
        // Puts the view model in the layout's vm variable and this fragment in its view variable,
        // which is how the layout reaches onLoginClick and onForgotClick.
        return new DataBindingConfig(R.layout.fragment_login, BR.vm, mViewModel)
                .addBindingParam(BR.view, this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountTitles = new String[] {getString(R.string.account_title_normal),
                getString(R.string.account_title_focused)};
        // The cast relies on getDataBindingConfig naming fragment_login, whose generated binding
        // class is FragmentLoginBinding.
        binding = (FragmentLoginBinding) getBinding();
        // A transformation method changes only how the text is displayed. getText still returns
        // what was typed, so identification receives the original case.
        binding.accountEt.setTransformationMethod(new UpperCaseTransform());
        binding.accountTv.setText(accountTitles[0]);
        // isFocused is ignored, so both gaining and losing focus on either field remove the
        // failure styling. The red state therefore lasts only until the user moves between fields.
        binding.accountEt.setOnFocusChangeListener((v, isFocused) -> {
            setViewStatus(false);
        });
        binding.passwordEt.setOnFocusChangeListener((v, isFocused) -> {
            setViewStatus(false);
        });
        binding.passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The key event is null when the action comes from the soft keyboard
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Fires on the done action, or on any ACTION_DOWN key event that reaches this
                    // listener.
                    onLoginClick();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the login attempt.
                return false;
            }
        });
    }

    /**
     * Setting the text does not fire the focus listeners, so setViewStatus(false) is called
     * explicitly to drop any red state left from an earlier failed attempt.
     */
    public void onForgotClick() {
        mViewModel.forgot();
        binding.accountTv.setText(accountTitles[1]);
        binding.accountEt.setText("");
        binding.passwordEt.setText("");
        setViewStatus(false);
    }

    /**
     * identification returns true on success, so its result is negated. A wrong or empty entry
     * gives setViewStatus(true) and the failure look, and a correct one gives
     * setViewStatus(false). For example, an empty password never reaches the repository and shows
     * the failure look.
     */
    public void onLoginClick() {
        setViewStatus(!mViewModel.identification(binding.accountEt.getText().toString(),
                binding.passwordEt.getText().toString()));
    }

    /**
     * true shows the failure icon, turns both labels and both fields red, and activates the
     * password eye toggle. false hides the icon with GONE so it takes no space, and it restores
     * the three grey shades.
     */
    private void setViewStatus(boolean status) {
        if (status) {
            binding.loginFailedIv.setVisibility(View.VISIBLE);
            binding.accountTv.setTextColor(getResources().getColor(R.color.cc_red));
            binding.accountEt.setTextColor(getResources().getColor(R.color.cc_red));
            binding.passwordTv.setTextColor(getResources().getColor(R.color.cc_red));
            binding.passwordEt.setTextColor(getResources().getColor(R.color.cc_red));
            binding.passwordEyeCb.setActivated(true);
        } else {
            binding.loginFailedIv.setVisibility(View.GONE);
            binding.accountTv.setTextColor(getResources().getColor(R.color.cc_mid_grey));
            binding.accountEt.setTextColor(getResources().getColor(R.color.cc_grey));
            binding.passwordTv.setTextColor(getResources().getColor(R.color.cc_mid_grey));
            binding.passwordEt.setTextColor(getResources().getColor(R.color.cc_dark_grey));
            binding.passwordEyeCb.setActivated(false);
        }
    }
}
