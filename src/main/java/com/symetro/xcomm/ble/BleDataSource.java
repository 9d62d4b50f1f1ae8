/*
 * Keeps one BLE link to an XCOMM or XTalk device through the FastBle BleManager singleton and
 * publishes what it learns through public MutableLiveData fields. initBluetooth registers the
 * broadcast receiver and configures BleManager; scans fill bleDevices, and connectBle, by device
 * or by MAC, schedules a connection one second later that reports to the shared connectCallback.
 * Once the device is connected and bonded, setCharacteristicList and setCharacteristicListForBtn
 * build an ordered list and walk it one entry at a time. Each read or notify registration finishes
 * by posting message 1002 to mHandler, whose readAllCharacter call moves
 * registerCharacteristicIndex forward. Writes copy the written bytes into the same LiveData the
 * reads fill, and a separate OTA path enables notifications, raises the MTU and sends raw frames.
 */
package com.symetro.xcomm.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.navigation.NavController;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import com.symetro.xcomm.R;
import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.data.BleConnectState;
import com.symetro.xcomm.data.local.SharedPreferencesDataSource;
import com.symetro.xcomm.model.Result;
import com.symetro.xcomm.utils.Constants;
import com.symetro.xcomm.utils.Conversion;
import com.symetro.xcomm.utils.Logger;
import com.symetro.xcomm.utils.Toaster;
import com.symetro.xcomm.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Observes a Lifecycle only for ON_DESTROY, which drops pending handler work; the BLE state itself
 * lives in the fields below and is shared by the main-thread handler, the FastBle callbacks and
 * the broadcast receiver.
 */
public class BleDataSource implements LifecycleObserver {
    private static final String TAG = "BleDataSource";
    /**
     * Connection timeout in milliseconds handed to BleManager.setConnectOverTime in initBluetooth;
     * a connect that exceeds it ends in onConnectFail.
     */
    private static final int connectOverTime = 8000;
    private BluetoothHeadset mBluetoothHeadset;
    private BleDevice mBleDevice;
    /**
     * Filled by matching UUIDs in setCharacteristicList; a field is only assigned when its UUID is
     * found, so a value found on an earlier connection stays in place if the new service lacks it.
     */
    private BluetoothGattCharacteristic mCharacteristic0, mCharacteristic6, mCharacteristicBattery;
    /**
     * Public so callers can pass them to writeToDevice, which ignores a null characteristic.
     */
    public BluetoothGattCharacteristic mCharacteristicConfigMap, mCharacteristicLed, mCharacteristicSounds, mCharacteristicVersion, mCharacteristicFactoryReset;
    public BluetoothGattCharacteristic mCharacteristicEnvVersion, mCharacteristicMcuVersion, mCharacteristicSosPressDuration, mCharacteristicFindMe;
    /**
     * MAC of the device the MAC-based reconnect path targets; set by connectBle(String) and
     * onConnectSuccess, and read by the 2002 timeout check and by the automatic retries in
     * onConnectFail and onDisConnected.
     */
    private String bleMac = null;
    private BleBroadcastReceiver mReceiver;
    /**
     * True while a connect started through connectBle(BleDevice) is being retried; it makes
     * onConnectFail retry by device instead of by MAC and lets onStartConnect replace a FAILED
     * state with CONNECTING.
     */
    private boolean isActiveConnected = false;
    /**
     * Guard for connectBle(String) so only one automatic attempt runs at a time; cleared by
     * connect failure, disconnect, a bonded connect, or at once when that method decides not to
     * connect.
     */
    private boolean isReconnecting = false;
    /**
     * Set once the firmware version characteristic has been read; connectBle(String) uses it to
     * tell whether an interrupted characteristic walk must be resumed.
     */
    private boolean isReadFinished = false;
    /**
     * When false, connectBle(String) does nothing at all, which also stops the 3-second 1001
     * polling loop from rescheduling itself.
     */
    private boolean enableConnect = true;
    /**
     * Static, so the count is shared by every instance; onConnectFail allows reconnectMax retries
     * by device, reconnectInterval milliseconds apart, then resets it to zero.
     */
    private static int reconnectCount = 0;
    private static int reconnectInterval = 2000;
    private static int reconnectMax = 5;
    /**
     * Counts only MAC-path failures with exception code 100; the second such failure in a row sets
     * FAILED and resets it, while a successful bonded connect also resets it.
     */
    private AtomicInteger bleConnectCount = new AtomicInteger(0);
    /**
     * Position in mCharacteristicInfoList of the entry being read or registered; -1 until
     * setCharacteristicListForBtn starts a walk, and equal to the list size once the walk has
     * moved past the last entry, after which readAllCharacter does nothing.
     */
    private int registerCharacteristicIndex = -1;
    /**
     * Walk order built by setCharacteristicList; the six always-added entries may be null when the
     * service lacks them, and setCharacteristicListForBtn skips those nulls.
     */
    private List<BluetoothGattCharacteristic> mCharacteristicList = new ArrayList<>();
    /**
     * One entry per non-null characteristic, each holding its property flags and its own read and
     * notify progress and error counters.
     */
    public List<BleCharacteristicInfo> mCharacteristicInfoList= new ArrayList<>();
    /**
     * Keyed by MAC so repeated advertisements replace an entry; the same map instance is changed
     * in place and then handed back to the LiveData so observers are told.
     */
    public MutableLiveData<HashMap<String, BleDevice>> bleDevices = new MutableLiveData<>(new HashMap<String, BleDevice>());
    public MutableLiveData<Boolean> scanBleState = new MutableLiveData<>(false);
    /**
     * Starts true; set false 12 seconds after a successful alert-level write, through message
     * 2001, or at once when that write fails.
     */
    public MutableLiveData<Boolean> findMeState = new MutableLiveData<>(true);
    public MutableLiveData<BleConnectState> bleConnectState = new MutableLiveData<>(BleConnectState.NONE);
    public MutableLiveData<String> buttonValues = new MutableLiveData<>();
    public MutableLiveData<String> sosPressDuration = new MutableLiveData<>();
    public MutableLiveData<Boolean> notificationState = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> soundState = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> lightState = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> vibrationState = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> discreetState = new MutableLiveData<>(true);
    public MutableLiveData<Boolean> netstatAlertState = new MutableLiveData<>(false);
    public MutableLiveData<Integer> batteryState = new MutableLiveData<>();
    public MutableLiveData<String> firmwareVersion = new MutableLiveData<>();
    public MutableLiveData<String> mcuVersion = new MutableLiveData<>();
    public MutableLiveData<String> envVersion = new MutableLiveData<>();
    public MutableLiveData<String> dspVersion = new MutableLiveData<>();
    public MutableLiveData<String> sn = new MutableLiveData<>();
    public MutableLiveData<String> btId = new MutableLiveData<>();
    public MutableLiveData<Integer> mtuValue = new MutableLiveData<>();
    public MutableLiveData<byte[]> otaResponse = new MutableLiveData<>();
    /**
     * Receives a Success or Error only for OTA frames whose first byte is 0x05; other frames give
     * no result here.
     */
    public MutableLiveData<Result> writeOtaBlockResponse = new MutableLiveData<>();

