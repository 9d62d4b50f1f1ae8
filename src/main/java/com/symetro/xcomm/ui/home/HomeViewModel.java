/*
 * Bridges DeviceRepository and ProfileRepository LiveData into screen-facing LiveData for the home
 * UI. The constructor first seeds every field with a default, then registers observeForever
 * callbacks that mostly mirror repository values, while a few derive state: connectState from the
 * connection mode plus the BLE or USB state, and button names and function indexes from the button
 * value string. Button values and the selected profile are kept in step both ways: device values
 * are copied into the selected profile, and selecting a profile writes its values to the device.
 * The remaining public methods forward user actions to DeviceRepository, with scanning also
 * updating scanBleState locally.
 */
package com.symetro.xcomm.ui.home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.clj.fastble.data.BleDevice;
import com.symetro.xcomm.R;
import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.data.BleConnectState;
import com.symetro.xcomm.data.DeviceRepository;
import com.symetro.xcomm.data.ProfileRepository;
import com.symetro.xcomm.data.local.SharedPreferencesDataSource;
import com.symetro.xcomm.model.ConnectType;
import com.symetro.xcomm.model.ProfileBean;
import com.symetro.xcomm.usb.UsbConnectState;
import com.symetro.xcomm.utils.Constants;
import com.symetro.xcomm.utils.Logger;
import com.symetro.xcomm.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeViewModel extends ViewModel {

    public static final String TAG = "HomeViewModel";
    private ProfileRepository profileRepository;
    public DeviceRepository deviceRepository;
    /**
     * Mirrors the repository's value, but the USB observer also overwrites it, so the latest event
     * from either source wins.
     */
    public MutableLiveData<ConnectType> connectType;
    public MutableLiveData<BleConnectState> bleConnectState;
    public MutableLiveData<UsbConnectState> usbConnectState;
    public MutableLiveData<Boolean> connectState; // connect state for ConnectType
    public MutableLiveData<Boolean> scanBleState; // around bluetooth scan state
    public MutableLiveData<Integer> batteryState;

    public MutableLiveData<HashMap<String, BleDevice>> bleDevices;
    public MutableLiveData<String> buttonValues;
    public MutableLiveData<String> sosPressDuration;
    public MutableLiveData<Boolean> notificationState;
    public MutableLiveData<Boolean> soundState;
    public MutableLiveData<Boolean> lightState;
    public MutableLiveData<Boolean> vibrationState;
    public MutableLiveData<Boolean> discreetState;
    public MutableLiveData<String> profileName;

    public MutableLiveData<String> btn1Name;
    public MutableLiveData<String> btn2Name;
    public MutableLiveData<String> btn3Name;
    public MutableLiveData<String> btn4Name;
    /**
     * List position equals the button position digit parsed in refreshBtnText, so entry 0 is the
     * first button.
     */
    public ArrayList<MutableLiveData<String>> btnNameList;
    public ArrayList<ButtonItemInfo> btnInfoList; // {btnIndex, functionIndex, valueView, title, iconId}

    public HomeViewModel(DeviceRepository deviceRepository, ProfileRepository profileRepository) {

        // These defaults are replaced once refreshBtnText parses real button values.
        btn1Name = new MutableLiveData<>(XCommApplication.getInstance().getString(Constants.mAllBtnNameList[Constants.FUN_PTT1_1]));
        btn2Name = new MutableLiveData<>(XCommApplication.getInstance().getString(Constants.mAllBtnNameList[Constants.FUN_PTT1_2]));
        btn3Name = new MutableLiveData<>(XCommApplication.getInstance().getString(Constants.mAllBtnNameList[Constants.FUN_SOS]));
        // The fourth button's default is pickup, in its name here and its function in btnInfoList
        // below.
        btn4Name = new MutableLiveData<>(XCommApplication.getInstance().getString(Constants.mAllBtnNameList[Constants.FUN_PICKUP]));

        btnNameList = new ArrayList<MutableLiveData<String>>() {
            {
                add(btn1Name);
                add(btn2Name);
                add(btn3Name);
                add(btn4Name);
            }
        };
        // Pins, titles and icons stay fixed; only functionIndex is changed later, by
        // refreshBtnText.
        btnInfoList = new ArrayList<ButtonItemInfo>() {
            {
                add(new ButtonItemInfo(Constants.PIN_BTN1, Constants.mButtonFunctionList[Constants.FUN_PTT1_1], null, XCommApplication.getInstance().getString(R.string.tx_button_1), R.drawable.ic_real_btn_1));
                add(new ButtonItemInfo(Constants.PIN_BTN2, Constants.mButtonFunctionList[Constants.FUN_PTT1_2], null, XCommApplication.getInstance().getString(R.string.tx_button_2), R.drawable.ic_real_btn_2));
                add(new ButtonItemInfo(Constants.PIN_BTN3, Constants.mButtonFunctionList[Constants.FUN_SOS], null, XCommApplication.getInstance().getString(R.string.tx_button_3), R.drawable.ic_real_btn_3));
                add(new ButtonItemInfo(Constants.PIN_BTN4, Constants.mButtonFunctionList[Constants.FUN_PICKUP], null, XCommApplication.getInstance().getString(R.string.tx_button_4), R.drawable.ic_real_btn_4));
            }
        };

        connectType = new MutableLiveData<>(ConnectType.BLE);
        bleConnectState = new MutableLiveData<>(BleConnectState.NONE);
        usbConnectState = new MutableLiveData<>(UsbConnectState.NONE);
        connectState = new MutableLiveData<>(false);
        scanBleState = new MutableLiveData<>(false);
        batteryState = new MutableLiveData<>(0);
        bleDevices = new MutableLiveData<>();
        // A non-null default is needed because the profile observers read buttonValues to seed a
        // new profile and to compare with the selected profile's values.
        buttonValues = new MutableLiveData<>(Constants.DEFAULT_BUTTON_VALUES);
        sosPressDuration = new MutableLiveData<>();
        notificationState = new MutableLiveData<>();
        soundState = new MutableLiveData<>();
        lightState = new MutableLiveData<>();
        vibrationState = new MutableLiveData<>();
        discreetState = new MutableLiveData<>(true);
        // A non-null placeholder, so the selected-profile observer can call equals on it before
        // any profile arrives.
        profileName = new MutableLiveData<>("Profile");

        // Observers are registered only after every LiveData and both button lists exist, because
        // observeForever delivers an already-set value at once and these callbacks read those
        // fields.
        this.deviceRepository = deviceRepository;
        this.profileRepository = profileRepository;

        // 发现的设备列表
        this.deviceRepository.bleDevices.observeForever(devices -> bleDevices.setValue(devices));
        // 是否正在搜索设备
        this.deviceRepository.scanBleState.observeForever(scanState -> scanBleState.setValue(scanState));
        // 连接模式，ble or usb
        this.deviceRepository.connectType.observeForever(type -> connectType.setValue(type));
        // 按钮值
        this.deviceRepository.buttonValues.observeForever(buttonValuesTemp -> {
            Logger.d(TAG, "observe deviceRepository.buttonValues = " + buttonValuesTemp);
            buttonValues.setValue(buttonValuesTemp);
            refreshBtnText(buttonValuesTemp);
            // keep the selected profile in sync with the device button values
            ProfileBean profileBean = this.profileRepository.selectedProfile.getValue();
            // Saving only on a difference keeps the profile and device from bouncing values: after
            // this save, the selected-profile observer sees equal values and skips writing back to
            // the device.
            if (profileBean != null && !profileBean.getButtonValues().equals(buttonValuesTemp)) {
                profileBean.setButtonValues(buttonValuesTemp);
                this.profileRepository.saveSelectedProfile(profileBean);
            }
        });
        // sos长按持续时长
        this.deviceRepository.sosPressDuration.observeForever(duration -> sosPressDuration.setValue(duration));
        // 蓝牙连接状态
        this.deviceRepository.bleConnectState.observeForever(ble -> {
            Logger.d(TAG, "observe deviceRepository.bleConnectState, connectState = " + ble + ", connectType = " + connectType.getValue());
            bleConnectState.setValue(ble);
            // In USB mode a BLE event always yields false, since connectState only reflects the
            // active connection type.
            connectState.setValue(connectType.getValue() == ConnectType.BLE && ble == BleConnectState.CONNECTED);
        });
        // usb连接状态
        this.deviceRepository.usbConnectState.observeForever(usb -> {
            usbConnectState.setValue(usb);
            if (usb == UsbConnectState.CONNECTED) {
                connectType.setValue(ConnectType.USB);
            } else if (usb == UsbConnectState.DISCONNECTED) {
                connectType.setValue(ConnectType.BLE);
            } else if (usb == UsbConnectState.NONE) {
                // A NONE USB state leaves connectType unchanged and resets the BLE source state to
                // NONE instead.
                deviceRepository.bleSource.bleConnectState.setValue(BleConnectState.NONE);
            }
            Logger.d(TAG, "observe deviceRepository.usbConnectState, connectState = " + usb + ", connectType = " + connectType.getValue());
            // Back in BLE mode, the BLE link decides.
            connectState.setValue(connectType.getValue() == ConnectType.USB ? usb == UsbConnectState.CONNECTED
                    : bleConnectState.getValue() == BleConnectState.CONNECTED);
        });
        // 电池电量
        this.deviceRepository.batteryState.observeForever(battery -> batteryState.setValue(battery));
        // 电话通知
        this.deviceRepository.notificationState.observeForever(notification -> notificationState.setValue(notification));
        // 手电筒
        this.deviceRepository.lightState.observeForever(light -> lightState.setValue(light));
        // 声音
        this.deviceRepository.soundState.observeForever(sound -> soundState.setValue(sound));
        // 震动
        this.deviceRepository.vibrationState.observeForever(vibration -> vibrationState.setValue(vibration));
        // 隐蔽模式
        this.deviceRepository.discreetState.observeForever(discreet -> discreetState.setValue(discreet));

        // Profile
        this.profileRepository.profiles.observeForever(profiles -> {
            // An empty profile list gets one new profile that is saved as selected, holding the
            // current button values; a non-empty list with no selection selects the first entry;
            // otherwise nothing changes.
            if (profiles.isEmpty()) {
                // 数据库中profile是空的，添加一个
                ProfileBean profile = new ProfileBean();
                profile.setName("Profile 1");
                profile.setButtonValues(buttonValues.getValue()); // 将当前按钮参数写入
                this.profileRepository.addProfile(profile);
                this.profileRepository.saveSelectedProfile(profile);
            } else if (this.profileRepository.selectedProfile.getValue() == null) {
                // 数据库中有profile, 但当前选择项为空，设置一个默认值
                this.profileRepository.saveSelectedProfile(profiles.get(0));
            }
        });
        // 当前选择的profile
        this.profileRepository.selectedProfile.observeForever(profile -> {
            // The stored name is the localized form of the profile's name.
            if (!profileName.getValue().equals(profile.getName())) {
                // 更新profile name
                profileName.setValue(Utility.localizeProfileName(profile.getName()));
            }
            // Only a differing profile triggers a device write; the device's reply then comes back
            // through the buttonValues observer.
            if (!buttonValues.getValue().equals(profile.getButtonValues())) {
                // 更新按钮值
                this.deviceRepository.writeButtonConfig(profile.getButtonValues());
            }
        });
    }

    public String getDeviceName() {
        return deviceRepository.getDeviceName();
    }

    /**
     * 根据config更新按钮标题-buttonValues格式:"00010203 20213031"等
     **/
    private void refreshBtnText(String buttonValues) {
        if (buttonValues == null) {
            return;
        }
        // The parameter shadows the buttonValues field, so trimming here never changes the
        // LiveData.
        buttonValues = buttonValues.replaceAll(" ", "");
        // With four buttons the expected length is 8: longer input such as "0001020320213031"
        // (spaces removed) is cut to "00010203", while shorter input returns without saving or
        // renaming anything.
        if (buttonValues.length() != btnNameList.size() * 2) {
            if (buttonValues.length() > btnNameList.size() * 2) {
                buttonValues = buttonValues.substring(0, btnNameList.size() * 2);
            } else {
                return;
            }
        }
        // The trimmed string is stored before parsing, so it is saved even if parsing later fails.
        SharedPreferencesDataSource.getInstance().setButtonValueConfigured(buttonValues);
        try {
            // Each even index holds a button position and the next digit the function for it;
            // "0001020320213031" trimmed to "00010203" gives button 0 function 0, button 1
            // function 1, button 2 function 2, button 3 function 3. Odd indexes parse their digit
            // but act on nothing.
            for (int i = 0; i < buttonValues.length(); i++) {
                int position = Integer.parseInt(String.valueOf(buttonValues.charAt(i)));
                if (i % 2 == 0) {
                    int value = Integer.parseInt(String.valueOf(buttonValues.charAt(i + 1)));
                    // A position digit of 4 or more is skipped without error.
                    if (position < btnNameList.size()) {
                        btnNameList.get(position).setValue(XCommApplication.getInstance().getString(Constants.mAllBtnNameList[value]));
                        btnInfoList.get(position).setFunctionIndex(value);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "refreshBtnText, e = " + e.getMessage(), e);
        }
    }

    /****************DeviceRepository***************/
    public void saveConnectType(boolean isBle) {
        deviceRepository.saveConnectType(isBle);
    }

    public void connectUsb() {
        Logger.d(TAG, "connectUsb");
        deviceRepository.connectUsbDevice();
    }

    public void connectBle(BleDevice bleDevice) {
        // An already connected device is only logged; otherwise scanning stops before the
        // connection attempt.
        if (!deviceRepository.isConnectedDevice(bleDevice)) {
            deviceRepository.stopScanBle();
            deviceRepository.connectBle(bleDevice);
        } else {
            Logger.i(TAG, bleDevice.getName() + " is connected");
        }
    }

    public void startScanBle() {
        Logger.i(TAG, "startScanBle, state = " + scanBleState.getValue());
        // An active scan is stopped first, so repository scanning restarts instead of overlapping.
        if (scanBleState.getValue()) {
            Logger.i(TAG, "need stop ScanBle");
            stopScanBle();
        }
        try {
            // The pause blocks the calling thread for 100 ms even when no scan was running; an
            // interrupt ends it early and scanning still starts.
            Thread.sleep(100);
        } catch (InterruptedException ie) {
        }
        // The flag is set before the repository call, so the UI shows scanning before the
        // repository reports its own state.
        scanBleState.setValue(true);
        deviceRepository.startScanBle();
    }

    public void stopScanBle() {
        // The local flag drops to false at once instead of waiting for the repository's scan
        // state.
        scanBleState.setValue(false);
        deviceRepository.stopScanBle();
    }

    public void disConnect() {
        deviceRepository.disconnect();
    }

    public boolean writeButtonConfig(int btnIndex, int funIndex) {
        // Returns the repository's result unchanged; button names update only after the device
        // reports new button values.
        return deviceRepository.writeButtonConfig(btnIndex, funIndex);
    }

    public void writeDiscreetMode(boolean enable) {
        deviceRepository.writeDiscreetMode(enable);
    }

    public void writeNetstatAlert(boolean enable) {
        deviceRepository.writeNetstatAlert(enable);
    }

    public void writeLight(boolean enable) {
        deviceRepository.writeLight(enable);
    }

    public void writeVibration(boolean enable) {
        deviceRepository.writeVibration(enable);
    }

    public void writeNotification(boolean enable) {
        deviceRepository.writeNotification(enable);
    }

    public void writeSound(boolean enable) {
        deviceRepository.writeSound(enable);
    }

    public void writeSosPressDuration(String duration) {
        deviceRepository.writeSosPressDuration(duration);
    }


}
