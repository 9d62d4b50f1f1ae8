/*
 * Holds the app-wide constants: button-function codes FUN_* (0 to 6), button indices PIN_BTN* (0
 * to 3), tables that map between them and to string resources, preference key names and values,
 * OTA status values and a set of bit flags. The FUN_* code is used as a position in the string and
 * function arrays, so the order of those arrays has to follow the code values.
 */
package com.symetro.xcomm.utils;

import com.symetro.xcomm.R;

import java.util.HashMap;

public class Constants {
    public static final int FUN_PTT1_1 = 0;
    public static final int FUN_PTT1_2 = 1;
    public static final int FUN_SOS = 2;
    public static final int FUN_SILENCE = 3;
    public static final int FUN_PICKUP = 4;
    public static final int FUN_CAMERA = 5;
    public static final int FUN_NO_ACTION = 6;
    public static final int PIN_BTN1 = 0;
    public static final int PIN_BTN2 = 1;
    public static final int PIN_BTN3 = 2;
    public static final int PIN_BTN4 = 3;

    /**
     * The button's default function: keyed by PIN_BTN* index (HomeFragment looks it up by the
     * button's index) with a FUN_* code. For example, PIN_BTN4 (3) maps to FUN_PICKUP (4).
     */
    public static HashMap<Integer, Integer> mButtonIndexToDefaultFunctionMap = new HashMap<Integer, Integer>() {
        {
            put(PIN_BTN1, FUN_PTT1_1);
            put(PIN_BTN2, FUN_PTT1_2);
            put(PIN_BTN3, FUN_SOS);
            put(PIN_BTN4, FUN_PICKUP);
        }
    };
    /**
     * Maps each function code to another one. Following it from FUN_NO_ACTION gives 6→0→1→2→4→5→6,
     * a loop that skips FUN_SILENCE, which maps to itself.
     */
    public static HashMap<Integer, Integer> mFunctionIndexMap = new HashMap<Integer, Integer>() {
        {
            put(FUN_NO_ACTION, FUN_PTT1_1);
            put(FUN_PTT1_1, FUN_PTT1_2);
            put(FUN_PTT1_2, FUN_SOS);
            put(FUN_SILENCE, FUN_SILENCE);
            put(FUN_SOS, FUN_PICKUP);
            put(FUN_PICKUP, FUN_CAMERA);
            put(FUN_CAMERA, FUN_NO_ACTION);
        }
    };
    /**
     * Position i holds the label for FUN_* code i; for example, position 3 is tx_silence_mode for
     * FUN_SILENCE.
     */
    public static final int[] mAllBtnNameList = new int[]{R.string.tx_ptt_1, R.string.tx_ptt_2, R.string.tx_sos,
            R.string.tx_silence_mode, R.string.tx_pickup_btn, R.string.tx_camera, R.string.tx_no_action};
    /**
     * Same labels in the same order as mAllBtnNameList, so the two have to be edited together.
     */
    public static final int[] mButtonValueStringIdList = {R.string.tx_ptt_1, R.string.tx_ptt_2, R.string.tx_sos, R.string.tx_silence_mode, R.string.tx_pickup_btn, R.string.tx_camera, R.string.tx_no_action};
    /**
     * Lists the codes 0 to 6 in ascending order, so position and code are the same and line up
     * with the label arrays above.
     */
    public static int[] mButtonFunctionList = {FUN_PTT1_1, FUN_PTT1_2, FUN_SOS, FUN_SILENCE, FUN_PICKUP, FUN_CAMERA, FUN_NO_ACTION};

    public static String PREF_KEY = "xcommon_shared";
    public static String PREF_KEY_TYPE = "connect_type";
    public static int VALUE_TYPE_BLE = 0;
    public static int VALUE_TYPE_USB = 1;
    public static String PREF_KEY_BUTTON_VALUE = "button_values";
    public static String PREF_KEY_ACCOUNT = "user_account";
    public static String PREF_KEY_PASSWORD = "user_password";
    public static String PREF_KEY_LOGIN = "user_islogin";
    public static String PREF_KEY_PROFILE = "profiles";
    public static String PREF_KEY_PROFILE_SELECTED = "profile_selected";
    public static String PREF_KEY_BLE_MAC = "ble_mac";
    public static String PREF_KEY_BLE_NAME = "ble_name";
    public static String PREF_KEY_AUTO_OTA = "auto_ota";
    public static String DEFAULT_BUTTON_VALUES = "00112234";
    public static String SOS_SEC1 = "02";
    public static String SOS_SEC2 = "12";
    public static String SOS_SEC3 = "22";

    /**
     * The three status values are distinct, from 0 to 2.
     */
    public static int OTA_STATUS_NONE = 0;
    public static int OTA_STATUS_RUNNING = 1;
    public static int OTA_STATUS_DONE = 2;


    // 对讲指示灯按位定义
    public static int F00D_LIGHT_BIT = 1;
    /**
     * With F00D_LIGHT_BIT (1), each flag is a different power of two, so they can be OR-ed into
     * one mask and tested with &; for example, light plus discreet gives 1|4 = 5.
     */
    public static int F00D_VIBRATION_BIT = 2;
    public static int F00D_DISCREET_BIT = 4;
    public static int F00D_NETSTAT_ALERT_BIT = 8;


}
