/*
 * Lists profiles and offers add, duplicate, rename, delete and save-selection actions, exposed to
 * the layout through the view binding variable. It uses the ProfilesViewModel held statically by
 * XCommApplication, observing its profile list, which it localizes and hands to the adapter, and
 * its selected profile, which sets both currentProfile and the adapter's checked row. Row taps
 * reach onProfileSelected and change only currentProfile, which the duplicate, rename, delete and
 * save actions then work on. Rename and delete first open a bottom sheet and call the view model
 * only when the user confirms.
 */
package com.symetro.xcomm.ui.profiles;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;
import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.databinding.FragmentProfilesBinding;
import com.symetro.xcomm.databinding.LayoutDeleteProfileBinding;
import com.symetro.xcomm.databinding.LayoutRenameProfileBinding;
import com.symetro.xcomm.model.ProfileBean;
import com.symetro.xcomm.ui.base.DataBindingConfig;
import com.symetro.xcomm.ui.base.DataBindingFragment;
import com.symetro.xcomm.utils.Utility;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ProfilesFragment extends DataBindingFragment implements ProfilesAdapter.OnProfileSelectListener {

    /**
     * Taken from the static field on XCommApplication rather than created per fragment.
     */
    private ProfilesViewModel mViewModel;
    private ProfilesAdapter mAdapter;
    /**
     * Set by the selectedProfile observer and by row taps; it is dereferenced by duplicate, rename
     * and delete, so one of those must have set it first.
     */
    private ProfileBean currentProfile;
    private BottomSheetDialog renameSheet;
    private BottomSheetDialog deleteSheet;

    @Override
    protected void initViewModel() {
        mViewModel = XCommApplication.mProfilesViewModel;
    }

    @Override
    protected DataBindingConfig getDataBindingConfig() {
        // Exposes the view model as vm and this fragment as view to the layout's bindings.
        return new DataBindingConfig(R.layout.fragment_profiles, BR.vm, mViewModel)
                .addBindingParam(BR.view, this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentProfilesBinding binding = (FragmentProfilesBinding) getBinding();
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // The adapter does not override getItemViewType, so all its rows use view type 0 and this
        // pool keeps up to 10 spare rows.
        recycledViewPool.setMaxRecycledViews(0, 10);
        binding.recyclerView.setRecycledViewPool(recycledViewPool);
        // Declares that adapter changes do not change the RecyclerView's own size, so it can skip
        // relayout of itself.
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        mAdapter = new ProfilesAdapter();
        binding.recyclerView.setAdapter(mAdapter);
        mAdapter.setOnProfileSelectListener(this);
        mViewModel.profiles.observe(getViewLifecycleOwner(), it -> {
            // Localize the default profile name to the device country. Names are changed on the
            // beans themselves, so the shared list in the view model sees the new names.
            for (int i = 0, newListSize = it.size(); i < newListSize; i++) {
                ProfileBean profile = it.get(i);
                profile.setName(Utility.localizeProfileName(profile.getName()));
            }
            // The adapter keeps this same list object, so the localized names are what its rows
            // show.
            mAdapter.setItems(it);
        });
        mViewModel.selectedProfile.observe(getViewLifecycleOwner(), it -> {
            currentProfile = it;
            // Keeps the action target and the checked row in step whenever the view model's
            // selection changes.
            mAdapter.setCurrentCheckedItem(it);
        });
    }

    public void addProfile() {
        mViewModel.addProfile();
    }

    public void duplicateProfile() {
        ProfileBean profileBean = currentProfile.clone();
        // For example a selected profile named "Profile 2" is added as "Profile 2 dup"; with three
        // words that name is skipped when the view model picks the next default name.
        profileBean.setName(profileBean.getName() + " dup");
        // Goes through the view model's five-profile limit, which may refuse it with a toast.
        mViewModel.addProfile(profileBean);
    }

    public void renameProfile() {
        // The name is captured now, so the rename applies to the profile selected when the sheet
        // opened.
        showRenameSheet(currentProfile.getName());
    }

    private void renameProfile(String oldName, String newName) {
        mViewModel.renameProfile(oldName, newName);
    }

    public void deleteProfile() {
        showDeleteSheet(currentProfile.getName());
    }

    private void deleteProfile(String profileName) {
        // Setting the current value again makes LiveData dispatch it once more, so both observers
        // rerun with the same profile before the delete.
        mViewModel.selectedProfile.setValue(mViewModel.selectedProfile.getValue());
        mViewModel.delProfile(profileName);
    }

    @Override
    public void onProfileSelected(ProfileBean profile) {
        // Only the local target changes; nothing reaches the repository until saveSelectedProfile
        // is called.
        currentProfile = profile;
    }

    public void saveSelectedProfile() {
        mViewModel.saveSelectedProfile(currentProfile);
    }

    public void showRenameSheet(String oldName) {
        // Repeat taps while the sheet is open return here, so only one rename sheet is shown.
        if (null != renameSheet && renameSheet.isShowing()) {
            return;
        }

        // Inflated with no parent because the dialog supplies the container when setContentView is
        // called.
        LayoutRenameProfileBinding popupBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_rename_profile, null, false);
        popupBinding.setLifecycleOwner(this);
        popupBinding.setVariable(BR.vm, this.mViewModel);
        View contentView = popupBinding.getRoot();
        popupBinding.titleTv.setTypeface(popupTitleTf);
        popupBinding.subTitleTv.setTypeface(popupSubTitleTf);

        renameSheet = new BottomSheetDialog(mActivity);
        renameSheet.setCancelable(true);
        renameSheet.setContentView(contentView);
        ((FrameLayout) contentView.getParent()).setBackgroundColor(Color.TRANSPARENT);
        renameSheet.show();

        popupBinding.nameEt.setText(oldName);
        popupBinding.cancelBtn.setOnClickListener(v -> {
            renameSheet.dismiss();
        });
        popupBinding.renameBtn.setOnClickListener(v -> {
            // The result from the view model is not checked, so the sheet closes either way and a
            // rejected name shows only the view model's toast.
            renameProfile(oldName, popupBinding.nameEt.getText().toString());
            renameSheet.dismiss();
        });
    }

    public void showDeleteSheet(String profileName) {
        // Repeat taps while the sheet is open return here, so only one delete sheet is shown.
        if (null != deleteSheet && deleteSheet.isShowing()) {
            return;
        }

        LayoutDeleteProfileBinding popupBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_delete_profile, null, false);
        popupBinding.setLifecycleOwner(this);
        popupBinding.setVariable(BR.vm, this.mViewModel);
        View contentView = popupBinding.getRoot();
        popupBinding.titleTv.setTypeface(popupTitleTf);
        popupBinding.subTitleTv.setTypeface(popupSubTitleTf);

        deleteSheet = new BottomSheetDialog(mActivity);
        deleteSheet.setCancelable(true);
        deleteSheet.setContentView(contentView);
        ((FrameLayout) contentView.getParent()).setBackgroundColor(Color.TRANSPARENT);
        deleteSheet.show();

        popupBinding.noBtn.setOnClickListener(v -> {
            deleteSheet.dismiss();
        });
        popupBinding.yesBtn.setOnClickListener(v -> {
            // Deletes by the name captured when the sheet opened, not by whatever is selected now.
            deleteProfile(profileName);
            deleteSheet.dismiss();
        });
    }

}