    /**
     * Runs on the main looper, so LiveData setValue and the characteristic walk always execute on
     * the main thread. Codes: 1001 reconnect by MAC, 1002 advance the walk, 2000 factory-reset
     * toast, 2001 end find-me, 2002 connection timeout check.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // msg.obj is the MAC string stored by obtainMessage(1001, mac) in
                    // connectBle(String).
                    connectBle(msg.obj.toString());
                    break;
                case 1002:
                    readAllCharacter();
                    break;
                case 2000:
                    Toast.makeText(XCommApplication.getInstance(), R.string.tx_factory_reset_applied, Toast.LENGTH_LONG).show();
                    break;
                case 2001:
                    findMeState.setValue(false);
                    break;
                case 2002: {
                    // Message 2002 is queued 35 seconds after the remembered device's classic link
                    // connects and is removed whenever a bonded BLE connection reaches CONNECTED,
                    // so arriving here means the BLE side did not come up in time.
                    BleConnectState state = bleConnectState.getValue();
                    boolean isBleConnected = Utility.isBTConnected(bleMac);
                    Logger.d(TAG, "mHandler check ble connect timeout, state = " + state + ", bleMac = " + bleMac + ", isBleConnected = " + isBleConnected + ", isReconnecting = " + isReconnecting);

                    // Uses Utility.isBTConnected on bleMac rather than the LiveData; the FAILED
                    // check avoids telling observers about a state they already hold.
                    if (!isBleConnected && state != BleConnectState.FAILED) {
                        bleConnectState.setValue(BleConnectState.FAILED);
                    }
                    break;
                }
            }
        }
    };

    public BleDataSource() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy(){
        Logger.d(TAG, "Lifecycle onDestroy");
        // Removes every queued message and runnable on mHandler, so no reconnect, walk step or
        // timeout runs after the owner is destroyed; runnables posted on the separate new
        // Handler() instances in connectCallback are not part of this queue.
        mHandler.removeCallbacksAndMessages(null);
    }

    public String getDeviceName(){
        // Returns an empty string until a connection has succeeded and set mBleDevice.
        return mBleDevice == null ? "" : mBleDevice.getName();
    }

    public String getDeviceAddress(){
        return mBleDevice == null ? "" : mBleDevice.getDevice().getAddress();
    }

    /**
     * Lets the next connectBle(String) pass its guard and makes a later CONNECTED state count as
     * an unfinished walk, so the walk can be resumed.
     */
    public void resetFlags(){
        isReconnecting = false;
        isReadFinished = false;
    }

    /**
     * Registers the receiver first, then initialises BleManager with the application context; the
     * 5000 ms operate timeout bounds each read, write and notify request made below.
     */
    public void initBluetooth(){
        Logger.d(TAG, "initBluetooth invoked");

        registerBluetoothReceiver();
        BleManager.getInstance().init(XCommApplication.getInstance());
        BleManager.getInstance()
                .enableLog(true)
                .setConnectOverTime(connectOverTime)
                .setOperateTimeout(5000);
    }

    /**
     * Only looks up the classic companion device and logs it; isConnect affects nothing except the
     * log line.
     */
    public void handleBluetoothHeadset(boolean isConnect){

        BluetoothDevice classicBT = getDependClassicBT();
        Logger.d(TAG, "handleBluetoothHeadset mBluetoothHeadset = " + mBluetoothHeadset + ", classicBT = " + classicBT + ", isConnect = " + isConnect);
    }

    /**
     * Installs the scan filter used by every later BleManager.scan: names matched fuzzily against
     * XCOMM and XTalk, no UUID or MAC filter, scans ending after 20 seconds. Only startScanBle
     * reinstalls it; the scans started by the connect methods reuse whatever rule is current.
     */
    private void setScanRule(){
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(null) // Only scan elements with matched UUID, Scan all devices by default.
                .setDeviceName(true, "XCOMM", "XTalk") // Only scan elements with matched name list, Scan all devices by default.
                .setDeviceMac(null) // Only scan elements with matched Mac, Scan all devices by default.
                .setAutoConnect(false)
                .setScanTimeOut(20000) // Time limit for scanning.
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * Registers on the application context for discovery, bond, connection-state and adapter-state
     * broadcasts, all handled by BleBroadcastReceiver.
     */
    public void registerBluetoothReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mReceiver = new BleBroadcastReceiver();
        XCommApplication.getInstance().registerReceiver(mReceiver, filter);
    }

    /**
     * The scan rule must be installed before scanning, hence this order.
     */
    public void startScanBle(){
        setScanRule();
        startScan();
    }

    /**
     * Starts the scan from a new thread, and the callbacks publish through postValue, which may be
     * called from any thread; results reach observers once the main thread delivers them.
     */
    private void startScan(){
        new Thread(){
            @Override
            public void run() {
                BleManager.getInstance().scan(new BleScanCallback() {
                    @Override
                    public void onScanStarted(boolean success) {
                        Logger.d(TAG, "onScanStarted, success = " + success);
                        scanBleState.postValue(success);

                        // Clears the previous scan's devices when a new scan begins so stale
                        // entries do not stay listed.
                        HashMap<String, BleDevice> tmpDevices = bleDevices.getValue();
                        tmpDevices.clear();
                        bleDevices.postValue(tmpDevices);
                    }

                    @Override
                    public void onLeScan(BleDevice bleDevice) {
                        super.onLeScan(bleDevice);
                    }

                    @Override
                    public void onScanning(BleDevice result) {
                        // Devices without an advertised name are left out of the list.
                        if(result.getName() != null) {
                            HashMap<String, BleDevice> tmpDevices = bleDevices.getValue();
                            tmpDevices.put(result.getMac(), result);
                            bleDevices.postValue(tmpDevices);
                        }
                    }

                    @Override
                    public void onScanFinished(List<BleDevice> scanResultList) {
                        scanBleState.postValue(false);

                        // Looks for a connected classic device named XCOMM_, but the result is
                        // only written to the log.
                        String scanEndedDeviceName = null;
                        boolean isClassicSPPConnected = false;
                        Set<BluetoothDevice> classicDevices = getConnectedDevices(true);
                        for(BluetoothDevice device1 : classicDevices) {
                            String dName = device1.getName();
                            if(dName != null && dName.startsWith("XCOMM_") && device1.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC &&
                                    Utility.isBTConnected(device1.getAddress())) {
                                isClassicSPPConnected = true;
                                scanEndedDeviceName = dName;
                                break;
                            }
                        }
                        Logger.d(TAG, "onScanFinished, " + scanEndedDeviceName + " : " + isClassicSPPConnected);
                    }
                });
            }
        }.start();
    }

