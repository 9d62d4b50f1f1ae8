/*
 * Gathers a USB source and a BLE source into one set of LiveData fields that the app observes, and
 * sends device writes over whichever link connectType selects. The constructor reads the saved
 * link type, then subscribes to every LiveData of both sources and copies each value into the
 * matching field here. Both links feed the same fields, so the most recent emitter wins. USB
 * connect-state changes also switch and persist connectType. The write methods build command
 * strings from the cached state (button slots, a flag byte, a sound code) and return false when
 * the selected link is not connected. The OTA helpers build byte frames that start with a 4-byte
 * header.
 */
package com.symetro.xcomm.data;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.utils.HexUtil;
import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.ble.BleDataSource;
import com.symetro.xcomm.data.local.SharedPreferencesDataSource;
import com.symetro.xcomm.model.ConnectType;
import com.symetro.xcomm.model.Result;
import com.symetro.xcomm.usb.UsbConnectState;
import com.symetro.xcomm.usb.UsbDataSource;
import com.symetro.xcomm.utils.Constants;
import com.symetro.xcomm.utils.Logger;
import com.symetro.xcomm.utils.Utility;

import java.util.HashMap;

/**
 * 这是应用程序的数据的入口
 * */
public class DeviceRepository {
    private static final String TAG = "DeviceRepository";

    //LiveData
    public MutableLiveData<HashMap<String, BleDevice>> bleDevices = new MutableLiveData<>();
    public MutableLiveData<Boolean> scanBleState = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> findMeState = new MutableLiveData<>(true);
    public MutableLiveData<BleConnectState> bleConnectState = new MutableLiveData<>(BleConnectState.NONE);
    public MutableLiveData<UsbConnectState> usbConnectState = new MutableLiveData<>(UsbConnectState.NONE);
    /**
     * The link the write and OTA methods branch on. initConnectType loads it from preferences, and
     * every USB connect-state change rewrites it through saveConnectType.
     */
    public MutableLiveData<ConnectType> connectType = new MutableLiveData<>(ConnectType.BLE);

    /**
     * Per-button configuration string with two characters per button slot. toDeviceDataCmd patches
     * one slot of it. initButtonValues seeds it from preferences, and both sources overwrite it
     * when they report.
     */
    public MutableLiveData<String> buttonValues = new MutableLiveData<>();
    public MutableLiveData<String> sosPressDuration = new MutableLiveData<>();//Duration for pressing the SOS key
    public MutableLiveData<Boolean> notificationState = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> soundState = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> lightState = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> vibrationState = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> discreetState = new MutableLiveData<>(true);
    public MutableLiveData<Boolean> netstatAlertState = new MutableLiveData<>(false);
    /**
     * Holds the source's reported level plus 10. It is forced to 0 when neither USB nor BLE is
     * connected.
     */
    public MutableLiveData<Integer> batteryState = new MutableLiveData<>();
    public MutableLiveData<String> firmwareVersion = new MutableLiveData<>("L100.0.00.00.00");
    /**
     * Starting string that the ENV and MCU versions are merged into, one at a time, by
     * Utility.mergeVersion.
     */
    public MutableLiveData<String> innerFwVersion = new MutableLiveData<>("L2059.0.00.00.00");
    public MutableLiveData<String> mcuVersion = new MutableLiveData<>();
    public MutableLiveData<String> envVersion = new MutableLiveData<>();
    public MutableLiveData<String> dspVersion = new MutableLiveData<>();
    public MutableLiveData<String> sn = new MutableLiveData<>();
    public MutableLiveData<String> btId = new MutableLiveData<>();
    public MutableLiveData<Integer> mtuValue = new MutableLiveData<>();
    public MutableLiveData<byte[]> otaResponse = new MutableLiveData<>();
    public MutableLiveData<Result> writeOtaBlockResponse = new MutableLiveData<>();

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static volatile DeviceRepository instance;

    public BleDataSource bleSource;
    public UsbDataSource usbSource;
    public SharedPreferencesDataSource sharedSource;

