/*
 * Holds the profile list and selected profile for the UI, mirrors them from ProfileRepository, and
 * checks input before passing add, rename, delete and save calls on to the repository. Adding is
 * refused once five profiles exist, and a rename must be non-empty and at most 20 characters after
 * trimming. Each refusal shows a short toast and returns false without reaching the repository.
 */
package com.symetro.xcomm.ui.profiles;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.symetro.xcomm.R;
import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.data.ProfileRepository;
import com.symetro.xcomm.model.ProfileBean;
import com.symetro.xcomm.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class ProfilesViewModel extends ViewModel {

    private ProfileRepository repository;
    /**
     * Starts as an empty list so size checks and getNewName work before the repository emits.
     */
    public MutableLiveData<List<ProfileBean>> profiles = new MutableLiveData<>(new ArrayList<>());
    public MutableLiveData<ProfileBean> selectedProfile = new MutableLiveData<>();

    public ProfilesViewModel(ProfileRepository repository) {
        this.repository = repository;
        // observeForever has no lifecycle owner, so each repository value is copied into these
        // fields for as long as the repository emits.
        this.repository.profiles.observeForever(profiles -> this.profiles.setValue(profiles));
        this.repository.selectedProfile.observeForever(profile -> this.selectedProfile.setValue(profile));
    }

    public boolean addProfile() {
        ProfileBean profile = new ProfileBean();
        profile.setName(getNewName());
        profile.setButtonValues(Constants.DEFAULT_BUTTON_VALUES);
        return addProfile(profile);
    }

    public boolean addProfile(ProfileBean profile) {
        // The count comes from the mirrored list, so with five profiles held, a sixth is refused.
        if (profiles.getValue().size() >= 5) {
            showToast(R.string.max_profile);
            return false;
        }
        return repository.addProfile(profile);
    }

    public boolean renameProfile(String oldName, String newName) {
        // Rejects null and the empty string before trim is called.
        if (TextUtils.isEmpty(newName)) {
            showToast(R.string.profile_name_empty);
            return false;
        }
        String trimProfileName = newName.trim();
        // Rechecks after trimming so a name of only spaces is rejected; "  Car  " goes on as
        // "Car".
        if (TextUtils.isEmpty(trimProfileName)) {
            showToast(R.string.profile_name_empty);
            return false;
        }
        // Length is measured after trimming, so 20 characters with spaces around them still pass.
        if (trimProfileName.length() > 20) {
            showToast(R.string.profile_name_exceed);
            return false;
        }
        return repository.renameProfile(oldName, trimProfileName);
    }

    public boolean delProfile(String profileName) {
        return repository.delProfile(profileName);
    }

    // Next "Profile N" name, one above the highest number ending an existing two-word name
    private String getNewName() {
        // Traced: names "Profile 3", "Home" and "Car 7" give n = 7 and return "Profile 8";
        // "Profile 2 dup" splits into three parts and is ignored; with no matching names the
        // result is "Profile 1".
        int n = 0;
        List<ProfileBean> savedProfiles = profiles.getValue();
        for (int i = 0; i < savedProfiles.size(); i++) {
            ProfileBean profile = savedProfiles.get(i);
            String profileName = profile.getName();
            if (profileName.contains(" ")) {
                String[] nameSlices = profileName.split(" ");
                // isInteger guards parseInt so non-numeric second words are skipped; "Profile -4"
                // parses but never raises n above its start of 0.
                if (nameSlices.length == 2 && isInteger(nameSlices[1])) {
                    int sn = Integer.parseInt(nameSlices[1]);
                    if (sn > n) n = sn;
                }
            }
        }
        return "Profile " + (n + 1);
    }

    private boolean isInteger(String value) {
        // Numbers beyond the int range make parseInt throw, so such a name counts as not an
        // integer.
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void saveSelectedProfile(ProfileBean profile) {
        repository.saveSelectedProfile(profile);
    }

    private void showToast(int strRes) {
        // Uses the application context so the toast can be shown without holding an activity.
        Toast.makeText(XCommApplication.getInstance(), strRes, Toast.LENGTH_SHORT).show();
    }

}
