/*
 * Manages one USB bulk connection to a device picked by a fixed vendor and product id, and exposes
 * what it reads and writes as LiveData. registerUsbDevice stores the application and UsbManager,
 * registers a receiver for permission, attach and detach broadcasts, and opens an already-plugged
 * device if it has permission; otherwise opening resumes when the permission broadcast arrives.
 * initInAndOutEndPointOpen claims the first interface with both an IN and an OUT endpoint, sets
 * the state to CONNECTED, starts a reader thread and sends a fixed byte command. The reader thread
 * parses each 64-byte reply into the LiveData fields and, after each read, sends the next query
 * from mTriggerList until mCommandCount reaches zero. Writes go through sendUsbMessageSync, which
 * also posts the value of some outgoing commands so observers see what was written.
 */
package com.symetro.xcomm.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.navigation.NavController;

import com.clj.fastble.utils.HexUtil;
import com.symetro.xcomm.R;
import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.model.Result;
import com.symetro.xcomm.utils.Constants;
import com.symetro.xcomm.utils.Conversion;
import com.symetro.xcomm.utils.Logger;
import com.symetro.xcomm.utils.Toaster;
import com.symetro.xcomm.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State is shared across the main thread (receiver callbacks and the setValue calls in
 * initInAndOutEndPointOpen), the single reader thread, and the short-lived threads started by
 * sendUsbMessage; LiveData outputs mostly use postValue so those worker threads can update them.
 */
public class UsbDataSource {
    private static final String TAG = "UsbDataSource";
    /**
     * The same action string is put into the PendingIntent in requestUsbPermission and into the
     * receiver filter, so the permission result comes back to mUsbDeviceConnectionReceiver.
     */
    public static final String ACTION_USB_PERMISSION = "need_usb_permission";
    /**
     * Posted as mtuValue when the CUP command is written; it equals the 64-byte buffer the reader
     * thread uses for each transfer.
     */
    public static final int OTA_PKG_CHUNK_SIZE = 64;
    public static final String TRIGGER_CONFIG_VERSION_CMD = "IV";
    public static final String TRIGGER_CONFIG_MCU_VER_CMD = "IMV";
    public static final String TRIGGER_CONFIG_DSP_VER_CMD = "IDV";
    public static final String TRIGGER_CONFIG_BUTTON_CMD = "CB";
    public static final String TRIGGER_CONFIG_LED_CMD = "CL";
    public static final String TRIGGER_CONFIG_SOUNDS_CMD = "CA";
    public static final String TRIGGER_CONFIG_ENV_VER_CMD = "IEV";
    public static final String TRIGGER_CONFIG_BATTERY_CMD = "IB";
    public static final String TRIGGER_CONFIG_RESET_CMD = "CF";
    public static final String TRIGGER_CONFIG_SOS_CMD = "CK";
    /**
     * Not part of mTriggerList; incoming packets that begin with this prefix are dropped by the
     * reader thread before any parsing.
     */
    public static final String TRIGGER_CONFIG_OTA_CMD = "CUP";
    private XCommApplication application;
    private UsbManager usbManager;
    public UsbDevice usbDevice;
    public UsbInterface targetUsbInterface;
    public UsbEndpoint inEndPoint;
    public UsbEndpoint outEndPoint;
    /**
     * Set with setValue in initInAndOutEndPointOpen, which must therefore run on the main thread;
     * the reader thread polls it with getValue to know when to stop.
     */
    public MutableLiveData<UsbConnectState> usbConnectState = new MutableLiveData<>(UsbConnectState.NONE);
    private UsbDeviceConnection deviceConnection;
    /**
     * Number of queries from mTriggerList still to send in this session; reset to
     * mTriggerList.length on each successful open and decremented by the reader thread. Being
     * static, it is shared by every instance.
     */
    private static int mCommandCount;
    /**
     * Sent from the last entry back to the first, so the order is CK, IB, IEV, CA, CL, CB, IDV,
     * IMV, IV; the IV reply, the last one asked for, is what sets usbDataReady.
     */
    public final static String[] mTriggerList = new String[]{
            TRIGGER_CONFIG_VERSION_CMD, TRIGGER_CONFIG_MCU_VER_CMD, TRIGGER_CONFIG_DSP_VER_CMD, TRIGGER_CONFIG_BUTTON_CMD,
            TRIGGER_CONFIG_LED_CMD, TRIGGER_CONFIG_SOUNDS_CMD, TRIGGER_CONFIG_ENV_VER_CMD, TRIGGER_CONFIG_BATTERY_CMD,
            TRIGGER_CONFIG_SOS_CMD};
    private static final String MSG_USB_KEY_READ = "msg_key_read";
    private static final String MSG_USB_KEY_WRITE = "msg_key_write";

