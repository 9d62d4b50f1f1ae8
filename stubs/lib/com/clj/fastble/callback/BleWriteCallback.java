/*
 * Stand-in for the FastBle library (not served by any registry): only the members this app calls,
 * written from its callers, doing the work through android.bluetooth.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/** current and total count the packets of a split write (1 of 1 unsplit). */
public abstract class BleWriteCallback {
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