    // private constructor : singleton access
    private DeviceRepository(UsbDataSource usbSource, BleDataSource bleSource,
                             SharedPreferencesDataSource sharedSource) {
        this.usbSource = usbSource;
        this.bleSource = bleSource;
        this.sharedSource = sharedSource;

        // The order matters. connectType is loaded before the observers are attached, because
        // observeForever delivers a source's current value at once and the USB state observer can
        // overwrite connectType. The saved button configuration is applied last, so it replaces
        // any buttonValues a source delivered during setup.
        initConnectType();
        initUsb();
        initBluetooth();
        initButtonValues();
    }

    /**
     * Only the first call's arguments are used; later calls return the existing instance
     * unchanged. Call it on the main thread, because construction calls setValue and
     * observeForever, which LiveData only allows there.
     */
    public static DeviceRepository getInstance(UsbDataSource usbSource, BleDataSource bleSource,
                                               SharedPreferencesDataSource sharedSource) {
        if (instance == null) {
            instance = new DeviceRepository(usbSource, bleSource, sharedSource);
        }

        return instance;
    }

    private void initUsb() {
        Logger.d(TAG, "initUsb");
        // Each USB observer copies the source value into the field of the same name.
        // observeForever subscriptions stay attached for as long as the repository lives, and none
        // are removed here.
        usbSource.notificationState.observeForever(state -> {
            notificationState.setValue(state);
        });

        usbSource.lightState.observeForever(state -> {
            lightState.setValue(state);
        });

        usbSource.soundState.observeForever(state -> {
            soundState.setValue(state);
        });

        usbSource.vibrationState.observeForever(state -> {
            vibrationState.setValue(state);
        });

        usbSource.discreetState.observeForever(state -> {
            discreetState.setValue(state);
        });

        usbSource.netstatAlertState.observeForever(state -> {
            netstatAlertState.setValue(state);
        });

        usbSource.buttonValues.observeForever(values -> {
            Logger.d(TAG, "observe usbSource.buttonValues, values = " + values);

            buttonValues.setValue(values);
        });

        usbSource.sosPressDuration.observeForever(values -> {
            Logger.d(TAG, "observe usbSource.sosPressDuration, values = " + values);

            sosPressDuration.setValue(values);
        });

        usbSource.batteryState.observeForever(value -> {
            // The battery value is offset by 10 before it is published: a reported 50 becomes 60.
            // The BLE observer applies the same offset.
            int batLevel = value + 10;
            batteryState.setValue(batLevel);
        });

        usbSource.usbConnectState.observeForever(state -> {
            usbConnectState.setValue(state);

            Logger.d(TAG, "observe usbSource.usbConnectState = " + state);

            // A USB connection makes USB the active type and blocks BLE connects. Any other USB
            // state, including a disconnect, switches back to BLE and re-enables BLE connects.
            saveConnectType(state != UsbConnectState.CONNECTED);

            bleSource.setConnectEnabled(state != UsbConnectState.CONNECTED);

            // bleConnectState holds the last BLE state the BLE observer published. The battery is
            // zeroed only when that state is not CONNECTED either.
            if (state != UsbConnectState.CONNECTED && bleConnectState.getValue() != BleConnectState.CONNECTED)//Neither USB nor BLE connected: reset the battery level.
                batteryState.setValue(0);
        });

        usbSource.envVersion.observeForever(version -> {
            envVersion.setValue(version);
            Logger.d(TAG, "usbSource.envVersion = " + version);
            // The current innerFwVersion is fed back into the merge, so the ENV part builds on
            // whatever the last MCU or ENV merge produced. The source differs only in the prefix
            // and the boolean flag.
            String calVersion = Utility.mergeVersion(innerFwVersion.getValue(), "ENV_" + envVersion.getValue(), true);
            innerFwVersion.setValue(calVersion);
        });

        usbSource.mcuVersion.observeForever(version -> {
            mcuVersion.setValue(version);
            Logger.d(TAG, "usbSource.mcuVersion = " + version);
            // Same accumulation as the ENV observer, but with the "MCU_" prefix and the flag set
            // to false.
            String calVersion = Utility.mergeVersion(innerFwVersion.getValue(), "MCU_" + mcuVersion.getValue(), false);
            innerFwVersion.setValue(calVersion);
        });

        usbSource.firmwareVersion.observeForever(version -> {
            Logger.d(TAG, "observe usbSource.firmwareVersion, version = " + version);
            // Null or empty reports are ignored, so the last non-empty version (initially the
            // default string) stays visible.
            if (!TextUtils.isEmpty(version))
                firmwareVersion.setValue(version);
        });

        usbSource.dspVersion.observeForever(version -> {
            Logger.d(TAG, "observe usbSource.dspVersion, version = " + version);
            dspVersion.setValue(version);
        });

        usbSource.sn.observeForever(value -> {
            sn.setValue(value);
        });

        usbSource.btId.observeForever(value -> {
            btId.setValue(value);
        });

        usbSource.mtuValue.observeForever(value -> {
            mtuValue.setValue(value);
        });

        usbSource.otaResponse.observeForever(value -> {
            otaResponse.setValue(value);
        });

        usbSource.writeOtaBlockResponse.observeForever(value -> {
            writeOtaBlockResponse.setValue(value);
        });

        // Registration happens after all observers are attached, so any state the USB source
        // publishes while registering already reaches these fields.
        registerUsbDevice();
    }

