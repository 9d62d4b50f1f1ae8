/*
 * Mirrors the device's BLE and USB link state into LiveData for the UI, and drives firmware
 * updates for a connected device. Update files come from the bundled assets folder, from a
 * downloaded file list, or from one local file path. For each source, a file is kept only when its
 * version is newer than what the device reports, and the kept files are sorted into an ordered
 * queue. The chosen file is read into memory and a start request goes through DeviceRepository.
 * Replies from the device are dispatched on their first byte and step the transfer through several
 * stages: sending the header, receiving the offset and length, streaming data blocks, handling
 * resend and resize requests, and reading the final result. A byte sequence counter is shared by
 * every outgoing frame, and the transfer offset is shared between the main thread, a progress
 * thread and a USB sender thread.
 */
package com.symetro.xcomm.ui;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;

import com.clj.fastble.utils.HexUtil;
import com.symetro.xcomm.R;
import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.data.BleConnectState;
import com.symetro.xcomm.data.ConnectState;
import com.symetro.xcomm.data.DeviceRepository;
import com.symetro.xcomm.data.FileRepository;
import com.symetro.xcomm.data.UserRepository;
import com.symetro.xcomm.model.ConnectType;
import com.symetro.xcomm.model.OtaInfoBean;
import com.symetro.xcomm.model.Result;
import com.symetro.xcomm.usb.UsbConnectState;
import com.symetro.xcomm.utils.Constants;
import com.symetro.xcomm.utils.Conversion;
import com.symetro.xcomm.utils.Logger;
import com.symetro.xcomm.utils.Toaster;
import com.symetro.xcomm.utils.Utility;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Every repository observer is attached with observeForever in the constructor, so all state
 * changes reach this class through those callbacks on the main thread.
 */
public class MainViewModel extends ViewModel implements LifecycleObserver {
    private static final String TAG = "MainViewModel";
    public static final String ASSETS_OTA_DIR = "ota";
    /**
     * Failed attempts are counted in handleOtaDone. When the count reaches this limit, a failure
     * message is shown and the reboot that would allow another try is not sent.
     */
    public static final int MAX_OTA_RETRY_COUNT = 5;

    public DeviceRepository deviceRepository;
    public FileRepository fileRepository;

    public MutableLiveData<String> firmwareVersion = new MutableLiveData<>();

    /**
     * After each bundled file installs successfully, its version is merged into this string by
     * Utility.mergeVersion in recvOTADoneResult.
     */
    public MutableLiveData<String> innerFwVersion = new MutableLiveData<>("L2059.0.00.00.00");

    public MutableLiveData<ConnectState> connectState = new MutableLiveData<>(ConnectState.DISCONNECTED);
    public MutableLiveData<BleConnectState> bleConnectState = new MutableLiveData<>(BleConnectState.NONE);
    public MutableLiveData<UsbConnectState> usbConnectState = new MutableLiveData<>(UsbConnectState.NONE);

    public MutableLiveData<ConnectType> connectType = new MutableLiveData<>(ConnectType.BLE);

    /**
     * The queue of update files, sorted by the order number parsed from each file name. It is read
     * on the main thread and also by the USB sender thread, and it is cleared once the last queued
     * file succeeds.
     */
    public Vector<OtaInfoBean> assetsOtaInfoList = new Vector<>();
    /**
     * Holds versions in the form returned by extractBinVersion, such as "MCU_" plus a version.
     * updateAvailableVersionTip and hasAvailableVersion skip queued entries whose version is
     * listed here.
     */
    public Vector<String> doneOtaVersionList = new Vector<>(); //Has been upgraded

    public MutableLiveData<Integer> otaStatus = new MutableLiveData<>(Constants.OTA_STATUS_NONE);
    public MutableLiveData<String> popMsgPanel = new MutableLiveData<>();

    //OTA begin index
    private int assetsFileIndex = 0;
    //Trigger method of OTA
    private boolean isLocalFileOta = false;
    /**
     * Payload bytes per USB frame. With the 8-byte prefix each frame is 64 bytes, so a batch of
     * 512 frames is 32768 bytes.
     */
    private static final int SINGLE_CHUNK_DATA_SIZE = 56;
    /**
     * mtu is the negotiated value. mtuSize is mtu minus 11, which for an mtu of 247 gives 236.
     */
    private int mtu;
    private int mtuSize;
    /**
     * Incremented after each outgoing frame. The type 4 and type 8 replies must echo the sequence
     * of the frame sent just before them, which is checked as frameSeq - 1.
     */
    private byte frameSeq;
    /**
     * Sequence number taken from a block-size change request and echoed back in each resize
     * acknowledgement.
     */
    private byte recvFrameSeq;
    /**
     * Holds the whole update file. The array has a fixed length no matter how long the file is, so
     * bytes past the end of the file stay zero.
     */
    private byte[] otaFileBuffer;

    // Check Flag
    private volatile boolean isRunning;
    /**
     * Progress position shown to the user, which trails mOTAFileIndex so the displayed percentage
     * climbs smoothly. It is guarded by mLockUI.
     */
    private long mLastOTAIndexCountForProgress;
    /**
     * Offset and sequence of the last resend request. A new request that matches either one is
     * treated as a repeat.
     */
    private long mLastAddress;
    private byte mLastFrameSeq;

    private Timer mTimer;

    private TimerTask mTimerTask;

    /**
     * Set only by loadFile(String). The USB sender reopens the file through it, and
     * recvOTADoneResult reads the version from it for local-file updates.
     */
    private Uri mOtaFileUri;
    private int mOtaRetryCount = 0;

    /**
     * Runs on the main looper. Message 1000 starts the file at assetsFileIndex, and message 1001
     * clears the message panel.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by the firmware version observer while an update is running; the version
                // carried in obj is not read here.
                case 1000:
                    Logger.d(TAG, "----------------------------------ota index = " + assetsFileIndex);
                    prepareAndStartAssetsOta();
                    break;
                // Posted after 5000 ms by showPopMsgPanel to hide the panel automatically, or
                // posted at once by hidePopMsgPanel.
                case 1001:
                    popMsgPanel.postValue("");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * While true, sendFileDataBlock builds each block but does not send it, and advances neither
     * frameSeq nor the offset. It is set when a repeated resend request arrives and cleared 7000
     * ms later by mRunnableCanPassFlag.
     */
    private boolean mPassSendData = false;
    private Runnable mRunnableCanPassFlag = new Runnable() {
        @Override
        public void run() {
            mPassSendData = false;
            // The blocks passed over ended the chain of write confirmations, so sending starts
            // again here.
            if (isRunning) {
                sendFileDataBlock();
            }
        }
    };

