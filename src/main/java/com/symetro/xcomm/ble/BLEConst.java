/*
 * Holds the Bluetooth LE identifiers this app uses: a device name, the UUID strings of a custom
 * GATT service and its characteristics, and parsed UUID objects for the OTA service. The string
 * constants are public, while the three UUID objects are package-private.
 */
package com.symetro.xcomm.ble;

import java.util.UUID;

public class BLEConst {
    public static final String BLE_DEVICE_NAME = "XTalk_LE_test";
    /**
     * Most custom characteristics below share this service's UUID apart from the four hex digits
     * after "492a" in the first group.
     */
    public static final String GATT_SERVICE_UUID = "492a34ac-54a0-4d75-9c7b-160ac9791d11";
    public static final String GATT_ALERT_SERVICE_UUID = "00001802-0000-1000-8000-00805f9b34fb";
    public static final String GATT_CHARACTERISTIC_0 = "492abeef-54a0-4d75-9c7b-160ac9791d11";
    /**
     * This is the only characteristic UUID here that does not follow the 492a…-160ac9791d11
     * pattern.
     */
    public static final String GATT_CHARACTERISTIC_6 = "127fc0ff-cb21-11e5-93d0-0002a5d5c51b";
    public static final String GATT_CHARACTERISTIC_LED = "492af00d-54a0-4d75-9c7b-160ac9791d11";
    public static final String GATT_CHARACTERISTIC_BATTERY = "492a57a7-54a0-4d75-9c7b-160ac9791d11";
    public static final String GATT_CHARACTERISTIC_FACTORY_RESET = "492adeaf-54a0-4d75-9c7b-160ac9791d11";
    public static final String GATT_CHARACTERISTIC_BUTTON_CONFIG_MAP = "492abfae-54a0-4d75-9c7b-160ac9791d11";
    public static final String GATT_CHARACTERISTIC_SOUNDS = "492acaef-54a0-4d75-9c7b-160ac9791d11";
    public static final String GATT_CHARACTERISTIC_SOS_PRESS_DURATION = "492acbef-54a0-4d75-9c7b-160ac9791d11";
    public static final String GATT_CHARACTERISTIC_VERSION = "492ac0ff-54a0-4d75-9c7b-160ac9791d11";
    public static final String GATT_CHARACTERISTIC_MCU_VERSION = "492ac1ff-54a0-4d75-9c7b-160ac9791d11";
    public static final String GATT_CHARACTERISTIC_ENV_VERSION = "492ac2ff-54a0-4d75-9c7b-160ac9791d11";
    public static final String GATT_CHARACTERISTIC_ALERT_LEVEL = "00002a06-0000-1000-8000-00805f9b34fb";

    /**
     * OTA service and characteristics. These UUIDs are parsed once at class load and are visible
     * only in this package.
     */
    static final UUID UUID_OTA_SERVICE = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    /**
     * The write and notify UUIDs differ from the OTA service UUID only in the last digit of the
     * first group (c0, c1, c2).
     */
    static final UUID UUID_OTA_WRITE = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
    static final UUID UUID_OTA_NOTIFY = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");
}