    public void registerUsbDevice() {
        // Uses the application instance as the context, so registration is not tied to any screen.
        usbSource.registerUsbDevice(XCommApplication.getInstance());
    }

    private void unRegisterUsbDevice() {
        // Only reached through disconnect() when the active type is USB.
        usbSource.unRegisterUsbDevice();
    }

    public void connectUsbDevice() {
        usbSource.connectUsb();
    }

    private String getUsbDeviceName() {
        return usbSource.getDeviceName();
    }

    public String getLastConnectedBleMac() {
        // Returns the MAC that the BLE connect observer stored on the last successful connection.
        return sharedSource.getBleMac();
    }

    private void initBluetooth() {
        // Mirrors the BLE source into the same fields the USB observers write, then starts the BLE
        // source with bleSource.initBluetooth once every observer is attached.
        bleSource.bleDevices.observeForever(hashmap -> {
            bleDevices.setValue(hashmap);
        });

        bleSource.scanBleState.observeForever(state -> {
            Logger.d(TAG, "observe bleSource.scanBleState = " + state);

            scanBleState.setValue(state);
        });

        bleSource.findMeState.observeForever(state -> {
            findMeState.setValue(state);
        });

        bleSource.bleConnectState.observeForever(state -> {
            // On each BLE connection, the device address and name are persisted, so
            // getLastConnectedBleMac can return this device later.
            if (state == BleConnectState.CONNECTED) {
                // connected, save info in sharedpreferences.
                sharedSource.setBleMac(bleSource.getDeviceAddress());
                sharedSource.setBleName(bleSource.getDeviceName());
            } else if (usbConnectState.getValue() != UsbConnectState.CONNECTED) {
                // A BLE state other than CONNECTED zeroes the battery only if USB is not connected
                // either; otherwise the USB level stays.
                batteryState.setValue(0);
            }

            // The new state is published after the battery handling, so observers see the battery
            // already zeroed when they react to a disconnect.
            bleConnectState.setValue(state);
        });

        bleSource.buttonValues.observeForever(values -> {
            buttonValues.setValue(values);
        });

        bleSource.sosPressDuration.observeForever(values -> {
            sosPressDuration.setValue(values);
        });

        bleSource.notificationState.observeForever(state -> {
            notificationState.setValue(state);
        });

        bleSource.lightState.observeForever(state -> {
            lightState.setValue(state);
        });

        bleSource.soundState.observeForever(state -> {
            soundState.setValue(state);
        });

        bleSource.vibrationState.observeForever(state -> {
            vibrationState.setValue(state);
        });

        bleSource.discreetState.observeForever(state -> {
            discreetState.setValue(state);
        });

        bleSource.netstatAlertState.observeForever(state -> {
            netstatAlertState.setValue(state);
        });

        bleSource.batteryState.observeForever(value -> {
            // Same +10 offset as the USB battery observer.
            int batLevel = value + 10;
            batteryState.setValue(batLevel);
        });

        bleSource.firmwareVersion.observeForever(version -> {
            Logger.d(TAG, "bleSource.firmwareVersion = " + version);
            // Empty or null versions keep the previous firmwareVersion, as on the USB side.
            if (!TextUtils.isEmpty(version))
                firmwareVersion.setValue(version);
        });

        bleSource.envVersion.observeForever(version -> {
            envVersion.setValue(version);
            Logger.i(TAG, "bleSource.envVersion = " + version);
            // Merges into the same innerFwVersion string as the USB observers, so a version from
            // either link updates one shared result.
            String calVersion = Utility.mergeVersion(innerFwVersion.getValue(), "ENV_" + envVersion.getValue(), true);
            innerFwVersion.setValue(calVersion);
        });

        bleSource.mcuVersion.observeForever(version -> {
            mcuVersion.setValue(version);
            Logger.i(TAG, "bleSource.mcuVersion = " + version);
            String calVersion = Utility.mergeVersion(innerFwVersion.getValue(), "MCU_" + mcuVersion.getValue(), false);
            innerFwVersion.setValue(calVersion);
        });

        bleSource.dspVersion.observeForever(version -> {
            dspVersion.setValue(version);
            Logger.i(TAG, "bleSource.dspVersion = " + version);
        });
        bleSource.sn.observeForever(value -> {
            sn.setValue(value);
        });

        bleSource.btId.observeForever(value -> {
            btId.setValue(value);
        });

        bleSource.mtuValue.observeForever(value -> {
            mtuValue.setValue(value);
        });

        bleSource.otaResponse.observeForever(value -> {
            otaResponse.setValue(value);
        });

        bleSource.writeOtaBlockResponse.observeForever(value -> {
            writeOtaBlockResponse.setValue(value);
        });

        bleSource.initBluetooth();
    }

