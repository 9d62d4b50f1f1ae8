/*
 * Runs the app against the Accessory over USB through Robolectric. Each test builds a fresh
 * Accessory in running(), launches the app, and plugs the accessory in or marks it present. It
 * then waits until the app has queried the firmware version and battery. Only then does it check
 * the repository's LiveData, the navigation destination and the bytes the accessory itself holds.
 * The accessory answers each command about 60 ms later from its own executor thread, so the tests
 * move the main looper forward with idle, idleFor and waitFor instead of reading results straight
 * after a click.
 */
package com.symetro.xcomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.symetro.xcomm.model.ConnectType;
import com.symetro.xcomm.standin.Accessory;
import com.symetro.xcomm.standin.AccessoryShadows;
import com.symetro.xcomm.usb.UsbConnectState;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 14: the accessory on USB. */
public class UsbJobsTest extends AppTest {
    /**
     * Replaced in every test by running(); the Accessory constructor also makes it
     * Accessory.current.
     */
    private Accessory accessory;

    /** The accessory near the phone, not paired over Bluetooth; the app running on its connect screen. */
    private void running() {
        // Permissions are granted before launch() so the activity already holds them when it
        // starts.
        grant(ALL_PERMISSIONS);
        grant(android.Manifest.permission.RECORD_AUDIO);
        // Built before launch() because its constructor enables the Bluetooth adapter and adds the
        // BLE scan result, and the app looks for both on start.
        accessory = new Accessory(app);
        launch();
    }

    private void waitForQueries() {
        waitFor("the USB queries", () -> accessory.firmwareVersion().equals(XCommApplication.mMainViewModel.firmwareVersion.getValue())
                && "90".equals(String.valueOf(repository().batteryState.getValue())));
    }

    /** Attached while the app runs, permission already granted: opened, queried, USB mode, Home with the USB device. */
    @Test
    public void attachedWithPermissionIsOpenedAndQueried() {
        running();
        // With true the device is listed with permission and ACTION_USB_DEVICE_ATTACHED is
        // broadcast.
        accessory.plugIn(true);
        waitForQueries();
        assertEquals(UsbConnectState.CONNECTED, repository().usbConnectState.getValue());
        assertEquals(ConnectType.USB, repository().connectType.getValue());
        // Compares only the first eight characters: the four default button bytes 00 11 22 34 as
        // hex.
        assertEquals("00112234", repository().buttonValues.getValue().substring(0, 8));
        assertEquals(Accessory.NAME, repository().btId.getValue());
        assertEquals("1.2.0.4", repository().envVersion.getValue());
        assertEquals("1.2.0.3", repository().mcuVersion.getValue());
        assertEquals(true, repository().discreetState.getValue());
        assertEquals(true, repository().vibrationState.getValue());
        assertEquals(true, repository().soundState.getValue());
        // The default sos byte 0x02, as two hex digits.
        assertEquals("02", repository().sosPressDuration.getValue());
        assertEquals(R.id.nav_home, destination());
        assertEquals(Accessory.USB_NAME, text(R.id.id_status_tip));
    }

    /** Without permission it is asked for; granted, the accessory is opened; denied, or granted while its interface is held, it stays closed. */
    @Test
    public void permissionAskedWhenLacking() {
        running();
        // The shadow's user refuses the permission dialog, so the device stays ATTACHED rather
        // than CONNECTED.
        AccessoryShadows.UsbHost.userGrants = false;
        accessory.plugIn(false);
        idle();
        waitFor("a moment", () -> true);
        assertEquals(UsbConnectState.ATTACHED, repository().usbConnectState.getValue());
        AccessoryShadows.UsbHost.userGrants = true;
        // Makes the interface claim fail even though permission is now granted.
        accessory.interfaceHeld = true;
        // Each case unplugs first, so the next plugIn sends a fresh attach broadcast.
        accessory.unplug();
        idle();
        accessory.plugIn(false);
        idle();
        assertEquals("granted, but the interface is held", UsbConnectState.ATTACHED, repository().usbConnectState.getValue());
        accessory.interfaceHeld = false;
        accessory.unplug();
        idle();
        accessory.plugIn(false);
        waitForQueries();
        assertEquals(UsbConnectState.CONNECTED, repository().usbConnectState.getValue());
    }

    /** Plugged in before the start, with permission: found and opened at start. */
    @Test
    public void pluggedBeforeStart() throws Exception {
        running();
        // Lists the device without an attach broadcast; after restart() only the app's own search
        // at start can find it.
        accessory.present(true);
        restart();
        waitForQueries();
        assertEquals(UsbConnectState.CONNECTED, repository().usbConnectState.getValue());
    }

