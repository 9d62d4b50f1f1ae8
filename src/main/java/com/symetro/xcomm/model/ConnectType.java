package com.symetro.xcomm.model;

/**
 * Kinds of device link: USB, BLE, or no connection at all.
 */
public enum ConnectType {
    USB,
    BLE,
    NONE;
}
