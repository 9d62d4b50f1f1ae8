package com.symetro.xcomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.symetro.xcomm.data.BleConnectState;
import com.symetro.xcomm.standin.Accessory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs on the BLE link, from the start as a user does them, against the accessory stand-in. */
public class BleJobsTest extends AppTest {
    private Accessory accessory;

    /** Launches with the accessory paired, picks it in the device list and waits for the walk. */
    private void connect() {
        accessory = pairedAccessory();
        launch();
        pickListedAccessory();
        waitForWalk();
    }

    private void waitForWalk() {
        waitFor("the walk", () -> accessory.firmwareVersion().equals(XCommApplication.mMainViewModel.firmwareVersion.getValue()));
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Job 4: list, connect, status tip, the walk's values, the disconnect sheet, and reconnection on the next start. */
    @Test
    public void connectWalkDisconnectAndReconnectOnStart() throws Exception {
        accessory = pairedAccessory();
        launch();
        assertTrue("the connect waits off the main thread", pickListedAccessory() < 500_000_000L);
        waitForWalk();
        assertEquals(Accessory.BLE_NAME, text(R.id.id_status_tip));
        assertEquals("90%", text(R.id.id_battery_level_tx));
        assertEquals("PTT 1", text(R.id.id_config_btn_1_tx));
        assertEquals("SOS", text(R.id.id_config_btn_3_tx));
        assertEquals("L100.1.02.03.04", text(R.id.version_tv));

        activity.findViewById(R.id.id_status_tip).performClick();
        idle();
        ((CompoundButton) dialog().findViewById(R.id.id_close_connect_switch_btn)).setChecked(false);
        idle();
        assertEquals(BleConnectState.DISCONNECTED, XCommApplication.mMainViewModel.bleConnectState.getValue());
        assertFalse(accessory.isLinked());
        assertEquals(app.getString(R.string.disconnected), text(R.id.id_status_tip));

        restart();
        idleFor(1_000);
        waitForWalk();
        assertTrue(accessory.isLinked());
        assertEquals(Accessory.BLE_NAME, text(R.id.id_status_tip));
    }

    /** Job 5: the sheet opens on the button's function; a new function is written and the label follows; SOS writes its press duration. */
    @Test
    public void functionSheetWritesButtonsAndSosDuration() {
        connect();
        activity.findViewById(R.id.id_config_btn_2).performClick();
        idle();
        assertEquals(R.id.id_radio_ptt2, ((RadioGroup) dialog().findViewById(R.id.id_select_btn_list)).getCheckedRadioButtonId());
        RadioButton sos = dialog().findViewById(R.id.id_radio_sos);
        sos.performClick();
        idle();
        assertEquals("00122234", accessory.buttons());
        assertEquals("SOS", text(R.id.id_config_btn_2_tx));
        assertEquals(app.getColor(R.color.radio_btn_selected), sos.getButtonTintList().getDefaultColor());
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.ll_sos_press_duration).getVisibility());
        dialog().findViewById(R.id.rb_sec3).performClick();
        idle();
        assertEquals(0x22, accessory.sos());

        idleFor(300);
        activity.findViewById(R.id.id_config_btn_3).performClick();
        idle();
        dialog().findViewById(R.id.id_radio_camera).performClick();
        idle();
        assertEquals("00122534", accessory.buttons());
        assertEquals("Camera", text(R.id.id_config_btn_3_tx));
    }

    /** Job 6: the discreet-mode sheet's switches write the LED and sound flags. */
    @Test
    public void discreetModeSwitchesWriteFlags() {
        connect();
        activity.findViewById(R.id.id_config_btn_4).performClick();
        idle();
        Dialog sheet = dialog();
        tap(sheet.findViewById(R.id.light_switch));
        assertEquals(0x04 | 0x02 | 0x01, accessory.led());
        idleFor(600);
        tap(sheet.findViewById(R.id.sound_switch));
        assertEquals(0x01, accessory.sounds());
        idleFor(600);
        tap(sheet.findViewById(R.id.discreet_mode_switch));
        assertEquals(0x02 | 0x01, accessory.led());
        assertFalse(sheet.findViewById(R.id.vibration_switch).isEnabled());
    }

    /** Job 7, device side: a profile selected with OK writes its button config. */
    @Test
    public void selectingProfileWritesItsButtons() {
        connect();
        com.symetro.xcomm.model.ProfileBean other = new com.symetro.xcomm.model.ProfileBean();
        other.setName("Night");
        other.setButtonValues("06162634");
        XCommApplication.mProfilesViewModel.addProfile(other);
        activity.findViewById(R.id.profile_name_btn).performClick();
        idle();
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.recycler_view);
        tap(list.getChildAt(1).findViewById(R.id.item_rb));
        activity.findViewById(R.id.toolbar_ok_btn).performClick();
        idle();
        assertEquals("06162634", accessory.buttons());
        assertEquals("No action", text(R.id.id_config_btn_1_tx));
    }

    /** Job 8: the network-alert switch writes; factory reset writes, toasts, removes the bonds and returns to the connect screen. */
    @Test
    public void settingsAlertAndFactoryReset() {
        connect();
        navigate(R.id.nav_settings);
        tap(activity.findViewById(R.id.sw_netstat_alert));
        assertEquals(0x06 | 0x08, accessory.led());
        activity.findViewById(R.id.factory_reset_btn).performClick();
        idle();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, accessory.factoryResets);
        assertEquals(0x06, accessory.led());
        assertEquals(app.getString(R.string.tx_factory_reset_applied), ShadowToast.getTextOfLatestToast());
        assertEquals(BluetoothDevice.BOND_NONE, accessory.classic.getBondState());
        assertEquals(R.id.connectFragment, destination());
    }

    /** Job 9: find me writes 01 and pulses the picture, stop writes 00, and it ends by itself after 12 s; the left screen lets go. */
    @Test
    public void findMeStartsStopsAndTimesOut() {
        connect();
        navigate(R.id.nav_find_me);
        Button find = activity.findViewById(R.id.btn_find_me);
        assertTrue(find.isEnabled());
        find.performClick();
        idle();
        assertEquals(1, accessory.alertLevel);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_device_bg).getVisibility());
        activity.findViewById(R.id.btn_stop).performClick();
        idle();
        assertEquals(0, accessory.alertLevel);
        find.performClick();
        idle();
        idleFor(12_100);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_device_bg).getVisibility());
        assertEquals(View.VISIBLE, find.getVisibility());
        navigate(R.id.nav_home);
        assertFalse("the left screen stops observing", XCommApplication.mFindMeViewModel.findMeState.hasObservers());
    }

    /** Job 10: Information shows the app version, the firmware version and the Bluetooth id. */
    @Test
    public void informationShowsVersionsAndId() {
        connect();
        navigate(R.id.nav_information);
        assertEquals(com.symetro.xcomm.BuildConfig.VERSION_NAME, text(R.id.app_version_tv));
        assertEquals("L100.1.02.03.04", text(R.id.sw_version_tv));
        assertEquals(Accessory.NAME, text(R.id.bt_id_tv));
    }
}
