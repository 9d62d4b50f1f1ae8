/*
 * Checks navigation from the outside: each drawer item and each connect-screen button must reach
 * its destination, show the expected fragment class with a data-bound layout, and set the toolbar
 * title. assertShown folds those four checks into one call, and both tests depend on the launch
 * state set up beforehand, a paired accessory for Home and none for the connect screen.
 */
package com.symetro.xcomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.view.Menu;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.symetro.xcomm.ui.findme.FindMeFragment;
import com.symetro.xcomm.ui.guide.ConnectFragment;
import com.symetro.xcomm.ui.identification.LoginFragment;
import com.symetro.xcomm.ui.information.InformationFragment;
import com.symetro.xcomm.ui.logout.LogoutFragment;
import com.symetro.xcomm.ui.manual.ManualFragment;
import com.symetro.xcomm.ui.nfc.NfcFragment;
import com.symetro.xcomm.ui.profiles.ProfilesFragment;
import com.symetro.xcomm.ui.qrcode.ScanCodeFragment;
import com.symetro.xcomm.ui.settings.SettingsFragment;

import org.junit.Test;

public class NavigationTest extends AppTest {

    private void assertShown(int id, Class<? extends Fragment> type, String label) {
        // The label serves as the failure message here and as the expected toolbar title below.
        assertEquals(label, id, destination());
        Fragment f = fragment();
        assertTrue(f.getClass().getName(), type.isInstance(f));
        // getBinding returns null unless the fragment's root view was inflated through data
        // binding.
        assertNotNull("bound layout", DataBindingUtil.getBinding(f.requireView()));
        assertEquals(label, text(R.id.id_toolbar_title));
    }

    /** The drawer holds the eight top-level screens; each menu item opens its screen; the title has its dimension's size on a dense screen. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xhdpi")
    public void drawerOpensEveryTopLevelScreen() {
        pairedAccessory();
        launch();
        assertEquals(R.id.nav_home, destination());
        assertEquals("Home", text(R.id.id_toolbar_title));
        // getTextSize gives float pixels while getDimensionPixelSize rounds to an int, so a 0.5
        // tolerance is allowed; the xhdpi qualifier makes the dimension scale by 2.
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.d_title_size),
                ((android.widget.TextView) activity.findViewById(R.id.id_toolbar_title)).getTextSize(), 0.5f);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(android.view.Gravity.LEFT);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // The table below lists seven screens; Home, already asserted as the start destination, is
        // the eighth item.
        assertEquals(8, menu.size());
        Object[][] screens = {
                {R.id.nav_profiles, ProfilesFragment.class, "Profiles"},
                {R.id.nav_user_guide, ManualFragment.class, "User guide"},
                {R.id.nav_settings, SettingsFragment.class, "Settings"},
                {R.id.nav_information, InformationFragment.class, "Information"},
                {R.id.nav_find_me, FindMeFragment.class, "Find me"},
                {R.id.nav_login, LoginFragment.class, "Login"},
                {R.id.nav_logout, LogoutFragment.class, "Logout"}};
        for (Object[] s : screens) {
            // Flag 0 runs the item's action through NavigationView's listener, as a tap would.
            menu.performIdentifierAction((int) s[0], 0);
            idle();
            assertShown((int) s[0], (Class<? extends Fragment>) s[1], (String) s[2]);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    /** Without the accessory's classic link the app lands on the connect screen, which leads to NFC and QR scan. */
    @Test
    public void connectScreenLeadsToNfcAndScan() {
        // No Accessory is created, so there is no classic link and the launch lands on the connect
        // screen.
        grant(ALL_PERMISSIONS);
        // With the camera already granted, the QR button opens the scan screen without a
        // permission request.
        grant(Manifest.permission.CAMERA);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        launch();
        assertShown(R.id.connectFragment, ConnectFragment.class, "Connect");
        activity.findViewById(R.id.nfc_btn).performClick();
        idle();
        assertShown(R.id.nfcFragment, NfcFragment.class, "NFC");
        // Back returns from NFC to the connect screen so qrcode_btn can be found again.
        activity.onBackPressed();
        idle();
        activity.findViewById(R.id.qrcode_btn).performClick();
        idle();
        assertShown(R.id.scanCodeFragment, ScanCodeFragment.class, "QR code");
    }
}
