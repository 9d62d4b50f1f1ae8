/*
 * Part of the accessory stand-in (tests and the start only): Robolectric's Bluetooth shadows with
 * the calls that reach the accessory answered as the phone's Bluetooth stack and the accessory
 * would: discovery, bonding, unpairing and the A2DP connect. Registered in robolectric.properties.
 */
package com.symetro.xcomm.standin;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothA2dp;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

public final class AccessoryShadows {
    private AccessoryShadows() {
    }

    @Implements(BluetoothDevice.class)
    public static class Device extends ShadowBluetoothDevice {
        @RealObject
        private BluetoothDevice device;

        @Implementation
        protected boolean createBond() {
            return Accessory.current != null && Accessory.current.onCreateBond(device);
        }

        @Implementation
        protected boolean removeBond() {
            return Accessory.current != null && Accessory.current.onRemoveBond(device);
        }
    }

    @Implements(BluetoothAdapter.class)
    public static class Adapter extends ShadowBluetoothAdapter {
        @Implementation
        protected boolean startDiscovery() {
            boolean started = super.startDiscovery();
            if (Accessory.current != null) {
                Accessory.current.onDiscovery(true);
            }
            return started;
        }

        @Implementation
        protected boolean cancelDiscovery() {
            boolean cancelled = super.cancelDiscovery();
            if (Accessory.current != null) {
                Accessory.current.onDiscovery(false);
            }
            return cancelled;
        }
    }

    @Implements(BluetoothA2dp.class)
    public static class A2dp extends ShadowBluetoothA2dp {
        @Implementation
        protected boolean connect(BluetoothDevice device) {
            return Accessory.current != null && Accessory.current.onA2dpConnect(device);
        }
    }
}
