/*
 * Relays the repository's find-me state to the screen and passes find-me commands straight through
 * to DeviceRepository.
 */
package com.symetro.xcomm.ui.findme;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.symetro.xcomm.data.BleConnectState;
import com.symetro.xcomm.data.DeviceRepository;
import com.symetro.xcomm.model.ConnectType;

public class FindMeViewModel extends ViewModel {
    public MutableLiveData<Boolean> findMeState = new MutableLiveData<>(true);
    private DeviceRepository deviceRepository;

    public FindMeViewModel(DeviceRepository deviceRepository) {
        this.deviceRepository = deviceRepository;
        // observeForever has no lifecycle owner, so each repository update is copied into
        // findMeState for as long as the repository keeps this observer.
        this.deviceRepository.findMeState.observeForever(state -> findMeState.setValue(state));
    }

    public void sendFindMe(String value) {
        deviceRepository.sendFindMe(value);
    }

    /**
     * True only when the connection type is BLE and the BLE state is CONNECTED; a USB connection
     * gives false.
     */
    public boolean isBleConnected() {
        return deviceRepository.connectType.getValue() == ConnectType.BLE
                && deviceRepository.bleConnectState.getValue() == BleConnectState.CONNECTED;
    }
}
