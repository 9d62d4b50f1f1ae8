/*
 * Builds the app-wide state when the process starts: it saves itself in a static field, creates
 * one ViewModelStore, and uses a factory-backed ViewModelProvider over that store to create one
 * view model per screen, kept in public static fields that any component can read. Because the
 * store belongs to the Application object, these view models are not tied to any activity or
 * fragment. The class also acts as a LifecycleOwner that reports STARTED, holds a NavController
 * that other code sets, and reports whether the build is debuggable. A private routine copies
 * every file in the "ota" asset folder into a folder under external storage.
 */
package com.symetro.xcomm;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.navigation.NavController;

import com.symetro.xcomm.ui.MainViewModel;
import com.symetro.xcomm.ui.base.ViewModelFactory;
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
import com.symetro.xcomm.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class XCommApplication extends Application implements ViewModelStoreOwner, LifecycleOwner {
    private static final String TAG = "XCommApplication";

    private NavController mNavController;

    /**
     * Assigned in onCreate, so getInstance returns null for any caller that runs before the
     * Application is created.
     */
    private static XCommApplication mApp;
    /**
     * Owned by this object and returned by getViewModelStore, so every view model obtained through
     * mViewModelProvider lives in this one store.
     */
    private ViewModelStore mAppViewModelStore;
    private ViewModelProvider mViewModelProvider;
    private ViewModelProvider.Factory mFactory;

    public static XCommApplication getInstance() {
        return mApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mApp = this;
        // The store must exist before initViewModel, because the ViewModelProvider constructor
        // reads it through getViewModelStore and would receive null otherwise.
        mAppViewModelStore = new ViewModelStore();

        initViewModel();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        // Each call builds a new registry set to STARTED and nothing moves it on, so an observer
        // added through a returned lifecycle stays active and sees no later state.
        LifecycleRegistry lifecycle = new LifecycleRegistry(this);

        lifecycle.setCurrentState(Lifecycle.State.STARTED);

        return lifecycle;
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return mAppViewModelStore;
    }

    /**
     * Stored for use by other code; getNavController returns null until this has been called.
     */
    public void setNavController(NavController navController) {
        mNavController = navController;
    }

    public NavController getNavController() {
        return mNavController;
    }

    /**
     * Filled once by initViewModel during onCreate, so each field is null before then.
     */
    public static MainViewModel mMainViewModel;
    public static HomeViewModel mHomeViewModel;
    public static LoginViewModel mLoginViewModel;
    public static InformationViewModel mInformationViewModel;
    public static SettingsViewModel mSettingsViewModel;
    public static FindMeViewModel mFindMeViewModel;
    public static ManualViewModel mManualViewModel;
    public static ProfilesViewModel mProfilesViewModel;
    public static LogoutViewModel mLogoutViewModel;
    public static ConnectViewModel mConnectViewModel;
    public static ScanCodeViewModel mScanCodeViewModel;
    public static NfcViewModel mNfcViewModel;

    private void initViewModel() {
        // The factory is created only once; if initViewModel ran again, the existing one would be
        // reused.
        if (mFactory == null) {
            mFactory = ViewModelFactory.getInstance();
        }

        mViewModelProvider = new ViewModelProvider(this, mFactory);

        // get returns the instance already in the store for a class, or creates one through the
        // factory, so each class has exactly one shared instance here.
        mMainViewModel = mViewModelProvider.get(MainViewModel.class);
        mHomeViewModel = mViewModelProvider.get(HomeViewModel.class);
        mLoginViewModel = mViewModelProvider.get(LoginViewModel.class);
        mInformationViewModel = mViewModelProvider.get(InformationViewModel.class);
        mSettingsViewModel = mViewModelProvider.get(SettingsViewModel.class);
        mFindMeViewModel = mViewModelProvider.get(FindMeViewModel.class);
        mManualViewModel = mViewModelProvider.get(ManualViewModel.class);
        mProfilesViewModel = mViewModelProvider.get(ProfilesViewModel.class);
        mLogoutViewModel = mViewModelProvider.get(LogoutViewModel.class);
        mConnectViewModel = mViewModelProvider.get(ConnectViewModel.class);
        mScanCodeViewModel = mViewModelProvider.get(ScanCodeViewModel.class);
        mNfcViewModel = mViewModelProvider.get(NfcViewModel.class);
    }

    public boolean isDebug() {
        // FLAG_DEBUGGABLE is set in the application flags when the installed build is marked
        // debuggable.
        return getApplicationInfo() != null
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void extractAssetsOtaFile() {
        ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        String[] assetsFiles = null;
        AssetManager assetManager = XCommApplication.getInstance().getAssets();

        try {
            // If listing throws, assetsFiles stays null and the check below returns before any
            // disk work is done.
            assetsFiles = assetManager.list("ota");
        } catch (IOException e) {
            Logger.e(TAG, "extractAssetsOtaFile, e = " + e.getMessage(), e);
        }

        if ((null == assetsFiles) || (0 == assetsFiles.length)) {
            Logger.e(TAG, "extractAssetsOtaFile, no assets file");

            return;
        }

        // The target is the external storage root with "/Download/xcomm" appended, and every asset
        // is copied under its own name.
        String otaDir = Environment.getExternalStorageDirectory() + "/Download/xcomm";
        File destDir = new File(otaDir);
        File[] files;

        // A missing folder is created; otherwise each entry directly inside it is deleted first,
        // so only the newly copied files remain (File.delete does not remove a non-empty
        // subfolder).
        if (!destDir.exists()) {
            Logger.e(TAG, "extractAssetsOtaFile, dest dir not exists");

            destDir.mkdirs();
        } else {
            files = destDir.listFiles();

            if ((null != files) && (0 < files.length)) {
                int length = files.length;
                for (int i = 0; i < length; i++) {
                    files[i].delete();
                }
            }
        }

        Logger.d(TAG, "extractAssetsOtaFile, assetsFiles = " + assetsFiles);

        int length = assetsFiles.length;
        // Each file is copied on its own: an IOException is logged, and the loop moves on to the
        // next asset.
        for (int i = 0; i < length; i ++) {
            String assetsFile = assetsFiles[i];
            InputStream inputStream = null;
            FileOutputStream outputStream = null;

            try {
                inputStream = XCommApplication.getInstance().getAssets().open("ota/"
                        + assetsFile);
                outputStream = new FileOutputStream(otaDir + "/" + assetsFile);

                // The copy runs in 1024-byte chunks: a 2500-byte asset is written as 1024, 1024
                // and 452 bytes, and then read returns -1 and the loop ends.
                byte[] buffer = new byte[1024];

                while (true) {
                    int count = inputStream.read(buffer);

                    // read returns -1 at end of stream; a count of 0 is also treated as the end.
                    if (0 >= count) {
                        break;
                    }

                    outputStream.write(buffer, 0, count);
                }

                inputStream.close();
                outputStream.close();
            } catch (IOException e) {
                Logger.e(TAG, "extractAssetsOtaFile, " + e.getMessage(), e);
            }
        }

        // This runs after the loop whether or not any single copy threw.
        Logger.i(TAG, "extract succeed");
    }
}