    /**
     * Does nothing without a current device; without permission the open happens later in the
     * ACTION_USB_PERMISSION branch of the receiver, otherwise it opens right away.
     */
    public void connectUsb(){
        if (usbDevice == null) {
            return;
        }
        boolean hasPerm = usbManager.hasPermission(usbDevice);
        if (!hasPerm) {
            requestUsbPermission(usbDevice);
        } else {
            initInAndOutEndPointOpen();
        }
    }

    /**
     * Ignores a null device; the grant or refusal is delivered asynchronously as an
     * ACTION_USB_PERMISSION broadcast.
     */
    public void requestUsbPermission(UsbDevice device) {
        if (device != null) {
            Intent intent = new Intent(ACTION_USB_PERMISSION);
            intent.setPackage(application.getPackageName());
            // FLAG_MUTABLE lets the system add EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED to the
            // intent, and the explicit package keeps the broadcast inside this app; request code 0
            // means repeated requests share one PendingIntent.
            PendingIntent permissionIntent = PendingIntent.getBroadcast(application, 0, intent, PendingIntent.FLAG_MUTABLE);
            usbManager.requestPermission(device, permissionIntent);
        }
    }

    public boolean isConnected() {
        return usbConnectState.getValue() == UsbConnectState.CONNECTED;
    }

    public String getDeviceName() {
        // Returns an empty string unless the state is CONNECTED, so usbDevice is only read while a
        // device is open.
        return usbConnectState.getValue() == UsbConnectState.CONNECTED ? usbDevice.getDeviceName() : "";
    }

    /**
     * Must be called before connectUsb and the send methods, since it supplies the application and
     * usbManager they use; with a null application nothing is set up.
     */
    public void registerUsbDevice(XCommApplication application) {
        Logger.d(TAG, "init UsbDevice");
        if (application == null) {
            Logger.d(TAG, "your application context is null");
            return;
        }
        this.application = application;
        if (usbManager == null) {
            // Kept from the first call; later calls reuse the same manager.
            usbManager = application.getSystemService(UsbManager.class);
        }
        registerReceiver();
        // Null when no matching device is plugged in or when permission was just requested; in the
        // second case the open continues in the receiver.
        usbDevice = enumerateDevice(usbManager);
        if (usbDevice != null) {
            initInAndOutEndPointOpen();
        }
    }

    /**
     * Closing the connection and posting DISCONNECTED ends the reader loop at its next state
     * check, once the main thread has applied the posted value.
     */
    public void unRegisterUsbDevice() {
        Logger.d(TAG, "unRegisterUsbDevice");
        if (deviceConnection != null) {
            deviceConnection.close();
        }
        usbConnectState.postValue(UsbConnectState.DISCONNECTED);
    }


    /**
     * Returns the first device whose ids match, or null if there is none; when that device lacks
     * permission it requests it and still returns null, and the break stops the scan after the
     * first match either way.
     */
    private UsbDevice enumerateDevice(UsbManager usbManager) {
        //检测已连接 USB 设备
        if(application==null){
            return null;
        }
        if(usbManager==null) {
            return null;
        }

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Logger.d(TAG, "usb list size is " + deviceList.size());
        UsbDevice device = null;
        if (!deviceList.isEmpty()) {
            for (UsbDevice usbDevice : deviceList.values()) {
                int vendorId = usbDevice.getVendorId();
                int productId = usbDevice.getProductId();
                // The attach branch of the receiver checks the same id pair, so enumeration and
                // hot-plug accept the same device.
                if (vendorId == 0x109B && productId == 0x9200) {
                    boolean hasUsbPermission = usbManager.hasPermission(usbDevice);
                    if (!hasUsbPermission) {
                        requestUsbPermission(usbDevice);
                    } else {
                        device = usbDevice;
                    }
                    break;
                }
            }
        }
        return device;
    }

