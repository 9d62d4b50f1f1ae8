/*
 * A mutable record that pairs one GATT characteristic with the BleDevice it came from, a position
 * index, and the characteristic's properties as booleans. It also carries per-characteristic read
 * and notify error counters, plus flags that record whether read and notify listeners are already
 * registered. Every field is public and also has a getter and setter, and nothing in the class
 * checks or synchronises the values.
 */
package com.symetro.xcomm.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.clj.fastble.data.BleDevice;

public class BleCharacteristicInfo {
    public int index;

    /**
     * Retry limits meant to be compared with readErrorCount and notifyErrorCount; this class only
     * declares them and does not enforce them.
     */
    public static final int MAX_RETRY_COUNT = 5;

    public static final int MAX_RETRY_NOTIFY_COUNT = 1;

    /**
     * Both counters start at 0, and only callers increment or reset them.
     */
    public int readErrorCount = 0;
    public int notifyErrorCount = 0;
    public BleDevice bleDevice;
    /**
     * This may be null; toString checks for that before reading the UUID.
     */
    public BluetoothGattCharacteristic c;
    public boolean readable;
    public boolean writable;
    public boolean notify;
    public boolean indicate;
    public boolean writeNoResponse;
    public boolean alreadyRegisterRead; // 是否已经注册了Read的监听，没有必要重复注册
    public boolean alreadyRegisterNotify; // 是否已经注册了notify的监听，没有必要重复注册

    /**
     * The constructor sets only the position, device, characteristic and property flags, so a new
     * instance starts with zero error counts and both registration flags false.
     */
    public BleCharacteristicInfo(int index, BleDevice bleDevice, BluetoothGattCharacteristic c, boolean readable, boolean writable, boolean notify, boolean indicate, boolean writeNoResponse) {
        this.index = index;
        this.bleDevice = bleDevice;
        this.c = c;
        this.readable = readable;
        this.writable = writable;
        this.notify = notify;
        this.indicate = indicate;
        this.writeNoResponse = writeNoResponse;
    }

    public boolean isAlreadyRegisterRead() {
        return alreadyRegisterRead;
    }

    public void setAlreadyRegisterRead(boolean alreadyRegisterRead) {
        this.alreadyRegisterRead = alreadyRegisterRead;
    }

    public boolean isAlreadyRegisterNotify() {
        return alreadyRegisterNotify;
    }

    public void setAlreadyRegisterNotify(boolean alreadyRegisterNotify) {
        this.alreadyRegisterNotify = alreadyRegisterNotify;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public BluetoothGattCharacteristic getC() {
        return c;
    }

    public void setC(BluetoothGattCharacteristic c) {
        this.c = c;
    }

    public boolean isReadable() {
        return readable;
    }

    public void setReadable(boolean readable) {
        this.readable = readable;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public boolean isIndicate() {
        return indicate;
    }

    public void setIndicate(boolean indicate) {
        this.indicate = indicate;
    }

    public boolean isWriteNoResponse() {
        return writeNoResponse;
    }

    public void setWriteNoResponse(boolean writeNoResponse) {
        this.writeNoResponse = writeNoResponse;
    }

    @Override
    public String toString() {
        // A null characteristic prints as "null" instead of throwing, and the device is printed
        // through its own toString.
        return "BleCharacteristicInfo{" +
                "index=" + index +
                ", bleDevice=" + bleDevice +
                ", c=" + (null != c ? c.getUuid() : "null") +
                ", readable=" + readable +
                ", writable=" + writable +
                ", notify=" + notify +
                ", indicate=" + indicate +
                ", writeNoResponse=" + writeNoResponse +
                ", alreadyRegisterRead=" + alreadyRegisterRead +
                ", alreadyRegisterNotify=" + alreadyRegisterNotify +
                '}';
    }
}
