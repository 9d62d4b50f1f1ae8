/*
 * Stand-in for the FastBle library (not served by any registry): only the members this app calls,
 * written from its callers, doing the work through android.bluetooth.
 */
package com.clj.fastble.data;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

/** A remote BLE device, known by its address. */
public class BleDevice {
    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    @SuppressLint("MissingPermission")
    public String getName() {
        return device.getName();
    }

    public String getMac() {
        return device.getAddress();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public String toString() {
        return "BleDevice{" + getName() + ", " + getMac() + "}";
    }
}