    /**
     * Makes sendOver run only once when the offset reaches the end. A block that is actually sent
     * resets it to false.
     */
    private boolean isSendDone = false;
    /**
     * Payload bytes per BLE block. It starts at mtuSize and is lowered only by device replies
     * offering a value below mtu.
     */
    private long mBlockDataLength;
    /**
     * mOTAFileIndex is the next file offset to send, and mOTAStartIndex is the offset the device
     * asked to start from. Once recvCanOTAMessage has run, mRequestLength is the end offset,
     * exclusive: a start of 4096 with a length of 131072 gives an end of 135168.
     */
    private long mOTAFileIndex = 0;
    private long mOTAStartIndex = 0;
    private long mRequestLength = 0;

    /**
     * Set by a fresh resend request so that the next block sent does not move mOTAFileIndex. That
     * block is sent from the rewound offset, and the offset stays there.
     */
    private boolean noUpdateNewIndex = false;

    /**
     * Shared by recvResendDataBlock and sendFileDataBlock so that the rewound sequence and offset
     * are never mixed with the increment that follows a send.
     */
    private final Lock mLock = new ReentrantLock();
    /**
     * Set by a block-size change request. The next call to sendFileDataBlock then sends the resize
     * acknowledgement again instead of a data block, and clears the flag.
     */
    private boolean isNeedSendChangeSizeAck = false;

    private final Lock mLockUI = new ReentrantLock();

    /**
     * Sorted names from the assets "ota" folder. It stays null if listing the folder threw an
     * IOException.
     */
    private String[] assetsFiles;
    /**
     * Total requested length in kilobytes; for example, 204800 bytes gives 200.
     */
    private int mTotalSize = 0;
    /**
     * Milliseconds elapsed during a BLE transfer. ProgTimerTask adds 1000 each second, and
     * UpdateUIRunnable shows no percentage until at least one second has been counted.
     */
    private int mOTATime = 0;

    private class ProgTimerTask extends TimerTask {
        @Override
        public void run() {
            mOTATime += 1000;
        }
    }

    /**
     * ViewModel holds its own data about UI and communicates with Model and View
     *
     * @param userRepository userRepo
     */
    public MainViewModel(UserRepository userRepository, DeviceRepository deviceRepository, FileRepository fileRepository) {
        // The observers registered below turn repository events into UI state and into the steps
        // of the update.
        this.deviceRepository = deviceRepository;
        this.fileRepository = fileRepository;

        // The values "-1" and "-2" both show the error text. Any other value is formatted into the
        // downloading message, which hides itself after 5 seconds.
        this.fileRepository.progressStatus.observeForever(progressStatus -> {
            if (!"-1".equals(progressStatus) && !"-2".equals(progressStatus)) {
                showPopMsgPanel(String.format(XCommApplication.getInstance().getString(R.string.downloading), progressStatus),false);
            } else {
                showPopMsgPanel(R.string.error, false);
            }
        });

        // Downloaded files are added with doOtaImmediately false, so their full paths are stored
        // and opened as files rather than assets. After the three component types are checked,
        // doUpdate starts the queue.
        this.fileRepository.otaFileList.observeForever(otaFileArr -> {
            if (otaFileArr.size() > 0) {
                String envVer = deviceRepository.envVersion.getValue();
                String mcuVer = deviceRepository.mcuVersion.getValue();
                String dspVer = deviceRepository.dspVersion.getValue();
                Logger.d(TAG, "observe fileRepository.otaFileList, envVer = " + envVer + ", mcuVer = " + mcuVer + ", dspVer = " + dspVer);
                String[] fileList = new String[otaFileArr.size()];
                otaFileArr.toArray(fileList);
                // Entries are appended in env, dsp, mcu order, but each call sorts the whole queue
                // by file order afterwards.
                initOtaInfoList(fileList, envVer, "env", false);
                initOtaInfoList(fileList, dspVer, "dsp", false);
                initOtaInfoList(fileList, mcuVer, "mcu", false);
                doUpdate();
            } else {
                Toast.makeText(XCommApplication.getInstance(), R.string.no_update, Toast.LENGTH_LONG).show();
            }
        });

        this.deviceRepository.firmwareVersion.observeForever(fwVersion -> {
            // The placeholder "L100.0.00.00.00" is shown as an empty version. isInitOver treats
            // the same value as the device not yet being ready.
            String displayedFwVersion = fwVersion.equals("L100.0.00.00.00") ? "" : fwVersion;
            Logger.d(TAG, "observe this.deviceRepository.firmwareVersion = " + fwVersion + ", assetsFileIndex = " + assetsFileIndex + ", connectType = " + connectType.getValue());
            // While the status is running, a version report starts the file at assetsFileIndex.
            // recvOTADoneResult has already advanced that index after a success, and leaves it
            // unchanged after a failure that will be retried.
            if (isOtaRunning()) {
                mHandler.sendMessage(mHandler.obtainMessage(1000, fwVersion));
            } else if (assetsFileIndex < assetsOtaInfoList.size()) {
                updateAvailableVersionTip();
            } else {
                hidePopMsgPanel();
            }
            firmwareVersion.setValue(displayedFwVersion);
        });

        this.deviceRepository.dspVersion.observeForever(dspVer -> {
            Logger.d(TAG, "observe this.deviceRepository.dspVersion = " + dspVer + ", connectType = " + connectType.getValue());
            // Bundled files are added with doOtaImmediately true, so their paths get the "ota/"
            // prefix and are later opened through the AssetManager.
            initOtaInfoList(assetsFiles, dspVer, "dsp", true);
        });

        this.deviceRepository.envVersion.observeForever(envVer -> {
            Logger.d(TAG, "observe this.deviceRepository.envVersion = " + envVer + ", connectType = " + connectType.getValue());
            initOtaInfoList(assetsFiles, envVer, "env", true);
        });

        this.deviceRepository.mcuVersion.observeForever(mcuVer -> {
            Logger.d(TAG, "observe this.deviceRepository.mcuVersion = " + mcuVer + ", connectType = " + connectType.getValue());
            initOtaInfoList(assetsFiles, mcuVer, "mcu", true);
        });

        this.deviceRepository.bleConnectState.observeForever(bleConnected -> {
            bleConnectState.setValue(bleConnected);
            if (bleConnected != BleConnectState.CONNECTED) {
                // Clearing isRunning ends the progress thread loop, and it stops
                // mRunnableCanPassFlag from restarting the BLE block chain. The combined state
                // stays connected if USB is still connected.
                isRunning = false;
                if (usbConnectState.getValue() == UsbConnectState.CONNECTED) {
                    connectState.setValue(ConnectState.CONNECTED);
                } else {
                    connectState.setValue(ConnectState.DISCONNECTED);
                }
            } else {
                connectState.setValue(ConnectState.CONNECTED);
            }
        });
        this.deviceRepository.usbConnectState.observeForever(usbConnected -> {
            usbConnectState.setValue(usbConnected);
            // The combined state is connected when either link is connected.
            if (usbConnected == UsbConnectState.CONNECTED || bleConnectState.getValue() == BleConnectState.CONNECTED) {
                connectState.setValue(ConnectState.CONNECTED);
            } else {
                connectState.setValue(ConnectState.DISCONNECTED);
            }
        });
        this.deviceRepository.connectType.observeForever(type -> connectType.setValue(type));

        // For example, an mtu of 247 sets mtuSize and the block length to 236. Only positive
        // values are used, and each one also sends a device info request, which uses up one
        // frameSeq.
        this.deviceRepository.mtuValue.observeForever(length -> {
            Logger.d(TAG, "observe this.deviceRepository.mtuValue, mtu = " + length);
            if (length > 0) {
                this.mtu = length;
                this.mtuSize = length - 11;
                this.mBlockDataLength = mtuSize;
                getDeviceInfo();
            }
        });
        this.deviceRepository.otaResponse.observeForever(array -> parseResponse(array));
        // Each confirmed write sends the next block, so BLE blocks go out one at a time, paced by
        // the confirmations. A failed write stops the chain and shows an install error.
        this.deviceRepository.writeOtaBlockResponse.observeForever(result -> {
            Logger.v(TAG, "observe this.deviceRepository.writeOtaBlockResponse, response = " + result);
            if (result instanceof Result.Success) {
                sendFileDataBlock();
            } else {
                showPopMsgPanel("Install error",false);
            }
        });

        AssetManager am = XCommApplication.getInstance().getAssets();
        try {
            // The asset names are sorted, which fixes the order in which matching files are
            // scanned in initOtaInfoList.
            assetsOtaInfoList.clear();
            assetsFiles = am.list(ASSETS_OTA_DIR);
            if (assetsFiles != null) {
                Arrays.sort(assetsFiles);
            }
        } catch (IOException e) {
            Logger.e(TAG, "assetsFiles, e = " + e.getMessage(), e);
        }
    }

