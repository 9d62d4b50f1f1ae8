/*
 * Gives fragments a common setup. onAttach keeps the activity, onCreate loads the sheet typefaces
 * and calls initViewModel, and onCreateView inflates the config's layout and sets its variables.
 * getDataBindingConfig therefore runs after initViewModel and can use the view model that it set.
 * bindVariables is package-visible so that DataBindActivity binds in the same way.
 */
package com.symetro.xcomm.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import android.widget.Toast;

/**
 * A fragment whose view is the data-bound layout of its DataBindingConfig. initViewModel runs in
 * onCreate; the binding exists from onCreateView on and outlives the view.
 */
public abstract class DataBindingFragment extends Fragment {
    protected Activity mActivity;
    /** Typefaces of the bottom sheets' titles and subtitles. */
    protected Typeface popupTitleTf;
    protected Typeface popupSubTitleTf;
    private ViewDataBinding mBinding;

    protected abstract void initViewModel();

    protected abstract DataBindingConfig getDataBindingConfig();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that is not an Activity fails this cast; onCreate and the toasts rely on this
        // field.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run, so mActivity is set before the assets are read.
        popupTitleTf = Typeface.createFromAsset(mActivity.getAssets(), "fonts/BisonBold.ttf");
        popupSubTitleTf = Typeface.DEFAULT;
        initViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        DataBindingConfig config = getDataBindingConfig();
        // attachToRoot is false because the fragment manager adds the returned root itself.
        mBinding = DataBindingUtil.inflate(inflater, config.getLayout(), container, false);
        // The view's lifecycle, not the fragment's, so observers stop when the view is destroyed
        // even though the fragment remains.
        mBinding.setLifecycleOwner(getViewLifecycleOwner());
        bindVariables(mBinding, config);
        return mBinding.getRoot();
    }

    /**
     * The view model is set first, then each extra parameter in ascending id order, because
     * SparseArray keeps its keys sorted; ids the binding does not know are ignored.
     */
    static void bindVariables(ViewDataBinding binding, DataBindingConfig config) {
        binding.setVariable(config.getVmVariableId(), config.getStateViewModel());
        SparseArray<Object> params = config.getBindingParams();
        for (int i = 0; i < params.size(); i++) {
            binding.setVariable(params.keyAt(i), params.valueAt(i));
        }
    }

    protected ViewDataBinding getBinding() {
        return mBinding;
    }

    protected void showShortToast(int resId) {
        Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(int resId) {
        Toast.makeText(mActivity, resId, Toast.LENGTH_LONG).show();
    }
}
