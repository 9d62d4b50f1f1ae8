/*
 * Base class for Robolectric tests. setUpHost prepares the application and location provider,
 * launch builds MainActivity and runs the main looper until it is idle, and the helpers read
 * navigation, views and fragments or drive taps. After each test, and in restart, clearSingletons
 * destroys the activity and resets the app's static singletons and the BleManager scan state, so
 * the next launch starts from a fresh state.
 */
package com.symetro.xcomm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.symetro.xcomm.data.DeviceRepository;
import com.symetro.xcomm.standin.Accessory;
import com.symetro.xcomm.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric as its host does: the application, then MainActivity. The app's
 * singletons are cleared after each test, so each test starts like a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The full set that pairedAccessory grants; a test that grants less can use grant with a
     * subset.
     */
    protected static final String[] ALL_PERMISSIONS = {
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES};

    protected Application app;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        // Setting the xcomm.log system property sends the app's log to standard output.
        if (System.getProperty("xcomm.log") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        // Turns the GPS provider on, so location checks see location as enabled.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /** The accessory paired and connected over classic Bluetooth, with every permission granted. */
    protected Accessory pairedAccessory() {
        grant(ALL_PERMISSIONS);
        return new Accessory(app).pairAndConnect();
    }

    protected MainActivity launch() {
        return launch(new Intent(app, MainActivity.class));
    }

    protected MainActivity launch(Intent intent) {
        // setup() takes the activity through create, start, resume and visible before the looper
        // is idled.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds; worker threads get real time. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // At most 1000 rounds of idling plus a 10 ms sleep, so a bit over ten seconds of real time
        // before the assertion below fails.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Taps the accessory in the device list sheet that Home opens, once the scan has listed it; gives how long the tap held the main thread. */
    protected static long pickListedAccessory() {
        // The most recently shown dialog, which must be the device list sheet for the lookup below
        // to work.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView list = sheet.findViewById(R.id.list_device);
        waitFor("the accessory listed", () -> list.getAdapter().getCount() == 1);
        long start = System.nanoTime();
        // getView builds a fresh row view and clicks it, so the time measured is the click handler
        // running synchronously on this thread.
        list.getAdapter().getView(0, null, list).performClick();
        long tapNanos = System.nanoTime() - start;
        // The connect starts a second after the tap.
        idleFor(1_000);
        return tapNanos;
    }

    protected int destination() {
        // Throws if the NavController has no current destination yet.
        return XCommApplication.getInstance().getNavController().getCurrentDestination().getId();
    }

    protected void navigate(int id) {
        XCommApplication.getInstance().getNavController().navigate(id);
        idle();
    }

    protected DeviceRepository repository() {
        return XCommApplication.mMainViewModel.deviceRepository;
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A user's tap: pressed, then clicked. */
    protected static void tap(View v) {
        v.setPressed(true);
        v.performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T fragment() {
        // Takes the activity's first fragment to be the NavHostFragment; its primary navigation
        // fragment is the screen now shown.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().getFragments().get(0);
        return (T) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The texts of the shown text views under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // A view that is invisible or gone hides its whole subtree: a visible group with texts
        // "A", "" and a hidden "B" gives ["A"].
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** Closes the app and starts it again, as a new process would: only stored data stays. */
    protected void restart() throws Exception {
        clearSingletons();
        // Cleared so that the clearSingletons in tearDownApp does not destroy the same activity a
        // second time.
        controller = null;
        XCommApplication.getInstance().onCreate();
        launch();
    }

    /** The accessory leaves the USB port, so that no read loop of this test outlives it. */
    @After
    public void tearDownApp() throws Exception {
        Accessory accessory = Accessory.current;
        // Unplugs only an accessory that is still attached over USB, and idles so the app handles
        // the detach before its singletons are cleared.
        if (accessory != null && accessory.usb != null && accessory.isPluggedIn()) {
            accessory.unplug();
            idle();
        }
        clearSingletons();
        Accessory.current = null;
    }

    private void clearSingletons() throws Exception {
        if (controller != null) {
            // The activity is torn down first, while the singletons its teardown may use still
            // exist.
            controller.pause().stop().destroy();
        }
        String[][] statics = {
                {"com.symetro.xcomm.ui.base.ViewModelFactory", "INSTANCE"},
                {"com.symetro.xcomm.data.UserRepository", "instance"},
                {"com.symetro.xcomm.data.DeviceRepository", "instance"},
                {"com.symetro.xcomm.data.local.SharedPreferencesDataSource", "instance"},
                {"com.symetro.xcomm.data.ProfileRepository", "instance"},
                {"com.symetro.xcomm.data.FileRepository", "instance"},
                {"com.symetro.xcomm.utils.Toaster", "sToaster"},
                {"com.symetro.xcomm.utils.BtHelper", "mInstance"},
                {"com.symetro.xcomm.ui.home.HomeFragment", "mConnectingProgress"},
                {"com.clj.fastble.BleManager", "scanCallback"},
                {"com.clj.fastble.BleManager", "bleScanCallback"}};
        Object bleManager = com.clj.fastble.BleManager.getInstance();
        for (String[] s : statics) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            // Static fields are set with a null target; fields declared on BleManager are instance
            // fields and are set on its shared instance.
            f.set(f.getDeclaringClass() == bleManager.getClass() ? bleManager : null, null);
        }
        // The scan fields above are nulled and the links map is emptied on the same BleManager
        // instance, which is kept.
        Field links = bleManager.getClass().getDeclaredField("links");
        links.setAccessible(true);
        ((Map<?, ?>) links.get(bleManager)).clear();
        // Each test starts with the USB grant given; a test that denies it sets this again.
        com.symetro.xcomm.standin.AccessoryShadows.UsbHost.userGrants = true;
        Field count = Class.forName("com.symetro.xcomm.ble.BleDataSource").getDeclaredField("reconnectCount");
        count.setAccessible(true);
        // set autoboxes 0 for the static int field, so the reconnect count starts from zero in
        // every test.
        count.set(null, 0);
    }
}
