package com.symetro.xcomm;

import android.app.Dialog;
import android.widget.ListView;

import com.symetro.xcomm.data.BleConnectState;
import com.symetro.xcomm.standin.Accessory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): boots XCommApplication and MainActivity in Robolectric, the app's host, with
 * the accessory stand-in paired, connected and advertising and the update server stand-in running;
 * picks the accessory in the device list as a user would, and prints what the app shows at each step. Run alone: mvn -B test -Dtest=Start
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        java.nio.file.Path images = java.nio.file.Files.createTempDirectory("xcomm-update-server");
        new com.symetro.xcomm.standin.UpdateServer(images.toFile());
        Accessory accessory = pairedAccessory();
        launch();
        report("launched");
        Dialog sheet = ShadowDialog.getLatestDialog();
        if (sheet != null && sheet.isShowing() && sheet.findViewById(R.id.list_device) != null) {
            ListView list = sheet.findViewById(R.id.list_device);
            waitFor("the accessory in the device list", () -> list.getAdapter().getCount() > 0);
            report("device list");
            list.getAdapter().getView(0, null, list).performClick();
            idleFor(1_000);
        }
        waitFor("the BLE link", () -> XCommApplication.mMainViewModel.bleConnectState.getValue() == BleConnectState.CONNECTED);
        waitFor("the firmware version", () -> accessory.firmwareVersion().equals(XCommApplication.mMainViewModel.firmwareVersion.getValue()));
        report("connected to " + Accessory.BLE_NAME);
    }

    private void report(String step) {
        idle();
        System.out.println("=== " + step + ": screen '" + XCommApplication.getInstance().getNavController()
                .getCurrentDestination().getLabel() + "'");
        System.out.println("    window: " + texts(activity.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("    dialog: " + texts(dialog.getWindow().getDecorView()));
        }
    }
}