    private String getBleDeviceName() {
        return bleSource.getDeviceName();
    }

    public void startScanBle() {
        bleSource.startScanBle();
    }

    public void stopScanBle() {
        bleSource.stopScanBle();
    }

    public void connectBle(BleDevice bleDevice) {
        bleSource.connectBle(bleDevice);
    }

    public void connectBle(String savedMac) {
        // Connects by address alone, for example using the value from getLastConnectedBleMac.
        bleSource.connectBle(savedMac);
    }

    private void disconnectBle() {
        bleSource.disconnectBle();
    }

    public boolean isConnectedDevice(BleDevice bleDevice) {
        return bleSource.isConnectedDevice(bleDevice);
    }

    private void initConnectType() {
        // Any stored value other than VALUE_TYPE_USB, including a value that was never saved,
        // selects BLE.
        int connectionType = sharedSource.getConnectionType();
        if (connectionType == Constants.VALUE_TYPE_USB)
            connectType.setValue(ConnectType.USB);
        else
            connectType.setValue(ConnectType.BLE);
    }

    public void saveConnectType(boolean isBle) {
        // Persists the choice and publishes it. isBle=false stores VALUE_TYPE_USB and sets
        // ConnectType.USB.
        sharedSource.setConnectionType(isBle ? Constants.VALUE_TYPE_BLE : Constants.VALUE_TYPE_USB);
        connectType.setValue(isBle?ConnectType.BLE:ConnectType.USB);
    }

    private void initButtonValues() {
        // The preference value goes straight into buttonValues. toDeviceDataCmd later edits this
        // string by slot.
        String val = sharedSource.getButtonValueConfigured();
        Logger.d(TAG, "initButtonValues, val = "+val);

        buttonValues.setValue(val);
    }

