/*
 * Pairs with and connects over A2DP to the Bluetooth Classic device whose name was scanned, and
 * reports the outcome to a ScanCodeFragment. startBlueToothConnect resets the attempt, registers
 * BluetoothReceiver for discovery, bond and connection broadcasts, and asks for the A2DP proxy.
 * When the proxy arrives, bonded devices with that name are connected at once, and discovery
 * starts three seconds later. A discovered match is bonded, and a finished bond leads to
 * connectClassic. The receiver and the helpers share mDeviceResult as the chosen device. A
 * connected event for that device calls connectBtOk and then destroyBT, while the failure paths
 * call connectFailed.
 */
package com.symetro.xcomm.utils;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.symetro.xcomm.R;
import com.symetro.xcomm.ui.qrcode.ScanCodeFragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

public class BtHelper {
    private static final String TAG = "BtHelper";

    /**
     * Created lazily by getInstance and kept for the life of the process, so the fields below
     * carry over between attempts until startBlueToothConnect resets them.
     */
    private static BtHelper mInstance;


    /**
     * Fetched in startBlueToothConnect and cleared by destroyBT; startDiscovery and
     * cancelDiscovery do nothing while it is null.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set only in onServiceConnected. Until then connectClassic returns without connecting, so a
     * BONDED event that arrives before the proxy is dropped.
     */
    private BluetoothA2dp mBluetoothA2dp;
    /**
     * Registered on the fragment's context in startBlueToothConnect and unregistered in destroyBT,
     * which needs the fragment to still be set.
     */
    private BluetoothReceiver mReceiver;


    private ScanCodeFragment fragment;
    /**
     * Compared case-insensitively with the names of both bonded and discovered devices.
     */
    private String btName;
    /**
     * Null means no device has matched yet. DISCOVERY_FINISHED while it is still null reports
     * failure, and connectedIfChosen ignores events from any other device.
     */
    private BluetoothDevice mDeviceResult;
    /**
     * Records whether the single bond retry has been used; the second BOND_NONE event fails the
     * attempt.
     */
    private boolean bondRetried;

    private BtHelper() {
    }


    /**
     * The first null check skips the lock once the instance exists, and the check inside the lock
     * keeps a thread that waited from creating a second one.
     */
    public static BtHelper getInstance() {
        if (mInstance == null) {
            synchronized (BtHelper.class) {
                if (mInstance == null) {
                    mInstance = new BtHelper();
                }
            }
        }

        return mInstance;
    }

    /**
     * The fragment's context is used to register the receiver and the proxy, so call this while
     * the fragment is attached, and call destroyBT later to release both.
     */
    public void startBlueToothConnect(ScanCodeFragment fragment, String btName) {
        this.fragment = fragment;
        this.btName = btName;
        // Clearing the choice and the retry flag keeps a previous attempt's device or used retry
        // from affecting this one.
        mDeviceResult = null;
        bondRetried = false;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // enable() only starts turning the adapter on and returns before it is on.
        if (!mBluetoothAdapter.isEnabled())
            mBluetoothAdapter.enable();

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);

        mReceiver = new BluetoothReceiver();
        this.fragment.getContext().registerReceiver(mReceiver, filter);

        // The proxy arrives later through this listener, and everything below runs in that
        // callback.
        mBluetoothAdapter.getProfileProxy(this.fragment.getContext(), new BluetoothProfile.ServiceListener() {

            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                Logger.e(TAG,"-----onServiceConnected1");
                if (profile == BluetoothProfile.A2DP) {
                    Logger.e(TAG,"-----onServiceConnected2");
                    mBluetoothA2dp = (BluetoothA2dp) proxy;

                    // Discovery is scheduled whether or not a bonded match is found below, so a
                    // bonded device can also be found and bonded again through ACTION_FOUND.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startDiscovery();
                        }
                    }, 3000);

