/*
 * Runs the logout screen, which shows the user name through the shared LogoutViewModel and exposes
 * logout to the layout through the view variable. Logging out first navigates to the login
 * destination. Only then does it call the view model's logout, which forwards to the user
 * repository.
 */
package com.symetro.xcomm.ui.logout;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.Navigation;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;
import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.ui.base.DataBindingConfig;
import com.symetro.xcomm.ui.base.DataBindingFragment;

public class LogoutFragment extends DataBindingFragment {

    private LogoutViewModel mViewModel;

    @Override
    protected void initViewModel() {
        mViewModel = XCommApplication.mLogoutViewModel;
    }

    @Override
    protected DataBindingConfig getDataBindingConfig() {
        return new DataBindingConfig(R.layout.fragment_logout, BR.vm, mViewModel)
                .addBindingParam(BR.view, this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void logout() {
        // getView() is non-null only while the fragment's view exists, so this works only from the
        // live screen. The navigation is issued before the repository logout runs.
        Navigation.findNavController(getView()).navigate(R.id.action_nav_logout_to_nav_login);
        mViewModel.logout();
    }
}
