/*
 * Stand-in for the push-to-talk accessory (a device, not rebuilt here), compiled with the tests and
 * the start only. It joins the app through Robolectric's Bluetooth shadows: a bonded, connected
 * classic device XCOMM_<id> and its BLE side XCOMM_<id>_LE, advertised to LE scans, with the GATT
 * services whose UUIDs BleDataSource and BLEConst name. Its state lives in the characteristics'
 * values: reads return it, writes change it; factory reset restores the defaults; the OTA service
 * speaks the device side of the update protocol (frames 2, 4, 6, 8, 9) into its own buffer.
 */
package com.symetro.xcomm.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.bluetooth.BluetoothA2dp;
import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.utils.HexUtil;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Accessory {
    public static final String NAME = "XCOMM_1A2B3C";
    public static final String BLE_NAME = NAME + "_LE";
    public static final String CLASSIC_MAC = "00:1A:7D:DA:71:01";
    public static final String BLE_MAC = "00:1A:7D:DA:71:02";

    static final String SERVICE = "492a34ac-54a0-4d75-9c7b-160ac9791d11";
    static final String ALERT_SERVICE = "00001802-0000-1000-8000-00805f9b34fb";
    static final String OTA_SERVICE = "f000ffc0-0451-4000-b000-000000000000";
    public static final String C0 = "492abeef-54a0-4d75-9c7b-160ac9791d11";
    public static final String C6 = "127fc0ff-cb21-11e5-93d0-0002a5d5c51b";
    public static final String LED = "492af00d-54a0-4d75-9c7b-160ac9791d11";
    public static final String BATTERY = "492a57a7-54a0-4d75-9c7b-160ac9791d11";
    public static final String FACTORY_RESET = "492adeaf-54a0-4d75-9c7b-160ac9791d11";
    public static final String BUTTONS = "492abfae-54a0-4d75-9c7b-160ac9791d11";
    public static final String SOUNDS = "492acaef-54a0-4d75-9c7b-160ac9791d11";
    public static final String SOS = "492acbef-54a0-4d75-9c7b-160ac9791d11";
    public static final String VERSION = "492ac0ff-54a0-4d75-9c7b-160ac9791d11";
    public static final String MCU_VERSION = "492ac1ff-54a0-4d75-9c7b-160ac9791d11";
    public static final String ENV_VERSION = "492ac2ff-54a0-4d75-9c7b-160ac9791d11";
    public static final String ALERT_LEVEL = "00002a06-0000-1000-8000-00805f9b34fb";
    static final String OTA_WRITE = "f000ffc1-0451-4000-b000-000000000000";
    static final String OTA_NOTIFY = "f000ffc2-0451-4000-b000-000000000000";
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Block length the device asks for in its answer to an OTA request. */
    public static final int OTA_BLOCK_LENGTH = 200;

    public final BluetoothDevice classic;
    public final BluetoothDevice ble;
    /** Firmware parts; the version string joins them as L100.<env major>.<minor>.<mcu patch>.<env patch>. */
    public String envVersion = "1.2.0.4";
    public String mcuVersion = "1.2.0.3";
    /** Set on models with a DSP: the version characteristic then holds lines (firmware, MCU, env, DSP, serial). */
    public String dspVersion;
    public String serial = "0A1B2C3D4E5F60";
    public int battery = 80;
    /** False: the BLE side is out of reach and GATT connects never complete. */
    public boolean inReach = true;
    public int gattConnects;
    public int factoryResets;
    /** 1 while find-me rings, 0 when stopped. */
    public int alertLevel;

    /** OTA behaviours: after this many data blocks ask to resend the last one (0: never), that many times; change the block length after the first block (0: never); answer this many done frames with failure; answer a request with a short frame. */
    public int resendAfterBlocks;
    public int resendTimes = 1;
    public int changeBlockLengthTo;
    public int failDones;
    public boolean malformedAnswer;
    public final Ota ota = new Ota();

    private final Context context;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private final java.util.Map<String, BluetoothGattCharacteristic> chars = new java.util.HashMap<>();
    private byte[] buttons;
    private byte led;
    private byte sounds;
    private byte sos;

    /** The accessory the shadows (AccessoryShadows) hand their calls to. */
    public static Accessory current;
    /** How many bond requests it refuses before it bonds. */
    public int bondRefusals;
    /** True while another driver holds its USB interface, so a claim fails. */
    public boolean interfaceHeld;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable discoveryFinished = () -> broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));

    /** Switched on near the phone: known by name, advertising its BLE side, not yet paired. */
    public Accessory(Context context) {
        this.context = context;
        current = this;
        BluetoothAdapter adapter = adapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        classic = adapter.getRemoteDevice(CLASSIC_MAC);
        ble = adapter.getRemoteDevice(BLE_MAC);
        ShadowBluetoothDevice c = shadowOf(classic);
        c.setName(NAME);
        c.setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        ShadowBluetoothDevice b = shadowOf(ble);
        b.setName(BLE_NAME);
        b.setType(BluetoothDevice.DEVICE_TYPE_LE);
        b.setGattConnectionInterceptor(this::onNewGatt);
        resetSettings();
        advertise();
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Paired and with its classic link up: what the phone has after pairing it in settings. */
    public Accessory pairAndConnect() {
        bond(classic, false);
        bond(ble, false);
        shadowOf(classic).setConnected(true);
        return this;
    }

    /** Paired by touching the phone (NFC handover): bonded and connected, the bond broadcast sent. */
    public void pairByNfc() {
        shadowOf(classic).setConnected(true);
        bond(classic, true);
    }

    private void bond(BluetoothDevice device, boolean announce) {
        Set<BluetoothDevice> bonded = new HashSet<>(adapter().getBondedDevices());
        bonded.add(device);
        shadowOf(adapter()).setBondedDevices(bonded);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        if (announce) {
            broadcastBondState(device, BluetoothDevice.BOND_BONDED);
        }
    }

    private void broadcastBondState(BluetoothDevice device, int state) {
        // The broadcast carries the device and its new state but no EXTRA_PREVIOUS_BOND_STATE,
        // which Android's own bond state broadcasts also carry, so a receiver that reads the
        // previous state gets its default here.
        broadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state));
    }

    private void broadcast(Intent intent) {
        context.sendBroadcast(intent);
    }

    private boolean isMine(BluetoothDevice device) {
        return classic.equals(device) || ble.equals(device);
    }

    boolean onCreateBond(BluetoothDevice device) {
        if (!isMine(device) || !inReach) {
            return false;
        }
        // The answer comes on a later turn of the main looper as one broadcast, either bonded or
        // none. No BOND_BONDING state is set or broadcast first, unlike Android, which reports
        // bonding while pairing runs.
        handler.post(() -> {
            if (bondRefusals > 0) {
                bondRefusals--;
                shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
                broadcastBondState(device, BluetoothDevice.BOND_NONE);
            } else {
                bond(device, true);
            }
        });
        return true;
    }

    boolean onRemoveBond(BluetoothDevice device) {
        Set<BluetoothDevice> bonded = new HashSet<>(adapter().getBondedDevices());
        boolean removed = bonded.remove(device);
        shadowOf(adapter()).setBondedDevices(bonded);
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
        broadcastBondState(device, BluetoothDevice.BOND_NONE);
        return removed;
    }

    /** Classic discovery: found after a second when in reach; the inquiry ends after 12 s or when cancelled. */
    void onDiscovery(boolean started) {
        handler.removeCallbacks(discoveryFinished);
        if (!started) {
            broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            return;
        }
        // Starting a discovery sends no ACTION_DISCOVERY_STARTED broadcast, unlike Android, which
        // announces the start. Only the found device and the end of the inquiry are broadcast
        // here.
        if (inReach) {
            // The found broadcast holds only the device and its name, with no EXTRA_CLASS. Android
            // documents that extra as always present in ACTION_FOUND, so code that reads the
            // device class gets nothing from this stub.
            handler.postDelayed(() -> broadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, classic)
                    .putExtra(BluetoothDevice.EXTRA_NAME, NAME)), 1000);
        }
        handler.postDelayed(discoveryFinished, 12000);
    }

    boolean onA2dpConnect(BluetoothDevice device) {
        if (!classic.equals(device) || classic.getBondState() != BluetoothDevice.BOND_BONDED || !inReach) {
            return false;
        }
        shadowOf(classic).setConnected(true);
        broadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_DISCONNECTED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, classic));
        return true;
    }

    /** Advertises the BLE side: LE scans started from now on find it. */
    public void advertise() {
        // The scan result has no scan record, so no advertised data such as a local name or
        // service UUIDs reaches the scanner. Only the name set on the device shadow is seen,
        // whereas a real LE scan result carries the parsed advertisement.
        shadowOf(adapter().getBluetoothLeScanner()).addScanResult(new ScanResult(ble, null, -50, 0));
    }

    public String versionString() {
        if (dspVersion != null) {
            return firmwareVersion() + "\n" + mcuVersion + "\n" + envVersion + "\n" + dspVersion + "\n" + serial;
        }
        return firmwareVersion();
    }

    public String firmwareVersion() {
        String[] env = envVersion.split("\\.");
        String[] mcu = mcuVersion.split("\\.");
        return "L100." + env[0] + "." + String.format("%02d", Integer.parseInt(env[1]))
                + "." + String.format("%02d", Integer.parseInt(mcu[3])) + "." + String.format("%02d", Integer.parseInt(env[3]));
    }

    public String buttons() {
        return HexUtil.formatHexString(buttons, false);
    }

    /** Button config as set on the device itself (a slot and function digit pair a button). */
    public void setButtons(String hex) {
        buttons = HexUtil.hexStringToBytes(hex);
    }

    public void setLed(int flags) {
        led = (byte) flags;
    }

    public int led() {
        return led & 0xFF;
    }

    public int sounds() {
        return sounds;
    }

    public int sos() {
        return sos;
    }

    public boolean isLinked() {
        return gatt != null;
    }

    private void resetSettings() {
        buttons = new byte[]{0x00, 0x11, 0x22, 0x34};
        led = 0x06;
        sounds = 0x03;
        sos = 0x02;
        alertLevel = 0;
    }

    // ---- GATT ----

    private BluetoothGattCharacteristic add(BluetoothGattService s, String uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        s.addCharacteristic(c);
        chars.put(uuid, c);
        return c;
    }

    private void onNewGatt(BluetoothGatt g) {
        gattConnects++;
        if (!inReach) {
            return;
        }
        gatt = g;
        ShadowBluetoothGatt shadow = shadowOf(g);
        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        BluetoothGattService main = new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        add(main, BATTERY, read | notify);
        add(main, C0, read);
        add(main, C6, read);
        add(main, BUTTONS, read | write | notify);
        add(main, LED, read | write | notify);
        add(main, SOUNDS, read | write | notify);
        add(main, SOS, read | write);
        add(main, ENV_VERSION, read);
        add(main, MCU_VERSION, read);
        add(main, VERSION, read);
        add(main, FACTORY_RESET, write);
        BluetoothGattService alert = new BluetoothGattService(UUID.fromString(ALERT_SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        add(alert, ALERT_LEVEL, write | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
        BluetoothGattService otaService = new BluetoothGattService(UUID.fromString(OTA_SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        add(otaService, OTA_WRITE, write | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
        add(otaService, OTA_NOTIFY, notify);
        for (BluetoothGattService s : Arrays.asList(main, alert, otaService)) {
            shadow.addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                if ((c.getProperties() & notify) != 0) {
                    shadow.allowCharacteristicNotification(c);
                }
            }
        }
        publish();
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Link());
        shadowOf(ble).setConnected(true);
        shadow.notifyConnection(BLE_MAC);
    }

    /** Puts the current state into the characteristics' values, where reads find it. */
    private void publish() {
        chars.get(BUTTONS).setValue(buttons.clone());
        chars.get(LED).setValue(new byte[]{led});
        chars.get(SOUNDS).setValue(new byte[]{sounds});
        chars.get(SOS).setValue(new byte[]{sos});
        chars.get(BATTERY).setValue(new byte[]{(byte) battery});
        chars.get(C0).setValue(new byte[]{0});
        chars.get(C6).setValue(new byte[]{0});
        chars.get(ENV_VERSION).setValue(envVersion.getBytes(StandardCharsets.US_ASCII));
        chars.get(MCU_VERSION).setValue(mcuVersion.getBytes(StandardCharsets.US_ASCII));
        chars.get(VERSION).setValue(versionString().getBytes(StandardCharsets.US_ASCII));
    }

    private void onWrite(BluetoothGattCharacteristic c) {
        byte[] v = c.getValue();
        switch (c.getUuid().toString()) {
            case BUTTONS:
                buttons = v.clone();
                break;
            case LED:
                led = v[0];
                break;
            case SOUNDS:
                sounds = v[0];
                break;
            case SOS:
                sos = v[0];
                break;
            case ALERT_LEVEL:
                alertLevel = v[0];
                break;
            case FACTORY_RESET:
                // Resets and restarts: both links drop.
                factoryResets++;
                resetSettings();
                shadowOf(classic).setConnected(false);
                handler.post(this::dropLink);
                break;
            case OTA_WRITE:
                ota.onFrame(v, false);
                break;
            default:
                break;
        }
        if (gatt != null) {
            publish();
        }
    }

    /** Sends a notification on a characteristic, as the device does. */
    void notifyApp(String uuid, byte[] value) {
        BluetoothGattCharacteristic c = chars.get(uuid);
        c.setValue(value);
        // The notification goes straight to the app's callback whether or not the app has written
        // the client configuration descriptor. A BLE peripheral sends notifications only after the
        // client enables them there, so here the app receives them even if it never subscribed.
        app.onCharacteristicChanged(gatt, c, value);
    }

    /** The device drops its BLE link (as on a reboot); the app reconnects by itself. */
    public void dropLink() {
        BluetoothGatt g = gatt;
        if (g == null) {
            return;
        }
        gatt = null;
        shadowOf(ble).setConnected(false);
        app.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                gatt = null;
                shadowOf(ble).setConnected(false);
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] written = c.getValue().clone();
            app.onCharacteristicWrite(g, c, status);
            c.setValue(written);
            onWrite(c);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }

    // ---- USB ----

    public static final int USB_VENDOR = 0x109B;
    public static final int USB_PRODUCT = 0x9200;
    public static final String USB_NAME = "/dev/bus/usb/001/002";
    public UsbDevice usb;
    /** What the device sends on its bulk IN endpoint, a frame at a time, each a moment after its command. */
    final LinkedBlockingQueue<byte[]> usbReplies = new LinkedBlockingQueue<>();
    private final ScheduledExecutorService usbLatency = Executors.newSingleThreadScheduledExecutor();
    private boolean pluggedIn;

    private UsbManager usbManager() {
        return (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /** Plugged into the phone's USB port while the app runs; permission: whether the user already allowed the app to use it. */
    public UsbDevice plugIn(boolean permission) {
        present(permission);
        broadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usb));
        return usb;
    }

    /** Already plugged in: the phone lists it, but sends no attach broadcast (as when the app starts later). */
    public void present(boolean permission) {
        if (usb == null) {
            UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
            UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
            UsbInterface data = new UsbInterface(0, 0, "data", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
            data.setEndpoints(new Parcelable[]{in, out});
            UsbConfiguration configuration = new UsbConfiguration(1, "default", 0x80, 50);
            configuration.setInterfaces(new Parcelable[]{data});
            usb = new UsbDevice.Builder(USB_NAME, USB_VENDOR, USB_PRODUCT, 0, 0, 0, "PTT accessory", NAME, "1.0",
                    new UsbConfiguration[]{configuration}, serial, false, false, false, false, false)
                    .build(new IUsbSerialReader.Stub() {
                        @Override
                        public String getSerial(String packageName) {
                            return serial;
                        }
                    });
        }
        pluggedIn = true;
        shadowOf(usbManager()).addOrUpdateUsbDevice(usb, permission);
    }

    public void unplug() {
        pluggedIn = false;
        usbReplies.clear();
        shadowOf(usbManager()).removeUsbDevice(usb);
        broadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, usb));
    }

    public boolean isPluggedIn() {
        return pluggedIn;
    }

    private void usbReply(String command, byte... payload) {
        byte[] head = command.getBytes(StandardCharsets.US_ASCII);
        byte[] frame = Arrays.copyOf(head, head.length + payload.length);
        System.arraycopy(payload, 0, frame, head.length, payload.length);
        usbSend(frame);
    }

    void usbSend(byte[] frame) {
        usbLatency.schedule(() -> usbReplies.add(frame), 60, TimeUnit.MILLISECONDS);
    }

    /** One bulk OUT transfer from the app: a query, a setting, the MAC request or OTA frames. */
    synchronized void onUsbOut(byte[] bytes) {
        if (bytes.length == 5 && bytes[0] == 0x01 && bytes[1] == (byte) 0xE0) {
            byte[] mac = HexUtil.hexStringToBytes(NAME.substring(NAME.indexOf('_') + 1));
            usbSend(new byte[]{0x04, 0x0E, 0x0A, 0x01, 0, 0, 0, mac[0], mac[1], mac[2]});
            return;
        }
        if (bytes[0] == 5) {
            for (int at = 0; at + 8 <= bytes.length; ) {
                int end = at + 4 + ((bytes[at + 2] & 0xFF) | (bytes[at + 3] & 0xFF) << 8);
                ota.onFrame(Arrays.copyOfRange(bytes, at, end), true);
                at = end;
            }
            return;
        }
        if (bytes[0] >= 1 && bytes[0] <= 11) {
            ota.onFrame(bytes, true);
            return;
        }
        String cmd = new String(bytes, StandardCharsets.US_ASCII);
        String arg = cmd.length() > 2 ? cmd.substring(2) : "";
        switch (cmd.length() >= 3 && cmd.charAt(0) == 'I' ? cmd.substring(0, 3) : cmd.substring(0, 2)) {
            case "IV":
                usbReply("IV", (firmwareVersion() + "\n" + serial).getBytes(StandardCharsets.US_ASCII));
                break;
            case "IMV":
                usbReply("IMV", mcuVersion.getBytes(StandardCharsets.US_ASCII));
                break;
            case "IDV":
                usbReply("IDV", (dspVersion == null ? "" : dspVersion).getBytes(StandardCharsets.US_ASCII));
                break;
            case "IEV":
                usbReply("IEV", envVersion.getBytes(StandardCharsets.US_ASCII));
                break;
            case "IB":
                usbReply("IB", (byte) battery);
                break;
            case "CB":
                if (arg.isEmpty()) {
                    usbReply("CB", buttons);
                } else {
                    buttons = Arrays.copyOf(HexUtil.hexStringToBytes(arg), 4);
                }
                break;
            case "CL":
                if (arg.isEmpty()) {
                    usbReply("CL", (byte) ((led >> 2) & 3), (byte) (led & 3));
                } else {
                    led = (byte) ((arg.charAt(0) - '0') << 2 | (arg.charAt(1) - '0'));
                }
                break;
            case "CA":
                if (arg.isEmpty()) {
                    usbReply("CA", sounds);
                } else {
                    sounds = HexUtil.hexStringToBytes(arg)[0];
                }
                break;
            case "CK":
                if (arg.isEmpty()) {
                    usbReply("CK", sos);
                } else {
                    sos = HexUtil.hexStringToBytes(arg)[0];
                }
                break;
            case "CF":
                factoryResets++;
                resetSettings();
                usbReply("CF");
                break;
            default:
                break;
        }
    }


    // ---- OTA, device side ----

    /**
     * The image starts with a 32-byte header: its total length (uint32, little endian), then its
     * version as text ("ENV_1.2.0.5" or "MCU_..."), zero padded.
     */
    public class Ota {
        public byte[] header;
        public byte[] image;
        public int received;
        public int blocks;
        public final java.util.List<Integer> blockLengths = new java.util.ArrayList<>();
        public boolean lastDoneOk;
        private boolean resent;
        private boolean resizing;
        private byte lastDataSeq;
        private boolean overUsb;

        private void reply(byte[] r) {
            if (overUsb) {
                usbSend(r);
            } else {
                notifyApp(OTA_NOTIFY, r);
            }
        }

        /** Frame 4: where to continue (offset, length to send) and the block length. */
        private void announce(byte seq, int offset, int blockLength) {
            byte[] r = new byte[15];
            r[0] = 4;
            r[1] = seq;
            r[2] = 0x0B;
            put32(r, 5, offset);
            put32(r, 9, image.length - offset);
            r[13] = (byte) blockLength;
            r[14] = (byte) (blockLength >> 8);
            reply(r);
        }

        void onFrame(byte[] f, boolean usb) {
            overUsb = usb;
            byte seq = f[1];
            switch (f[0]) {
                case 1:
                    reply(new byte[]{2, seq, 0, 0});
                    break;
                case 3: {
                    header = Arrays.copyOfRange(f, 4, 36);
                    image = new byte[u32(header, 0)];
                    received = 0;
                    blocks = 0;
                    blockLengths.clear();
                    resent = false;
                    if (malformedAnswer) {
                        reply(new byte[]{4, seq, 0x0B, 0, 0, 0, 0, 0, 0, 0, 0});
                    } else {
                        announce(seq, 0, OTA_BLOCK_LENGTH);
                    }
                    break;
                }
                case 5: {
                    int length = ((f[2] & 0xFF) | (f[3] & 0xFF) << 8) - 4;
                    int offset = u32(f, 4);
                    System.arraycopy(f, 8, image, offset, Math.min(length, image.length - offset));
                    received = Math.max(received, offset + length);
                    blocks++;
                    blockLengths.add(length);
                    lastDataSeq = seq;
                    if (blocks == 1 && changeBlockLengthTo > 0) {
                        resizing = true;
                        reply(new byte[]{9, seq, 2, 0, (byte) changeBlockLengthTo, (byte) (changeBlockLengthTo >> 8)});
                    }
                    if (!resent && resendAfterBlocks > 0 && blocks == resendAfterBlocks) {
                        resent = true;
                        byte[] r = new byte[8];
                        r[0] = 6;
                        r[1] = seq;
                        r[2] = 4;
                        put32(r, 4, offset);
                        for (int i = 0; i < resendTimes; i++) {
                            reply(r);
                        }
                    }
                    break;
                }
                case 7: {
                    lastDoneOk = failDones == 0 && image != null && received == image.length
                            && Arrays.equals(Arrays.copyOf(image, 32), header);
                    failDones = Math.max(0, failDones - 1);
                    reply(new byte[]{8, seq, 1, 0, (byte) (lastDoneOk ? 0 : 1)});
                    break;
                }
                case 10:
                    // The block-length change is acknowledged: continue from what has arrived.
                    if (resizing) {
                        resizing = false;
                        announce(lastDataSeq, received, changeBlockLengthTo);
                    }
                    break;
                case 11:
                    if (lastDoneOk) {
                        String version = new String(header, 4, 28, StandardCharsets.US_ASCII).trim();
                        if (version.startsWith("ENV_")) {
                            envVersion = version.substring(4);
                        } else if (version.startsWith("MCU_")) {
                            mcuVersion = version.substring(4);
                        }
                        lastDoneOk = false;
                    }
                    if (overUsb) {
                        unplug();
                        // The reboot takes a real second, as on a device, so the app's reader of
                        // the old link has ended before the device is back.
                        usbLatency.schedule(() -> handler.post(() -> plugIn(true)), 1000, TimeUnit.MILLISECONDS);
                    } else {
                        dropLink();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** An image in the accessory's format: the 32-byte header (length, version text) and a body. */
    public static byte[] image(String version, int total) {
        byte[] image = new byte[total];
        put32(image, 0, total);
        byte[] text = version.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(text, 0, image, 4, text.length);
        for (int i = 32; i < total; i++) {
            image[i] = (byte) (i * 7 + 3);
        }
        return image;
    }

    static int u32(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    static void put32(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }
}
