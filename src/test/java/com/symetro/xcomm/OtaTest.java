package com.symetro.xcomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.symetro.xcomm.standin.Accessory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;

/** Job 13 over BLE: firmware update from the bundled image, the update server, a picked file, and auto OTA. */
public class OtaTest extends AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Accessory accessory;
    private final java.util.List<String> panel = new java.util.ArrayList<>();

    private void connect() {
        connect(pairedAccessory());
    }

    private void connect(Accessory device) {
        accessory = device;
        launch();
        XCommApplication.mMainViewModel.popMsgPanel.observeForever(panel::add);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView list = sheet.findViewById(R.id.list_device);
        waitFor("the accessory listed", () -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).performClick();
        waitFor("the walk", () -> accessory.firmwareVersion().equals(XCommApplication.mMainViewModel.firmwareVersion.getValue()));
    }

    private String popup() {
        return ((TextView) activity.findViewById(R.id.ota_popup_tv)).getText().toString();
    }

    private void clickUpdateAndConfirm() {
        activity.findViewById(R.id.update_btn).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Runs the looper (and the progress thread) until the device has rebooted into the new version. */
    private void waitForInstall(String envVersion) {
        for (int i = 0; i < 40 && !accessory.envVersion.equals(envVersion); i++) {
            idleFor(500);
            waitFor("progress", () -> true);
        }
        idleFor(2_500);
        waitFor("the new version", () -> accessory.firmwareVersion().equals(XCommApplication.mMainViewModel.firmwareVersion.getValue()));
    }

    /** The bundled image newer than the device: update_available, confirm, progress, install_success, reboot, new version. */
    @Test
    public void bundledImageInstalls() {
        connect();
        assertEquals(app.getString(R.string.update_available, "ENV_1.2.0.5"), popup());
        assertTrue(activity.findViewById(R.id.update_btn).isEnabled());
        clickUpdateAndConfirm();
        waitForInstall("1.2.0.5");
        assertEquals("1.2.0.5", accessory.envVersion);
        assertEquals(1024, accessory.ota.received);
        assertTrue(panel.toString(), panel.contains(app.getString(R.string.installing, "(1/1)", "0%")));
        assertTrue(panel.toString(), panel.contains(app.getString(R.string.install_success)));
        idleFor(6_000);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ota_popup_tv).getVisibility());
        assertEquals("L100.1.02.03.05", ((TextView) activity.findViewById(R.id.version_tv)).getText().toString());
    }

    private java.io.File image(java.io.File dir, String name, String version) throws java.io.IOException {
        java.io.File file = new java.io.File(dir, name);
        java.nio.file.Files.write(file.toPath(), Accessory.image(version, 1024));
        return file;
    }

    private String lastToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** No bundled image newer than the device: the update server's newest image is downloaded, unzipped and installed. */
    @Test
    public void serverImageDownloadsAndInstalls() throws Exception {
        image(folder.getRoot(), "1_ENV_1.2.0.6.bin", "ENV_1.2.0.6");
        Accessory device = pairedAccessory();
        device.envVersion = "1.2.0.5";
        try (com.symetro.xcomm.standin.UpdateServer server = new com.symetro.xcomm.standin.UpdateServer(folder.getRoot())) {
            connect(device);
            clickUpdateAndConfirm();
            waitFor("the download", () -> accessory.ota.image != null);
            waitForInstall("1.2.0.6");
            assertEquals(1, server.checks);
            assertTrue(panel.toString(), panel.contains(app.getString(R.string.downloading, "0%")));
            assertTrue(panel.toString(), panel.contains(app.getString(R.string.install_success)));
        }
    }

    /** The update server with no image answers null: no_update; without a network: no_network; before the device reports its version: toast_initializing. */
    @Test
    public void noUpdateNoNetworkAndNotReady() throws Exception {
        Accessory device = pairedAccessory();
        device.envVersion = "1.2.0.5";
        try (com.symetro.xcomm.standin.UpdateServer server = new com.symetro.xcomm.standin.UpdateServer(folder.getRoot())) {
            launch();
            activity.updateClick();
            idle();
            assertEquals(app.getString(R.string.toast_initializing), lastToast());
            XCommApplication.mMainViewModel.popMsgPanel.observeForever(panel::add);
            Dialog sheet = ShadowDialog.getLatestDialog();
            ListView list = sheet.findViewById(R.id.list_device);
            waitFor("the accessory listed", () -> list.getAdapter().getCount() == 1);
            list.getAdapter().getView(0, null, list).performClick();
            waitFor("the walk", () -> device.firmwareVersion().equals(XCommApplication.mMainViewModel.firmwareVersion.getValue()));
            idleFor(3_000);
            clickUpdateAndConfirm();
            waitFor("the answer", () -> app.getString(R.string.no_update).equals(lastToast()));
            org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(null);
            idleFor(3_000);
            Thread.sleep(2_600);
            clickUpdateAndConfirm();
            idle();
            assertEquals(app.getString(R.string.no_network), lastToast());
            assertEquals(1, server.checks);
        }
    }

    /** A file picked in the document picker is installed; a missing one shows no_file. */
    @Test
    public void pickedFileInstalls() throws Exception {
        connect();
        java.io.File picked = image(app.getExternalFilesDir(null), "2_MCU_1.2.0.6.bin", "MCU_1.2.0.6");
        activity.openFileManager();
        android.content.Intent picker = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        org.robolectric.Shadows.shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(new java.io.File(picked.getParent(), "missing.bin"))));
        idle();
        assertEquals(app.getString(R.string.no_file), popup());
        activity.openFileManager();
        picker = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        org.robolectric.Shadows.shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(picked)));
        idle();
        for (int i = 0; i < 40 && !accessory.mcuVersion.equals("1.2.0.6"); i++) {
            idleFor(500);
            waitFor("progress", () -> true);
        }
        assertEquals("1.2.0.6", accessory.mcuVersion);
    }

    /** Launched with AUTO_OTA, the drawer opens and the update starts once the device reports its version. */
    @Test
    public void autoOtaStartsWhenVersionIsKnown() {
        accessory = pairedAccessory();
        launch(new android.content.Intent("symetro.intent.action.AUTO_OTA").setClass(app, com.symetro.xcomm.ui.MainActivity.class));
        androidx.drawerlayout.widget.DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        java.util.List<Integer> drawerStates = new java.util.ArrayList<>();
        drawer.addDrawerListener(new androidx.drawerlayout.widget.DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerStates.add(newState);
            }
        });
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView list = sheet.findViewById(R.id.list_device);
        waitFor("the accessory listed", () -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).performClick();
        waitFor("the update", () -> accessory.ota.image != null);
        assertTrue("the drawer opens", drawerStates.contains(androidx.drawerlayout.widget.DrawerLayout.STATE_SETTLING));
        waitForInstall("1.2.0.5");
        assertEquals("1.2.0.5", accessory.envVersion);
    }
}
