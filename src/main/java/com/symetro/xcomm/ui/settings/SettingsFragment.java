/*
 * Settings screen that uses data binding to show the shared SettingsViewModel and forwards user
 * actions to it. The base class calls initViewModel before getDataBindingConfig, so the view model
 * is in place before it is bound to the layout. After the view is created, the alert switch writes
 * its new state through the view model. The factory reset asks for confirmation first and only
 * calls the view model when the user agrees.
 */
package com.symetro.xcomm.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;
import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.databinding.FragmentSettingsBinding;
import com.symetro.xcomm.ui.base.DataBindingConfig;
import com.symetro.xcomm.ui.base.DataBindingFragment;
import com.symetro.xcomm.utils.Utility;

public class SettingsFragment extends DataBindingFragment {

    private SettingsViewModel mViewModel;
    private FragmentSettingsBinding binding;

    @Override
    protected void initViewModel() {
        // Uses the instance held by XCommApplication instead of creating one, so every
        // SettingsFragment shares the same state.
        mViewModel = XCommApplication.mSettingsViewModel;
    }

    @Override
    protected DataBindingConfig getDataBindingConfig() {
        // Binds the view model as vm and this fragment as view, so the layout can call public
        // methods here such as sendFactoryReset.
        return new DataBindingConfig(R.layout.fragment_settings,BR.vm, mViewModel)
                .addBindingParam(BR.view, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast holds because getDataBindingConfig inflates R.layout.fragment_settings.
        binding = (FragmentSettingsBinding) getBinding();
        binding.swNetstatAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Data binding also flips the switch when netstatAlertState changes, and that
                // fires this listener. Checking isPressed limits the write to real user taps, so a
                // value that came from the device is not sent back to it.
                if(buttonView.isPressed()){
                    mViewModel.writeNetstatAlert(isChecked);
                    int color = Utility.getSwitchColor(mActivity,isChecked);
                    binding.swNetstatAlert.setTextColor(color);
                }
            }
        });
    }


    public void sendFactoryReset() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.tx_confirm_reset);
        builder.setPositiveButton(R.string.tx_reset, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mViewModel.sendFactoryReset();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog cannot be dismissed with back or an outside tap. The user must pick Reset or
        // Cancel.
        builder.setCancelable(false);
        builder.show();
    }
}