    /**
     * Returns every interface of the device, an empty list when the device is null, or null after
     * requesting permission when it is missing; initInAndOutEndPointOpen treats null as "wait for
     * the permission broadcast".
     */
    private ArrayList<UsbInterface> getDeviceInterface(Context context, UsbDevice _usbDevice) {
        //获取 USB 设备接口
        ArrayList<UsbInterface> deviceIfaceList = new ArrayList<UsbInterface>();
        if (_usbDevice != null) {
            for (int i = 0; i < _usbDevice.getInterfaceCount(); i++) {
                deviceIfaceList.add(_usbDevice.getInterface(i));
            }
            Logger.d(TAG, "deviceIfaceList size = " + deviceIfaceList.size());
            boolean hasUsbPermission = usbManager.hasPermission(_usbDevice);
            if (!hasUsbPermission) {
                Logger.d(TAG, "has no permission");
                requestUsbPermission(_usbDevice);
                return null;
            }
        } else {
            Logger.i(TAG, "getDeviceInterface, usbDevice is null");
        }
        return deviceIfaceList;
    }

    //获取 USB 设备端点
    private UsbEndpoint assignEndpoint(UsbInterface iface, int direction) {
        // Returns the lowest-index endpoint with the given direction, or null when the interface
        // has none; the endpoint type is not checked.
        for (int i = 0; i < iface.getEndpointCount(); i++) {
            UsbEndpoint ep = iface.getEndpoint(i);
            if (ep.getDirection() == direction) {
                return ep;
            }
        }
        return null;
    }

    //检查设备权限
    private boolean openDevice(UsbInterface usbInterface) {
        // Returns true only when the device could be opened and the interface claimed; on a failed
        // claim the new connection is closed and deviceConnection keeps its earlier value.
        boolean usbDeviceConnection = false;
        if (usbInterface != null) {
            UsbDeviceConnection connection = null;
            if (usbManager.hasPermission(usbDevice)) {
                Logger.d(TAG, "openDevice, has usb permission");
                connection = usbManager.openDevice(usbDevice);
            }
            // Passing true to claimInterface forces the claim, detaching any kernel driver bound
            // to the interface.
            if (connection != null && connection.claimInterface(usbInterface, true)) {
                deviceConnection = connection;
                usbDeviceConnection = true;
                Logger.d(TAG, "openDevice, already connected this usb device");
            } else {
                if (connection != null) {
                    connection.close();
                }
            }
        }
        return usbDeviceConnection;
    }