    public String getDeviceName() {
        // Answers for the active link only. While USB is selected, the BLE device's name is not
        // returned.
        if (connectType.getValue() == ConnectType.USB)
            return getUsbDeviceName();
        else
            return getBleDeviceName();
    }
    public String getBleDeviceAddress() {
        return bleSource.getDeviceAddress();
    }

    public void disconnect() {
        // For USB this unregisters the device instead of closing a connection. For BLE it asks the
        // source to disconnect.
        if (connectType.getValue() == ConnectType.BLE)
            disconnectBle();
        else
            unRegisterUsbDevice();
    }

    /**
     * Sends the whole button string with one slot replaced. For BLE the method returns true once
     * the write is handed to the source. For USB it returns sendUsbCmd's result.
     */
    public boolean writeButtonConfig(int thisButtonIndex, int valueIndex) {
        if (connectType.getValue() == ConnectType.BLE) {
            if (!bleSource.isConnected())
                return false;
            bleSource.writeToDevice(bleSource.mCharacteristicConfigMap, toDeviceDataCmd(thisButtonIndex, valueIndex));
            return true;
        } else {
            if (!usbSource.isConnected())
                return false;
            return usbSource.sendUsbCmd(toDeviceDataCmd(thisButtonIndex, valueIndex), UsbDataSource.TRIGGER_CONFIG_BUTTON_CMD);
        }
    }

    /**
     * Sends a caller-built button string unchanged, to the same characteristic or USB command as
     * the slot-based overload.
     */
    public boolean writeButtonConfig(String val) {
        if (connectType.getValue() == ConnectType.BLE) {
            if (!bleSource.isConnected())
                return false;
            bleSource.writeToDevice(bleSource.mCharacteristicConfigMap, val);
            return true;
        } else {
            if (!usbSource.isConnected())
                return false;
            return usbSource.sendUsbCmd(val, UsbDataSource.TRIGGER_CONFIG_BUTTON_CMD);
        }
    }

    /**
     * Same dispatch as writeButtonConfig, aimed at the SOS duration characteristic or the SOS USB
     * command.
     */
    public boolean writeSosPressDuration(String val) {
        if (connectType.getValue() == ConnectType.BLE) {
            if (!bleSource.isConnected())
                return false;
            bleSource.writeToDevice(bleSource.mCharacteristicSosPressDuration, val);
            return true;
        } else {
            if (!usbSource.isConnected())
                return false;
            return usbSource.sendUsbCmd(val, UsbDataSource.TRIGGER_CONFIG_SOS_CMD);
        }
    }

    /**
     * Builds a flag byte from the four cached states: discreet, light, vibration and netstat
     * alert. cal starts at 0, so a flag whose state is false stays cleared. The states are unboxed
     * Booleans, so each field needs a non-null value.
     */
    private int getCalcBits4Discreet() {
        int cal = 0x00;
        if (discreetState.getValue())
            cal |= Constants.F00D_DISCREET_BIT;
        else
            cal &= ~Constants.F00D_DISCREET_BIT;

        if (lightState.getValue())
            cal |= Constants.F00D_LIGHT_BIT;
        else
            cal &= ~Constants.F00D_LIGHT_BIT;

        if (vibrationState.getValue())
            cal |= Constants.F00D_VIBRATION_BIT;
        else
            cal &= ~Constants.F00D_VIBRATION_BIT;

        if (netstatAlertState.getValue())
            cal |= Constants.F00D_NETSTAT_ALERT_BIT;
        else
            cal &= ~Constants.F00D_NETSTAT_ALERT_BIT;

        // Keeps only the low byte, so the hex form on BLE has at most two digits.
        cal &= 0xFF;

        return cal;
    }
    /**
     * Sets or clears one flag on top of the cached flags and encodes the result for the active
     * link. Example: if the cached bits are 0x01 and bit 0x04 is set, cal is 0x05. BLE gets "05";
     * USB gets "1" for (5>>2)&3 and "1" for 5&3, giving "11".
     */
    public String getCmdVal4LVDN(boolean checkState, int bit) {
        int cal = getCalcBits4Discreet();

        // The bit overrides the cached state for that one flag with the requested value, so the
        // other flags are resent unchanged.
        if (checkState)
            cal |= bit;
        else
            cal &= ~bit;

        String strVal = "";
        if (connectType.getValue() == ConnectType.BLE) {
            // Integer.toHexString gives lowercase digits with no padding. A single digit is
            // zero-padded to two, so 0x0a becomes "0a".
            strVal = Integer.toHexString(cal);
            if (strVal.length() <= 1)
                strVal = "0" + strVal;
        } else {
            // USB takes two decimal digits: bits 2–3, then bits 0–1. Bits 4 and above are dropped.
            // Example: cal=0x0E gives "3" then "2", so "32".
            strVal = "" + ((cal >> 2) & 0x03) + (cal & 0x03);
        }

        return strVal;
    }

