/*
 * Offers three ways to connect a device: the system Bluetooth settings screen, an NFC screen, and
 * a QR code scanner guarded by a camera permission request. After the user returns from Bluetooth
 * settings, it asks ConnectViewModel for the classic Bluetooth state. When that state is
 * connected, it moves to the home destination through the application's NavController.
 */
package com.symetro.xcomm.ui.guide;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;
import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.ui.base.DataBindingConfig;
import com.symetro.xcomm.ui.base.DataBindingFragment;
import com.symetro.xcomm.utils.Logger;

// 忽略接口废弃、已过时
@SuppressWarnings("deprecation")
public class ConnectFragment extends DataBindingFragment {
    private final static String TAG = "ConnectFragment";
    private ConnectViewModel mViewModel;
    /**
     * Request code that ties the Bluetooth settings launch in onConnectClick to the check in
     * onActivityResult.
     */
    private int BLUETOOTH_SETTING_CODE= 999;

    @Override
    protected void initViewModel() {
        mViewModel = XCommApplication.mConnectViewModel;
    }

    @Override
    protected DataBindingConfig getDataBindingConfig() {
        return new DataBindingConfig(R.layout.fragment_connect, BR.vm, mViewModel)
                .addBindingParam(BR.view, this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onConnectClick() {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivityForResult(intent, BLUETOOTH_SETTING_CODE);
    }

    public void onNfcClick() {
        NavHostFragment.findNavController(this).navigate(R.id.action_connectFragment_to_nfcFragment);
    }

    public void onQrcodeClick() {
        int permissionCheck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        Logger.d(TAG, "onQrcodeClick, permissionCheck = " + permissionCheck);
        // If the camera is not yet granted it is requested with code 333, and navigation to the
        // scanner then waits for onRequestPermissionsResult.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, 333);
        } else {
            NavHostFragment.findNavController(this).navigate(R.id.action_connectFragment_to_scanCodeFragment);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.d(TAG, "onRequestPermissionsResult, requestCode = " + requestCode);
        if (requestCode == 333) { // camera
            // Any single denied entry blocks navigation; an empty grantResults array leaves denied
            // false, so that case navigates to the scanner.
            boolean denied = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    denied = true;
                    break;
                }
            }
            // Only logs whether a rationale should be shown for each permission; the result does
            // not change the flow.
            for (String perm : permissions) {
                boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, perm);
                Logger.d(TAG, "onRequestPermissionsResult, perm = " + perm + ", shouldShow = " + shouldShow);
            }
            if (denied) {
                Logger.d(TAG, "camera permission denied");
            } else {
                NavHostFragment.findNavController(this).navigate(R.id.action_connectFragment_to_scanCodeFragment);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored; the decision rests only on the classic Bluetooth state read from
        // the repository at the moment the user returns.
        if (BLUETOOTH_SETTING_CODE==requestCode) {
            boolean isConnectState = mViewModel.getClassicBTConnectState();
            if (isConnectState) {
                // Uses the application-wide NavController rather than this fragment's; if none is
                // set, nothing happens and the user stays on this screen.
                NavController navController = XCommApplication.getInstance().getNavController();
                if (null != navController) {
                    navController.navigate(R.id.nav_home);
                }
            }
        }
    }
}
