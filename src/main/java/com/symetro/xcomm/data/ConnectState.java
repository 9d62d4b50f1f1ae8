/*
 * Reduces connection status to two values: connected or disconnected.
 */
package com.symetro.xcomm.data;

public enum ConnectState {
    CONNECTED,
    DISCONNECTED,
}