    /**
     * Only the command is sent here; discreetState changes only when a source reports the new
     * state back.
     */
    public boolean writeDiscreetMode(boolean checked) {
        String strVal = getCmdVal4LVDN(checked, Constants.F00D_DISCREET_BIT);

        if (connectType.getValue() == ConnectType.BLE) {
            if (!bleSource.isConnected())
                return false;
            bleSource.writeToDevice(bleSource.mCharacteristicLed, strVal);
            return true;
        } else {
            if (!usbSource.isConnected())
                return false;
            return usbSource.sendUsbCmd(strVal, UsbDataSource.TRIGGER_CONFIG_LED_CMD);
        }
    }

    /**
     * Same pattern as writeDiscreetMode, toggling the light bit and sending all four flags.
     */
    public boolean writeLight(boolean checked) {
        String strVal = getCmdVal4LVDN(checked, Constants.F00D_LIGHT_BIT);

        if (connectType.getValue() == ConnectType.BLE) {
            if (!bleSource.isConnected())
                return false;
            bleSource.writeToDevice(bleSource.mCharacteristicLed, strVal);
            return true;
        } else {
            if (!usbSource.isConnected())
                return false;
            return usbSource.sendUsbCmd(strVal, UsbDataSource.TRIGGER_CONFIG_LED_CMD);
        }
    }

    /**
     * Same pattern, toggling the vibration bit.
     */
    public boolean writeVibration(boolean checked) {
        String strVal = getCmdVal4LVDN(checked, Constants.F00D_VIBRATION_BIT);

        if (connectType.getValue() == ConnectType.BLE) {
            if (!bleSource.isConnected())
                return false;
            bleSource.writeToDevice(bleSource.mCharacteristicLed, strVal);
            return true;
        } else {
            if (!usbSource.isConnected())
                return false;
            return usbSource.sendUsbCmd(strVal, UsbDataSource.TRIGGER_CONFIG_LED_CMD);
        }
    }

    /**
     * Same pattern, toggling the netstat alert bit.
     */
    public boolean writeNetstatAlert(boolean checked) {
        String strVal = getCmdVal4LVDN(checked, Constants.F00D_NETSTAT_ALERT_BIT);

        if (connectType.getValue() == ConnectType.BLE) {
            if (!bleSource.isConnected())
                return false;
            bleSource.writeToDevice(bleSource.mCharacteristicLed, strVal);
            return true;
        } else {
            if (!usbSource.isConnected())
                return false;
            return usbSource.sendUsbCmd(strVal, UsbDataSource.TRIGGER_CONFIG_LED_CMD);
        }

    }

