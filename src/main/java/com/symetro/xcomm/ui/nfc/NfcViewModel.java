/*
 * A thin wrapper that gives the NFC screen its device repository and forwards the single query it
 * uses, the classic Bluetooth connection state.
 */
package com.symetro.xcomm.ui.nfc;

import androidx.lifecycle.ViewModel;

import com.symetro.xcomm.data.DeviceRepository;

public class NfcViewModel extends ViewModel {

    public DeviceRepository deviceRepository;

    public NfcViewModel(DeviceRepository deviceRepository) {
        this.deviceRepository = deviceRepository;
    }

    /**
     * Returns whatever the repository reports at call time; nothing is cached here.
     */
    public boolean getClassicBTConnectState() {
        return deviceRepository.getClassicBTConnectState();
    }
}
