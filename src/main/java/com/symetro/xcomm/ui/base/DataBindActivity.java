package com.symetro.xcomm.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * An activity whose content is the data-bound layout of its DataBindingConfig. initViewModel runs
 * before getDataBindingConfig, and the binding exists once super.onCreate returns.
 */
public abstract class DataBindActivity extends AppCompatActivity {
    private ViewDataBinding mBinding;

    protected abstract void initViewModel();

    protected abstract DataBindingConfig getDataBindingConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModel();
        DataBindingConfig config = getDataBindingConfig();
        mBinding = DataBindingUtil.setContentView(this, config.getLayout());
        mBinding.setLifecycleOwner(this);
        DataBindingFragment.bindVariables(mBinding, config);
    }

    protected ViewDataBinding getBinding() {
        return mBinding;
    }
}