    /**
     * Opening requires permission, an interface with both endpoint directions and a successful
     * claim; only then does the session start.
     */
    private void initInAndOutEndPointOpen() {
        ArrayList<UsbInterface> usbInterfaceList = getDeviceInterface(application, usbDevice);
        if (usbInterfaceList != null) {
            // Clears readiness at the start of each attempt; it turns true again only when an IV
            // reply is parsed.
            usbDataReady.setValue(false);
            for (UsbInterface usbInterface : usbInterfaceList) {
                UsbEndpoint tmpIn = assignEndpoint(usbInterface, UsbConstants.USB_DIR_IN);
                UsbEndpoint tmpOut = assignEndpoint(usbInterface, UsbConstants.USB_DIR_OUT);
                // The return below ends the search at the first interface that has both
                // directions, even when opening it fails.
                if (tmpIn != null && tmpOut != null) {
                    inEndPoint = tmpIn;
                    outEndPoint = tmpOut;
                    Logger.d(TAG, "initInAndOutEndPointOpen, begin openDevice");
                    if (openDevice(usbInterface)) {
                        targetUsbInterface = usbInterface;
                        // Reset before the reader starts so the full query sequence is sent again
                        // in every new session.
                        mCommandCount = mTriggerList.length;

                        // Must come before readAndNotifyMessage: setValue is synchronous, so the
                        // new thread sees CONNECTED on its first check instead of exiting at once.
                        usbConnectState.setValue(UsbConnectState.CONNECTED);
                        Logger.d(TAG, "initInAndOutEndPointOpen, openDevice succeed");
                        readAndNotifyMessage(inEndPoint, targetUsbInterface);
                        // Sent synchronously on the calling thread; its reply is the packet the
                        // reader recognises by its first four bytes and turns into btId.
                        sendBTMacCmd();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Prepends the trigger to the value, so sendUsbCmd("03", "CA") writes "CA03";
     * sendUsbMessageSync then posts notificationState and soundState as true, and a failed write
     * shows a toast. Blocks the caller for up to 1000 ms.
     */
    public boolean sendUsbCmd(String cmd, String keyTrigger) {
        cmd = keyTrigger + cmd;
        boolean result = sendUsbMessageSync(outEndPoint, targetUsbInterface, cmd.getBytes());
        Logger.d(TAG, "sendUsbCmd, send cmd: " + cmd + ", result = " + result);
        if (!result) {
            Toaster.getInstance(XCommApplication.getInstance()).show(R.string.write_failed);
        }
        return result;
    }

    /**
     * Writing "CUP" makes sendUsbMessageSync post mtuValue as 64, the chunk size for the following
     * sendOtaData calls; the write result is not returned.
     */
    public void startOTA() {
        Logger.d(TAG, "startOTA, send CUP");
        sendUsbMessageSync(outEndPoint, targetUsbInterface, TRIGGER_CONFIG_OTA_CMD.getBytes());
    }

    /**
     * Synchronous write of one chunk; the result is discarded.
     */
    public void sendOtaData(byte[] bytes) {
        sendUsbMessageSync(outEndPoint, targetUsbInterface, bytes);
    }

    /**
     * Outputs fed both by parseData from device replies and by sendUsbMessageSync from outgoing
     * commands; most are updated with postValue, so worker threads can write them.
     */
    public MutableLiveData<String> buttonValues = new MutableLiveData<>();
    public MutableLiveData<String> sosPressDuration = new MutableLiveData<>();
    public MutableLiveData<Boolean> notificationState = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> soundState = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> lightState = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> vibrationState = new MutableLiveData<>(false);
    /**
     * Starts as true, unlike the other flags, until a CL reply or write replaces it.
     */
    public MutableLiveData<Boolean> discreetState = new MutableLiveData<>(true);
    public MutableLiveData<Boolean> netstatAlertState = new MutableLiveData<>(false);
    public MutableLiveData<Integer> batteryState = new MutableLiveData<>();
    public MutableLiveData<String> firmwareVersion = new MutableLiveData<>();
    public MutableLiveData<String> envVersion = new MutableLiveData<>();
    public MutableLiveData<String> mcuVersion = new MutableLiveData<>();
    public MutableLiveData<String> dspVersion = new MutableLiveData<>();
    public MutableLiveData<String> sn = new MutableLiveData<>();
    public MutableLiveData<String> btId = new MutableLiveData<>();
    public MutableLiveData<Integer> mtuValue = new MutableLiveData<>();
    /**
     * Receives the raw 64-byte buffer of every packet that is not a CUP packet and not the reply
     * to sendBTMacCmd.
     */
    public MutableLiveData<byte[]> otaResponse = new MutableLiveData<>();
    public MutableLiveData<Result> writeOtaBlockResponse = new MutableLiveData<>();
    /**
     * False at the start of each open attempt and true once the IV reply has been parsed.
     */
    public MutableLiveData<Boolean> usbDataReady = new MutableLiveData<>(false);

    /**
     * Fixed byte sequence written as is; the reader matches its reply by header bytes and takes
     * bytes 7 to 9 for btId.
     */
    public void sendBTMacCmd() {
        byte[] bytes = new byte[]{0x01, (byte) 0xE0, (byte) 0xFC, 0x01, 0x71};
        Logger.d(TAG, "sendBTMacCmd, bytes = [" + HexUtil.formatHexString(bytes, true) + "]");
        sendUsbMessageSync(outEndPoint, targetUsbInterface, bytes);
    }

    /**
     * Sent on a new thread, so the caller neither waits nor learns whether the write succeeded.
     */
    public void sendRawData(byte[] bytes) {
        Logger.d(TAG, "sendRawData data = " + HexUtil.formatHexString(bytes, true));
        sendUsbMessage(outEndPoint, targetUsbInterface, bytes);
    }

    /**
     * Needs an open deviceConnection, which is dereferenced directly. A negative bulkTransfer
     * result within the 1000 ms timeout returns false and skips the echo handling; otherwise the
     * bytes are decoded as text and, if they begin with a known trigger, the written value is
     * posted.
     */
    public boolean sendUsbMessageSync(final UsbEndpoint out, final UsbInterface iface, final byte[] bytesTrigger) {
        boolean result = true;
        int ret = deviceConnection.bulkTransfer(out, bytesTrigger, bytesTrigger.length, 1000);
        if (ret < 0) {
            Logger.d(TAG, "sendUsbMessageSync no response");
            return false;
        }
        String cmd = new String(bytesTrigger);
        // Each branch removes every occurrence of its trigger with replace, not only the leading
        // one.
        if (cmd.startsWith(TRIGGER_CONFIG_BUTTON_CMD)) {
            String buttonValue = cmd.replace(TRIGGER_CONFIG_BUTTON_CMD, "");
            buttonValues.postValue(buttonValue);
        } else if (cmd.startsWith(TRIGGER_CONFIG_SOUNDS_CMD)) {
            String buttonValue = cmd.replace(TRIGGER_CONFIG_SOUNDS_CMD, "");
            // Example: "CA01" gives notification true and sound false, "CA02" the opposite, "CA03"
            // both true and "CA00" both false.
            notificationState.postValue("01".equals(buttonValue) || "03".equals(buttonValue));
            soundState.postValue("02".equals(buttonValue) || "03".equals(buttonValue));
        } else if (cmd.startsWith(TRIGGER_CONFIG_LED_CMD)) {
            String buttonValue = cmd.replace(TRIGGER_CONFIG_LED_CMD, "");
            Logger.d(TAG, "sendUsbMessageSync send led cmd ok: " + buttonValue);
            if (!TextUtils.isEmpty(buttonValue)) {
                // Needs at least two characters, each a decimal digit. "CL12" gives 1 << 2 | 2 =
                // 6, and each flag is then the test of 6 against its mask in Constants.
                int first = Integer.parseInt(buttonValue.substring(0, 1));
                int second = Integer.parseInt(buttonValue.substring(1, 2));
                int led = (first << 2) | second;
                lightState.postValue((led & Constants.F00D_LIGHT_BIT) > 0);
                vibrationState.postValue((led & Constants.F00D_VIBRATION_BIT) > 0);
                discreetState.postValue((led & Constants.F00D_DISCREET_BIT) > 0);
                netstatAlertState.postValue((led & Constants.F00D_NETSTAT_ALERT_BIT) > 0);
            }
        } else if (cmd.startsWith(TRIGGER_CONFIG_OTA_CMD)) {
            Logger.d(TAG, "sendUsbMessageSync post mtu value");
            // The posted size is the constant 64; nothing is read back from the device here.
            mtuValue.postValue(OTA_PKG_CHUNK_SIZE);
        } else if (cmd.startsWith(TRIGGER_CONFIG_SOS_CMD)) {
            Logger.d(TAG, "sendUsbMessageSync post sos press duration " + cmd);
            String buttonValue = cmd.replace(TRIGGER_CONFIG_SOS_CMD, "");
            sosPressDuration.postValue(buttonValue);
        }
        return result;
    }

    /**
     * Each call starts its own thread, so concurrent sends have no guaranteed order and their
     * results are discarded.
     */
    public void sendUsbMessage(final UsbEndpoint out, final UsbInterface iface, final byte[] bytesTrigger) {
        new Thread() {
            @Override
            public void run() {
                sendUsbMessageSync(out, iface, bytesTrigger);
            }
        }.start();
    }

    /**
     * Starts one reader thread per call; it runs until the state is no longer CONNECTED or an
     * exception is thrown, and does nothing if either argument is null.
     */
    public void readAndNotifyMessage(UsbEndpoint in, UsbInterface iface) {
        if (in != null && iface != null) {
            new Thread() {
                @Override
                public void run() {
                    while (true) {
                        if (usbConnectState.getValue() != UsbConnectState.CONNECTED)
                            break;
                        //等可read数据
                        int USB_PACKAGE_MAX_SIZE = 64;
                        byte[] bytes = new byte[USB_PACKAGE_MAX_SIZE];
                        try {
                            // The 2000 ms timeout bounds how long the loop waits before checking
                            // the state again; a negative count skips parsing but still lets a
                            // query be sent below, so the query sequence advances even without
                            // replies.
                            int readCount = deviceConnection.bulkTransfer(in, bytes, bytes.length, 2000);
                            if (readCount >= 0) {
                                // Header of the reply to sendBTMacCmd; the 64-byte buffer keeps
                                // indexes 7 to 9 in range. Those three bytes, converted to hex by
                                // Conversion.byte2HexString, follow the "XCOMM_" prefix in btId.
                                if (bytes[0] == 0x04 && bytes[1] == 0x0E && bytes[2] == 0x0A && bytes[3] == 0x01) {
                                    byte[] macBytes = new byte[]{bytes[7], bytes[8], bytes[9]};
                                    String macString = Conversion.byte2HexString(macBytes, true, "");
                                    btId.postValue("XCOMM_"+macString);
                                }else {
                                    //进行业务处理
                                    String dataString = new String(bytes);
                                    // The full 64-byte buffer goes on, not just readCount bytes,
                                    // so otaResponse and parseData see the unused tail as well.
                                    if (!dataString.startsWith(TRIGGER_CONFIG_OTA_CMD)) {
                                        otaResponse.postValue(bytes);
                                        parseData(bytes);
                                        // IV is queried last, so this reply marks the end of the
                                        // initial query sequence.
                                        if(dataString.startsWith(TRIGGER_CONFIG_VERSION_CMD)) {
                                            usbDataReady.postValue(true);
                                        }
                                    }
                                }
                            }
                            // Sends at most one query per loop pass, from mTriggerList[length - 1]
                            // down to index 0, with a 100 ms pause before each; the send runs on
                            // its own thread so this loop can return to reading.
                            if (mCommandCount >= 1) {
                                Utility.sleepMills(100);
                                Logger.d(TAG, "readAndNotifyMessage, sendUsbCommand = [" + mTriggerList[mCommandCount - 1] + "]");
                                sendUsbMessage(outEndPoint, targetUsbInterface, mTriggerList[mCommandCount - 1].getBytes());
                                mCommandCount--;
                            }
                        } catch (Exception e) {
                            // This also catches exceptions thrown by parseData; the reader thread
                            // then ends, and a new one starts only on the next successful open.
                            Logger.e(TAG, e.getMessage(), e);
                            break;
                        }
                    }
                }
            }.start();
        } else {
            Logger.d(TAG, "readAndNotifyMessage, device is not ready, read failed");
        }
    }

    /**
     * keyTrigger is the whole buffer as text, and value is the hex of every byte after the
     * two-character prefix, e.g. a buffer starting "CA" then 0x03 gives a value starting "03".
     * Most checks use contains over the full buffer, so the first trigger in this order that
     * appears anywhere in it wins.
     */
    private void parseData(byte[] bytes) {
        String keyTrigger = new String(bytes);
        byte[] dataBytes = new byte[bytes.length - 2];
        System.arraycopy(bytes, 2, dataBytes, 0, dataBytes.length);

        String value = HexUtil.formatHexString(dataBytes, false);
        if (keyTrigger.contains(TRIGGER_CONFIG_BUTTON_CMD)) {
            Logger.d(TAG, "parseData, buttonValues = " + value);
            // When Utility.needHackConfigButton accepts the value, the rewritten value is written
            // back as a CB command synchronously on the reader thread, and that rewritten value is
            // what gets posted.
            if(Utility.needHackConfigButton(value)) {
                value = Utility.hackConfigButtonReq(value);
                Logger.d(TAG, "parseData hack camera, values = " + value);
                keyTrigger = TRIGGER_CONFIG_BUTTON_CMD + value;
                sendUsbMessageSync(outEndPoint, targetUsbInterface, keyTrigger.getBytes());
            }
            buttonValues.postValue(value);
        } else if (keyTrigger.startsWith(TRIGGER_CONFIG_SOS_CMD)) {
            // The first payload byte as two hex digits, e.g. 0x05 gives "05".
            String sosValue = value.substring(0, 2);
            Logger.d(TAG, "parseData, sosPressDuration = [" + sosValue + "]");
            sosPressDuration.postValue(sosValue);
        } else if (keyTrigger.contains(TRIGGER_CONFIG_SOUNDS_CMD)) {
            String soundValue = value.substring(0, 2);
            Logger.d(TAG, "parseData, CA receive sound is [" + soundValue + "]");
            notificationState.postValue("01".equals(soundValue) || "03".equals(soundValue));
            soundState.postValue("02".equals(soundValue) || "03".equals(soundValue));

        } else if (keyTrigger.contains(TRIGGER_CONFIG_LED_CMD)) {
            // The two payload bytes as hex digit pairs, parsed with Integer.parseInt in base 10:
            // bytes 0x01 0x02 give 1 and 2, so led is 1 << 2 | 2 = 6. The flags come from the same
            // shift and Constants masks as the outgoing CL path.
            String light = value.substring(0, 2);
            String vibration = value.substring(2, 4);
            int lightInt = Integer.parseInt(light);
            int vibrationInt = Integer.parseInt(vibration);
            int led = (lightInt << 2) | vibrationInt;
            Logger.d(TAG, "parseData, CL received is [" + lightInt + vibrationInt + ", combined:" + led + "]");
            lightState.postValue((led & Constants.F00D_LIGHT_BIT) > 0);
            vibrationState.postValue((led & Constants.F00D_VIBRATION_BIT) > 0);
            discreetState.postValue((led & Constants.F00D_DISCREET_BIT) > 0);
            netstatAlertState.postValue((led & Constants.F00D_NETSTAT_ALERT_BIT) > 0);
        } else if (keyTrigger.contains(TRIGGER_CONFIG_BATTERY_CMD)) {
            String batteryState = value.substring(0, 2);
            // Converts two hex digits to a number, e.g. "64" becomes 100.
            int batteryValue = HexUtil.hexStringToAlgorism(batteryState);
            Logger.d(TAG, "parseData, IB receive battery is [" + batteryValue + "]");
            this.batteryState.postValue(batteryValue);

        } else if (keyTrigger.contains(TRIGGER_CONFIG_RESET_CMD)) {
            // parseData runs on the reader thread, so the toast is handed to the main-looper
            // handler with message 2000.
            mHandler.sendEmptyMessage(2000);
        } else if (keyTrigger.contains(TRIGGER_CONFIG_ENV_VER_CMD)) {
            // These three branches decode the whole buffer and substring(3) drops the
            // three-character trigger, so "IMV1.2.3" posts "1.2.3".
            String envVer = Conversion.byte2Str(bytes, true);
            Logger.d(TAG, "parseData, IEV receive env ver is [" + envVer + "]");
            envVersion.postValue(envVer.substring(3));
        } else if (keyTrigger.contains(TRIGGER_CONFIG_MCU_VER_CMD)) {
            String mcuVer = Conversion.byte2Str(bytes, true);
            Logger.d(TAG, "parseData, IMV receive mcu ver is [" + mcuVer + "]");
            mcuVersion.postValue(mcuVer.substring(3));
        } else if (keyTrigger.contains(TRIGGER_CONFIG_DSP_VER_CMD)) {
            String dspVer = Conversion.byte2Str(bytes, true);
            Logger.d(TAG, "parseData, IDV receive dsp ver is [" + dspVer + "]");
            dspVersion.postValue(dspVer.substring(3));
        } else if (keyTrigger.contains(TRIGGER_CONFIG_VERSION_CMD)) {
            // Uses dataBytes because the IV prefix is two characters; the first line is the
            // firmware version and the second the serial number, with a fixed serial posted when
            // only one line is present.
            String fwVer = Conversion.byte2Str(dataBytes, true);
            Logger.d(TAG, "parseData, IV receive fw ver is [" + fwVer + "]");
            if(fwVer != null) {
                String[] verArr = fwVer.split("\n");
                if(verArr.length >= 2) {
                    sn.postValue(verArr[1].trim());
                }else
                    sn.postValue("0123456789abcd");
                if(verArr.length >= 1)
                    firmwareVersion.postValue(verArr[0].trim());
            }
        }
    }

    /**
     * Bound to the main looper so the factory-reset toast is shown from a thread that has one;
     * only message 2000 is handled.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 2000){
                Toast.makeText(XCommApplication.getInstance(), R.string.tx_factory_reset_applied, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Skipped when the application has no NavController; otherwise opens the home destination with
     * is_usb_mode set to true.
     */
    private void nav2HomeFragment() {
        NavController navController = application.getNavController();
        Logger.d(TAG, "nav2HomeFragment, navController = " + navController);
        if (navController != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_usb_mode", true);
            navController.navigate(R.id.nav_home, bundle);
        }
    }

    /**
     * From Android 13, RECEIVER_NOT_EXPORTED limits delivery to this app's own and system
     * broadcasts, which still covers the permission PendingIntent built with this package and the
     * attach and detach actions.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_USB_PERMISSION);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(mUsbDeviceConnectionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(mUsbDeviceConnectionReceiver, intentFilter);
        }
    }

    private final BroadcastReceiver mUsbDeviceConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice _usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            String action = intent.getAction();
            Logger.d(TAG, "usbDeviceConnectionReceiver, action = " + action);
            switch (action) {
                case ACTION_USB_PERMISSION:
                    // A missing extra counts as refused; after a refusal nothing is opened and no
                    // navigation happens.
                    boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    Logger.d(TAG, "usbDeviceConnectionReceiver, granted = " + granted);
                    if (granted) {
                        // The device named in the grant becomes the current one before opening.
                        usbDevice = _usbDevice;
                        initInAndOutEndPointOpen();
                        // CONNECTED only once the connection is open; a failed claim keeps the
                        // state as it was.
                        if (isConnected()) {
                            usbConnectState.postValue(UsbConnectState.CONNECTED);
                        }
                        // Navigates after every grant, whether or not the open succeeded.
                        nav2HomeFragment();
                    }
                    break;
                case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                    try {
                        // Attach events are acted on only from Android 10; on older versions this
                        // branch only logs.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // Posted for every attached device, before the id check.
                            usbConnectState.postValue(UsbConnectState.ATTACHED);
                            int vendorId = _usbDevice.getVendorId();
                            int productId = _usbDevice.getProductId();
                            if (vendorId == 0x109B && productId == 0x9200) {
                                boolean hasUsbPermission = usbManager.hasPermission(_usbDevice);
                                Logger.d(TAG, "usbDeviceConnectionReceiver, hasUsbPerm = " + hasUsbPermission);
                                // Without permission the open is deferred to the
                                // ACTION_USB_PERMISSION branch once the user answers.
                                if (!hasUsbPermission) {
                                    requestUsbPermission(_usbDevice);
                                } else {
                                    usbDevice = _usbDevice;
                                    initInAndOutEndPointOpen();
                                    // Posted after the ATTACHED above, so an open connection
                                    // ends CONNECTED and a failed claim ATTACHED.
                                    if (isConnected()) {
                                        usbConnectState.postValue(UsbConnectState.CONNECTED);
                                    }
                                    nav2HomeFragment();
                                }

                            }
                        }
                    } catch (SecurityException e) {
                        // A SecurityException thrown anywhere in the attach handling is logged and
                        // the rest of the event is dropped.
                        Logger.e(TAG, "permission denied", e);
                    }
                    break;
                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    Logger.d(TAG, "usbDeviceConnectionReceiver, usb detached");
                    // Posted for any detached device; leaving CONNECTED ends the reader loop at
                    // its next state check.
                    usbConnectState.postValue(UsbConnectState.NONE);
                    break;
            }
        }
    };
}
