/*
 * Drives the find-me screen: the search button swaps in a stop button and a pulsing device image
 * and sends "01" through FindMeViewModel. Pressing stop or leaving the view restores the idle
 * layout and sends "00". The view model's findMeState turning false restores the idle layout
 * without sending anything. The view model comes from a static field on XCommApplication rather
 * than from a factory.
 */
package com.symetro.xcomm.ui.findme;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;
import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.databinding.FragmentFindMeBinding;
import com.symetro.xcomm.ui.base.DataBindingConfig;
import com.symetro.xcomm.ui.base.DataBindingFragment;
import com.symetro.xcomm.utils.Logger;

public class FindMeFragment extends DataBindingFragment {
    private final static String TAG = "FindMeFragment";
    private FindMeViewModel mViewModel;

    @Override
    protected void initViewModel() {
        mViewModel = XCommApplication.mFindMeViewModel;
    }

    @Override
    protected DataBindingConfig getDataBindingConfig() {
        // Exposes the view model as BR.vm and this fragment as BR.view to the layout's binding.
        return new DataBindingConfig(R.layout.fragment_find_me, BR.vm, mViewModel)
                .addBindingParam(BR.view, this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentFindMeBinding binding = (FragmentFindMeBinding) getBinding();
        binding.btnFindMe.setVisibility(View.VISIBLE);
        // The search button stays disabled unless the device is linked over BLE and connected,
        // checked once here when the view is created.
        binding.btnFindMe.setEnabled(mViewModel.isBleConnected());
        binding.btnStop.setVisibility(View.GONE);
        binding.ivDeviceBg.setVisibility(View.GONE);
        // Only a false value acts; true is ignored, so the initial true held by the view model
        // does not disturb the idle layout set above.
        mViewModel.findMeState.observe(getViewLifecycleOwner(), state -> {
            Logger.d(TAG, "mViewModel.findMeState.observe, state = " + state);
            if (!state) {
                reset();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs onStopClick so "00" is sent whenever the view is torn down, even if the user never
        // pressed stop.
        onStopClick();
    }

    public void onSearchClick() {
        FragmentFindMeBinding binding = (FragmentFindMeBinding) getBinding();
        binding.btnFindMe.setVisibility(View.GONE);
        binding.btnStop.setVisibility(View.VISIBLE);
        binding.ivDeviceBg.setVisibility(View.VISIBLE);
        binding.ivDeviceBg.startAnimation(getBgAnimation());
        mViewModel.findMeState.setValue(true);
        mViewModel.sendFindMe("01");
    }

    public void onStopClick() {
        reset();
        mViewModel.sendFindMe("00");
    }

    private Animation getBgAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0.75f, 1.0f);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        // Alpha runs from 0.75 to 1.0 in 1000 ms and then back, without end, so one full pulse
        // lasts two seconds until reset clears it.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    private void reset() {
        FragmentFindMeBinding binding = (FragmentFindMeBinding) getBinding();
        binding.btnFindMe.setVisibility(View.VISIBLE);
        binding.btnStop.setVisibility(View.GONE);
        binding.ivDeviceBg.clearAnimation();
        binding.ivDeviceBg.setVisibility(View.GONE);
    }
}
