package com.symetro.xcomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.symetro.xcomm.data.BleConnectState;
import com.symetro.xcomm.databinding.FragmentHomeBinding;
import com.symetro.xcomm.standin.Accessory;
import com.symetro.xcomm.ui.home.HomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BleJobsTest extends AppTest {

    /** Home opens the device list, the accessory shows in it, a tap connects and the walk reads it. */
    @Test
    public void deviceListConnectsAndWalkFillsHome() {
        Accessory accessory = pairedAccessory();
        launch();
        assertEquals(R.id.nav_home, destination());
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        ListView list = sheet.findViewById(R.id.list_device);
        waitFor("scan", () -> XCommApplication.mHomeViewModel.scanBleState.getValue());
        waitFor("listed", () -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).performClick();
        waitFor("connected", () -> XCommApplication.mMainViewModel.bleConnectState.getValue() == BleConnectState.CONNECTED);
        waitFor("walk", () -> Accessory.NAME.length() > 0 && "L100.1.02.03.04".equals(XCommApplication.mMainViewModel.firmwareVersion.getValue()));
        HomeFragment home = fragment();
        FragmentHomeBinding binding = (FragmentHomeBinding) androidx.databinding.DataBindingUtil.getBinding(home.getView());
        idle();
        assertEquals(Accessory.BLE_NAME, binding.idStatusTip.getText().toString());
        assertEquals("90%", binding.idBatteryLevelTx.getText().toString());
        assertTrue(texts(activity.getWindow().getDecorView()).toString(), binding.idConfigBtn1Tx.getText().length() > 0);
    }
}
