/*
 * Part of the accessory stand-in (tests and the start only): Robolectric's Bluetooth device shadow
 * with the hidden removeBond() answered as the phone's Bluetooth stack does, so an unpaired device
 * leaves the bonded set. Registered in robolectric.properties.
 */
package com.symetro.xcomm.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.HashSet;
import java.util.Set;

@Implements(BluetoothDevice.class)
public class BondRemovingDevice extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice device;

    @Implementation
    protected boolean removeBond() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        boolean removed = bonded.remove(device);
        shadowOf(adapter).setBondedDevices(bonded);
        setBondState(BluetoothDevice.BOND_NONE);
        return removed;
    }
}
