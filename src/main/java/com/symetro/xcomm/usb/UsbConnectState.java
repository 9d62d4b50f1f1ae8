/*
 * The states a USB connection moves through, from none to disconnected.
 */
package com.symetro.xcomm.usb;

public enum UsbConnectState {
    NONE,
    ATTACHED,
    CONNECTED,
    DISCONNECTED;
}
