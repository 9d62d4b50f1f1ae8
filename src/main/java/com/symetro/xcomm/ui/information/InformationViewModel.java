/*
 * Gathers what the information screen displays by observing the user and device repositories from
 * the constructor and republishing cleaned values in its own LiveData. The firmware version,
 * serial number and Bluetooth identifier are normalised on the way through. The connection state
 * enum is reduced to a boolean for the layout.
 */
package com.symetro.xcomm.ui.information;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.symetro.xcomm.data.BleConnectState;
import com.symetro.xcomm.data.DeviceRepository;
import com.symetro.xcomm.data.UserRepository;

public class InformationViewModel extends ViewModel {

    public MutableLiveData<String> userName = new MutableLiveData<>();
    public MutableLiveData<String> appVersion = new MutableLiveData<>();
    public MutableLiveData<String> swVersion = new MutableLiveData<>();
    public MutableLiveData<String> sn = new MutableLiveData<>("");
    public MutableLiveData<String> btId = new MutableLiveData<>("");
    public MutableLiveData<Boolean> bleConnectState = new MutableLiveData<>(false);

    private DeviceRepository deviceRepository;
    private UserRepository userRepository;

    public InformationViewModel(DeviceRepository deviceRepository, UserRepository userRepository) {
        this.deviceRepository = deviceRepository;
        this.userRepository = userRepository;

        this.userRepository.userName.observeForever(s -> this.userName.setValue(s));
        this.userRepository.appVersion.observeForever(s -> this.appVersion.setValue(s));
        this.deviceRepository.firmwareVersion.observeForever(s -> {
            // Only that one exact string is replaced by an empty version. Any other value passes
            // through unchanged.
            this.swVersion.setValue(s.equals("L100.0.00.00.00") ? "" : s);
        });
        this.deviceRepository.sn.observeForever(s -> {
            // Removes every newline, not only a trailing one, so a value of SN12 followed by a
            // newline becomes SN12.
            String sn = s.replace("\n", "");
            this.sn.setValue(sn);
        });
        this.deviceRepository.btId.observeForever(s -> {
            // A null or empty identifier is skipped, so btId keeps its last value instead of being
            // blanked.
            if (!TextUtils.isEmpty(s)) {
                // Strip the "_LE" suffix of the BLE name
                if (s.endsWith("_LE")) {
                    // Cuts off the three suffix characters, so "XC01_LE" becomes "XC01".
                    this.btId.setValue(s.substring(0, s.length() - 3));
                } else {
                    this.btId.setValue(s);
                }
            }
        });
        this.deviceRepository.bleConnectState.observeForever(s -> {
            // Every state other than CONNECTED, including null, maps to false.
            this.bleConnectState.setValue(s == BleConnectState.CONNECTED);
        });
    }
}