    public boolean writeSound(boolean checked) {
        // Sound and notification share one command. The new sound choice is paired with the
        // current notificationState, so the notification setting is resent unchanged.
        boolean voiceChecked = checked, alertChecked = notificationState.getValue();

        if (connectType.getValue() == ConnectType.BLE) {
            if (!bleSource.isConnected())
                return false;
            String data = calcSoundCmdValue(voiceChecked, alertChecked);
            bleSource.writeToDevice(bleSource.mCharacteristicSounds, data);
            return true;
        } else {
            if (!usbSource.isConnected())
                return false;
            String data = calcSoundCmdValue(voiceChecked, alertChecked);
            return usbSource.sendUsbCmd(data, UsbDataSource.TRIGGER_CONFIG_SOUNDS_CMD);
        }
    }

    public boolean writeNotification(boolean checked) {
        // The mirror of writeSound: the new notification choice is paired with the current
        // soundState.
        boolean voiceChecked = soundState.getValue(), alertChecked = checked;

        if (connectType.getValue() == ConnectType.BLE) {
            if (!bleSource.isConnected())
                return false;
            String data = calcSoundCmdValue(voiceChecked, alertChecked);
            bleSource.writeToDevice(bleSource.mCharacteristicSounds, data);
            return true;
        } else {
            if (!usbSource.isConnected())
                return false;
            String data = calcSoundCmdValue(voiceChecked, alertChecked);
            return usbSource.sendUsbCmd(data, UsbDataSource.TRIGGER_CONFIG_SOUNDS_CMD);
        }
    }

    /**
     * Voice is bit 1 and alert is bit 0, written as two decimal digits. For example, voice on with
     * alert off gives "02".
     */
    private String calcSoundCmdValue(boolean voiceChecked, boolean alertChecked) {
        Logger.d(TAG, "calcSoundCmdValue, voiceChecked = "+voiceChecked+", alertChecked = "+alertChecked);

        if (voiceChecked && alertChecked)
            return "03";
        else if (voiceChecked)
            return "02";
        else if (alertChecked)
            return "01";
        else
            return "00";
    }

    /** 计算需要写入设备的数据 */
    private String toDeviceDataCmd(int thisButtonIndex, int valueIndex) {
        // String concatenation, not addition: button 1 with value 5 gives "15". The slot stays two
        // characters only when both indexes are single digits.
        String thisButtonValue = "" + thisButtonIndex+valueIndex;

        Logger.d(TAG, "toDeviceDataCmd, thisButtonValue = "+thisButtonValue+", buttonIndex = "+thisButtonIndex
                +", funcIndex = "+valueIndex+", buttonValues = "+buttonValues.getValue());

        StringBuilder origData = new StringBuilder(buttonValues.getValue());
        // Replaces characters [index*2, index*2+2). Example: buttonValues "00112233", button 1,
        // value 5 gives "00152233". buttonValues must be non-null and reach the slot, or
        // StringBuilder throws.
        origData.replace(thisButtonIndex*2, thisButtonIndex*2+2, thisButtonValue);

        String writeData = origData.toString();

        Logger.d(TAG, ">>>>>> write data is "+writeData);

        return writeData;
    }

    /**
     * 启动 OTA 升级
     * */
    public void startOTA() {
        // Starts the OTA flow on the active link; the frame helpers below send over the same link.
        Logger.d(TAG, "startOTA, connectType = "+connectType.getValue());

        if (connectType.getValue() == ConnectType.USB)
            usbSource.startOTA();
        else
            bleSource.startOTA();
    }

    /**
     * 获取设备的信息
     * */
    public void getDeviceInfo(byte frame_seq) {
        Logger.d(TAG, "getDeviceInfo, frameSeq = "+frame_seq);

        // frame type, frame sequence, 2-byte payload length
        byte[] data = new byte[4];
        // Frame type 1 with an empty payload: both length bytes are 0.
        data[0] = 1;
        data[1] = frame_seq;
        data[2] = 0;
        data[3] = 0;

        if (connectType.getValue() == ConnectType.USB)
            usbSource.sendOtaData(data);
        else
            bleSource.writeOtaToDevice(data);
    }

