/*
 * Wraps one private SharedPreferences file whose keys come from Constants, with a typed getter and
 * setter per stored setting. Every setter writes with apply(), so the in-memory value changes at
 * once and the disk write happens asynchronously. For account, password, the BLE fields and the
 * auto-update value, passing null removes the key, and the getter then returns its default.
 */
package com.symetro.xcomm.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.utils.Constants;

public class SharedPreferencesDataSource {

    private SharedPreferences sp;
    private static SharedPreferencesDataSource instance;

    private SharedPreferencesDataSource() {
        sp = XCommApplication.getInstance().getSharedPreferences(Constants.PREF_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking creates the single instance on first use. The application instance
     * must already exist, since the constructor reads preferences from it.
     */
    public static SharedPreferencesDataSource getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesDataSource.class) {
                if (instance == null) {
                    instance = new SharedPreferencesDataSource();
                }
            }

        }
        return instance;
    }

    public int getConnectionType() {
        // Returns the BLE type when nothing has been saved.
        return sp.getInt(Constants.PREF_KEY_TYPE, Constants.VALUE_TYPE_BLE);
    }

    public void setConnectionType(int value) {
        sp.edit().putInt(Constants.PREF_KEY_TYPE, value).apply();
    }

    public String getButtonValueConfigured() {
        return sp.getString(Constants.PREF_KEY_BUTTON_VALUE, Constants.DEFAULT_BUTTON_VALUES);
    }

    public void setButtonValueConfigured(String value) {
        sp.edit().putString(Constants.PREF_KEY_BUTTON_VALUE, value).apply();
    }

    public String getAccount() {
        return sp.getString(Constants.PREF_KEY_ACCOUNT, "");
    }

    public void setAccount(String value) {
        if (value == null) {
            sp.edit().remove(Constants.PREF_KEY_ACCOUNT).apply();
        } else {
            sp.edit().putString(Constants.PREF_KEY_ACCOUNT, value).apply();
        }
    }

    public String getPassword() {
        return sp.getString(Constants.PREF_KEY_PASSWORD, "");
    }

    public void setPassword(String value) {
        if (value == null) {
            sp.edit().remove(Constants.PREF_KEY_PASSWORD).apply();
        } else {
            sp.edit().putString(Constants.PREF_KEY_PASSWORD, value).apply();
        }
    }

    /**
     * Defaults to false, so a fresh install starts logged out.
     */
    public boolean getLogin() {
        return sp.getBoolean(Constants.PREF_KEY_LOGIN, false);
    }

    public void setLogin(boolean value) {
        sp.edit().putBoolean(Constants.PREF_KEY_LOGIN, value).apply();
    }

    public String getProfile() {
        // Returns an empty string when no profiles have been saved, which ProfileRepository treats
        // as an empty list.
        return sp.getString(Constants.PREF_KEY_PROFILE, "");
    }

    public void setProfile(String value) {
        sp.edit().putString(Constants.PREF_KEY_PROFILE, value).apply();
    }

    public String getSelectedProfileName() {
        // Returns an empty string when no selection was saved; ProfileRepository then falls back
        // to the first profile.
        return sp.getString(Constants.PREF_KEY_PROFILE_SELECTED, "");
    }

    public void setSelectedProfileName(String name) {
        sp.edit().putString(Constants.PREF_KEY_PROFILE_SELECTED, name).apply();
    }

    public String getBleMac() {
        return sp.getString(Constants.PREF_KEY_BLE_MAC, "");
    }

    public void setBleMac(String value) {
        if (value == null) {
            sp.edit().remove(Constants.PREF_KEY_BLE_MAC).apply();
        } else {
            sp.edit().putString(Constants.PREF_KEY_BLE_MAC, value).apply();
        }
    }

    public String getBleName() {
        return sp.getString(Constants.PREF_KEY_BLE_NAME, "");
    }

    public void setBleName(String value) {
        if (value == null) {
            sp.edit().remove(Constants.PREF_KEY_BLE_NAME).apply();
        } else {
            sp.edit().putString(Constants.PREF_KEY_BLE_NAME, value).apply();
        }
    }

    /**
     * Clears both stored BLE values, so their getters return their defaults.
     */
    public void resetBle() {
        setBleMac(null);
        setBleName(null);
    }

    public String getAutoOtaMcu() {
        // Unlike the other string getters this one defaults to null, so callers can tell an unset
        // value from a stored one.
        return sp.getString(Constants.PREF_KEY_AUTO_OTA, null);
    }

    public void setAutoOtaMcu(String value) {
        if (value == null) {
            sp.edit().remove(Constants.PREF_KEY_AUTO_OTA).apply();
        } else {
            sp.edit().putString(Constants.PREF_KEY_AUTO_OTA, value).apply();
        }
    }

}
