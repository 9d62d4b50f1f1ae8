/*
 * Builds every screen's view model from one shared factory object: callers take the factory from
 * getInstance and pass it a view model class, and create picks the matching constructor. Each
 * constructor is given repositories obtained from their own getInstance methods over the
 * preferences, file, USB and BLE data sources. No state is kept between calls apart from the
 * single factory object.
 */
package com.symetro.xcomm.ui.base;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.symetro.xcomm.ble.BleDataSource;
import com.symetro.xcomm.data.DeviceRepository;
import com.symetro.xcomm.data.FileRepository;
import com.symetro.xcomm.data.ProfileRepository;
import com.symetro.xcomm.data.UserRepository;
import com.symetro.xcomm.data.local.FileDataSource;
import com.symetro.xcomm.data.local.SharedPreferencesDataSource;
import com.symetro.xcomm.ui.MainViewModel;
import com.symetro.xcomm.ui.findme.FindMeViewModel;
import com.symetro.xcomm.ui.guide.ConnectViewModel;
import com.symetro.xcomm.ui.home.HomeViewModel;
import com.symetro.xcomm.ui.identification.LoginViewModel;
import com.symetro.xcomm.ui.information.InformationViewModel;
import com.symetro.xcomm.ui.logout.LogoutViewModel;
import com.symetro.xcomm.ui.manual.ManualViewModel;
import com.symetro.xcomm.ui.nfc.NfcViewModel;
import com.symetro.xcomm.ui.profiles.ProfilesViewModel;
import com.symetro.xcomm.ui.qrcode.ScanCodeViewModel;
import com.symetro.xcomm.ui.settings.SettingsViewModel;
import com.symetro.xcomm.usb.UsbDataSource;

public class ViewModelFactory implements ViewModelProvider.Factory {
    /**
     * Created lazily by getInstance on first use and returned unchanged on every later call.
     */
    private static ViewModelFactory INSTANCE = null;

    public static ViewModelFactory getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ViewModelFactory();
        }
        return INSTANCE;
    }

    /**
     * The cast to T is unchecked because T is erased at runtime; each branch is entered only when
     * the requested class can hold the constructed type, which is what makes the cast hold.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom is true when MainViewModel is the requested class or a subclass of it,
        // so branch order decides overlaps: a request for ViewModel.class itself matches this
        // first branch and gets a MainViewModel.
        if (modelClass.isAssignableFrom(MainViewModel.class)){
            // The repository arguments are evaluated again on every create call, so new
            // UsbDataSource, BleDataSource and FileDataSource objects are constructed each time
            // and handed to the repositories' getInstance methods; what those methods keep of them
            // is decided inside the repositories.
            return (T)new MainViewModel(UserRepository.getInstance(SharedPreferencesDataSource.getInstance()),
                    DeviceRepository.getInstance(new UsbDataSource(), new BleDataSource(), SharedPreferencesDataSource.getInstance()),
            FileRepository.getInstance(new FileDataSource()));
        } else if (modelClass.isAssignableFrom(HomeViewModel.class)){
            return (T)new HomeViewModel(DeviceRepository.getInstance(new UsbDataSource(), new BleDataSource(), SharedPreferencesDataSource.getInstance()),
                    ProfileRepository.getInstance(SharedPreferencesDataSource.getInstance()));
        } else if (modelClass.isAssignableFrom(LoginViewModel.class)){
            return (T)new LoginViewModel(UserRepository.getInstance(SharedPreferencesDataSource.getInstance()));
        } else if (modelClass.isAssignableFrom(InformationViewModel.class)) {
            return (T)new InformationViewModel(
                    DeviceRepository.getInstance(new UsbDataSource(), new BleDataSource(), SharedPreferencesDataSource.getInstance()),
                    UserRepository.getInstance(SharedPreferencesDataSource.getInstance())
            );
        } else if (modelClass.isAssignableFrom(FindMeViewModel.class)){
            return (T)new FindMeViewModel(
                    DeviceRepository.getInstance(new UsbDataSource(), new BleDataSource(), SharedPreferencesDataSource.getInstance())
            );
        } else if (modelClass.isAssignableFrom(ManualViewModel.class)) {
            // ManualViewModel and ScanCodeViewModel take no repositories, so they are built with
            // no arguments.
            return (T)new ManualViewModel();
        } else if (modelClass.isAssignableFrom(ProfilesViewModel.class)){
            return (T)new ProfilesViewModel(ProfileRepository.getInstance(SharedPreferencesDataSource.getInstance()));
        } else if (modelClass.isAssignableFrom(LogoutViewModel.class)) {
            return (T) new LogoutViewModel(UserRepository.getInstance(SharedPreferencesDataSource.getInstance()));
        } else if (modelClass.isAssignableFrom(ConnectViewModel.class)) {
            return (T) new ConnectViewModel(DeviceRepository.getInstance(new UsbDataSource(), new BleDataSource(), SharedPreferencesDataSource.getInstance()));
        } else if (modelClass.isAssignableFrom(ScanCodeViewModel.class)) {
            return (T) new ScanCodeViewModel();
        } else if (modelClass.isAssignableFrom(NfcViewModel.class)) {
            return (T) new NfcViewModel(DeviceRepository.getInstance(new UsbDataSource(), new BleDataSource(), SharedPreferencesDataSource.getInstance()));
        } else if (modelClass.isAssignableFrom(SettingsViewModel.class)) {
            return (T) new SettingsViewModel(DeviceRepository.getInstance(new UsbDataSource(), new BleDataSource(), SharedPreferencesDataSource.getInstance()));
        }
        // Reached for any class not matched above, so the caller gets an exception rather than a
        // null view model.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
