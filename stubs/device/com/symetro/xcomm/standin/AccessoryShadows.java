/*
 * Part of the accessory stand-in (tests and the start only): Robolectric's Bluetooth shadows with
 * the calls that reach the accessory answered as the phone's Bluetooth stack and the accessory
 * would: discovery, bonding, unpairing and the A2DP connect; on USB, the permission dialog (the
 * user's answer is userGrants) and bulk transfers, whose OUT data goes to the accessory and whose
 * IN reads take its replies. Registered in robolectric.properties.
 */
package com.symetro.xcomm.standin;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothA2dp;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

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

        /** Robolectric drops a closed proxy; a phone's Bluetooth stack serves the profile again to the next caller. */
        @Implementation
        protected void closeProfileProxy(int profile, BluetoothProfile proxy) {
            super.closeProfileProxy(profile, proxy);
            setProfileProxy(profile, Shadow.newInstanceOf(BluetoothA2dp.class));
        }
    }

    @Implements(BluetoothA2dp.class)
    public static class A2dp extends ShadowBluetoothA2dp {
        @Implementation
        protected boolean connect(BluetoothDevice device) {
            return Accessory.current != null && Accessory.current.onA2dpConnect(device);
        }
    }

    @Implements(UsbManager.class)
    public static class UsbHost extends ShadowUsbManager {
        /** The phone user's answer to the USB permission dialog. */
        public static boolean userGrants = true;

        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pi) {
            if (userGrants) {
                grantPermission(device);
            }
            try {
                pi.send(RuntimeEnvironment.getApplication(), 0, new Intent()
                        .putExtra(UsbManager.EXTRA_DEVICE, device)
                        .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, userGrants));
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Implements(UsbDeviceConnection.class)
    public static class UsbConnection extends ShadowUsbDeviceConnection {
        @Implementation
        protected boolean claimInterface(UsbInterface intf, boolean force) {
            return (Accessory.current == null || !Accessory.current.interfaceHeld) && super.claimInterface(intf, force);
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            Accessory accessory = Accessory.current;
            if (accessory == null || !accessory.isPluggedIn()) {
                return -1;
            }
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                accessory.onUsbOut(Arrays.copyOfRange(buffer, offset, offset + length));
                return length;
            }
            long end = System.currentTimeMillis() + timeout;
            try {
                // Waits in short slices, so that a read ends as soon as the device is unplugged.
                while (accessory.isPluggedIn() && System.currentTimeMillis() < end) {
                    byte[] reply = accessory.usbReplies.poll(50, TimeUnit.MILLISECONDS);
                    if (reply != null) {
                        int n = Math.min(reply.length, length);
                        System.arraycopy(reply, 0, buffer, offset, n);
                        return n;
                    }
                }
                return -1;
            } catch (InterruptedException e) {
                return -1;
            }
        }
    }
}