                    // A bonded device with a null name does not match.
                    try {
                        Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
                        // Each bonded device whose name matches becomes mDeviceResult and gets
                        // connectClassic. If several match, each one is asked to connect and the
                        // last stays chosen.
                        for (BluetoothDevice d : bondedDevices) {
                            Logger.d(TAG, "bonded name:" + d.getName() + "  mac:" + d.getAddress());
                            if (btName.equalsIgnoreCase(d.getName())) {
                                mDeviceResult = d;
                                connectClassic();
                            }
                        }
                    } catch (Exception e) {
                        // The exception is only logged and no failure is shown; the discovery
                        // posted above still runs.
                        Logger.e(TAG, "getProfileProxy, " + e.getMessage(), e);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                Logger.e(TAG,"-----onServiceDisconnected3");
            }
        }, BluetoothProfile.A2DP);

    }

    /**
     * Does nothing until a device has been chosen. It also runs again on the first BOND_NONE
     * event, so a failed bond is retried once.
     */
    private void createBond() {
        if (mDeviceResult != null) {
            Logger.d(TAG, "-----createBond");
            // The boolean result is ignored. The outcome arrives as ACTION_BOND_STATE_CHANGED
            // broadcasts.
            mDeviceResult.createBond();
        }
    }

    /**
     * Ends the attempt as failed: the dialog closes, decoding starts again and the
     * failed_connect_bt toast shows.
     */
    private void connectFailed() {
        fragment.cancelConnectingProgressDialog();
        fragment.getHandler().sendEmptyMessage(R.id.restart_preview);
        Toast.makeText(fragment.getContext(), R.string.failed_connect_bt, Toast.LENGTH_SHORT).show();
    }

    /**
     * A "connected" event of the chosen device ends the attempt as a success: the dialog closes,
     * the fragment goes on and everything is released. Another device's event is ignored.
     */
    private void connectedIfChosen(BluetoothDevice device) {
        // BluetoothDevice equality compares hardware addresses, and a null device never matches.
        if (mDeviceResult == null || !mDeviceResult.equals(device)) {
            return;
        }
        fragment.cancelConnectingProgressDialog();
        fragment.connectBtOk();
        // Unregistering here stops the later connection events of the same device from reaching
        // the receiver.
        destroyBT();
    }

    private void startDiscovery() {
        if (mBluetoothAdapter != null)
            mBluetoothAdapter.startDiscovery();
    }

    private void cancelDiscovery() {
        if (mBluetoothAdapter != null)
            mBluetoothAdapter.cancelDiscovery();
    }

    private void connectClassic() {
        try {
            // Returning here reports nothing, so the attempt waits for other events.
            if (mBluetoothA2dp == null)
                return;
            // BluetoothA2dp.connect is hidden, so it is called by reflection
            Method connect = mBluetoothA2dp.getClass().getMethod("connect", BluetoothDevice.class);
            // The boolean result is ignored. Success shows up only as a connection-state broadcast
            // handled in BluetoothReceiver.
            connect.invoke(mBluetoothA2dp, mDeviceResult);
            Logger.d(TAG, "directly start connect Classic----------connectClassic-");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            // A reflection failure is reported to the user the same way as a failed bond or an
            // empty discovery.
            connectFailed();
        }
    }

    public void destroyBT() {
        // The proxy is closed and both references are cleared only when both are set.
        if (mBluetoothAdapter != null && mBluetoothA2dp != null) {
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mBluetoothA2dp);
            mBluetoothA2dp = null;
            mBluetoothAdapter = null;
        }
        // Setting fragment to null makes a second call skip unregisterReceiver.
        if (fragment != null) {
            fragment.getContext().unregisterReceiver(mReceiver);
            fragment = null;
        }

    }


    /**
     * Reads and writes the outer helper's fields, so its events drive the whole attempt.
     */
    private class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "BluetoothReceiver, action = " + intent.getAction());
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {

                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (bluetoothDevice == null) return;
                Logger.d(TAG, "connectable device name:" + bluetoothDevice.getName() + ", mac:" + bluetoothDevice.getAddress());

                // Devices without a name are skipped. mDeviceResult is set here, so a
                // DISCOVERY_FINISHED that comes later does not report failure.
                if (!TextUtils.isEmpty(bluetoothDevice.getName()) && bluetoothDevice.getName().equalsIgnoreCase(btName)) {
                    cancelDiscovery();
                    mDeviceResult = bluetoothDevice;
                    createBond();
                }
            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                Logger.d(TAG, "-=-==============BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED");
                // A missing extra gives -1, which matches no case and is ignored.
                int stateExtra = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                Logger.d(TAG, "=======state:" + stateExtra);
                switch (stateExtra) {
                    // The adapter-level and A2DP-level "connected" events of the chosen device
                    // both report success and tear down. Whichever arrives first does the work.
                    case BluetoothAdapter.STATE_CONNECTED:
                        Logger.d(TAG, "=======STATE_CONNECTED，destroy after connected, important");
                        connectedIfChosen(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
                        break;
                    case BluetoothAdapter.STATE_CONNECTING:
                        Logger.d(TAG, "=======STATE_CONNECTING");
                        break;
                    case BluetoothAdapter.STATE_DISCONNECTED:
                        Logger.d(TAG, "=======STATE_DISCONNECTED");
                        break;
                }
            } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                Logger.d(TAG, "=-------BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED");
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A missing state gives -1 and falls through every case.
                int stateExtra = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                switch (stateExtra) {
                    case BluetoothA2dp.STATE_CONNECTED:
                        Logger.d(TAG, "=====connected device: " + device.getAddress() + " connected");
                        connectedIfChosen(device);
                        break;
                    case BluetoothA2dp.STATE_CONNECTING:
                        Logger.d(TAG, "=====connecting: " + device.getName() + " connecting");
                        break;
                    case BluetoothA2dp.STATE_DISCONNECTED:
                        Logger.d(TAG, "=====disconnected device: ");
                        break;
                    case BluetoothA2dp.STATE_DISCONNECTING:
                        Logger.d(TAG, "=====disconnecting device: ");
                        break;
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                // A missing bond-state extra defaults to BOND_NONE, so it triggers a bond retry.
                // The event may come from any device, but createBond and connectClassic act on
                // mDeviceResult. A failed bond is asked once more; a second failure ends the
                // attempt as a failed connect.
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) return;
                switch (bondState) {
                    case BluetoothDevice.BOND_NONE:
                        Logger.d(TAG, "=====bond failed Device:" + device.getAddress() + " not bonded.");
                        if (bondRetried) {
                            // Only the dialog, the preview and the toast are handled here; the
                            // receiver and the proxy stay registered.
                            connectFailed();
                        } else {
                            bondRetried = true;
                            createBond();
                        }
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        Logger.d(TAG, "=====bonding device:" + device.getAddress() + " bonding.");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Logger.d(TAG, "=====bond ok device:" + device.getAddress() + " bonded.");
                        // The connection outcome comes back through one of the connection-state
                        // branches above.
                        connectClassic();
                        break;
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                System.out.println("------scan over");
                // Discovery ended without any name match, so the attempt fails.
                if(mDeviceResult == null) {
                    connectFailed();
                }
            }
        }
    }

}
