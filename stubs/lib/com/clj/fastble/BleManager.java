/*
 * Stand-in for the FastBle library (not served by any registry): only the members this app calls,
 * written from its callers, doing the work through android.bluetooth. Every callback is delivered
 * on the main thread.
 */
package com.clj.fastble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("MissingPermission")
public class BleManager {
    private static final String TAG = "BleManager";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int PACKET_SIZE = 20;
    private static final BleManager INSTANCE = new BleManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new HashMap<>();
    private Application context;
    private boolean logEnabled;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private ScanCallback scanCallback;
    private BleScanCallback bleScanCallback;
    private List<BleDevice> scanResults;
    private final Runnable scanTimeout = this::cancelScan;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
    }

    public BleManager enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    public BleManager setOperateTimeout(int time) {
        operateTimeout = time;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    private void log(String msg) {
        if (logEnabled) {
            Logger.d(TAG, msg);
        }
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    // ---- scan ----

    public void scan(BleScanCallback callback) {
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null || scanCallback != null) {
            mainHandler.post(() -> callback.onScanStarted(false));
            return;
        }
        List<ScanFilter> filters = new ArrayList<>();
        if (scanRule.getServiceUuids() != null) {
            for (UUID uuid : scanRule.getServiceUuids()) {
                filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
            }
        }
        if (scanRule.getDeviceMac() != null) {
            filters.add(new ScanFilter.Builder().setDeviceAddress(scanRule.getDeviceMac()).build());
        }
        bleScanCallback = callback;
        scanResults = new ArrayList<>();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                mainHandler.post(() -> onFound(callback, result.getDevice()));
            }

            @Override
            public void onScanFailed(int errorCode) {
                log("scan failed " + errorCode);
                cancelScan();
            }
        };
        mainHandler.post(() -> callback.onScanStarted(true));
        scanner.startScan(filters.isEmpty() ? null : filters, new ScanSettings.Builder().build(), scanCallback);
        log("scan started, timeout " + scanRule.getScanTimeOut());
        mainHandler.postDelayed(scanTimeout, scanRule.getScanTimeOut());
    }

    private void onFound(BleScanCallback callback, BluetoothDevice device) {
        if (callback != bleScanCallback || !scanRule.matchesName(device.getName())) {
            return;
        }
        BleDevice bleDevice = new BleDevice(device);
        callback.onLeScan(bleDevice);
        for (BleDevice d : scanResults) {
            if (d.getMac().equals(bleDevice.getMac())) {
                return;
            }
        }
        scanResults.add(bleDevice);
        callback.onScanning(bleDevice);
    }

    public void cancelScan() {
        mainHandler.removeCallbacks(scanTimeout);
        if (scanCallback == null) {
            return;
        }
        BluetoothAdapter adapter = adapter();
        if (adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        BleScanCallback callback = bleScanCallback;
        List<BleDevice> results = scanResults;
        scanCallback = null;
        bleScanCallback = null;
        mainHandler.post(() -> callback.onScanFinished(results));
    }

    // ---- connection ----

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        return connect(new BleDevice(adapter().getRemoteDevice(mac)), callback);
    }

    public BluetoothGatt connect(BleDevice device, BleGattCallback callback) {
        Link old = links.remove(device.getMac());
        if (old != null) {
            old.gatt.close();
        }
        Link link = new Link(device, callback);
        links.put(device.getMac(), link);
        callback.onStartConnect();
        link.gatt = device.getDevice().connectGatt(context, false, link, BluetoothDevice.TRANSPORT_LE);
        mainHandler.postDelayed(link.connectTimeout, connectOverTime);
        return link.gatt;
    }

    public boolean isConnected(BleDevice device) {
        Link link = device == null ? null : links.get(device.getMac());
        return link != null && link.connected;
    }

    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        Link link = links.get(device.getMac());
        return link == null ? null : link.gatt;
    }

    public void disconnect(BleDevice device) {
        Link link = links.get(device.getMac());
        if (link != null) {
            link.active = true;
            link.gatt.disconnect();
            // Here onDisConnected is reported as soon as disconnect is asked for, with
            // GATT_SUCCESS as the status. In FastBle it comes later, from the stack's own
            // connection-state callback. The stack's callback that follows here is dropped,
            // because onLinkDown has already set ended.
            mainHandler.post(() -> link.onLinkDown(BluetoothGatt.GATT_SUCCESS));
        }
    }

    // ---- operations ----

    private BluetoothGattCharacteristic characteristic(Link link, String serviceUuid, String charUuid) {
        if (link == null || !link.connected) {
            return null;
        }
        BluetoothGattService service = link.gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(charUuid));
    }

    private static BleException error(int code, String description) {
        return new BleException(code, description);
    }

    public void read(BleDevice device, String serviceUuid, String charUuid, BleReadCallback callback) {
        Link link = links.get(device.getMac());
        BluetoothGattCharacteristic c = characteristic(link, serviceUuid, charUuid);
        if (c == null || (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
            mainHandler.post(() -> callback.onReadFailure(error(BleException.ERROR_CODE_OTHER, "this characteristic not support read!")));
            return;
        }
        link.start("r" + charUuid, callback, () -> callback.onReadFailure(error(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!")));
        if (!link.gatt.readCharacteristic(c)) {
            link.finish("r" + charUuid);
            mainHandler.post(() -> callback.onReadFailure(error(BleException.ERROR_CODE_OTHER, "gatt readCharacteristic fail")));
        }
    }

    public void write(BleDevice device, String serviceUuid, String charUuid, byte[] data, BleWriteCallback callback) {
        write(device, serviceUuid, charUuid, data, true, callback);
    }

    /** With split, data longer than 20 bytes goes out in 20-byte packets, one after another. */
    public void write(BleDevice device, String serviceUuid, String charUuid, byte[] data, boolean split, BleWriteCallback callback) {
        Link link = links.get(device.getMac());
        BluetoothGattCharacteristic c = characteristic(link, serviceUuid, charUuid);
        if (c == null || data == null || (c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
            mainHandler.post(() -> callback.onWriteFailure(error(BleException.ERROR_CODE_OTHER, "this characteristic not support write!")));
            return;
        }
        List<byte[]> packets = new ArrayList<>();
        int size = split ? PACKET_SIZE : Math.max(data.length, 1);
        for (int i = 0; i < data.length; i += size) {
            packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + size)));
        }
        link.writeNext(c, packets, 0, callback);
    }

    public void notify(BleDevice device, String serviceUuid, String charUuid, BleNotifyCallback callback) {
        Link link = links.get(device.getMac());
        BluetoothGattCharacteristic c = characteristic(link, serviceUuid, charUuid);
        BluetoothGattDescriptor descriptor = c == null ? null : c.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null || !link.gatt.setCharacteristicNotification(c, true)) {
            mainHandler.post(() -> callback.onNotifyFailure(error(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!")));
            return;
        }
        link.notifies.put(c.getUuid(), callback);
        link.start("n" + charUuid, callback, () -> callback.onNotifyFailure(error(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!")));
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!link.gatt.writeDescriptor(descriptor)) {
            link.finish("n" + charUuid);
            mainHandler.post(() -> callback.onNotifyFailure(error(BleException.ERROR_CODE_OTHER, "gatt writeDescriptor fail")));
        }
    }

    /**
     * Any mtu goes straight to requestMtu in this stub, unlike FastBle, which reports
     * onSetMTUFailure without asking the stack when the value is above 512 or below 23.
     */
    public void setMtu(BleDevice device, int mtu, BleMtuChangedCallback callback) {
        Link link = links.get(device.getMac());
        if (link == null || !link.connected) {
            mainHandler.post(() -> callback.onSetMTUFailure(error(BleException.ERROR_CODE_OTHER, "not connected")));
            return;
        }
        link.start("mtu", callback, () -> callback.onSetMTUFailure(error(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!")));
        if (!link.gatt.requestMtu(mtu)) {
            link.finish("mtu");
            mainHandler.post(() -> callback.onSetMTUFailure(error(BleException.ERROR_CODE_OTHER, "gatt requestMtu fail")));
        }
    }

    /**
     * One device's GATT link and its operations in flight, keyed "r"/"w"/"n" + uuid, or "mtu". A
     * GATT callback takes its operation at once; the app's callback is then delivered on the main
     * thread.
     */
    private class Link extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        BluetoothGatt gatt;
        boolean connected;
        boolean active;
        boolean ended;
        final Map<String, Object> pending = new ConcurrentHashMap<>();
        final Map<String, Runnable> timeouts = new ConcurrentHashMap<>();
        final Map<UUID, BleNotifyCallback> notifies = new HashMap<>();
        final Runnable connectTimeout = () -> fail(error(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));

        Link(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        /** Marks an operation in flight; onTimeout runs if no GATT callback takes it in time. */
        void start(String key, Object callback, Runnable onTimeout) {
            Runnable timeout = () -> {
                if (pending.remove(key) != null) {
                    timeouts.remove(key);
                    onTimeout.run();
                }
            };
            pending.put(key, callback);
            timeouts.put(key, timeout);
            mainHandler.postDelayed(timeout, operateTimeout);
        }

        Object finish(String key) {
            Runnable timeout = timeouts.remove(key);
            if (timeout != null) {
                mainHandler.removeCallbacks(timeout);
            }
            return pending.remove(key);
        }

        void writeNext(BluetoothGattCharacteristic c, List<byte[]> packets, int index, BleWriteCallback cb) {
            String key = "w" + c.getUuid();
            byte[] packet = packets.get(index);
            start(key, new Object[]{cb, packets, index},
                    () -> cb.onWriteFailure(error(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!")));
            c.setValue(packet);
            if (!gatt.writeCharacteristic(c)) {
                finish(key);
                mainHandler.post(() -> cb.onWriteFailure(error(BleException.ERROR_CODE_OTHER, "gatt writeCharacteristic fail")));
            }
        }

        void fail(BleException exception) {
            if (ended || connected) {
                return;
            }
            ended = true;
            mainHandler.removeCallbacks(connectTimeout);
            links.remove(device.getMac());
            gatt.close();
            log("connect fail " + exception);
            callback.onConnectFail(device, exception);
        }

        void onLinkDown(int status) {
            if (!connected) {
                fail(error(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                return;
            }
            connected = false;
            ended = true;
            if (links.get(device.getMac()) == this) {
                links.remove(device.getMac());
            }
            gatt.close();
            callback.onDisConnected(active, device, gatt, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            mainHandler.post(() -> {
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (!gatt.discoverServices()) {
                        fail(error(BleException.ERROR_CODE_GATT, "discoverServices fail"));
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    if (!ended) {
                        onLinkDown(status);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            mainHandler.post(() -> {
                if (ended) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail(error(BleException.ERROR_CODE_GATT, "discover services status " + status));
                    return;
                }
                mainHandler.removeCallbacks(connectTimeout);
                connected = true;
                log("connected " + device);
                callback.onConnectSuccess(device, gatt, status);
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            onCharacteristicRead(g, c, c.getValue(), status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            BleReadCallback cb = (BleReadCallback) finish("r" + c.getUuid());
            if (cb == null) {
                return;
            }
            mainHandler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    cb.onReadSuccess(value);
                } else {
                    cb.onReadFailure(error(BleException.ERROR_CODE_GATT, "read status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] written = c.getValue();
            Object[] state = (Object[]) finish("w" + c.getUuid());
            if (state == null) {
                return;
            }
            BleWriteCallback cb = (BleWriteCallback) state[0];
            @SuppressWarnings("unchecked")
            List<byte[]> packets = (List<byte[]>) state[1];
            int index = (int) state[2];
            mainHandler.post(() -> {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    cb.onWriteFailure(error(BleException.ERROR_CODE_GATT, "write status " + status));
                    return;
                }
                cb.onWriteSuccess(index + 1, packets.size(), written);
                if (index + 1 < packets.size()) {
                    writeNext(c, packets, index + 1, cb);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            BluetoothGattCharacteristic c = descriptor.getCharacteristic();
            BleNotifyCallback cb = (BleNotifyCallback) finish("n" + c.getUuid());
            if (cb == null) {
                return;
            }
            mainHandler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    cb.onNotifySuccess();
                } else {
                    notifies.remove(c.getUuid());
                    cb.onNotifyFailure(error(BleException.ERROR_CODE_GATT, "descriptor write status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            onCharacteristicChanged(g, c, c.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            byte[] data = value.clone();
            mainHandler.post(() -> {
                BleNotifyCallback cb = notifies.get(c.getUuid());
                if (cb != null) {
                    cb.onCharacteristicChanged(data);
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            BleMtuChangedCallback cb = (BleMtuChangedCallback) finish("mtu");
            if (cb == null) {
                return;
            }
            mainHandler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    cb.onMtuChanged(mtu);
                } else {
                    cb.onSetMTUFailure(error(BleException.ERROR_CODE_GATT, "mtu status " + status));
                }
            });
        }
    }
}
