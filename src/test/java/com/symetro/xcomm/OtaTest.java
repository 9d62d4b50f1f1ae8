package com.symetro.xcomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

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
        pickListedAccessory();
        waitFor("the walk", () -> accessory.firmwareVersion().equals(XCommApplication.mMainViewModel.firmwareVersion.getValue()));
    }

    private String popup() {
        return text(R.id.ota_popup_tv);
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
        assertEquals("L100.1.02.03.05", text(R.id.version_tv));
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
            java.util.List<String> download = new java.util.ArrayList<>();
            XCommApplication.mMainViewModel.fileRepository.progressStatus.observeForever(download::add);
            clickUpdateAndConfirm();
            waitFor("the download", () -> accessory.ota.image != null);
            waitForInstall("1.2.0.6");
            assertEquals(1, server.checks);
            // The panel may pass a download step over (posted values coalesce); the repository's last value is always seen.
            assertEquals("100%", download.get(download.size() - 1));
            assertTrue(panel.toString(), panel.contains(app.getString(R.string.install_success)));
        }
    }

    /** A downloaded zip whose second entry is damaged gives no files at all, so the update reports unzip_error instead of a part. */
    @Test
    public void damagedZipGivesNoFiles() throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (String version : new String[] {"ENV_1.2.0.6", "MCU_1.2.0.6"}) {
                zip.putNextEntry(new java.util.zip.ZipEntry(version + ".bin"));
                zip.write(Accessory.image(version, 1024));
                zip.closeEntry();
            }
        }
        byte[] data = bytes.toByteArray();
        int second = new String(data, java.nio.charset.StandardCharsets.ISO_8859_1).indexOf("MCU_1.2.0.6.bin") + 15;
        for (int i = second + 8; i < second + 24; i++) {
            data[i] ^= 0x5A;
        }
        java.io.File damaged = folder.newFile("xcomm_ota.zip");
        java.nio.file.Files.write(damaged.toPath(), data);
        assertEquals(0, new com.symetro.xcomm.data.local.FileDataSource().unzipFile(damaged.getPath()).size());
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
            pickListedAccessory();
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

    /** Launched with AUTO_OTA, the drawer opens and the update starts once the device reports its version; closed, the activity lets go. */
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
        pickListedAccessory();
        waitFor("the update", () -> accessory.ota.image != null);
        assertTrue("the drawer opens", drawerStates.contains(androidx.drawerlayout.widget.DrawerLayout.STATE_SETTLING));
        waitForInstall("1.2.0.5");
        assertEquals("1.2.0.5", accessory.envVersion);
        controller.pause().stop().destroy();
        controller = null;
        assertTrue("the closed activity stops observing", !XCommApplication.mMainViewModel.firmwareVersion.hasObservers());
    }

    private void installBundled() {
        connect(accessory);
        clickUpdateAndConfirm();
    }

    /** A resend request rewinds to the block it names, which is sent again; the image still arrives whole. */
    @Test
    public void resendRequestRewinds() {
        accessory = pairedAccessory();
        accessory.resendAfterBlocks = 2;
        installBundled();
        waitForInstall("1.2.0.5");
        assertEquals("1.2.0.5", accessory.envVersion);
        assertTrue(accessory.ota.blockLengths.toString(), accessory.ota.blocks > 6);
    }

    /** The same resend request again pauses sending; 7 s without another, sending goes on and the image installs. */
    @Test
    public void repeatedResendRequestPauses() {
        accessory = pairedAccessory();
        accessory.resendAfterBlocks = 2;
        accessory.resendTimes = 2;
        installBundled();
        int blocks = accessory.ota.blocks;
        idleFor(5_000);
        assertEquals(blocks, accessory.ota.blocks);
        assertEquals("1.2.0.4", accessory.envVersion);
        idleFor(2_000);
        waitForInstall("1.2.0.5");
        assertEquals("1.2.0.5", accessory.envVersion);
    }

    /** The device's new block length is taken for the blocks that follow. */
    @Test
    public void blockLengthChange() {
        accessory = pairedAccessory();
        accessory.changeBlockLengthTo = 100;
        installBundled();
        waitForInstall("1.2.0.5");
        assertEquals(Integer.valueOf(200), accessory.ota.blockLengths.get(0));
        assertEquals(accessory.ota.blockLengths.toString(), Integer.valueOf(100), accessory.ota.blockLengths.get(accessory.ota.blockLengths.size() - 2));
        assertEquals(1024, accessory.ota.received);
    }

    /** A failed done is retried after the reboot, up to MAX_OTA_RETRY_COUNT times, then upgrade_failed. */
    @Test
    public void failedDoneRetriedThenUpgradeFailed() {
        accessory = pairedAccessory();
        accessory.failDones = com.symetro.xcomm.ui.MainViewModel.MAX_OTA_RETRY_COUNT;
        installBundled();
        for (int i = 0; i < 60 && !panel.contains(app.getString(R.string.upgrade_failed)); i++) {
            idleFor(1_000);
            waitFor("progress", () -> true);
        }
        assertTrue(panel.toString(), panel.contains(app.getString(R.string.upgrade_failed)));
        assertEquals("1.2.0.4", accessory.envVersion);
        idleFor(3_000);
        assertEquals(com.symetro.xcomm.utils.Constants.OTA_STATUS_DONE, (int) XCommApplication.mMainViewModel.otaStatus.getValue());
    }

    /** A short answer to the request stops the transfer with error_file. */
    @Test
    public void malformedAnswerIsErrorFile() {
        accessory = pairedAccessory();
        accessory.malformedAnswer = true;
        installBundled();
        assertEquals(app.getString(R.string.error_file), popup());
        assertEquals(0, accessory.ota.blocks);
    }

    /** Images queue by their order prefix (none: last); newer by zero-filled versions; DSP also when the device reports none. */
    @Test
    public void downloadedImagesQueueInOrder() {
        com.symetro.xcomm.data.DeviceRepository r = repository();
        r.envVersion.setValue("1.2.0.4");
        r.mcuVersion.setValue("1.2.0.3");
        r.dspVersion.setValue("");
        XCommApplication.mMainViewModel.assetsOtaInfoList.clear();
        String dir = folder.getRoot() + "/";
        XCommApplication.mMainViewModel.fileRepository.otaFileList.setValue(java.util.Arrays.asList(
                dir + "MCU_1.2.0.9.bin", dir + "3_ENV_1.2.0.10.bin", dir + "2_MCU_1.2.0.2.bin", dir + "1_DSP_1.0.bin"));
        java.util.List<String> queued = new java.util.ArrayList<>();
        for (com.symetro.xcomm.model.OtaInfoBean info : XCommApplication.mMainViewModel.assetsOtaInfoList) {
            queued.add(info.getVersion());
        }
        assertEquals(java.util.Arrays.asList("DSP_1.0", "ENV_1.2.0.10", "MCU_1.2.0.9"), queued);
    }
}
