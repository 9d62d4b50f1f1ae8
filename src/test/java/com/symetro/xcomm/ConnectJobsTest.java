package com.symetro.xcomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.symetro.xcomm.standin.Accessory;
import com.symetro.xcomm.standin.CameraFrames;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3: the permission and landing paths, the connect screen, NFC and the QR scan. */
public class ConnectJobsTest extends AppTest {
    private static final String[] BT = {Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH};

    /** The accessory near the phone but not paired; the app on its connect screen. */
    private Accessory onConnectScreen() {
        grant(ALL_PERMISSIONS);
        Accessory accessory = new Accessory(app);
        launch();
        assertEquals(R.id.connectFragment, destination());
        return accessory;
    }

    private void deliverPermissions(int code, String[] permissions, int result) {
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, result);
        activity.onRequestPermissionsResult(code, permissions, results);
        idle();
    }

    /** A denied Bluetooth permission shows the permission sheet, whose yes opens the app's settings; granting there lands on the connect screen. */
    @Test
    public void deniedPermissionShowsSheetThatOpensSettings() {
        new Accessory(app);
        launch();
        deliverPermissions(999, BT, PackageManager.PERMISSION_DENIED);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.yes_btn).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        grant(ALL_PERMISSIONS);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(R.id.connectFragment, destination());
    }

    /** An interrupted request (empty results) navigates nowhere; the runtime ones granted (BLUETOOTH was at install, so the result lacks it) land on the connect screen. */
    @Test
    public void emptyPermissionResultStaysAndRuntimeGrantLands() {
        grant(Manifest.permission.BLUETOOTH);
        launch();
        int before = destination();
        deliverPermissions(999, new String[0], PackageManager.PERMISSION_GRANTED);
        assertEquals(before, destination());
        String[] runtime = java.util.Arrays.copyOf(BT, 3);
        grant(runtime);
        deliverPermissions(999, runtime, PackageManager.PERMISSION_GRANTED);
        assertEquals(R.id.connectFragment, destination());
    }

    /** "Bluetooth" opens the system settings; back with the accessory paired and connected, the app goes Home. */
    @Test
    public void bluetoothSettingsThenHome() {
        Accessory accessory = onConnectScreen();
        activity.findViewById(R.id.bluetooth_btn).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, settings.getAction());
        accessory.pairAndConnect();
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(R.id.nav_home, destination());
    }

    /** The NFC screen goes Home once the accessory bonds while connected. */
    @Test
    public void nfcPairingGoesHome() {
        Accessory accessory = onConnectScreen();
        activity.findViewById(R.id.nfc_btn).performClick();
        idle();
        assertEquals(R.id.nfcFragment, destination());
        accessory.pairByNfc();
        idle();
        assertEquals(R.id.nav_home, destination());
    }

    /** "QR code" asks for the camera: denied stays, granted opens the scan screen. */
    @Test
    public void qrCodeAsksForCamera() {
        onConnectScreen();
        activity.findViewById(R.id.qrcode_btn).performClick();
        idle();
        String[] camera = {Manifest.permission.CAMERA};
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        deliverPermissions(333, camera, PackageManager.PERMISSION_DENIED);
        assertEquals(R.id.connectFragment, destination());
        grant(Manifest.permission.CAMERA);
        deliverPermissions(333, camera, PackageManager.PERMISSION_GRANTED);
        assertEquals(R.id.scanCodeFragment, destination());
        assertTrue(CameraFrames.previewing());
    }

    /** Scanning the accessory's code finds it and bonds it; a refused bond is asked once more, and a second refusal fails the attempt; then it connects A2DP and goes Home. */
    @Test
    public void scanningTheAccessoryConnectsItAndGoesHome() throws Exception {
        Accessory accessory = onConnectScreen();
        accessory.bondRefusals = 3;
        grant(Manifest.permission.CAMERA);
        activity.findViewById(R.id.qrcode_btn).performClick();
        idle();
        CameraFrames.showQrCode(Accessory.NAME);
        idle();
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertTrue(connecting.isShowing());
        idleFor(3_000);
        idleFor(1_000);
        assertFalse("refused twice", connecting.isShowing());
        assertEquals(1, accessory.bondRefusals);
        assertEquals(app.getString(R.string.failed_connect_bt), ShadowToast.getTextOfLatestToast());
        CameraFrames.showQrCode(Accessory.NAME);
        idle();
        assertTrue(connecting.isShowing());
        idleFor(3_000);
        idleFor(1_000);
        idle();
        assertTrue(accessory.classic.isConnected());
        assertEquals(R.id.nav_home, destination());
    }

    /** Another headset connecting meanwhile is no success; an unknown name ends discovery with the failed_connect_bt toast; decoding starts again, and the accessory's code then connects and goes Home. */
    @Test
    public void unknownCodeFailsAndScanningRestarts() throws Exception {
        Accessory accessory = onConnectScreen();
        grant(Manifest.permission.CAMERA);
        activity.findViewById(R.id.qrcode_btn).performClick();
        idle();
        CameraFrames.showQrCode("XCOMM_FFFFFF");
        idle();
        Dialog connecting = ShadowDialog.getLatestDialog();
        BluetoothDevice otherHeadset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, otherHeadset));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, otherHeadset));
        idle();
        assertTrue("another headset connecting is no success", connecting.isShowing());
        idleFor(3_000);
        idleFor(12_000);
        assertFalse(connecting.isShowing());
        assertEquals(app.getString(R.string.failed_connect_bt), ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.scanCodeFragment, destination());
        CameraFrames.showQrCode(Accessory.NAME);
        idle();
        assertTrue("decoding again", connecting.isShowing());
        idleFor(3_000);
        idleFor(1_000);
        idle();
        assertTrue(accessory.classic.isConnected());
        assertEquals(R.id.nav_home, destination());
    }
}
