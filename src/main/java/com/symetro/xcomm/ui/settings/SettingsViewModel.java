/*
 * View model for the settings screen. It passes reset and alert-switch commands to
 * DeviceRepository and mirrors the repository's alert state into its own LiveData for the layout.
 */
package com.symetro.xcomm.ui.settings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.symetro.xcomm.data.DeviceRepository;

public class SettingsViewModel extends ViewModel {
    private DeviceRepository deviceRepository;
    public MutableLiveData<Boolean> netstatAlertState;

    public SettingsViewModel(DeviceRepository deviceRepository) {
        netstatAlertState = new MutableLiveData<>();
        this.deviceRepository = deviceRepository;
        // observeForever is not tied to any lifecycle, so the mirror stays active for as long as
        // the repository emits. Its callbacks run on the main thread, which makes setValue valid
        // there.
        this.deviceRepository.netstatAlertState
                .observeForever(enabled-> netstatAlertState.setValue(enabled));
    }

    public void sendFactoryReset() {
        deviceRepository.sendFactoryReset();
    }

    public void writeNetstatAlert(boolean on) {
        deviceRepository.writeNetstatAlert(on);
    }
}
