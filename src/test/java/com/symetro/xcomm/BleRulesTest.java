package com.symetro.xcomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.symetro.xcomm.data.BleConnectState;
import com.symetro.xcomm.data.DeviceRepository;
import com.symetro.xcomm.standin.Accessory;
import com.symetro.xcomm.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the BLE jobs rest on: command values, labels, version parsing, connect failures. */
public class BleRulesTest extends AppTest {


    /** The LED byte keeps the other flags; USB sends the light and vibration bits as two digits. */
    @Test
    public void ledCommandKeepsOtherFlags() {
        DeviceRepository r = repository();
        r.discreetState.setValue(true);
        r.lightState.setValue(false);
        r.vibrationState.setValue(true);
        r.netstatAlertState.setValue(false);
        assertEquals("07", r.getCmdVal4LVDN(true, Constants.F00D_LIGHT_BIT));
        assertEquals("0e", r.getCmdVal4LVDN(true, Constants.F00D_NETSTAT_ALERT_BIT));
        assertEquals("02", r.getCmdVal4LVDN(false, Constants.F00D_DISCREET_BIT));
        r.connectType.setValue(com.symetro.xcomm.model.ConnectType.USB);
        assertEquals("13", r.getCmdVal4LVDN(true, Constants.F00D_LIGHT_BIT));
    }

    /** Labels follow the device's button values: pairs of slot and function; short input is ignored, long input cut, a bad digit stops. */
    @Test
    public void buttonLabelsFollowDeviceValues() {
        DeviceRepository r = repository();
        com.symetro.xcomm.ui.home.HomeViewModel home = XCommApplication.mHomeViewModel;
        r.buttonValues.setValue("06152634");
        assertEquals("No action", home.btn1Name.getValue());
        assertEquals("Camera", home.btn2Name.getValue());
        assertEquals("Pick up", home.btn4Name.getValue());
        r.buttonValues.setValue("0011");
        assertEquals("No action", home.btn1Name.getValue());
        r.buttonValues.setValue("00 11 22 34 55");
        assertEquals("PTT 1", home.btn1Name.getValue());
        assertEquals("SOS", home.btn3Name.getValue());
        r.buttonValues.setValue("031x2034");
        assertEquals("Silence", home.btn1Name.getValue());
        assertEquals("SOS", home.btn3Name.getValue());
    }

    /** A short version string carries env and MCU inside it; a long one is lines of firmware, MCU, env, DSP and serial; env and MCU merge into the inner version. */
    @Test
    public void versionStringShortAndLong() throws Exception {
        Accessory accessory = pairedAccessory();
        launch();
        pickListedAccessory();
        waitFor("the walk", () -> "L100.1.02.03.04".equals(repository().firmwareVersion.getValue()));
        assertEquals("1.2.0.4", repository().envVersion.getValue());
        assertEquals("1.2.0.3", repository().mcuVersion.getValue());
        assertEquals("", repository().dspVersion.getValue());

        accessory.dspVersion = "DSP_2.1";
        accessory.envVersion = "1.2.0.7";
        accessory.mcuVersion = "1.2.0.13";
        accessory.dropLink();
        idleFor(2_000);
        waitFor("the walk again", () -> "1.2.0.7".equals(repository().envVersion.getValue()) && "DSP_2.1".equals(repository().dspVersion.getValue())
                && "1.2.0.13".equals(repository().mcuVersion.getValue()));
        assertEquals("L100.1.02.13.07", repository().firmwareVersion.getValue());
        // The MCU part "013" is longer than the "03" it replaces; the env part after it still lands whole.
        assertEquals("L2059.1.02.013.07", repository().innerFwVersion.getValue());
        assertEquals(accessory.serial, repository().sn.getValue());
    }

    /** A tapped device that never answers is retried five times, 2 s apart, then left. */
    @Test
    public void activeConnectRetriesFiveTimes() {
        Accessory accessory = pairedAccessory();
        accessory.inReach = false;
        launch();
        pickListedAccessory();
        for (int i = 0; i < 8; i++) {
            idleFor(8_000);
            idleFor(2_000);
            waitFor("the retry", () -> true);
        }
        assertEquals(6, accessory.gattConnects);
        assertFalse(accessory.isLinked());
    }

    /** A link the device dropped is reconnected by MAC; two timeouts in a row mark it failed and reopen the device list. */
    @Test
    public void droppedLinkRetriesThenFails() {
        Accessory accessory = pairedAccessory();
        launch();
        pickListedAccessory();
        waitFor("connected", () -> repository().bleConnectState.getValue() == BleConnectState.CONNECTED);
        accessory.inReach = false;
        accessory.dropLink();
        idle();
        assertEquals(BleConnectState.DISCONNECTED, repository().bleConnectState.getValue());
        for (int i = 0; i < 6 && repository().bleConnectState.getValue() != BleConnectState.FAILED; i++) {
            idleFor(4_000);
            waitFor("a try", () -> true);
        }
        assertEquals(BleConnectState.FAILED, repository().bleConnectState.getValue());
        assertEquals(3, accessory.gattConnects);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(true, sheet.isShowing() && sheet.findViewById(R.id.list_device) != null);
    }

    /** Without a link the button config is not written and the device_not_connected toast shows. */
    @Test
    public void buttonConfigWithoutLinkToasts() {
        pairedAccessory();
        launch();
        activity.findViewById(R.id.id_config_btn_1).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_radio_camera).performClick();
        idle();
        assertEquals(app.getString(R.string.device_not_connected), ShadowToast.getTextOfLatestToast());
        assertEquals("PTT 1", XCommApplication.mHomeViewModel.btn1Name.getValue());
    }
}
