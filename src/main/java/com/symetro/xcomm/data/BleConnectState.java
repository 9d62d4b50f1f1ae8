/*
 * Lists six states a BLE connection can be in, including failed, broken and disconnected.
 */
package com.symetro.xcomm.data;

public enum BleConnectState {
    NONE,
    CONNECTING,
    FAILED,
    CONNECTED,
    BROKEN,
    DISCONNECTED,
}
