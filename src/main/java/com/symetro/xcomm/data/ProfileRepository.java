/*
 * Keeps the list of named profiles and the selected profile in LiveData. Both are loaded from
 * shared preferences at construction, and the whole list is written back as JSON after each
 * change. The list held by profiles is changed in place and then set again, so observers receive
 * the same list instance each time. The selection is stored separately by name, so renaming or
 * deleting the selected profile also has to update it.
 */
package com.symetro.xcomm.data;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.symetro.xcomm.R;
import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.data.local.SharedPreferencesDataSource;
import com.symetro.xcomm.model.ProfileBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProfileRepository {

    private static volatile ProfileRepository instance;

    public MutableLiveData<List<ProfileBean>> profiles = new MutableLiveData<>(new ArrayList<ProfileBean>());
    public MutableLiveData<ProfileBean> selectedProfile = new MutableLiveData<>();

    private SharedPreferencesDataSource sharedSource;
    private Gson gson = new Gson();

    // private constructor : singleton access
    private ProfileRepository(SharedPreferencesDataSource sharedDataSource) {
        this.sharedSource = sharedDataSource;
        initProfiles();
    }

    /**
     * Only the first call uses the data source argument; later calls return the existing instance
     * unchanged.
     */
    public static ProfileRepository getInstance(SharedPreferencesDataSource sharedDataSource) {
        if (instance == null) {
            instance = new ProfileRepository(sharedDataSource);
        }
        return instance;
    }

    private void initProfiles() {
        String profile = sharedSource.getProfile();
        // With no stored JSON the list stays empty and selectedProfile is never set, so it stays
        // null.
        if (TextUtils.isEmpty(profile)) {
            List<ProfileBean> values = profiles.getValue();
            values.clear();
            profiles.setValue(values);
        } else {
            Type listType = new TypeToken<List<ProfileBean>>() {}.getType();
            List<ProfileBean> values = gson.fromJson(profile, listType);
            profiles.setValue(values);

            // A selection is resolved only when at least one profile was loaded, because the
            // fallback there reads index 0.
            if (values.size() > 0) {
                getSelectedProfile();
            }
        }
    }

    /**
     * Selects the profile whose name equals the stored selected name, or the first profile if none
     * matches. For example, a stored name "B" with [A, B] selects B, while "C" selects A.
     */
    private void getSelectedProfile() {
        List<ProfileBean> values = profiles.getValue();
        String selected = sharedSource.getSelectedProfileName();
        boolean exist = false;
        for (int i = 0; i < values.size(); i++) {
            if (selected.equals(values.get(i).getName())) {
                exist = true;
                selectedProfile.setValue(values.get(i));
                break;
            }
        }

        if (!exist) {
            selectedProfile.setValue(values.get(0));
        }
    }

    /**
     * Names must match exactly to count as duplicates. On a clash nothing changes and false is
     * returned; otherwise the bean is appended, observers are notified and the full list is
     * persisted.
     */
    public boolean addProfile(ProfileBean bean) {
        List<ProfileBean> values = profiles.getValue();
        for (ProfileBean profileBean : values) {
            if (profileBean.getName().equals(bean.getName())) {
                return false;
            }
        }

        values.add(bean);
        profiles.setValue(values);
        sharedSource.setProfile(gson.toJson(values));
        return true;
    }

    /**
     * The duplicate check runs before the old name is looked up, so renaming a profile to its own
     * current name shows the toast and fails.
     */
    public boolean renameProfile(String oldName, String newName) {
        List<ProfileBean> values = profiles.getValue();

        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).getName().equals(newName)) {
                Context context = XCommApplication.getInstance();
                Toast.makeText(context,R.string.profile_name_duplicate, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        for (int i = 0; i < values.size(); i++) {
            ProfileBean bean = values.get(i);
            // "Profile 1" and "Profil 1" count as the same name here, so either spelling finds a
            // stored profile saved under the other. Only the first match is renamed.
            if (bean.getName().equals(oldName) || (
                    (oldName.equals("Profile 1") || oldName.equals("Profil 1"))
                            && (bean.getName().equals("Profile 1") || bean.getName().equals("Profil 1")))) {
                values.get(i).setName(newName);
                profiles.setValue(values);
                sharedSource.setProfile(gson.toJson(values));

                // 若区域参数变更为当前选中区域参数，则自动覆盖
                if (newName.equals(selectedProfile.getValue().getName())) {
                    // The bean was renamed in place, so if it is the selected object its name
                    // already equals newName; this re-saves the stored selection name to match.
                    saveSelectedProfile(values.get(i));
                }
                return true;
            }
        }
        return false;
    }

    public boolean delProfile(String name) {
        List<ProfileBean> values = profiles.getValue();

        if (values.size() <= 1) {
            // 至少保留一个区域配置
            return false;
        }
        for (int i = 0; i < values.size(); i++) {
            ProfileBean bean = values.get(i);
            // Uses the same "Profile 1" / "Profil 1" rule as renameProfile; only the first match
            // is removed.
            if (bean.getName().equals(name) || (
                    (name.equals("Profile 1") || name.equals("Profil 1"))
                        && (bean.getName().equals("Profile 1") || bean.getName().equals("Profil 1")))) {
                values.remove(i);
                profiles.setValue(values);
                sharedSource.setProfile(gson.toJson(values));

                // 若删除的区域参数为当前选中区域参数，则自动选中删除对象的前一个区域参数
                if (bean.getName().equals(selectedProfile.getValue().getName())) {
                    // After removal, index i - 1 holds the profile that came before the deleted
                    // one. Deleting index 0 of [A, B, C] selects B, the new first element.
                    saveSelectedProfile(values.get((i - 1) >= 0 ? (i - 1) : 0));
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Persists only the name; the bean object itself is what observers receive.
     */
    public void saveSelectedProfile(ProfileBean bean) {
        sharedSource.setSelectedProfileName(bean.getName());
        selectedProfile.setValue(bean);
    }
}