    public void stopScanBle() {
        // The scan is cancelled only while the current device is not connected according to
        // BleManager.
        if(!isConnectedDevice(mBleDevice)) {
            BleManager.getInstance().cancelScan();
        }
    }

    @SuppressLint("MissingPermission")
    public void connectBle(BleDevice bleDevice){
        isActiveConnected = true;

        // Unboxes the scan flag, which starts as false, so a scan is begun before connecting when
        // none is running.
        boolean isScanning = scanBleState.getValue();
        Logger.d(TAG, "connectBle1, bleDevice = " + bleDevice + ", isScanning = " + isScanning);
        if(Utility.isPreferredBTConnected(bleDevice.getName())) {
            if (!isScanning) {
                startScan();
            }
            // The connect starts a second later, posted so that the calling main thread is not held.
            mHandler.postDelayed(() -> BleManager.getInstance().connect(bleDevice, connectCallback), 1000);
        } else {
            Toaster.getInstance(XCommApplication.getInstance()).show(R.string.please_connect_blue);
        }
    }

    public void setConnectEnabled(boolean enabled){
        enableConnect = enabled;
    }

    @SuppressLint("MissingPermission")
    public void connectBle(String mac){
        // The local variable shadows the LiveData field, which is why the field is read through
        // this below.
        BleConnectState bleConnectState = this.bleConnectState.getValue();
        Logger.d(TAG, "connectBle2-1, mac = " + mac + ", isReconnecting = " + isReconnecting + ", enableConnect = " + enableConnect +
                ", state = " + bleConnectState + ", isReadFinished = " + isReadFinished + ", characteristicIndex = " + registerCharacteristicIndex);

        // Example: a first call with enableConnect true sets isReconnecting and stores the MAC; a
        // second call arriving before any callback clears the flag returns without doing anything.
        if(!isReconnecting && enableConnect) {
            isReconnecting = true;
            bleMac = mac;
            // The classic link is checked by the name saved in SharedPreferencesDataSource, not by
            // the MAC passed in.
            boolean isClassicBTConnected = Utility.isPreferredBTConnected(SharedPreferencesDataSource.getInstance().getBleName());
            boolean isScanning = scanBleState.getValue();
            Logger.d(TAG, "connectBle2-2, isClassicBTConnected = " + isClassicBTConnected + ", isScanning = " + isScanning);
            // No new connect is started when the classic link is down or the state is already
            // CONNECTED or FAILED; the guard is released straight away because no callback will
            // clear it.
            if(!isClassicBTConnected || bleConnectState == BleConnectState.CONNECTED || bleConnectState == BleConnectState.FAILED) {
                isReconnecting = false;

                // Connected but the walk did not reach the version characteristic: the pending
                // 1002 is removed before sending a new one so two walk steps cannot run for the
                // same entry.
                if (isClassicBTConnected && bleConnectState == BleConnectState.CONNECTED && !isReadFinished && registerCharacteristicIndex < mCharacteristicInfoList.size()) {
                    mHandler.removeMessages(1002);
                    mHandler.sendEmptyMessage(1002);

                    Logger.d(TAG, "connectBle2-3, send 1002, current index = " + registerCharacteristicIndex);
                } else if (bleConnectState != BleConnectState.CONNECTED){
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(1001, mac), 3000);
                }
            } else {
                // Classic link up and state NONE, CONNECTING or DISCONNECTED: scan if idle, then
                // connect by MAC a second later; isReconnecting stays true until connectCallback
                // reports.
                if (!isScanning) {
                    startScan();
                }
                mHandler.postDelayed(() -> BleManager.getInstance().connect(mac, connectCallback), 1000);
            }
        }
    }

    /**
     * True when any bonded device that Utility reports connected has a name starting with XCOMM,
     * compared in upper case; the device type is not checked.
     */
    public boolean getClassicBTConnectState(){
        Set<BluetoothDevice> pairedBTDevices = getConnectedDevices(true);

        if(!pairedBTDevices.isEmpty()) {
            Iterator<BluetoothDevice> iterator = pairedBTDevices.iterator();

            BluetoothDevice tmpDevice;
            while (iterator.hasNext()) {
                tmpDevice = iterator.next();
                String devName = tmpDevice.getName();
                if(devName != null && devName.toUpperCase().startsWith("XCOMM")) {
                    return true;
                }
            }
        }

        return false;
    }

    @SuppressLint("MissingPermission")
    public void disconnectBle(){
        Logger.d(TAG, "disconnectBle invoked");
        if(mBleDevice != null && BleManager.getInstance().isConnected(mBleDevice)) {
            BleManager.getInstance().disconnect(mBleDevice);
            bleConnectState.setValue(BleConnectState.DISCONNECTED);
        }
    }

    /**
     * Builds the walk order: battery, the two numbered characteristics, button map, LED, sounds,
     * then the optional SOS duration, env and MCU versions, and the firmware version last. Because
     * reading the version sets isReadFinished, putting it last makes that flag mark the end of the
     * walk.
     */
    private void setCharacteristicList(BleDevice bleDevice) {
        BluetoothGattService gattService = getGattService(bleDevice);
        // Cleared even without the service, so an earlier connection's entries are not walked again.
        mCharacteristicList.clear();
        if(gattService != null) {
            List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic item : characteristics) {
                if (BLEConst.GATT_CHARACTERISTIC_0.equals(item.getUuid().toString())) {
                    mCharacteristic0 = item;
                }
                if (BLEConst.GATT_CHARACTERISTIC_BUTTON_CONFIG_MAP.equals(item.getUuid().toString())) {
                    mCharacteristicConfigMap = item;
                }
                if (BLEConst.GATT_CHARACTERISTIC_LED.equals(item.getUuid().toString())) {
                    mCharacteristicLed = item;
                }
                if (BLEConst.GATT_CHARACTERISTIC_SOUNDS.equals(item.getUuid().toString())) {
                    mCharacteristicSounds = item;
                }
                if (BLEConst.GATT_CHARACTERISTIC_BATTERY.equals(item.getUuid().toString())) {
                    mCharacteristicBattery = item;
                }
                if (BLEConst.GATT_CHARACTERISTIC_ENV_VERSION.equals(item.getUuid().toString())) {
                    mCharacteristicEnvVersion = item;
                }
                if (BLEConst.GATT_CHARACTERISTIC_VERSION.equals(item.getUuid().toString())) {
                    mCharacteristicVersion = item;
                }
                if (BLEConst.GATT_CHARACTERISTIC_MCU_VERSION.equals(item.getUuid().toString())) {
                    mCharacteristicMcuVersion = item;
                }
                if (BLEConst.GATT_CHARACTERISTIC_6.equals(item.getUuid().toString())) {
                    mCharacteristic6 = item;
                }
                if (BLEConst.GATT_CHARACTERISTIC_FACTORY_RESET.equals(item.getUuid().toString())) {
                    mCharacteristicFactoryReset = item;
                }
                if (BLEConst.GATT_CHARACTERISTIC_SOS_PRESS_DURATION.equals(item.getUuid().toString())) {
                    mCharacteristicSosPressDuration = item;
                }
            }
        }

        BluetoothGattService alertGattService = getAlertGattService(bleDevice);
        if(alertGattService != null) {
            List<BluetoothGattCharacteristic> alertCharacteristics = alertGattService.getCharacteristics();
            for (BluetoothGattCharacteristic item : alertCharacteristics) {
                // The find-me characteristic comes from the separate alert service and is kept for
                // writes only; it never joins the walk list.
                if (BLEConst.GATT_CHARACTERISTIC_ALERT_LEVEL.equals(item.getUuid().toString())) {
                    mCharacteristicFindMe = item;
                    break;
                }
            }
        }

        mCharacteristicList.add(mCharacteristicBattery);
        mCharacteristicList.add(mCharacteristic0);
        mCharacteristicList.add(mCharacteristic6);
        mCharacteristicList.add(mCharacteristicConfigMap);
        mCharacteristicList.add(mCharacteristicLed);
        mCharacteristicList.add(mCharacteristicSounds);

        if(mCharacteristicSosPressDuration != null) {
            mCharacteristicList.add(mCharacteristicSosPressDuration);
        }

        if(this.mCharacteristicEnvVersion != null) {
            mCharacteristicList.add(this.mCharacteristicEnvVersion);
        }

        if(this.mCharacteristicMcuVersion != null) {
            mCharacteristicList.add(this.mCharacteristicMcuVersion);
        }

        // Always added, even when null, so the walk has a final slot; a null here is skipped by
        // setCharacteristicListForBtn.
        mCharacteristicList.add(mCharacteristicVersion);
    }

    @SuppressLint("MissingPermission")
    private BluetoothGattService getGattService(BleDevice bleDevice) {
        BluetoothGatt bluetoothGatt = BleManager.getInstance().getBluetoothGatt(bleDevice);
        if(bluetoothGatt != null) {
            List<BluetoothGattService> gattServices = bluetoothGatt.getServices();
            for (BluetoothGattService item : gattServices) {
                if (BLEConst.GATT_SERVICE_UUID.equals(item.getUuid().toString())) {
                    return item;
                }
            }
        }

        return null;
    }

    @SuppressLint("MissingPermission")
    private BluetoothGattService getAlertGattService(BleDevice bleDevice) {
        BluetoothGatt bluetoothGatt = BleManager.getInstance().getBluetoothGatt(bleDevice);
        if(bluetoothGatt != null) {
            List<BluetoothGattService> gattServices = bluetoothGatt.getServices();
            for (BluetoothGattService item : gattServices) {
                if (BLEConst.GATT_ALERT_SERVICE_UUID.equals(item.getUuid().toString())) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Builds one BleCharacteristicInfo per non-null entry and starts the walk with the first entry
     * that can be read or notified. An empty input returns at once and leaves the previous list
     * and index untouched.
     */
    public void setCharacteristicListForBtn(BleDevice bleDevice, List<BluetoothGattCharacteristic> characteristicList){
        int size = characteristicList.size();
        if (size <= 0) {
            return;
        }

        // Drops any walk step still queued from an earlier connection before the index and list
        // are reset, so it cannot act on the new list.
        mHandler.removeMessages(1002);

        registerCharacteristicIndex = -1;
        mCharacteristicInfoList.clear();
        for (int i = 0; i < size; i++) {
            BluetoothGattCharacteristic c = characteristicList.get(i);
            if (c == null) continue;
            BleCharacteristicInfo info;
            int prop = c.getProperties();
            // Each flag is one bit of the GATT property mask; the walk uses only readable and
            // notify, the others are recorded for callers.
            boolean notify = (prop & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0;
            boolean indicate = (prop & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0;
            boolean writable = (prop & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0;
            boolean writableNoResponse = (prop & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0;
            boolean readable = (prop & BluetoothGattCharacteristic.PROPERTY_READ) > 0;

            // i is the position in the input list, so skipped nulls leave gaps in the stored
            // indices while the list itself stays dense.
            info = new BleCharacteristicInfo(i, bleDevice, c, readable, writable, notify, indicate, writableNoResponse);
            mCharacteristicInfoList.add(info);
        }
        Logger.d(TAG, "mCharacteristicInfoList = " + mCharacteristicInfoList.size());

        // A readable entry is read before any notify is registered, and the loop stops at the
        // first operation it starts. If no entry is readable or notifiable, the index ends on the
        // last entry with nothing pending, and the walk only resumes when something else sends
        // 1002.
        for (int i = 0; i < mCharacteristicInfoList.size(); i++) {
            registerCharacteristicIndex = i;
            BleCharacteristicInfo info = mCharacteristicInfoList.get(i);
            if (info != null) {
                if (info.readable) {
                    readFromDevice(info);
                    break;
                } else if (info.notify) {
                    notifyFromDevice(info);
                    break;
                }
            }
        }
    }

    /**
     * Reads one characteristic by service and characteristic UUID; success decodes the value by
     * UUID into the matching LiveData and posts 1002 at once, failure counts the error and posts
     * 1002 after 1500 ms, so the walk continues either way.
     */
    private void readFromDevice(final BleCharacteristicInfo info) {
        final BleDevice bleDevice = info.bleDevice;
        final BluetoothGattCharacteristic c = info.c;
        String uuid = c.getUuid().toString();
        Logger.d(TAG,"readFromDevice, uuid = " + uuid);

        BleManager.getInstance().read(
                bleDevice,
                c.getService().getUuid().toString(),
                uuid,
                new BleReadCallback() {
                    @Override
                    public void onReadSuccess(final byte[] data) {
                        // Marked first so readAllCharacter does not read this entry again and
                        // moves on to its notify registration or the next entry.
                        info.setAlreadyRegisterRead(true);

                        if(BLEConst.GATT_CHARACTERISTIC_BUTTON_CONFIG_MAP.equals(c.getUuid().toString())) {
                            String result = HexUtil.formatHexString(data, false);
                            Logger.d(TAG, "readFromDevice, buttonValues = " + result);

                            // When Utility.needHackConfigButton accepts the value read, the value
                            // from Utility.hackConfigButtonReq is written back to the device and
                            // published instead of the original.
                            if (Utility.needHackConfigButton(result)) {
                                result = Utility.hackConfigButtonReq(result);
                                Logger.d(TAG, "readFromDevice hack val, values = " + result);
                                writeToDevice(mCharacteristicConfigMap, result);
                            }

                            buttonValues.setValue(result);
                        }
                        else if(BLEConst.GATT_CHARACTERISTIC_SOS_PRESS_DURATION.equals(c.getUuid().toString())) {
                            String result = HexUtil.formatHexString(data, false);
                            Logger.d(TAG, "readFromDevice, sos press duration data = " + result);
                            sosPressDuration.setValue(result);
                        }
                        else if(BLEConst.GATT_CHARACTERISTIC_LED.equals(c.getUuid().toString())) {
                            String result = HexUtil.formatHexString(data, true);
                            // Only the first byte is used, taken unsigned; each Constants bit sets
                            // one of the four toggles, so a byte with only the light bit set turns
                            // light on and the other three off.
                            int byteResult = Byte.toUnsignedInt(data[0]);
                            Logger.d(TAG, "readFromDevice, Light && Vibration value = " + byteResult + ", val = " + result);
                            lightState.setValue((byteResult & Constants.F00D_LIGHT_BIT) > 0);
                            vibrationState.setValue((byteResult & Constants.F00D_VIBRATION_BIT) > 0);
                            discreetState.setValue((byteResult & Constants.F00D_DISCREET_BIT) > 0);
                            netstatAlertState.setValue((byteResult & Constants.F00D_NETSTAT_ALERT_BIT) > 0);
                        }
                        else if(BLEConst.GATT_CHARACTERISTIC_SOUNDS.equals(c.getUuid().toString())) {
                            String result = HexUtil.formatHexString(data, false);
                            Logger.d(TAG, "readFromDevice, Notification && Sound data = " + result);
                            // The whole payload as a hex string: 01 turns on notification only, 02
                            // sound only, 03 both, and any other value, including longer payloads,
                            // turns both off.
                            notificationState.setValue("01".equals(result) || "03".equals(result));
                            soundState.setValue("02".equals(result) || "03".equals(result));
                        }
                        else if(BLEConst.GATT_CHARACTERISTIC_BATTERY.equals(c.getUuid().toString())) {
                            String result = HexUtil.formatHexString(data, true);
                            Logger.d(TAG, "readFromDevice, Battery data = " + result);

                            // The first byte as two hex digits parsed as a number; for data
                            // starting with 0x64 the string is 64 and batteryState becomes 100.
                            result = HexUtil.formatHexString(data, false).substring(0, 2);
                            batteryState.setValue(HexUtil.hexStringToAlgorism(result));
                        }
                        else if(BLEConst.GATT_CHARACTERISTIC_VERSION.equals(c.getUuid().toString())){
                            String version = Conversion.byte2Str(data, true);
                            Logger.d(TAG, "readFromDevice, firmwareVersion = " + version);

                            // Strings shorter than 16 characters hold only the firmware version;
                            // Utility splits out env and MCU versions, and DSP is blanked because
                            // there is none.
                            if(version.length() < 16) {
                                // get env version and mcu version from the short firmware version string
                                String[] value = Utility.extractEnvAndMcuVersion(version);
                                if(value != null && value.length > 1) {
                                    envVersion.setValue(value[0]);
                                    mcuVersion.setValue(value[1]);
                                    dspVersion.setValue("");
                                }
                                firmwareVersion.setValue(version);
                            } else {
                                String[] value = version.split("\n");
                                if(value.length <= 2) {
                                    // Don't have DSP Version
                                    dspVersion.setValue("");
                                }

                                if (value.length >= 5) {
                                    sn.setValue(value[4].trim());
                                } else if (value.length == 2) {
                                    sn.setValue(value[1].trim());
                                } else {
                                    sn.setValue("0123456789abcd");
                                }

                                // With four or more lines all three component versions are set;
                                // with two lines only sn and firmware change and DSP is blanked
                                // above.
                                if(value.length >= 4) {
                                    envVersion.setValue(value[2].trim());
                                    dspVersion.setValue(value[3].trim());
                                    mcuVersion.setValue(value[1].trim());
                                }
                                if (value.length >= 1) {
                                    firmwareVersion.setValue(value[0].trim());
                                }
                            }

                            // Set whichever branch ran, which is how connectBle(String) learns the
                            // walk has reached its end.
                            isReadFinished = true;
                        } else if(BLEConst.GATT_CHARACTERISTIC_ENV_VERSION.equals(c.getUuid().toString())) {
                            Logger.d(TAG, "readFromDevice, env version = " +  new String(data));
                            // Only the first seven bytes become the version text, decoded with the
                            // platform default charset.
                            byte[] chars = new byte[7];
                            System.arraycopy(data, 0, chars, 0, 7);
                            envVersion.setValue(new String(chars));
                        } else if(BLEConst.GATT_CHARACTERISTIC_MCU_VERSION.equals(c.getUuid().toString())) {
                            Logger.d(TAG, "readFromDevice, mcu version = " + new String(data));
                            byte[] chars = new byte[7];
                            System.arraycopy(data, 0, chars, 0, 7);
                            mcuVersion.setValue(new String(chars));
                        }

                        // Posted after every successful read so readAllCharacter advances without
                        // delay.
                        mHandler.sendEmptyMessage(1002);
                    }

                    @Override
                    public void onReadFailure(final BleException exception) {
                        Logger.e(TAG,c.getUuid().toString() + " onReadFailure, info.readErrorCount = " + info.readErrorCount + ", exception = " + exception);

                        String errorDesc = exception.getDescription();
                        // A not-supported error sets the count straight to readAllCharacter's
                        // limit of five so the read is never retried; other errors allow up to
                        // five attempts 1.5 seconds apart.
                        if(errorDesc != null && errorDesc.contains("not support")) {
                            info.readErrorCount = 5;
                        } else {
                            info.readErrorCount++;
                        }

                        mHandler.sendEmptyMessageDelayed(1002, 1500);
                    }
                });
    }

    /**
     * Driven by message 1002 on the main thread. The current entry is retried while its read is
     * unfinished and under five errors, or its notify is unregistered with no errors; otherwise
     * the index moves one step and the next entry's read or notify starts.
     */
    public void readAllCharacter() {
        if(registerCharacteristicIndex != -1 && registerCharacteristicIndex < mCharacteristicInfoList.size()) {
            BleCharacteristicInfo info = mCharacteristicInfoList.get(registerCharacteristicIndex);

            // An entry that is both readable and notifiable is first read, then registered for
            // notify on the next 1002, and only then passed over.
            if (info.readable && !info.isAlreadyRegisterRead() && info.readErrorCount < 5) {
                readFromDevice(info);
            } else if (info.notify && !info.isAlreadyRegisterNotify() && info.notifyErrorCount < 1) {
                notifyFromDevice(info);
            } else {
                // If the next entry supports neither reading nor notify, no operation starts and
                // no 1002 follows, so the walk stops there.
                registerCharacteristicIndex += 1;
                if(registerCharacteristicIndex != -1 && registerCharacteristicIndex < mCharacteristicInfoList.size()) {
                    info = mCharacteristicInfoList.get(registerCharacteristicIndex);
                    if (info.readable) {
                        readFromDevice(info);
                    } else if (info.notify) {
                        notifyFromDevice(info);
                    }
                }
            }
        }
    }

    /**
     * Converts the hex string with HexUtil and writes it to mBleDevice; on success the written
     * bytes are decoded exactly like a read so the LiveData matches the device without reading
     * again. A null characteristic is logged and ignored.
     */
    public void writeToDevice(BluetoothGattCharacteristic c, String data) {
        Logger.d(TAG, "writeToDevice, write data = " + data + ", c = " + ((c == null) ? "null" : c.getUuid()));
        if (c == null) {
            return;
        }

        BleManager.getInstance().write(
                mBleDevice,
                c.getService().getUuid().toString(),
                c.getUuid().toString(),
                HexUtil.hexStringToBytes(data),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                        if (BLEConst.GATT_CHARACTERISTIC_BUTTON_CONFIG_MAP.equals(c.getUuid().toString())) {
                            // Publishes the bytes reported as just written, not the data string
                            // passed in.
                            buttonValues.setValue(HexUtil.formatHexString(justWrite, false));
                            Logger.d(TAG, "writeToDevice succeed buttonValues data = " + HexUtil.formatHexString(justWrite, true));
                        } else if(BLEConst.GATT_CHARACTERISTIC_SOS_PRESS_DURATION.equals(c.getUuid().toString())) {
                            sosPressDuration.setValue(HexUtil.formatHexString(justWrite, false));
                            Logger.d(TAG, "writeToDevice succeed sosPressDuration data = " + HexUtil.formatHexString(justWrite, true));
                        } else if(BLEConst.GATT_CHARACTERISTIC_LED.equals(c.getUuid().toString())) {
                            // Same bit decoding as the LED read path, applied to the written byte.
                            int byteResult = Byte.toUnsignedInt(justWrite[0]);
                            Logger.d(TAG, "writeToDevice succeed Light && Vibration data = " + byteResult);
                            lightState.setValue((byteResult & Constants.F00D_LIGHT_BIT) > 0);
                            vibrationState.setValue((byteResult & Constants.F00D_VIBRATION_BIT) > 0);
                            discreetState.setValue((byteResult & Constants.F00D_DISCREET_BIT) > 0);
                            netstatAlertState.setValue((byteResult & Constants.F00D_NETSTAT_ALERT_BIT) > 0);
                        } else if(BLEConst.GATT_CHARACTERISTIC_SOUNDS.equals(c.getUuid().toString())) {
                            String data = HexUtil.formatHexString(justWrite, false);
                            Logger.d(TAG, "writeToDevice succeed Notification && Sound data = " + data);
                            notificationState.setValue("01".equals(data) || "03".equals(data));
                            soundState.setValue("02".equals(data) || "03".equals(data));
                        } else if(BLEConst.GATT_CHARACTERISTIC_FACTORY_RESET.equals(c.getUuid().toString())) {
                            Logger.d(TAG, "writeToDevice succeed, factory reset = " + HexUtil.formatHexString(justWrite,false));
                            // Shows the reset toast through the main-thread handler, removes the
                            // bonds of the BLE device and of its classic companion, then returns
                            // the UI to the connect screen.
                            mHandler.sendEmptyMessage(2000);

                            if (mBleDevice != null) {
                                Utility.removeBond(mBleDevice.getDevice());
                                BluetoothDevice classicDevice = getDependClassicBT();
                                if (classicDevice != null) {
                                    Utility.removeBond(classicDevice);
                                }
                            }

                            NavController navController = XCommApplication.getInstance().getNavController();
                            if (navController != null) {
                                navController.navigate(R.id.connectFragment);
                            }
                        } else if(BLEConst.GATT_CHARACTERISTIC_ALERT_LEVEL.equals(c.getUuid().toString())) {
                            // Find-me stays shown as active for 12 seconds after the alert write
                            // succeeds, then message 2001 turns it off.
                            mHandler.sendEmptyMessageDelayed(2001, 12000);
                            Logger.d(TAG, "writeToDevice succeed, alert level = " + HexUtil.formatHexString(justWrite,false));
                        }
                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {
                        String uuid = c.getUuid().toString();
                        Logger.e(TAG, uuid + ": " + exception.toString(), exception);
                        // Every failed write shows the same toast; only the alert-level case also
                        // resets find-me.
                        Toast.makeText(XCommApplication.getInstance(), R.string.write_failed, Toast.LENGTH_LONG).show();

                        if(BLEConst.GATT_CHARACTERISTIC_ALERT_LEVEL.equals(uuid)) {
                            findMeState.setValue(false);
                        }
                    }
                });
    }

    /**
     * Registers for notifications on one walk entry; success marks it registered and posts 1002 at
     * once, failure posts 1002 after 1500 ms.
     */
    private void notifyFromDevice(final BleCharacteristicInfo info) {
        final BleDevice bleDevice = info.bleDevice;
        final BluetoothGattCharacteristic c = info.c;
        BleManager.getInstance().notify(
                bleDevice,
                c.getService().getUuid().toString(),
                c.getUuid().toString(),
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        info.setAlreadyRegisterNotify(true);
                        Logger.d(TAG, c.getUuid().toString() + " onNotifySuccess");

                        mHandler.sendEmptyMessage(1002);
                    }

                    @Override
                    public void onNotifyFailure(final BleException exception) {
                        Logger.e(TAG, c.getUuid().toString() + " onNotifyFailure, info.notifyErrorCount = " + info.notifyErrorCount + ", exception = " + exception);

                        String errorDesc = exception.getDescription();
                        if(errorDesc != null && errorDesc.contains("not support")) {
                            // Any failure leaves the count at one or more, which is
                            // readAllCharacter's limit, so a notify registration is attempted once
                            // and never retried.
                            info.notifyErrorCount = 1;
                        } else {
                            info.notifyErrorCount++;
                        }

                        mHandler.sendEmptyMessageDelayed(1002, 1500);
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        Logger.d(TAG, registerCharacteristicIndex + " notify onCharacteristicChanged " + c.getUuid().toString());
                        // Only button-map notifications update LiveData; LED, sounds and battery
                        // notifications are just logged.
                        if(BLEConst.GATT_CHARACTERISTIC_BUTTON_CONFIG_MAP.equals(c.getUuid().toString())) {
                            buttonValues.setValue(HexUtil.formatHexString(data, false));
                        }
                        if(BLEConst.GATT_CHARACTERISTIC_LED.equals(c.getUuid().toString())) {
                            Logger.d(TAG, "notifyFromDevice LED data = " + HexUtil.formatHexString(data, true));
                        }
                        if(BLEConst.GATT_CHARACTERISTIC_SOUNDS.equals(c.getUuid().toString())) {
                            Logger.d(TAG, "notifyFromDevice Sounds data = " + HexUtil.formatHexString(data, true));
                        }
                        if(BLEConst.GATT_CHARACTERISTIC_BATTERY.equals(c.getUuid().toString())) {
                            Logger.d(TAG, "notifyFromDevice data = " + HexUtil.formatHexString(data, true));
                        }
                    }
                });
    }

    /**
     * Entry point for OTA: enabling the OTA notify characteristic comes first, and only its
     * success triggers the MTU request.
     */
    public void startOTA(){
        notifyOTAFromDevice();
    }

    @SuppressLint("MissingPermission")
    public void setMTU() {
        // Asks for a 512-byte MTU; mtuValue receives the value granted, or 0 on failure.
        BleManager.getInstance().setMtu(mBleDevice, 512, new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                Logger.d(TAG,exception.toString());
                mtuValue.setValue(0);
            }

            @Override
            public void onMtuChanged(int mtu) {
                mtuValue.setValue(mtu);
            }
        });
    }

    /**
     * Sends one OTA frame with splitting turned off, so the frame goes out as a single write sized
     * by the negotiated MTU.
     */
    public void writeOtaToDevice(byte[] data) {
        BleManager.getInstance().write(
                mBleDevice,
                BLEConst.UUID_OTA_SERVICE.toString(),
                BLEConst.UUID_OTA_WRITE.toString(),
                data,
                false,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                        // Only frames whose first byte is 0x05 report success; the 20 ms sleep
                        // blocks the callback's thread before the Success is published.
                        if(data[0] == 0x05) {
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            writeOtaBlockResponse.setValue(new Result.Success<>(justWrite));
                        }
                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {
                        Logger.d(TAG,">>>OTA onWriteFailure " + data[0] + " " + exception.toString());
                        // Failures of other frames are only logged.
                        if(data[0] == 0x05) {
                            writeOtaBlockResponse.setValue(new Result.Error(new Exception(exception.toString())));
                        }
                    }
                });
    }

    private void notifyOTAFromDevice() {
        BleManager.getInstance().notify(
                mBleDevice,
                BLEConst.UUID_OTA_SERVICE.toString(),
                BLEConst.UUID_OTA_NOTIFY.toString(),
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        // notify success
                        Logger.d(TAG,"<<<OTA onNotifySuccess");
                        setMTU();
                    }

                    @Override
                    public void onNotifyFailure(final BleException exception) {
                        // notify failed
                        Logger.d(TAG,"<<<OTA onNotifyFailure " + exception);
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        Logger.d(TAG,"<<<OTA onCharacteristicChanged " + HexUtil.formatHexString(data));
                        if(data != null) {
                            otaResponse.setValue(data);
                        }
                    }
                });
    }

    @SuppressLint({"MissingPermission", "BinaryOperatorInConditionalExpression"})
    public Set<BluetoothDevice> getConnectedDevices(boolean connectedOnly) {
        Set<BluetoothDevice> result = new HashSet<>();
        Set<BluetoothDevice> devices = new HashSet<>();
        BluetoothManager bluetoothManager = (BluetoothManager) XCommApplication.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
        try {
            Set<BluetoothDevice> bondedDevices = bluetoothManager.getAdapter().getBondedDevices();
            if (bondedDevices != null && bondedDevices.size() > 0) {
                devices.addAll(bondedDevices);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getConnectedDevices, " + e.getMessage(), e);
        }

        Iterator<BluetoothDevice> iterator = devices.iterator();
        BluetoothDevice device;
        while (iterator.hasNext()) {
            device = iterator.next();

            String output = getBtDeviceTypeString(device.getType());

            String devName = device.getName();

            String devAddress = device.getAddress();
            boolean isConnected = Utility.isBTConnected(devAddress);
            String logStr = isConnected?"getConnectedDevices, device connected":"getConnectedDevices, device disconnect";

            if(connectedOnly) {
                if(isConnected) {
                    result.add(device);
                }
            } else {
                result.add(device);
            }

            Logger.d(TAG, logStr + ", address = " + devAddress + "(" + output + ")" + ", name --> " + devName);
        }

        return result;
    }

    @SuppressLint({"MissingPermission", "BinaryOperatorInConditionalExpression"})
    public BluetoothDevice getDependClassicBT() {
        BluetoothDevice dependBT = null;

        try {
            String bleDeviceName = getDeviceName();
            if(bleDeviceName == null) { return null; }
            BluetoothManager bluetoothManager = (BluetoothManager) XCommApplication.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
            Set<BluetoothDevice> bondedDevices = bluetoothManager.getAdapter().getBondedDevices();

            if (bondedDevices == null || bondedDevices.size() == 0) {
                return null;
            }

            Iterator<BluetoothDevice> iterator = bondedDevices.iterator();

            BluetoothDevice device;
            while (iterator.hasNext()) {
                device = iterator.next();

                int type = device.getType();

                if (type == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                    String devName = device.getName();
                    if (devName != null && bleDeviceName.toUpperCase().startsWith(devName.toUpperCase())) {
                        dependBT = device;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getDependClassicBT, " + e.getMessage(), e);
        }

        return dependBT;
    }

    @SuppressLint("MissingPermission")
    public boolean isConnectedDevice(BleDevice device) {
        return BleManager.getInstance().isConnected(device);
    }

    @SuppressLint("MissingPermission")
    public boolean isConnected() {
        return mBleDevice != null && BleManager.getInstance().isConnected(mBleDevice);
    }

    /**
     * Shared by the device path and the MAC path; which retry path it takes depends on
     * isActiveConnected and bleMac.
     */
    private BleGattCallback connectCallback = new BleGattCallback() {
        @Override
        public void onStartConnect() {
            BleConnectState bleState = bleConnectState.getValue();
            Logger.d(TAG, "onStartConnect, state = " + bleState);

            // An automatic attempt does not hide a FAILED state; only a user-started connect or a
            // non-FAILED state shows CONNECTING.
            if (isActiveConnected || bleState != BleConnectState.FAILED) {
                bleConnectState.setValue(BleConnectState.CONNECTING);
            }
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            Logger.d(TAG, "onConnectFail " + reconnectCount + " " + bleDevice.getName() + " " + isActiveConnected + " " +  exception.toString());
            // Cleared first so the retry scheduled below passes the guard in connectBle(String).
            isReconnecting = false;

            if (isActiveConnected) {
                // Device path: up to five retries, 2000 ms apart, each through
                // connectBle(BleDevice) so the classic link is checked again; after the fifth the
                // device path is abandoned and the counter reset.
                if(reconnectCount < reconnectMax) {
                    reconnectCount++;
                    new Handler().postDelayed(() -> connectBle(bleDevice), reconnectInterval);
                } else {
                    isActiveConnected = false;
                    reconnectCount = 0;
                }
            } else if (bleMac != null) {
                // code 100 is the connect timeout error
                if(exception.getCode() == 100 && bleConnectCount.incrementAndGet() > 1) {
                    bleConnectCount.set(0);
                    if(bleConnectState.getValue() != BleConnectState.FAILED) {
                        bleConnectState.setValue(BleConnectState.FAILED);
                    }
                } else {
                    new Handler().postDelayed(() -> connectBle(bleMac), reconnectInterval);
                }
            }
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            // Stored before the bond check so the receiver's BOND_BONDED branch can finish setup
            // for this device.
            mBleDevice = bleDevice;
            bleMac = bleDevice.getMac();

            BleConnectState bleState = bleConnectState.getValue();
            Logger.d(TAG, "onConnectSuccess " + bleDevice.getName() + ", bondState " + mBleDevice.getDevice().getBondState() + ", bleConnectState = " + bleState);

            // Setup runs only for a bonded device not already CONNECTED, which keeps a repeated
            // success from restarting the characteristic walk.
            if (mBleDevice.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
                if(bleState != BleConnectState.CONNECTED) {
                    isReconnecting = false;
                    isActiveConnected = false;
                    reconnectCount = 0;
                    bleConnectCount.set(0);
                    bleConnectState.setValue(BleConnectState.CONNECTED);
                    btId.setValue(bleDevice.getName());

                    // Cancels the 35-second timeout armed by the receiver so it cannot mark this
                    // connection FAILED.
                    mHandler.removeMessages(2002);

                    setCharacteristicList(mBleDevice);
                    setCharacteristicListForBtn(mBleDevice, mCharacteristicList);
                }
            } else if (mBleDevice.getDevice().getBondState() == BluetoothDevice.BOND_NONE) {
                mBleDevice.getDevice().createBond();
            }
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            Logger.d(TAG, "onDisConnected  isActiveDisConnected=" + isActiveDisConnected);
            isReconnecting = false;

            // Only a disconnect not requested by the app schedules a reconnect by MAC after 2000
            // ms; the state becomes DISCONNECTED either way.
            if (!isActiveDisConnected) {
                if(bleMac != null) {
                    new Handler().postDelayed(() -> connectBle(bleMac), reconnectInterval);
                }
            }

            bleConnectState.setValue(BleConnectState.DISCONNECTED);
        }
    };

    /**
     * Handles the broadcasts registered in registerBluetoothReceiver on the main thread, feeding
     * the same LiveData and reconnection state as the BLE callbacks.
     */
    private class BleBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.d(TAG, "BleBroadcastReceiver, action = " + action);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Only unbonded devices that are LE or dual-mode and have a name are added to the
                // scan list from discovery results.
                if(device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    Logger.d(TAG, device.getAddress() + " " + device.getType());

                    if((device.getType() == BluetoothDevice.DEVICE_TYPE_LE || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) && device.getName() != null) {
                        HashMap<String, BleDevice> tmpDevices = bleDevices.getValue();
                        BleDevice bleDevice = new BleDevice(device);
                        tmpDevices.put(bleDevice.getMac(), bleDevice);

                        bleDevices.setValue(tmpDevices);
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                scanBleState.setValue(false);
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Only the adapter turning off changes state; other adapter states are logged and
                // ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                Logger.d(TAG, "BleBroadcastReceiver, bt state changed, new state = " + state);

                if(state == BluetoothAdapter.STATE_OFF) {
                    bleConnectState.setValue(BleConnectState.DISCONNECTED);
                }
            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                int newConnState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);
                int oldConnState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);
                BluetoothDevice connectionStateChanged = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Logger.d(TAG, "BleBroadcastReceiver, connectionStateChanged newConnState = " + newConnState + ", oldConnState = " + oldConnState + ", device = " + connectionStateChanged);

                // Devices without a name are ignored because the name match below needs one.
                if (connectionStateChanged == null || connectionStateChanged.getName() == null) return;

                String btMac = connectionStateChanged.getAddress();
                String btName = connectionStateChanged.getName().toUpperCase();
                String lastBleMac = bleMac;
                String lastBleName = SharedPreferencesDataSource.getInstance().getBleName().toUpperCase();
                Logger.d(TAG, "BleBroadcastReceiver, connectionStateChanged btMac = " + btMac + ", btName = " + btName
                        + ", lastBleMac = " + lastBleMac + ", lastBleName = " + lastBleName);

                if (newConnState == BluetoothAdapter.STATE_CONNECTED) {
                    btId.setValue(btName);

                    // Both names are upper-cased, so the check is case-insensitive: when the saved
                    // BLE name starts with the classic device's name, a fresh 35-second FAILED
                    // check replaces any pending one.
                    if (lastBleName.startsWith(btName)) {
                        mHandler.removeMessages(2002);
                        mHandler.sendEmptyMessageDelayed(2002, 35000);
                    }
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                // A bond event for any non-null device is checked against mBleDevice, not against
                // the device in the broadcast.
                final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                Logger.d(TAG, "BleBroadcastReceiver, bondStateChanged state = " + bondState + ", device = " + device);

                if (device == null) return;

                switch (bondState) {
                    case BluetoothDevice.BOND_NONE:
                        // Bond lost while the BLE link is still up: bonding is requested again,
                        // which leads back to BOND_BONDED.
                        if(isConnected()) {
                            mBleDevice.getDevice().createBond();
                        }
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        boolean isBleConnected = isConnected();
                        BleConnectState bleState = bleConnectState.getValue();

                        Logger.d(TAG, "BleBroadcastReceiver bondStateChanged bonded, bleDevice = " + mBleDevice + ", connected = " + isBleConnected + ", bleConnectState = " + bleState);

                        // Same setup as onConnectSuccess for a device that connected before it had
                        // bonded; the CONNECTED check keeps the walk from starting twice.
                        if(isBleConnected && bleState != BleConnectState.CONNECTED) {
                            isReconnecting = false;
                            isActiveConnected = false;
                            reconnectCount = 0;
                            bleConnectCount.set(0);
                            bleConnectState.setValue(BleConnectState.CONNECTED);
                            btId.setValue(mBleDevice.getName());

                            mHandler.removeMessages(2002);

                            setCharacteristicList(mBleDevice);
                            setCharacteristicListForBtn(mBleDevice, mCharacteristicList);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Turns a BluetoothDevice type constant into a label, used only in the getConnectedDevices log
     * line; unknown values give Unknown.
     */
    public String getBtDeviceTypeString(int type) {
        return (type == BluetoothDevice.DEVICE_TYPE_DUAL ? "Dual" : (type == BluetoothDevice.DEVICE_TYPE_LE ? "BLE" : (type == BluetoothDevice.DEVICE_TYPE_CLASSIC ? "Classic" : "Unknown")));
    }
}
