/*
 * Shows the information screen and holds no logic of its own. It fetches the application-wide
 * InformationViewModel and hands it, together with itself, to the fragment_information layout as
 * the vm and view variables.
 */
package com.symetro.xcomm.ui.information;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;
import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.ui.base.DataBindingConfig;
import com.symetro.xcomm.ui.base.DataBindingFragment;

public class InformationFragment extends DataBindingFragment {

    private InformationViewModel mViewModel;

    @Override
    protected void initViewModel() {
        // Because the instance is shared, it keeps the values it has already received when the
        // screen is opened again.
        mViewModel = XCommApplication.mInformationViewModel;
    }

    @Override
    protected DataBindingConfig getDataBindingConfig() {
        return new DataBindingConfig(R.layout.fragment_information, BR.vm, mViewModel)
                .addBindingParam(BR.view, this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
