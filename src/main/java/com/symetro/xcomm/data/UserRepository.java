/*
 * Holds login state for one locally stored account. The first identification on an empty store
 * registers the credentials in shared preferences, and later calls compare against them. Account,
 * user name, version and the login flag are loaded from preferences at construction, and forgot()
 * reloads them after clearing the stored credentials.
 */
package com.symetro.xcomm.data;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.data.local.SharedPreferencesDataSource;

public class UserRepository {
    private static volatile UserRepository instance;

    public MutableLiveData<Boolean> isLogin = new MutableLiveData<>(false);
    public MutableLiveData<String> account = new MutableLiveData<>("");
    public MutableLiveData<String> userName = new MutableLiveData<>();
    public MutableLiveData<String> appVersion = new MutableLiveData<>();
    private String password = "";

    private SharedPreferencesDataSource sharedSource;

    // private constructor : singleton access
    private UserRepository(SharedPreferencesDataSource sharedDataSource) {
        this.sharedSource = sharedDataSource;
        initUserInfo();
    }

    public static UserRepository getInstance(SharedPreferencesDataSource sharedDataSource) {
        if (instance == null) {
            instance = new UserRepository(sharedDataSource);
        }
        return instance;
    }

    /**
     * The user name is always set to the account value; no separate name is stored.
     */
    private void initUserInfo() {
        account.setValue(sharedSource.getAccount());
        password = sharedSource.getPassword();

        userName.setValue(account.getValue());
        appVersion.setValue(getVersion());
        isLogin.setValue(sharedSource.getLogin());
    }

    /**
     * When no account is stored, any pair is accepted, saved and becomes the registered one.
     * Otherwise login succeeds only when both account and password match exactly, and the stored
     * login flag follows the result. Returns the resulting login state.
     */
    public boolean identification(String account, String password) {
        if (TextUtils.isEmpty(this.account.getValue())) {
            sharedSource.setAccount(account);
            sharedSource.setPassword(password);

            this.account.setValue(account);
            this.password = password;

            this.userName.setValue(this.account.getValue());

            this.isLogin.setValue(true);
            sharedSource.setLogin(true);
        } else {
            if (this.account.getValue().equals(account)) {
                if (this.password.equals(password)) {
                    isLogin.setValue(true);
                } else {
                    isLogin.setValue(false);
                }
            } else {
                isLogin.setValue(false);
            }
            sharedSource.setLogin(isLogin.getValue());
        }
        return isLogin.getValue();
    }

    public void logout() {
        isLogin.setValue(false);
        sharedSource.setLogin(false);
    }

    /**
     * Removing account and password and then reloading resets both to the preference defaults, so
     * the next identification registers anew. The login flag is reloaded from storage, not
     * changed.
     */
    public void forgot() {
        sharedSource.setAccount(null);
        sharedSource.setPassword(null);
        initUserInfo();
    }

    /**
     * Returns the installed package's version name, or an empty string if the package can't be
     * found.
     */
    private String getVersion() {
        PackageManager manager = XCommApplication.getInstance().getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(XCommApplication
                    .getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }

        return info.versionName;
    }
}