    public boolean getClassicBTConnectState() {
        return deviceRepository.getClassicBTConnectState();
    }

    /**
     * For USB, readiness comes from the USB data source's flag. For other links, it requires a
     * firmware version that is not empty and is not the placeholder.
     */
    public boolean isInitOver() {
        boolean initOver = false;
        Logger.i(TAG, "isInitOver, connectType = " + connectType.getValue());
        if (connectType.getValue() == ConnectType.USB) {
            initOver = deviceRepository.usbSource.usbDataReady.getValue();
        } else {
            String curVersion = deviceRepository.firmwareVersion.getValue();
            initOver = !TextUtils.isEmpty(curVersion) && !"L100.0.00.00.00".equals(curVersion);
        }
        return initOver;
    }

    //Whether to start upgrading packaged bin files
    public boolean tryOtaByLocalBin() {
        // Starts an update only when bundled files exist and at least one of them was queued as
        // newer than the device.
        boolean result = false;
        if (assetsFiles != null && assetsFiles.length > 0) {
            if (assetsOtaInfoList.size() > 0) {
                Logger.i(TAG, "tryOtaByLocalBin true");
                doUpdate();
                result = true;
            }
        }
        return result;
    }

    /**
     * Start OTA upgrade
     */
    public void doUpdate() {
        // This does nothing when the queue is empty or an update is already running. It clears
        // isLocalFileOta so that later stages read the file from the queue, and it starts at the
        // current assetsFileIndex, not at 0.
        int len = assetsOtaInfoList.size();
        int status = otaStatus.getValue();
        Logger.i(TAG, "doUpdate, assetsOtaFile size = " + len + ", otaStatus = " + status);
        if (len > 0 && status != Constants.OTA_STATUS_RUNNING) {
            isLocalFileOta = false;
            otaStatus.setValue(Constants.OTA_STATUS_RUNNING);
            hidePopMsgPanel();
            Logger.d(TAG, "-----------------------------begin ota index = " + assetsFileIndex);
            prepareAndStartAssetsOta();
        }
    }

    /**
     * Each name containing the type followed by "_" is checked. The version is the text between
     * the last "_" and the last ".", so "2_mcu_1.2.3.bin" gives "1.2.3" with order 2. Both
     * versions are padded by Utility.getVersionAfterFillZero and compared as strings.
     */
    private void initOtaInfoList(String[] fileArr, String curBinVer, String binType, boolean doOtaImmediately) {
        for (String fileName : fileArr) {
            if (fileName.toLowerCase().contains(binType.toLowerCase() + "_")) {
                String fileVer = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf("."));
                String cmpFileVer = Utility.getVersionAfterFillZero(fileVer);
                String cmpCurBinVer = Utility.getVersionAfterFillZero(curBinVer);
                Logger.i(TAG, "initOtaInfoList, cmpFileVer = " + cmpFileVer + ", curBinVer = " + cmpCurBinVer);
                // A dsp file is accepted when the device reports no dsp version. Any other file
                // must compare strictly greater than the device's padded version, and a device
                // value that pads to "000000" accepts nothing.
                if (("dsp".equalsIgnoreCase(binType) && cmpCurBinVer.isEmpty() && !cmpFileVer.isEmpty()) || (!"000000".equals(cmpCurBinVer) && cmpFileVer.compareTo(cmpCurBinVer) > 0)) {
                    OtaInfoBean info = new OtaInfoBean();
                    info.setVersion(binType.toUpperCase() + "_" + fileVer);
                    // List.contains relies on OtaInfoBean.equals, so repeated version reports do
                    // not add the same entry twice.
                    if (!assetsOtaInfoList.contains(info)) {
                        if (doOtaImmediately) {
                            info.setFilePath(ASSETS_OTA_DIR + "/" + fileName);
                        } else {
                            info.setFilePath(fileName);

                            // Only the base name after the last "/" is kept, so the order prefix
                            // is parsed from the file name rather than from the folder path.
                            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                        }

                        String sn = fileName.substring(0, fileName.indexOf("_"));
                        // A prefix that is not an integer leaves the order at whatever OtaInfoBean
                        // starts with.
                        if (Utility.isInteger(sn)) {
                            info.setOrder(Integer.valueOf(sn));
                        }

                        assetsOtaInfoList.add(info);
                    }
                }
            }
        }

