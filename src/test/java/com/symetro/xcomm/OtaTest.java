package com.symetro.xcomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.symetro.xcomm.standin.Accessory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 13 over BLE: firmware update from the bundled image, the update server, a picked file, and auto OTA. */
public class OtaTest extends AppTest {
    private Accessory accessory;
    private final java.util.List<String> panel = new java.util.ArrayList<>();

    private void connect() {
        accessory = pairedAccessory();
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
}
