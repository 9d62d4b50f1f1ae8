/*
 * Stand-in for the FastBle library (not served by any registry): only the members this app calls,
 * written from its callers, doing the work through android.bluetooth.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
