/*
 * Hands ConnectFragment the classic Bluetooth connection state by delegating to DeviceRepository,
 * which is also exposed as a public field.
 */
package com.symetro.xcomm.ui.guide;

import androidx.lifecycle.ViewModel;

import com.symetro.xcomm.data.DeviceRepository;

public class ConnectViewModel extends ViewModel {
    public DeviceRepository deviceRepository;

    public ConnectViewModel(DeviceRepository deviceRepository) {
        this.deviceRepository = deviceRepository;
    }

    public boolean getClassicBTConnectState() {
        return deviceRepository.getClassicBTConnectState();
    }
}