        assetsOtaInfoList.sort(new Comparator<OtaInfoBean>() {
            @Override
            public int compare(OtaInfoBean o1, OtaInfoBean o2) {
                // Sorts in ascending order. Subtraction is enough for the small order numbers
                // parsed from file names.
                return o1.getOrder() - o2.getOrder();
            }
        });

        Logger.i(TAG, "initOtaInfoList, " + assetsOtaInfoList.toString());
    }

    /**
     * 准备与更新
     */
    public void prepareAndStartAssetsOta() {
        // Opens the queued file at assetsFileIndex from the assets when its path has the "ota/"
        // prefix, and as a file URI otherwise. loadFile then reads the file and calls startOTA.
        Logger.i(TAG, "prepareAndStartOta, mAssetsFileIndex = " + assetsFileIndex);
        // Past the end of the queue nothing is opened, and otaStatus is left as it is.
        if (assetsFileIndex >= assetsOtaInfoList.size()) {
            return;
        }
        /* 准备工作 */
        try {
            OtaInfoBean info = assetsOtaInfoList.get(assetsFileIndex);
            Logger.i(TAG, "prepareAndStartOta, info.getFilePath = " + info.getFilePath());
            String filePath = info.getFilePath();
            InputStream is;
            if(filePath.startsWith(ASSETS_OTA_DIR + "/")) {
                is = XCommApplication.getInstance().getAssets().open(info.getFilePath());
            } else {
                Uri uri = Uri.fromFile(new File(filePath));
                is = XCommApplication.getInstance().getContentResolver().openInputStream(uri);
            }
            loadFile(is);
        } catch (Exception e) {
            Logger.d(TAG, "prepareAssetsAndStartOta, e = " + e.getMessage(), e);
            // Nothing was started, so a later doUpdate may try again.
            otaStatus.setValue(Constants.OTA_STATUS_NONE);
        }
    }

    /**
     * Moves assetsFileIndex forward to the first entry whose version is not in doneOtaVersionList,
     * and shows a tip that stays up until replaced. If every remaining entry is done, the index
     * and the panel are left unchanged.
     */
    public void updateAvailableVersionTip() {
        int len = assetsOtaInfoList.size();
        if (len > 0 && assetsFileIndex < len) {
            for (int index = assetsFileIndex; index < len; index++) {
                OtaInfoBean info = assetsOtaInfoList.get(index);
                String version = info.getVersion();
                if (!doneOtaVersionList.contains(version)) {
                    assetsFileIndex = index;
                    showPopMsgPanel(String.format(XCommApplication.getInstance().getString(R.string.update_available),version), true);
                    break;
                }
            }
        } else {
            hidePopMsgPanel();
        }
    }

    /**
     * Install the upgrade file at the given path
     *
     * @param filePath file path
     */
    public void loadFile(String filePath) {
        // Used for a single local file. isLocalFileOta and mOtaFileUri are set before reading,
        // because the USB sender and the done handler read the file back through them.
        File file = new File(filePath);
        // A missing file shows a message, and otaStatus is not changed.
        if (!file.exists()) {
            showPopMsgPanel(R.string.no_file, false);
            return;
        }
        isLocalFileOta = true;
        Uri uri = Uri.fromFile(file);
        mOtaFileUri = uri;
        Logger.d(TAG, "loadFile, uri = " + uri);
        InputStream is;
        try {
            otaStatus.setValue(Constants.OTA_STATUS_RUNNING);
            is = XCommApplication.getInstance().getContentResolver().openInputStream(uri);
            loadFile(is);
        } catch (FileNotFoundException e) {
            Logger.e(TAG, Log.getStackTraceString(e));

            // Opening the stream failed, so the system screen for all-files access is opened for
            // this package, and the status returns to none.
            final String URI_SCHEME = "package:";
            Intent i = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            i.setData(Uri.parse(URI_SCHEME + XCommApplication.getInstance().getPackageName()));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            XCommApplication.getInstance().startActivity(i);
            otaStatus.setValue(Constants.OTA_STATUS_NONE);
        }
    }

    private void loadFile(InputStream is) {
        try {
            // Reading stops at this length, so any part of a longer file is never loaded. A
            // shorter file leaves the rest of the buffer zero, so the 8-byte hex log below always
            // has data.
            int OTA_MAX_LENGTH = 2162688;
            otaFileBuffer = new byte[OTA_MAX_LENGTH];
            // A stream may give fewer bytes than asked for in one read, so it is read to its end.
            int loaded = 0;
            int count;
            while (loaded < otaFileBuffer.length && (count = is.read(otaFileBuffer, loaded, otaFileBuffer.length - loaded)) != -1) {
                loaded += count;
            }
            is.close();
            StringBuilder stringBuilder = new StringBuilder(8);
            for (int i = 0; i < 8; i++) {
                stringBuilder.append(String.format("%02X", otaFileBuffer[i]));
            }
            Logger.i(TAG, "loadFile, update bin info " + stringBuilder.toString());
        } catch (IOException e) {
            Logger.e(TAG, Log.getStackTraceString(e));
            // A read error returns before startOTA, so no start request is sent.
            return;
        }

        startOTA();
    }

    /**
     * For example, a path ending in "env_1.0.2.bin" gives "ENV_1.0.2". Paths containing neither
     * "env_" nor "mcu_" give null.
     */
    private String extractBinVersion(String filePath) {
        if (filePath == null) {
            return null;
        }
        String version = null;

        int start = filePath.lastIndexOf("_");
        int end = filePath.lastIndexOf(".");

        String simpleVer = filePath.substring(start + 1, end);
        if (filePath.toLowerCase().contains("env_")) {
            version = "ENV_" + simpleVer;
        } else if (filePath.toLowerCase().contains("mcu_")) {
            version = "MCU_" + simpleVer;
        }

        return version;
    }

    /**
     * Send OTA request
     */
    public void startOTA() {
        // All transfer counters and flags are reset, and frameSeq restarts at 0. The device's type
        // 2 reply to the start request then leads to sendOtaRequest.
        isRunning = true;

        frameSeq = 0;
        recvFrameSeq = 0;
        isSendDone = false;
        mOTAFileIndex = 0;
        mOTAStartIndex = 0;
        mRequestLength = 0;
        noUpdateNewIndex = false;
        mLastFrameSeq = 0;
        mLastAddress = 0;
        isNeedSendChangeSizeAck = false;
        mLastOTAIndexCountForProgress = 0;
        mTotalSize = 0;
        mOTATime = 0;

        String fileIndexInfo = getOtaFileIndexDesc();
        String progress = "0%";
        showPopMsgPanel(String.format(XCommApplication.getInstance().getString(R.string.installing), fileIndexInfo, progress), false);

        deviceRepository.startOTA();
    }

    public String getOtaFileIndexDesc() {
        // For example, index 1 in a queue of 3 gives "(2/3)". For a local file, or an index past
        // the end, it gives an empty string.
        if (assetsOtaInfoList.size() > 0 && assetsFileIndex < assetsOtaInfoList.size()) {
            return "(" + (assetsFileIndex + 1) + "/" + assetsOtaInfoList.size() + ")";
        }

        return "";
    }

    public void getDeviceInfo() {
        // Uses up one sequence number, like every other outgoing frame.
        deviceRepository.getDeviceInfo(frameSeq++);
    }

    private void parseResponse(byte[] value) {
        if (value == null || value.length == 0) {
            return;
        }
        Logger.d(TAG, "parseResponse, data = " + HexUtil.formatHexString(value, true));
        byte unitType = value[0];
        // Dispatches on the unit type in byte 0. Types not listed here are ignored.
        switch (unitType) {
            case 2:
                sendOtaRequest();
                break;
            case 4:
                recvCanOTAMessage(value);
                break;
            case 6:
                recvResendDataBlock(value);
                break;
            case 8:
                recvOTADoneResult(value);
                break;
            case 9:
                recvUpdateBlockLength(value);
                break;
            default:
                break;
        }
    }

    public void sendOtaRequest() {
        byte[] data = otaFileBuffer;
        // Sends the first 32 bytes of the loaded file as the file information request. A null
        // buffer sends nothing.
        if (data != null && data.length > 32) {
            byte[] fileInfoRequest = new byte[32];
            System.arraycopy(data, 0, fileInfoRequest, 0, 32);
            deviceRepository.sendOtaRequest(frameSeq++, fileInfoRequest);
        }
    }

    private void recvCanOTAMessage(byte[] buffer) {
        // Byte 1 must echo the request's sequence, and bytes 2 and 3 must be 0x0B and 0x00. Byte 4
        // equal to 0x01 is a refusal. Bytes 5 to 8 give the start offset, bytes 9 to 12 the length
        // and bytes 13 and 14 the block size, each passed to Conversion highest index first.
        if (buffer.length < 15) {
            Logger.w(TAG, "0x04 data length error");
            showPopMsgPanel(R.string.error_file, false);
            return;
        }
        StringBuilder stringBuilder = new StringBuilder(15);
        for (int i = 0; i < 15; i++) {
            stringBuilder.append(String.format("%02X", buffer[i]));
        }
        Logger.d(TAG, "recvCanOTAMessage stringBuilder = " + stringBuilder.toString() + ", frameSeq = " + frameSeq);

        if (buffer[0] != 0x04 || buffer[1] != frameSeq - 1 || buffer[2] != 0x0B || buffer[3] != 0x00) {
            Logger.w(TAG, "0x04 data error");
            showPopMsgPanel(R.string.error_file, false);
            return;
        }
        if (buffer[4] == 0x01) {
            Logger.w(TAG, "recvCanOTAMessage, data[4] != 0x01");
            showPopMsgPanel(R.string.error_file, false);
            return;
        }

        long tempBlockDataLength = Conversion.buildUint16(buffer[14], buffer[13]);
        // The offered block size is used only if it is below mtu. With an mtu of 247, an offer of
        // 200 is used, while an offer of 512 leaves the block size at 236.
        if (tempBlockDataLength < mtu && mtu > 0) {
            mBlockDataLength = tempBlockDataLength;
        }
        mOTAFileIndex = Conversion.buildUint32(buffer[8], buffer[7], buffer[6], buffer[5]);
        mOTAStartIndex = mOTAFileIndex;
        mLastOTAIndexCountForProgress = mOTAFileIndex;
        mRequestLength = Conversion.buildUint32(buffer[12], buffer[11], buffer[10], buffer[9]);
        // Computed before mRequestLength is turned into an end offset, so it is the requested
        // length in kilobytes.
        mTotalSize = (int) mRequestLength / 1024;
        mRequestLength = mOTAFileIndex + mRequestLength;

        Logger.d(TAG, "recvCanOTAMessage mBlockDataLength = " + mBlockDataLength + ", mOTAFileIndex = " + mOTAFileIndex + ", tempBlockDataLength = " + tempBlockDataLength + ", mRequestLength = " + mRequestLength + ", frameSeq = " + frameSeq);

        // USB streams the whole range from a background thread. BLE sends the first block here,
        // and each later block follows a write confirmation.
        if (connectType.getValue() == ConnectType.USB) {
            sendFileData4Usb();
        } else {
            sendFileData();
        }
    }

    public void sendFileData4Usb() {
        // Rereads the file from its source instead of using otaFileBuffer. It skips to
        // mOTAFileIndex, frames each chunk of up to 56 bytes with an 8-byte prefix, and hands 512
        // frames at a time to the repository.
        new Thread() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                try {
                    File file = null;
                    InputStream is = null;
                    Logger.d(TAG, "sendFileData4Usb, isLocalFileOta = " + isLocalFileOta + ", mAssetsFileIndex = " + assetsFileIndex);
                    if (isLocalFileOta) {
                        is = XCommApplication.getInstance().getContentResolver().openInputStream(mOtaFileUri);
                    } else {
                        if (assetsFileIndex < assetsOtaInfoList.size()) {
                            OtaInfoBean info = assetsOtaInfoList.get(assetsFileIndex);
                            String filePath = info.getFilePath();
                            Logger.d(TAG, "sendFileData4Usb, filePath = " + filePath);
                            file = new File(filePath);
                            if (filePath.startsWith(ASSETS_OTA_DIR + "/")) {
                                is = XCommApplication.getInstance().getAssets().open(filePath);
                            } else {
                                Uri uri = Uri.fromFile(file);
                                is = XCommApplication.getInstance().getContentResolver().openInputStream(uri);
                            }

                            // If no length was requested, the file length is used as the end.
                            if (mRequestLength <= 0) {
                                mRequestLength = file.length();
                            }
                        }
                    }

                    if (is == null) {
                        Logger.d(TAG, "sendFileData4Usb, stream is null");
                        return;
                    }
                    BufferedInputStream buf = new BufferedInputStream(is);

                    long offset = mOTAFileIndex;

                    byte[] sector = new byte[SINGLE_CHUNK_DATA_SIZE];
                    int j = 0;
                    int size = 0;
                    int percent;
                    String progressText;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] prefix = null;
                    buf.skip(offset);
                    while ((size = buf.read(sector, 0, SINGLE_CHUNK_DATA_SIZE)) > 0) {
                        // The length field counts the payload plus the 4 offset bytes, the same as
                        // hdrDataLength in the BLE path.
                        prefix = getFramePrefix(frameSeq, size + 4, offset);
                        baos.write(prefix);
                        offset += size;
                        baos.write(sector, 0, size);
                        frameSeq++;
                        if (++j == 512) {
                            deviceRepository.sendFileData(baos.toByteArray());
                            baos.reset();
                            j = 0;

                            //显示进度
                            percent = (int) (offset * 100 / mRequestLength);
                            // Progress below 1% is not shown: an offset of 10000 out of 2000000
                            // gives 0.
                            if (0 == percent) {
                                continue;
                            }
                            progressText = percent + "%";
                            String fileIndexInfo = getOtaFileIndexDesc();
                            progressText = String.format(XCommApplication.getInstance().getString(R.string.installing), fileIndexInfo, progressText);
                            showPopMsgPanel(progressText,true);
                        } else if (offset >= mRequestLength) {
                            deviceRepository.sendFileData(baos.toByteArray());
                        }
                    }

                    buf.close();
                    Logger.d(TAG, "sendFileData4Usb send FileBytes cost " + (System.currentTimeMillis() - start) + "ms");
                    // After the stream is exhausted, the end frame is sent. The device's type 8
                    // reply then reports the result.
                    sendOver();

                } catch (Exception e) {
                    Logger.e(TAG, "sendFileData4Usb exception = " + e.getMessage(), e);
                    // An error during streaming hides the panel but does not change otaStatus.
                    hidePopMsgPanel();
                }

            }
        }.start();
    }

    public void sendFileData() {
        // 初始化计时器，每秒累加一次 OTA 耗时
        mTimer = new Timer();
        mTimerTask = new ProgTimerTask();
        mTimer.scheduleAtFixedRate(mTimerTask, 0, 1000);

        sendFileDataBlock();

        // The progress thread runs until isRunning is cleared by sendOver or by a BLE disconnect.
        new Thread(new UpdateUIRunnable()).start();
    }

    public void sendResize(byte seq) {
        // Acknowledges a block-size change, echoing the sequence from the device's request.
        deviceRepository.sendResize(seq);
    }

    public void sendOver() {
        // Clearing isRunning ends the progress loop. The end frame uses the next sequence, which
        // the type 8 reply must echo as frameSeq - 1.
        isRunning = false;
        if (mTimer != null) {
            mTimer.cancel();
        }
        String fileIndexInfo = getOtaFileIndexDesc();
        String progress = "100%";
        showPopMsgPanel(String.format(XCommApplication.getInstance().getString(R.string.installing), fileIndexInfo, progress), false);
        deviceRepository.sendOver(frameSeq++);
    }

    public void sendReboot(boolean delay) {
        // A delayed reboot is sent 2000 ms later on the main handler. Neither path increments
        // frameSeq.
        if (delay) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    deviceRepository.sendReboot(frameSeq);
                }
             }, 2000);
        } else {
            deviceRepository.sendReboot(frameSeq);
        }
    }
    public void sendFactoryReset() {
        deviceRepository.sendFactoryReset();
    }

    public void sendFindMe(String value){
        deviceRepository.sendFindMe(value);
    }
    /**
     * OTA done, either succeeded or aborted.
     *
     * @param needReboot needReboot
     * @param succeeded succeeded
     */
    private void handleOtaDone(boolean needReboot, boolean succeeded) {
        // The retry count carries across attempts and is reset only by a success.
        Logger.i(TAG, "handleOtaDone, needReboot = " + needReboot + ", succeeded = " + succeeded + ", mRetryCount = " + mOtaRetryCount + ", assetsFileIndex = " + assetsFileIndex);
        if (succeeded) {
            mOtaRetryCount = 0;
        } else {
            // Below the limit, the user sees the pending version tip and a verification failure
            // toast. At the limit, the failure message is shown instead.
            if (++mOtaRetryCount >= MAX_OTA_RETRY_COUNT) {
                showPopMsgPanel(R.string.upgrade_failed, false);
            } else {
                updateAvailableVersionTip();
                Toaster.getInstance(XCommApplication.getInstance()).show(R.string.crc_verify_failed);
            }
        }
        // After 2 seconds, a success or an exhausted retry count marks the update done. A reboot
        // is sent only while retries remain, and then otaStatus stays running, so the next
        // firmware version report restarts the file at assetsFileIndex.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (succeeded || mOtaRetryCount >= MAX_OTA_RETRY_COUNT) {
                    hidePopMsgPanel();
                    otaStatus.setValue(Constants.OTA_STATUS_DONE);
                }

                if(needReboot && mOtaRetryCount < MAX_OTA_RETRY_COUNT) {
                    sendReboot(false);
                }
            }
        }, 2000);
    }

    private void recvResendDataBlock(byte[] buffer) {
        // The frame needs at least 8 bytes: type 6, a sequence in byte 1, length bytes 0x04 and
        // 0x00, and the resend offset in bytes 4 to 7.
        if (buffer.length < 8 || buffer[0] != 0x06 || buffer[2] != 0x04 || buffer[3] != 0x00) {
            return;
        }

        byte newFrameSeq = buffer[1];
        long newOffset = Conversion.buildUint32(buffer[7], buffer[6], buffer[5], buffer[4]);
        // A request repeating the last sequence or offset stops the sending for 7 seconds. Any
        // earlier pending clear is removed first, so each repeat restarts the 7 seconds.
        if (newFrameSeq == mLastFrameSeq || newOffset == mLastAddress) {
            mPassSendData = true;
            mHandler.removeCallbacks(mRunnableCanPassFlag);
            mHandler.postDelayed(mRunnableCanPassFlag, 7000);
            return;
        }

        mLock.lock();
        noUpdateNewIndex = true;
        // A fresh request rewinds frameSeq and mOTAFileIndex to the values the device asked for.
        // Sending continues from there on the next write confirmation.
        frameSeq = buffer[1];
        mOTAFileIndex = Conversion.buildUint32(buffer[7], buffer[6], buffer[5], buffer[4]);
        mLastFrameSeq = frameSeq;
        mLastAddress = mOTAFileIndex;
        mLock.unlock();
        Logger.i(TAG, "recvResendDataBlock, spp new index " + mOTAFileIndex + " " + frameSeq);
        // A fresh resend request ends any skipping started by a repeat.
        mPassSendData = false;
    }

    private void recvOTADoneResult(byte[] byteArray) {
        mLockUI.lock();
        // Snaps the displayed progress to the end, so the progress thread sees completion and
        // stops the timer.
        mLastOTAIndexCountForProgress = mRequestLength;
        mLockUI.unlock();

        // The reply must echo the end frame's sequence and carry length bytes 0x01 and 0x00. Byte
        // 4 equal to 0x01 means failure, and any malformed reply is also treated as a failure.
        if (byteArray.length >= 5 && byteArray[0] == 0x08 && byteArray[1] == (byte) (frameSeq - 1) && byteArray[2] == 0x01
                && byteArray[3] == 0x00) {
            Logger.i(TAG, "recv ota done result " + byteArray[4]);
            if (byteArray[4] == 0x01) {
                Logger.i(TAG, "ota failed 0x01");
                handleOtaDone(true, false);
            } else {
                showPopMsgPanel(R.string.install_success, false);

                int size = assetsOtaInfoList.size();
                Logger.d(TAG, "-----------------------------success ota index = " + assetsFileIndex + ", isLocalFileOta = " + isLocalFileOta + ", size = " + size);
                // A local file finishes the update at once. Its ENV or MCU version is recorded so
                // the same version is no longer offered.
                if (isLocalFileOta) {
                    handleOtaDone(true, true);
                    String fileBinVer = extractBinVersion(mOtaFileUri.toString());
                    Logger.d(TAG, "recvOTADoneResult, fileBinVer = " + fileBinVer);
                    if (fileBinVer != null && !doneOtaVersionList.contains(fileBinVer)) {
                        doneOtaVersionList.add(fileBinVer);
                    }
                } else if (size > 0 && assetsFileIndex < size) {
                    OtaInfoBean info = assetsOtaInfoList.get(assetsFileIndex);
                    String binVersion = info.getVersion();
                    String innerVer = innerFwVersion.getValue();
                    // The installed version is merged into innerFwVersion, with the last argument
                    // true for ENV files.
                    innerVer = Utility.mergeVersion(innerVer, binVersion, binVersion.startsWith("ENV"));
                    innerFwVersion.postValue(innerVer);

                    // After the last queued file, the queue is cleared and the index reset.
                    // Otherwise the index moves on and the device is rebooted after 2 seconds, and
                    // the next file starts on the next firmware version report while the status is
                    // still running.
                    if (assetsFileIndex == size - 1) {
                        handleOtaDone(true, true);
                        assetsOtaInfoList.clear();
                        assetsFileIndex = 0;
                    } else {
                        assetsFileIndex++;
                        updateAvailableVersionTip();
                        sendReboot(true);
                    }
                }
            }
        } else {
            Logger.i(TAG, "ota failed other");
            handleOtaDone(true, false);
        }
    }

    private void recvUpdateBlockLength(byte[] updateBlockResponse) {
        // The frame needs type 9, length bytes 0x02 and 0x00, and the new block size in bytes 4
        // and 5.
        if (updateBlockResponse.length < 6
                || updateBlockResponse[0] != 0x09 || updateBlockResponse[2] != 0x02
                || updateBlockResponse[3] != 0x00) {
            return;
        }

        long tempBlockDataLength = Conversion.buildUint16(updateBlockResponse[5], updateBlockResponse[4]);
        // The same rule as in recvCanOTAMessage applies: only a size below mtu replaces
        // mBlockDataLength.
        if (tempBlockDataLength < mtu && mtu > 0) {
            mBlockDataLength = tempBlockDataLength;
        }

        recvFrameSeq = updateBlockResponse[1];
        // The acknowledgement is sent now. The flag makes the next confirmation send it once more
        // instead of a data block.
        isNeedSendChangeSizeAck = true;
        sendResize(recvFrameSeq);
    }


    private void sendFileDataBlock() {
        Logger.v(TAG, "sendFileDataBlock, isNeedSendChangeSizeAck = " + isNeedSendChangeSizeAck + ", mOTAFileIndex = " + mOTAFileIndex + ", mRequestLength = " + mRequestLength + ", frameSeq = " + frameSeq);

        // That pass sends only the resize acknowledgement. The data block waits for the
        // confirmation of this write.
        if (isNeedSendChangeSizeAck) {
            isNeedSendChangeSizeAck = false;
            sendResize(recvFrameSeq);
            return;
        }

        // At or past the end, the end frame is sent once, and further confirmations do nothing.
        if (mOTAFileIndex >= mRequestLength) {
            Logger.d(TAG, "sendFileDataBlock, send to over, isSendDone = " + isSendDone);
            if (!isSendDone) {
                isSendDone = true;
                sendOver();
            }
            return;
        }

        // A frame is an 8-byte header plus the payload, and the length field counts the payload
        // plus 4. A block of 236 gives a 244-byte frame with length 240, and a final 100 bytes
        // give a 108-byte frame with length 104.
        int realDataLength = 8 + (int) mBlockDataLength;
        int hdrDataLength = 4 + (int) mBlockDataLength;

        isSendDone = false;
        if ((mRequestLength - mOTAFileIndex) < mBlockDataLength) {
            realDataLength = 8 + (int) (mRequestLength - mOTAFileIndex);
            hdrDataLength = 4 + (int) (mRequestLength - mOTAFileIndex);
        }

        // The slice must lie within the loaded buffer; otherwise an error is shown and the chain
        // stops.
        if (otaFileBuffer == null || mOTAFileIndex < 0
                || mOTAFileIndex + realDataLength - 8 > otaFileBuffer.length) {
            Logger.w(TAG, "sendFileDataBlock, offset out of range, mOTAFileIndex = " + mOTAFileIndex);
            showPopMsgPanel(R.string.error_file, false);
            return;
        }

        byte[] sendFileDataCommand = new byte[realDataLength];

        System.arraycopy(otaFileBuffer, (int) mOTAFileIndex, sendFileDataCommand, 8, realDataLength - 8);

        sendFileDataCommand[0] = 0x05; // TYPE
        sendFileDataCommand[1] = frameSeq; // SEQ
        sendFileDataCommand[2] = Conversion.loUint16(hdrDataLength);
        sendFileDataCommand[3] = Conversion.hiUint16(hdrDataLength);
        // The offset is written in four bytes, with the lowest byte first according to the
        // Conversion helper names.
        sendFileDataCommand[4] = Conversion.Uint32_Lo1(mOTAFileIndex); // OFFSET
        sendFileDataCommand[5] = Conversion.Uint32_Lo2(mOTAFileIndex);
        sendFileDataCommand[6] = Conversion.Uint32_Lo3(mOTAFileIndex);
        sendFileDataCommand[7] = Conversion.Uint32_Lo4(mOTAFileIndex);

        boolean bSended = false;
        // A skipped block gets no write confirmation, so the chain waits until
        // mRunnableCanPassFlag calls this method again.
        if (mPassSendData && !isNeedSendChangeSizeAck) {
            Logger.i(TAG, "sendFileDataBlock, pass this one");
            bSended = true;
        }

        if (!bSended) {
            deviceRepository.sendFileData(sendFileDataCommand);


            // The sequence always advances after a send, and the offset advances by the payload
            // length unless a fresh resend request has just rewound it.
            mLock.lock();
            frameSeq++;
            if (noUpdateNewIndex) {
                noUpdateNewIndex = false;
            } else {
                mOTAFileIndex += sendFileDataCommand.length - 8;
            }
            mLock.unlock();
        }

        Logger.v(TAG, "sendFileDataBlock, mOTAFileIndex = " + mOTAFileIndex + ",  mRequestLength = " + mRequestLength + ",  frameSeq = " + frameSeq);
    }

    /**
     * Builds the same 8-byte header as the BLE path: type 5, sequence, little-endian length, then
     * the offset in four bytes.
     */
    private byte[] getFramePrefix(byte seq, int length, long offset) {
        byte[] prefix = new byte[8];

        prefix[0] = 0x05;
        prefix[1] = seq;
        prefix[2] = Conversion.loUint16(length);
        prefix[3] = Conversion.hiUint16(length);
        prefix[4] = Conversion.Uint32_Lo1(offset);
        prefix[5] = Conversion.Uint32_Lo2(offset);
        prefix[6] = Conversion.Uint32_Lo3(offset);
        prefix[7] = Conversion.Uint32_Lo4(offset);
        return prefix;
    }


    class UpdateUIRunnable implements Runnable {

        @Override
        public void run() {
            // Every 100 ms, the displayed position moves toward the real offset. When it is more
            // than 500 bytes behind, it moves by 1/25 of the gap, so a gap of 10000 advances it by
            // 400.
            while (isRunning) {
                int useconds = mOTATime / 1000;
                mLockUI.lock();
                if (mOTAFileIndex - mLastOTAIndexCountForProgress > 500) {
                    mLastOTAIndexCountForProgress += (mOTAFileIndex - mLastOTAIndexCountForProgress) / 25;
                    if (mLastOTAIndexCountForProgress > mOTAFileIndex) {
                        mLastOTAIndexCountForProgress = mOTAFileIndex;
                    }
                } else {
                    mLastOTAIndexCountForProgress = mOTAFileIndex;
                }
                mLockUI.unlock();
                // The percentage is taken over the requested range: with a start of 0, an end of
                // 200000 and a displayed position of 50000, it shows 25%.
                if (useconds > 0 && mOTAFileIndex - mOTAStartIndex > 0) {
                    int percent = (int) (100 * (mLastOTAIndexCountForProgress - mOTAStartIndex)
                            / (mRequestLength - mOTAStartIndex));
                    if (0 != percent) {
                        String progress = percent + "%";
                        String fileIndexInfo = getOtaFileIndexDesc();
                        progress = String.format(XCommApplication.getInstance().getString(R.string.installing), fileIndexInfo, progress);
                        showPopMsgPanel(progress,true);
                    }
                }
                Utility.sleepMills(100);
                // Once the displayed position reaches the end, the elapsed-time timer is stopped.
                // The loop itself keeps running until isRunning is cleared.
                if (mLastOTAIndexCountForProgress == mRequestLength) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer.purge();
                    }
                    if (mTimerTask != null) {
                        mTimerTask.cancel();
                    }
                    mTimerTask = null;
                }
            }
        }

    }


    public void showPopMsgPanel(int strId, boolean alwaysShow) {
        // Resolves the string resource and passes it to the String version.
        showPopMsgPanel(XCommApplication.getInstance().getString(strId), alwaysShow);
    }

    public synchronized void showPopMsgPanel(String content, boolean alwaysShow) {
        // A pending automatic hide is cancelled first, so a message that should stay up is not
        // cleared by an earlier timeout. postValue lets the USB sender and the progress thread
        // call this safely.
        mHandler.removeMessages(1001);
        popMsgPanel.postValue(content);
        if(!alwaysShow) {
            mHandler.sendEmptyMessageDelayed(1001, 5000);
        }
    }

    public void hidePopMsgPanel() {
        // Clears the panel through the handler's 1001 message.
        mHandler.sendEmptyMessage(1001);
    }

    public boolean isOtaRunning() {
        return otaStatus.getValue() == Constants.OTA_STATUS_RUNNING;
    }

    public boolean canOta() {
        // True while the queue still has an entry at or after assetsFileIndex.
        int assetsFileNum = assetsOtaInfoList.size();
        Logger.d(TAG, "canOta, size = " + assetsFileNum + ", assetsFileIndex = " + assetsFileIndex);
        return assetsFileNum > 0 && assetsFileIndex < assetsFileNum;
    }

    public boolean hasAvailableVersion() {
        // True if any queued version is not yet in doneOtaVersionList, whatever assetsFileIndex
        // is.
        int assetsFileNum = assetsOtaInfoList.size();
        Logger.d(TAG, "hasAvailableVersion, size = " + assetsFileNum + ", done size = " + doneOtaVersionList.size());
        for (int index = 0; index < assetsFileNum; index++) {
            OtaInfoBean info = assetsOtaInfoList.get(index);
            String version = info.getVersion();
            if (!doneOtaVersionList.contains(version)) {
                return true;
            }
        }
        return false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        // Drops pending panel hides, pass-flag clears, delayed reboots and queued file starts.
        // This runs only if the object is registered as a lifecycle observer.
        mHandler.removeCallbacksAndMessages(null);
    }
}
