/*
 * Static helpers for firmware version strings, button-config strings, network and Bluetooth state,
 * and colour lookup. The version helpers rely on fillZero2VersionNum padding single-digit segments
 * to two digits, and they read or rewrite dot-separated versions by segment position. The
 * Bluetooth helpers call platform methods through reflection. They match a device when its
 * upper-cased name is a prefix of the wanted name; isPreferredBTConnected hands each match to
 * isBTConnected. System services come from the XCommApplication singleton, and no state is shared
 * between calls.
 */
package com.symetro.xcomm.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.symetro.xcomm.R;
import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.data.local.SharedPreferencesDataSource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class Utility {
    private static final String TAG = "Utility";

    /**
     * 线程休眠
     *
     * @param time 毫秒
     */
    public static void sleepMills(int time) {
        try {
            // On interruption the exception is printed and the method returns early, so callers
            // cannot tell a full sleep from a cut-short one.
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 不足两位数，补零
     *
     * @param num
     * @return
     */
    public static String fillZero2VersionNum(String num) {
        String result;
        if (num == null || num.isEmpty())
            return "";
        // Only one-character segments are padded: "7" becomes "07", while "12" and "123" are
        // returned unchanged.
        if (num.length() < 2)
            result = "0" + num;
        else
            result = num;
        return result;
    }

    /**
     * 版本号每段补零，结果只保留数字部分，运算时方便点
     *
     * @param version
     * @return
     */
    public static String getVersionAfterFillZero(String version) {
        if (version == null || version.isEmpty())
            return "";
        StringBuffer buffer = new StringBuffer();
        String[] split = version.split("\\.");
        int len = split.length;
        // Each dot-separated segment is padded and concatenated without dots, e.g. "1.2.10" gives
        // "010210".
        for (int i = 0; i < len; i++) {
            buffer.append(fillZero2VersionNum(split[i]));
        }
        return buffer.toString();
    }

    /**
     * 从固件版本号中解析env和mcu版本号
     *
     * @param firmwareVersion 固件版本号
     * @return [0]: env版本；[1]: mcu版本
     */
    public static String[] extractEnvAndMcuVersion(String firmwareVersion) {
        if (firmwareVersion == null || firmwareVersion.isEmpty())
            return null;
        String[] result = new String[2];
        String[] split = firmwareVersion.split("\\.");
        int len = split.length;
        // With four or fewer segments the array is still returned, but both entries stay null.
        if (len > 4) {
            String first = fillZero2VersionNum(split[len - 4]);
            String second = fillZero2VersionNum(split[len - 3]);
            // The last four segments are read as major, minor, mcu and env. Any earlier segments
            // are ignored.
            String mcuPart = fillZero2VersionNum(split[len - 2]);
            String envPart = fillZero2VersionNum(split[len - 1]);
            // After padding, one leading zero is stripped, so "02" becomes "2" and a stored "12"
            // stays "12".
            if (first.startsWith("0")) {
                first = first.substring(1);
            }
            if (second.startsWith("0")) {
                second = second.substring(1);
            }
            result[0] = first + "." + second + "." + envPart.charAt(0) + "." + envPart.charAt(1);
            result[1] = first + "." + second + "." + mcuPart.charAt(0) + "." + mcuPart.charAt(1);
            Logger.d(TAG, "extractEnvAndMcuVersion, env = " + result[0] + ", mcu = " + result[1]);
        }
        return result;
    }

    /**
     * 将bin文件的版本号合并到固件版本号中
     *
     * @param versionMerge   固件版本号
     * @param xcomResVersion bin文件版本号
     * @param isEvn          true: 升级env；false: 升级mcu
     * @return 合并后的版本号，解析失败时返回原版本号
     */
    public static String mergeVersion(String versionMerge, String xcomResVersion, boolean isEvn) {
        String res = versionMerge;
        // Segment 4 of the firmware version holds the env part and segment 3 the mcu part,
        // matching the order read by extractEnvAndMcuVersion.
        int xcomId = 4;
        if (!isEvn) {
            xcomId = 3;
        }
        try {
            String[] updaterSplit = versionMerge.split("\\.");
            String xcomVersion = xcomResVersion.substring(4);
            String[] xcomSplit = xcomVersion.split("\\.");
            updaterSplit[xcomId] = xcomSplit[2] + xcomSplit[3];
            // Segments 1 and 2 take the bin file's first two numbers when both sides are integer
            // strings and their values differ. A stored "02" against a "2" is therefore kept as
            // is.
            if (isInteger(updaterSplit[1]) && isInteger(xcomSplit[0])
                    && Integer.valueOf(updaterSplit[1]) != Integer.valueOf(xcomSplit[0])) {
                updaterSplit[1] = xcomSplit[0];
            }
            if (isInteger(updaterSplit[2]) && isInteger(xcomSplit[1])
                    && Integer.valueOf(updaterSplit[2]) != Integer.valueOf(xcomSplit[1])) {
                updaterSplit[2] = xcomSplit[1];
            }

            StringBuilder builder = new StringBuilder(versionMerge);
            // Dot offsets are found in the original string, so segment 0 and the dots themselves
            // are never rewritten.
            int firstStartIndex = builder.indexOf(".") + 1;
            int firstEndIndex = builder.indexOf(".", firstStartIndex);
            int secondStartIndex = firstEndIndex + 1;
            int secondEndIndex = builder.indexOf(".", secondStartIndex);
            int thirdStartIndex = secondEndIndex + 1;
            int thirdEndIndex = builder.indexOf(".", thirdStartIndex);
            // The last replaced span runs from after the fourth dot to the end of the string.
            int xcomIdStartIndex = thirdEndIndex + 1;
            int xcomIdEndIndex = builder.length();

            // Replaced from the last segment back, so a replacement of another length does not
            // move the offsets of the segments still to be replaced.
            builder.replace(xcomIdStartIndex, xcomIdEndIndex, updaterSplit[4]);
            builder.replace(thirdStartIndex, thirdEndIndex, updaterSplit[3]);
            // The minor segment is written back with at least two digits, as in the stored form
            // "02".
            updaterSplit[2] = updaterSplit[2].length() == 1 ? "0" + updaterSplit[2] : updaterSplit[2];
            builder.replace(secondStartIndex, secondEndIndex, updaterSplit[2]);
            builder.replace(firstStartIndex, firstEndIndex, updaterSplit[1]);
            res = builder.toString();
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * 判断是否数字
     *
     * @param value
     * @return
     */
    public static boolean isInteger(String value) {
        if (value != null && !"".equals(value)) {
            // The pattern accepts an optional sign followed by digits only. Null and empty strings
            // return false before it is used.
            Pattern p = Pattern.compile("^[-\\+]?[\\d]*$");
            return p.matcher(value).matches();
        } else {
            return false;
        }
    }

    /**
     * 蓝牙设备名中是否包含非法字符（逗号或分号）
     *
     * @param name
     * @return
     */
    public static boolean includeIllegalChar(String name) {
        return name != null && (name.contains(",") || name.contains(";"));
    }

    /**
     * 解除配对。  反射来调用BluetoothDevice.removeBond取消设备的配对
     *
     * @param device 已配对设备
     */
    public static void removeBond(BluetoothDevice device) {
        if (device == null) {
            Logger.w(TAG, "removeBond, device is null");
            return;
        }
        try {
            // The method is looked up at run time. Its boolean result is only logged, and any
            // reflection failure is logged, not thrown.
            Method method = BluetoothDevice.class.getMethod("removeBond");
            boolean result = (boolean) method.invoke(device);
            Logger.d(TAG, "removeBond, " + device.getName() + " : " + result);
        } catch (Exception e) {
            Logger.e(TAG, "removeBond, e = " + e.getMessage(), e);
        }
    }

    public static boolean needHackConfigButton(String buttonValues) {
        boolean result = false;
        if (buttonValues != null) {
            // The checked codes sit at indexes 1, 3 and 5, so the string needs at least six
            // characters. Shorter input throws StringIndexOutOfBoundsException. Example: "x0x3x1"
            // gives "031", which contains "3", so the result is true.
            String judgeStr = buttonValues.substring(1, 2)
                    + buttonValues.substring(3, 4)
                    + buttonValues.substring(5, 6);
            if (judgeStr.contains("5")
                    || judgeStr.contains("3")
                    || judgeStr.contains("4")) {
                result = true;
            }
        }
        return result;
    }

    public static String hackConfigButtonReq(String buttonValues) {
        StringBuilder builder = new StringBuilder(buttonValues);
        String BUTTON_FUN_GROUP_STR = "5";
        String BUTTON_FUN_SINGLE_STR = "3";
        String BUTTON_FUN_EMERGENCY_STR = "4";

        String buttonFunction;
        // Each code is read from the unmodified buttonValues, and each replacement is one
        // character long, so the offsets never shift.
        buttonFunction = buttonValues.substring(1, 2);
        if (buttonFunction.equals(BUTTON_FUN_GROUP_STR)
                || buttonFunction.equals(BUTTON_FUN_SINGLE_STR)
                || buttonFunction.equals(BUTTON_FUN_EMERGENCY_STR)) {
            // A code of 5, 3 or 4 is reset to a fixed value for its index: "0" at index 1, "1" at
            // index 3 and "2" at index 5. Example: "x5x3x0" becomes "x0x1x0", and other codes are
            // left alone.
            builder.replace(1, 2, "0");
        }
        buttonFunction = buttonValues.substring(3, 4);
        if (buttonFunction.equals(BUTTON_FUN_GROUP_STR)
                || buttonFunction.equals(BUTTON_FUN_SINGLE_STR)
                || buttonFunction.equals(BUTTON_FUN_EMERGENCY_STR)) {
            builder.replace(3, 4, "1");
        }
        buttonFunction = buttonValues.substring(5, 6);
        if (buttonFunction.equals(BUTTON_FUN_GROUP_STR)
                || buttonFunction.equals(BUTTON_FUN_SINGLE_STR)
                || buttonFunction.equals(BUTTON_FUN_EMERGENCY_STR)) {
            builder.replace(5, 6, "2");
        }
        return builder.toString();
    }

    /**
     * 检测当前网络状态
     * @return true 可用
     */
    public static boolean isNetworkAvailable() {
        boolean available = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) XCommApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // False is returned when the service or an active network is absent, or when that network
        // is not connected.
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                available = networkInfo.isConnected();
            }
        }
        return available;
    }

    /**
     * 蓝牙连接与断开
     *
     * @param device    蓝牙设备
     * @param isConnect true:连接； false:断开
     */
    public static void handleBluetoothHeadset(BluetoothHeadset headset, BluetoothDevice device, boolean isConnect) {
        if (headset == null || device == null) {
            Logger.w(TAG, "handleBluetoothHeadset, param is null");
            return;
        }
        try {
            String name = isConnect ? "connect" : "disconnect";
            // connect(BluetoothDevice) or disconnect(BluetoothDevice) is resolved by name on
            // BluetoothHeadset. Its result is only logged, and failures are logged, not thrown.
            Method method = BluetoothHeadset.class.getMethod(name, BluetoothDevice.class);
            boolean result = (boolean) method.invoke(headset, device);
            Logger.d(TAG, "handleBluetoothHeadset, " + device.getName() + " : " + result);
        } catch (Exception e) {
            Logger.e(TAG, "handleBluetoothHeadset, e = " + e.getMessage(), e);
        }
    }

    /**
     * The default profile name in the spelling of the device's country: "Profile 1" becomes
     * "Profil 1" in FR, and "Profil 1" becomes "Profile 1" in US and GB. Other names, such as
     * "Profile 2", are returned as stored.
     */
    public static String localizeProfileName(String name) {
        String country = XCommApplication.getInstance().getResources().getConfiguration().locale.getCountry();
        if (country.equalsIgnoreCase("FR") && name.equals("Profile 1")) {
            return name.replace("Profile", "Profil");
        } else if ((country.equalsIgnoreCase("US") || country.equalsIgnoreCase("GB")) && name.equals("Profil 1")) {
            return name.replace("Profil", "Profile");
        }
        return name;
    }

    /**
     * 获取开关颜色值
     *
     * @param context      上下文
     * @param isSwitchOpen true: 开；false:关
     * @return 颜色值
     */
    public static int getSwitchColor(Context context, boolean isSwitchOpen) {
        // Open maps to cc_grey and closed maps to cc_mid_grey. A null theme is passed to getColor.
        return context.getResources().getColor(isSwitchOpen ? R.color.cc_grey : R.color.cc_mid_grey, null);
    }

    public static boolean isPreferredBTConnected(String contrastDeviceName) {
        BluetoothManager btManager = (BluetoothManager) XCommApplication.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
        String deviceName = null;
        String deviceMac = null;
        try {
            BluetoothAdapter bluetoothAdapter = btManager.getAdapter();
            Set<BluetoothDevice> devicesSet = bluetoothAdapter.getBondedDevices();
            if (devicesSet == null || devicesSet.size() == 0) {
                return false;
            }
            // Only classic (BR/EDR) bonded devices with a name are compared. The bonded name must
            // be a prefix of the wanted name, ignoring case, so a device named "XCOM" matches
            // "xcom-1234".
            for (BluetoothDevice device : devicesSet) {
                if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                    deviceName = device.getName();
                    if (deviceName != null) {
                        deviceMac = device.getAddress();
                        deviceName = deviceName.toUpperCase();
                        if (contrastDeviceName.toUpperCase().startsWith(deviceName)) {
                            boolean result = isBTConnected(deviceMac);
                            // A prefix match that is not connected does not end the loop, and
                            // later bonded devices are still tried.
                            if (result) {
                                Logger.d(TAG, "isPreferredBTConnected, " + contrastDeviceName + " true");
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "isPreferredBTConnected, " + e.getMessage(), e);
        }
        Logger.d(TAG, "isPreferredBTConnected, " + contrastDeviceName + " false");
        return false;
    }

    public static boolean isBTConnected(String macAddress) {
        // A MAC address that fails the format check is rejected before any device lookup.
        if (!BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            Logger.i(TAG, "isBTConnected, wrong mac address: " + macAddress);
            return false;
        }
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
        try {
            // isConnected is looked up on BluetoothDevice and made accessible. Reflection failures
            // fall through to false.
            Method method = BluetoothDevice.class.getDeclaredMethod("isConnected");
            method.setAccessible(true);
            return (boolean) method.invoke(device);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
        return false;
    }

    public static boolean checkBlePrecondition() {
        boolean result = false;
        boolean isA2dpOk = false;
        boolean isHfpOk = false;
        try {
            // The BLE name is read from preferences and upper-cased. An active device matches when
            // its own upper-cased name is a prefix of it.
            String bleName = SharedPreferencesDataSource.getInstance().getBleName().toUpperCase();
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            final Method method = BluetoothAdapter.class.getMethod("getActiveDevices", int.class);
            method.setAccessible(true);
            // getActiveDevices is invoked once with the A2DP profile and once with the HEADSET
            // profile, using the same Method object.
            List<BluetoothDevice> a2dpList = (List<BluetoothDevice>) method.invoke(adapter, BluetoothProfile.A2DP);
            Iterator<BluetoothDevice> iterator = a2dpList.iterator();
            while (iterator.hasNext()) {
                BluetoothDevice device = iterator.next();
                String deviceName = device.getName().toUpperCase();
                if (bleName.startsWith(deviceName)) {
                    isA2dpOk = true;
                    break;
                }
            }

            List<BluetoothDevice> hfpList = (List<BluetoothDevice>) method.invoke(adapter, BluetoothProfile.HEADSET);
            Iterator<BluetoothDevice> iterator2 = hfpList.iterator();
            while (iterator2.hasNext()) {
                BluetoothDevice device = iterator2.next();
                String deviceName = device.getName().toUpperCase();
                if (bleName.startsWith(deviceName)) {
                    isHfpOk = true;
                    break;
                }
            }
            Logger.d(TAG, "checkBlePrecondition, a2dpList = " + a2dpList + ", isA2dpOk = " + isA2dpOk
                    + ", hfpList = " + hfpList + ", isHfpOk = " + isHfpOk);
        } catch (Exception e) {
            Logger.e(TAG, "checkBlePrecondition, " + e.getMessage(), e);
        }
        // True only when both profiles have a matching active device. An exception partway leaves
        // the remaining flag false, so the result is false.
        if (isA2dpOk && isHfpOk) {
            result = true;
        }
        return result;
    }
}