    /**
     * 发送OTA升级数据的准备数据
     * */
    public void sendOtaRequest(byte frame_seq, byte[] file_header) {
        // Header frame: 4 header bytes and then the first 32 bytes of file_header at offset 4.
        // Byte 2 holds the payload length of 32 and byte 3 is 0. file_header must hold at least 32
        // bytes, or System.arraycopy throws.
        byte[] data = new byte[36];
        System.arraycopy(file_header, 0, data, 4, 32);
        data[0] = 3;
        data[1] = frame_seq;
        data[2] = 32;
        data[3] = 0;
        Logger.d(TAG, "sendOtaRequest, data = "+HexUtil.formatHexString(data, true));

        if (connectType.getValue() == ConnectType.USB)
            usbSource.sendOtaData(data);
        else
            bleSource.writeOtaToDevice(data);
    }

    /**
     * 发送升级包的数据
     * */
    public void sendFileData(byte[] data) {
        // The caller supplies the whole frame, header included; it is forwarded unchanged.
        Logger.v(TAG, "sendFileData, connectType = "+connectType.getValue());

        if (connectType.getValue() == ConnectType.USB)
            usbSource.sendOtaData(data);
        else
            bleSource.writeOtaToDevice(data);
    }
    /**
     * 发送 resize 指令给设备
     * */
    public void sendResize(byte frame_seq) {
        Logger.d(TAG, "sendResize");

        // Same 4-byte header layout, with type 10 and no payload.
        byte[] data = new byte[4];
        data[0] = 10;
        data[1] = frame_seq;
        data[2] = 0;
        data[3] = 0;

        // Unlike the info, request and file frames, which go through sendOtaData, this frame goes
        // to USB through sendRawData. sendOver and sendReboot do the same.
        if (connectType.getValue() == ConnectType.USB)
            usbSource.sendRawData(data);
        else
            bleSource.writeOtaToDevice(data);
    }

    /**
     * 发送OTA升级完成的信息
     * */
    public void sendOver(byte frame_seq) {
        Logger.d(TAG, "sendOver");

        byte[] data = new byte[4];
        // Type 7 with no payload, sent the same way as sendResize.
        data[0] = 7;
        data[1] = frame_seq;
        data[2] = 0;
        data[3] = 0;

        if (connectType.getValue() == ConnectType.USB)
            usbSource.sendRawData(data);
        else
            bleSource.writeOtaToDevice(data);
    }

    /**
     * 发送重启指令给设备
     * */
    public void sendReboot(byte frame_seq) {
        Logger.d(TAG, "sendReboot");

        byte[] data = new byte[4];
        // Type 11 with no payload, sent the same way as sendResize.
        data[0] = 11;
        data[1] = frame_seq;
        data[2] = 0;
        data[3] = 0;

        if (connectType.getValue() == ConnectType.USB)
            usbSource.sendRawData(data);
        else
            bleSource.writeOtaToDevice(data);
    }

    /**
     * USB sends the reset command string's bytes as raw data. BLE writes "01" to the factory-reset
     * characteristic. Neither branch checks the connection state first.
     */
    public void sendFactoryReset() {
        Logger.d(TAG, "sendFactoryReset");

        if (connectType.getValue() == ConnectType.USB) {
            usbSource.sendRawData(UsbDataSource.TRIGGER_CONFIG_RESET_CMD.getBytes());
        } else {
            bleSource.writeToDevice(bleSource.mCharacteristicFactoryReset, "01");
        }
    }

    /**
     * This only has an effect over BLE. While USB is selected, the call just logs.
     */
    public void sendFindMe(String alertLevel) {
        Logger.d(TAG, "sendFindMe, alertLevel = "+alertLevel);
        if (connectType.getValue() == ConnectType.BLE) {
            bleSource.writeToDevice(bleSource.mCharacteristicFindMe, alertLevel);
        }
    }

    public void handleBluetoothHeadset(boolean connected) {
        connectType.getValue();
    }

    /**
     * Always asks the BLE source, whichever link is active.
     */
    public boolean getClassicBTConnectState() {
        return bleSource.getClassicBTConnectState();
    }
}