    /** Function sheet, SOS duration, discreet switches, network alert and factory reset write over USB. */
    @Test
    public void settingsWriteOverUsb() {
        running();
        accessory.plugIn(true);
        waitForQueries();
        activity.findViewById(R.id.id_config_btn_1).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_radio_camera).performClick();
        idle();
        // The camera choice on the first button changes only the first byte, from the default 00
        // to 05.
        assertEquals("05112234", accessory.buttons());
        idleFor(300);
        activity.findViewById(R.id.id_config_btn_3).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_radio_sos).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_sec2).performClick();
        idle();
        assertEquals(0x12, accessory.sos());
        idleFor(300);
        activity.findViewById(R.id.id_config_btn_4).performClick();
        idle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.light_switch));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sound_switch));
        // LED goes from the default 0x06 to 0x07 and sounds from 0x03 to 0x01 after the two switch
        // taps.
        assertEquals(0x07, accessory.led());
        assertEquals(0x01, accessory.sounds());
        ShadowDialog.getLatestDialog().dismiss();
        navigate(R.id.nav_settings);
        tap(activity.findViewById(R.id.sw_netstat_alert));
        assertEquals(0x0F, accessory.led());
        activity.findViewById(R.id.factory_reset_btn).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for both the accessory's reset count and the toast, because the CF reply reaches
        // the app only after the accessory's delay.
        waitFor("the reset", () -> accessory.factoryResets == 1 && app.getString(R.string.tx_factory_reset_applied)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Factory reset restores the default LED byte 0x06.
        assertEquals(0x06, accessory.led());
    }

    /** The update button installs the bundled image over USB, with progress and success. */
    @Test
    public void otaOverUsb() {
        running();
        java.util.List<String> panel = new java.util.ArrayList<>();
        // Observed before plugging in so that every message is recorded, including the installing
        // line at 0%.
        XCommApplication.mMainViewModel.popMsgPanel.observeForever(panel::add);
        accessory.plugIn(true);
        waitForQueries();
        activity.findViewById(R.id.update_btn).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 1024 is the length of the bundled image that the OTA tests install.
        waitFor("the image", () -> accessory.ota.received == 1024);
        waitFor("done", () -> panel.contains(app.getString(R.string.install_success)));
        // After install_success the accessory unplugs itself on frame 11 and plugs back in a real
        // second later from its executor; the looper must run on both sides of that wait for the
        // re-plug and the new queries to be handled.
        idleFor(2_500);
        waitFor("a moment", () -> true);
        idleFor(1_500);
        waitFor("the new version", () -> "1.2.0.5".equals(accessory.envVersion)
                && accessory.firmwareVersion().equals(XCommApplication.mMainViewModel.firmwareVersion.getValue()));
        assertTrue(panel.toString(), panel.contains(app.getString(R.string.installing, "(1/1)", "0%")));
    }

    /** Detaching returns to BLE mode and the connect screen. */
    @Test
    public void detachReturnsToBleAndConnectScreen() {
        running();
        accessory.plugIn(true);
        waitForQueries();
        accessory.unplug();
        idle();
        waitFor("detached", () -> repository().usbConnectState.getValue() == UsbConnectState.NONE);
        idle();
        assertEquals(ConnectType.BLE, repository().connectType.getValue());
        assertEquals(R.id.connectFragment, destination());
    }

    /** Replies are parsed: LED digits into flags; a button config with functions 3-5 in the first slots is rewritten and sent back. */
    @Test
    public void repliesParsedAndButtonsRewritten() {
        running();
        // Set before plugging in so that the app's first queries read these values.
        accessory.setButtons("05132434");
        // The CL reply splits 0x09 into the digits (9>>2)&3 = 2 and 9&3 = 1; the assertions below
        // expect light and network alert on, discreet and vibration off.
        accessory.setLed(0x09);
        accessory.plugIn(true);
        waitForQueries();
        // Waits on the accessory's own bytes, because a CB command that carries an argument gets
        // no reply.
        waitFor("the rewrite", () -> "00112234".equals(accessory.buttons()));
        assertEquals("00112234", repository().buttonValues.getValue().substring(0, 8));
        assertEquals(true, repository().lightState.getValue());
        assertEquals(true, repository().netstatAlertState.getValue());
        assertEquals(false, repository().discreetState.getValue());
        assertEquals(false, repository().vibrationState.getValue());
    }
}
