/*
 * Runs the home screen of the app. It shows whether a USB or a BLE device is connected, lets the
 * user pick a function for each of four buttons, and opens bottom sheets for the device list,
 * discreet mode, disconnecting, switching mode and missing permissions. The shared view model
 * comes from the application object. onViewCreated reads the connect type once and observes either
 * the USB or the BLE connection state; those observers open and close the sheets and the
 * connecting dialog. onResume decides whether the BLE device list must appear, every scan waits
 * for a permission check whose result returns through onRequestPermissionsResult, and a Handler
 * carries the delayed work.
 */
package com.symetro.xcomm.ui.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.clj.fastble.data.BleDevice;
import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;
import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.ble.DeviceListAdapter;
import com.symetro.xcomm.data.BleConnectState;
import com.symetro.xcomm.data.local.SharedPreferencesDataSource;
import com.symetro.xcomm.databinding.FragmentHomeBinding;
import com.symetro.xcomm.databinding.LayoutBleDeviceListBinding;
import com.symetro.xcomm.databinding.LayoutConfigCloseConnectBinding;
import com.symetro.xcomm.databinding.LayoutConfigFunctionListDialogBinding;
import com.symetro.xcomm.databinding.LayoutConfigToggleModeBinding;
import com.symetro.xcomm.databinding.LayoutDiscreetModeDialogBinding;
import com.symetro.xcomm.databinding.LayoutNeedPermissionBinding;
import com.symetro.xcomm.model.ConnectType;
import com.symetro.xcomm.ui.base.DataBindingConfig;
import com.symetro.xcomm.ui.base.DataBindingFragment;
import com.symetro.xcomm.usb.UsbConnectState;
import com.symetro.xcomm.utils.Constants;
import com.symetro.xcomm.utils.Logger;
import com.symetro.xcomm.utils.Toaster;
import com.symetro.xcomm.utils.Utility;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * home fragment
 */
public class HomeFragment extends DataBindingFragment {

    private static final String TAG = "HomeFragment";

    /**
     * Static, so one connecting dialog is shared by all instances of this fragment.
     * initConnectingProgressDialog builds it once, and onDestroy closes it and sets it back to
     * null so a later view builds a new one.
     */
    private static AlertDialog mConnectingProgress;

    /**
     * Set in initViewModel from a static field of XCommApplication instead of being created for
     * each fragment.
     */
    private HomeViewModel mViewModel;

    private FragmentHomeBinding binding;

    /**
     * Each sheet is kept in a field so its show method can return early while it is already
     * showing, and so the USB NONE state can close it. switchModeSheet becomes null when it is
     * dismissed, and bleDeviceListSheet becomes null on DISCONNECTED or BROKEN, so the next call
     * inflates a fresh sheet.
     */
    private BottomSheetDialog functionListSheet, switchModeSheet,
            disconnectSheet, bleDeviceListSheet,
            discreetModeSheet,
            needPermissionSheet;

    /**
     * Adapter of the most recently built BLE list sheet. showBleListSheet replaces it each time it
     * inflates a sheet, and the FAILED branch refreshes it before showing an existing sheet again.
     */
    private DeviceListAdapter mDeviceListAdapter;

    /**
     * Posts the three MSG_DELAY_* messages handled in MyHandler. onDestroy removes every pending
     * message and callback.
     */
    private MyHandler handler = new MyHandler();

    /**
     * The what codes MyHandler switches on: re-enable a discreet-mode switch, show the BLE list,
     * and time out the connecting dialog.
     */
    private final int
            MSG_DELAY_CLICK = 101,
            MSG_DELAY_SHOW_BLE_LIST = 102,
            MSG_DELAY_HIDE_PROGRESS_DIALOG = 103;

    /**
     * Milliseconds a discreet-mode switch stays disabled after a tap. This stops a second tap from
     * sending another write before MSG_DELAY_CLICK enables the switch again.
     */
    private long CLICK_DELAY_TIME = 500;

    /**
     * REQUEST_CODE_PERMISSION_LOCATION tags the whole set of scan permissions, not just location.
     * REQUEST_CODE_OPEN_GPS and REQUEST_CODE_PERMISSION_RECORD_AUDIO have cases in
     * onActivityResult. REQUEST_OPEN_PERMISSION has no case there, so returning from app settings
     * starts nothing here.
     */
    private static final int REQUEST_OPEN_PERMISSION = 222,
                             REQUEST_CODE_OPEN_GPS = 1,
                             REQUEST_CODE_PERMISSION_LOCATION = 2,
                             REQUEST_CODE_PERMISSION_RECORD_AUDIO = 3;

    @Override
    protected void initViewModel() {
        // Must be set before getDataBindingConfig runs, because that method passes mViewModel to
        // the home layout as BR.vm.
        mViewModel = XCommApplication.mHomeViewModel;
    }

    @Override
    protected DataBindingConfig getDataBindingConfig() {
        // The sheet layouts also take the view model as BR.vm.
        return new DataBindingConfig(R.layout.fragment_home, BR.vm, mViewModel)
                .addBindingParam(BR.view, this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        Logger.i(TAG, "onViewCreated 1");
        super.onViewCreated(view, savedInstanceState);

        // The cast matches R.layout.fragment_home, the layout named in getDataBindingConfig. The
        // field is used by the observers below and by initButton.
        binding = (FragmentHomeBinding) getBinding();

        //set underline to profile name
        binding.profileNameBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        binding.profileNameBtn.getPaint().setAntiAlias(true);

        // Must run before any sheet opens, because the sheet methods read a ButtonItemInfo from
        // each button's tag.
        initButton();   //bind value views and tags to config buttons

        // Built here as well as on CONNECTING so the static dialog exists before any state
        // observer fires. The null check inside makes later calls return without doing anything.
        initConnectingProgressDialog();

        // Observing with the view lifecycle owner removes this observer when the view is
        // destroyed, so the text never updates a dead binding.
        mViewModel.profileName.observe(getViewLifecycleOwner(), s -> binding.profileNameBtn.setText(s));

        // The connect type is read once, so only one of the two connection observers is registered
        // for this view. A later change of type does not swap observers while this view lives.
        if (mViewModel.connectType.getValue() == ConnectType.USB) {
            mViewModel.usbConnectState.observe(getViewLifecycleOwner(), usbConnectState -> {
                    Logger.i(TAG, "onViewCreated observe mViewModel.usbConnectState = " + usbConnectState);
                    // CONNECTED and DISCONNECTED only update the status line. NONE leaves the home
                    // screen: every open sheet is closed first so none stays attached to this
                    // view, then the app navigates to connectFragment.
                    switch (usbConnectState) {
                        case CONNECTED:
                            refreshConnectTipBtn(true);
                            break;
                        case DISCONNECTED:
                            refreshConnectTipBtn(false);
                            break;
                        case NONE:
                            //dismiss all showing sheets before navigating to connect fragment
                            if (discreetModeSheet != null && discreetModeSheet.isShowing()) {
                                discreetModeSheet.dismiss();
                            }
                            if (bleDeviceListSheet != null && bleDeviceListSheet.isShowing()) {
                                bleDeviceListSheet.dismiss();
                            }
                            if (disconnectSheet != null && disconnectSheet.isShowing()) {
                                disconnectSheet.dismiss();
                            }
                            if (functionListSheet != null && functionListSheet.isShowing()) {
                                functionListSheet.dismiss();
                            }
                            if (needPermissionSheet != null && needPermissionSheet.isShowing()) {
                                needPermissionSheet.dismiss();
                            }
                            Logger.d(TAG, "onViewCreated observe mViewModel.usbConnectState nav to connect fragment");
                            // When getNavController returns null, nothing navigates and the home
                            // screen stays.
                            NavController navController = XCommApplication.getInstance().getNavController();
                            if (navController != null) {
                                navController.navigate(R.id.connectFragment);
                            }
                            break;
                        default:
                            break;
                    }
            });
        }

        else {  //connectType == BLE
            // On the BLE path, each state change drives the connecting dialog, the device list
            // sheet and the status line.
            mViewModel.bleConnectState.observe(getViewLifecycleOwner(), bleState -> {

                // The type is read again on every change because it can become USB after this
                // observer was registered. In that case BLE changes leave the status line alone.
                ConnectType connectType = mViewModel.connectType.getValue();

                Logger.d(TAG, "onViewCreated observe mViewModel.bleConnectState = " + bleState + ", connectType = " + connectType);

                //if connect type is USB, does no refresh connect tip button
                if (connectType == ConnectType.USB) {
                    return;
                }

                //avoid handler to dismiss connecting progress dialog in the other state
                if (bleState != BleConnectState.CONNECTING) {
                    handler.removeMessages(MSG_DELAY_HIDE_PROGRESS_DIALOG);
                }

                switch (bleState) {
                    case CONNECTING:
                        // Rebuilds the dialog if onDestroy cleared it. Showing it also arms the
                        // 90-second timeout.
                        initConnectingProgressDialog();
                        showConnectingProgressDialog();
                        break;
                    case FAILED:
                        // A failed connect brings the device list back. An existing hidden sheet
                        // gets its adapter refreshed, is shown again and starts a new scan. With
                        // no sheet, a new one is built, and that sheet scans after its permission
                        // check.
                        dismissConnectingProgressDialog();
                        if (bleDeviceListSheet != null) {
                            if (!bleDeviceListSheet.isShowing()) {
                                if (mDeviceListAdapter != null) {
                                    mDeviceListAdapter.notifyDataSetChanged();
                                }
                                bleDeviceListSheet.show();
                                mViewModel.startScanBle();
                            }
                        }
                        else {
                            showBleListSheet();
                        }
                        break;
                    case CONNECTED:
                        // On success the dialog and the device list close, and the status line
                        // shows the connected device.
                        dismissConnectingProgressDialog();
                        if (bleDeviceListSheet != null) {
                            bleDeviceListSheet.dismiss();
                        }
                        refreshConnectTipBtn(true);
                        break;
                    case DISCONNECTED:
                        dismissConnectingProgressDialog();
                        refreshConnectTipBtn(false);
                        if (bleDeviceListSheet != null) {
                            bleDeviceListSheet.dismiss();
                            // Setting the field to null after dismiss makes the next
                            // showBleListSheet inflate a new sheet with its own adapter and
                            // observers.
                            bleDeviceListSheet = null;
                        }
                        break;
                    case BROKEN:
                        // Unlike DISCONNECTED, this state also tells the user with a toast. The
                        // timeout message was already removed above, because BROKEN is not
                        // CONNECTING.
                        showShortToast(R.string.active_disconnected);
                        refreshConnectTipBtn(false);
                        if (bleDeviceListSheet != null) {
                            bleDeviceListSheet.dismiss();
                            bleDeviceListSheet = null;
                        }
                        break;
                    default:
                        break;
                }

            });

            // Each time the view is created, the app tries to reconnect to the last BLE device.
            // TextUtils.isEmpty treats null and "" alike, so both skip the attempt.
            String lastConnectedBleMac = mViewModel.deviceRepository.getLastConnectedBleMac();
            Logger.d(TAG, "onViewCreated, last connected BleMac is [" + lastConnectedBleMac + "]");

            if (!TextUtils.isEmpty(lastConnectedBleMac)) {
                mViewModel.deviceRepository.connectBle(lastConnectedBleMac);
            }
        }

        //init observer ConnectType
        mViewModel.connectType.observe(getViewLifecycleOwner(), connectType -> {
            Logger.d(TAG, "onViewCreated observe mViewModel.connectType, connect type [" + connectType + "]");
            // Registered on both paths, so the status icon follows the connect type even when no
            // connection state changes. It shows the disconnected icon for the type, and
            // refreshConnectTipBtn may replace it later.
            int resId = connectType == ConnectType.USB ? R.drawable.ic_usb : R.drawable.ic_blue_remote;
            Drawable drawable = ContextCompat.getDrawable(mActivity, resId);
            // setCompoundDrawables draws nothing without bounds, so the drawable is first sized to
            // its minimum width and height. requireNonNull throws if the resource cannot be
            // loaded.
            Objects.requireNonNull(drawable).setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            binding.idStatusTip.setCompoundDrawables(drawable, null, null, null);
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        //read the USB mode flag from the fragment arguments
        boolean isUsbMode = false;
        // The "is_usb_mode" argument defaults to false when there are no arguments or the key is
        // missing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isUsbMode = bundle.getBoolean("is_usb_mode", false);
        }

        // Read once here and compared in both checks below. A null value matches none of the
        // compared states.
        UsbConnectState usbConnectState = mViewModel.usbConnectState.getValue();

        Logger.d(TAG, "onResume, connectType = " + mViewModel.connectType.getValue() +
                ", bleConnectState = " + mViewModel.bleConnectState.getValue() +
                ", usbConnectState = " + usbConnectState +
                ", isUsbMode = " + isUsbMode);

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // The Bluetooth-off toast appears only outside USB mode and while the USB state is NONE.
        if (!isUsbMode && usbConnectState == UsbConnectState.NONE && !bluetoothAdapter.isEnabled()) {
            showLongToast(R.string.please_open_blue);
        }

        //if the preferred BLE device is not connected, show device list window
        if (!isUsbMode && mViewModel.connectType.getValue() == ConnectType.BLE &&
                mViewModel.bleConnectState.getValue() != BleConnectState.CONNECTED &&
                usbConnectState != UsbConnectState.CONNECTED && usbConnectState != UsbConnectState.ATTACHED) {
            // The list opens only when BLE is the type, BLE is not connected, and no USB device is
            // connected or attached. The stored BLE name is upper-cased before it goes to
            // Utility.isPreferredBTConnected. If that method reports it connected, no list is
            // shown.
            String lastConnectBle = SharedPreferencesDataSource.getInstance().getBleName().toUpperCase();
            Logger.d(TAG, "onResume, last connected Ble is [" + lastConnectBle + "]");
            if (!Utility.isPreferredBTConnected(lastConnectBle)) {
                showBleListSheet();
            }
        }
        else {
            // In every other case a leftover device list is closed, for example after switching to
            // USB or while a device is connected.
            if (bleDeviceListSheet != null) {
                bleDeviceListSheet.dismiss();
            }
        }

    }

    /**
     * Pairs entries 0 to 3 of btnInfoList with the four config buttons, so the list needs at least
     * four entries. Each ButtonItemInfo gets the TextView that displays its value and is stored as
     * its button's tag. The sheet methods later read the tag back from the clicked view.
     */
    private void initButton() {
        mViewModel.btnInfoList.get(0).setValueView(binding.idConfigBtn1Tx);
        mViewModel.btnInfoList.get(1).setValueView(binding.idConfigBtn2Tx);
        mViewModel.btnInfoList.get(2).setValueView(binding.idConfigBtn3Tx);
        mViewModel.btnInfoList.get(3).setValueView(binding.idConfigBtn4Tx);

        binding.idConfigBtn1.setTag(mViewModel.btnInfoList.get(0));
        binding.idConfigBtn2.setTag(mViewModel.btnInfoList.get(1));
        binding.idConfigBtn3.setTag(mViewModel.btnInfoList.get(2));
        binding.idConfigBtn4.setTag(mViewModel.btnInfoList.get(3));
    }

    /**
     * when click connect button, show connect list or cancel connect
     */
    public void onConnectClick() {
        // Only the BLE type reacts to a click. connectState is unboxed, so it must hold a value by
        // then. A connected device opens the disconnect sheet; otherwise the device list opens.
        if (mViewModel.connectType.getValue() == ConnectType.BLE) {
            if (mViewModel.connectState.getValue()) {
                showDisconnectSheet();
            }
            else {
                showBleListSheet();
            }
        }
    }

    /**
     * consume long press on connect button
     */
    public boolean onConnectLongClick() {
        // Returning true marks the long press as handled, so no click fires after it.
        return true;
    }

    /**
     * click profile name button to profile fragment
     */
    public void onProfileNameClick() {
        // Finds the controller through the activity's nav host view rather than through this
        // fragment.
        Navigation.findNavController(mActivity, R.id.nav_host_fragment_content_main).navigate(R.id.nav_profiles);
    }

    /**
     * click button1 to button config dialog
     */
    public void onButton1Click(View v) {
        showFunctionListSheet(v);
    }

    public void onButton2Click(View v) {
        showFunctionListSheet(v);
    }

    public void onButton3Click(View v) {
        showFunctionListSheet(v);
    }

    public void onButton4Click(View v) {
        // Unlike buttons 1 to 3, the fourth button opens the discreet-mode sheet instead of the
        // function list.
        showDiscreetModeSheet(v);
    }

    public void refreshConnectTipBtn(boolean isConnected){
        Logger.d(TAG, "refreshConnectTipBtn, isConnected = " + isConnected);
        FragmentHomeBinding binding = (FragmentHomeBinding) getBinding();

        String text;
        @DrawableRes int resId;
        // When connected, the device name from getDeviceName fills tx_home_ble_connected for both
        // types; only the icon differs, with USB using the USB-connected icon. When disconnected,
        // the line shows the plain disconnected text with the idle icon for the current type.
        if (isConnected) {
            resId = R.drawable.ic_blue_remote_active;
            String deviceName;

            if (mViewModel.connectType.getValue() == ConnectType.USB) {
                deviceName = mViewModel.getDeviceName();
                resId = R.drawable.ic_usb_connected;
            }
            else {
                deviceName = mViewModel.getDeviceName();
            }
            text = String.format(getString(R.string.tx_home_ble_connected), deviceName);
            binding.idStatusTip.setText(text);
        } else {
            resId = R.drawable.ic_blue_remote;
            if (mViewModel.connectType.getValue() == ConnectType.USB) {
                resId = R.drawable.ic_usb;
            }
            binding.idStatusTip.setText(R.string.disconnected);
        }
        Drawable drawable = ContextCompat.getDrawable(mActivity, resId);
        // Bounds are set for the same reason as in the connect-type observer, so the icon is not
        // drawn at zero size.
        Objects.requireNonNull(drawable).setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        binding.idStatusTip.setCompoundDrawables(drawable, null, null, null);
    }

    synchronized public void initConnectingProgressDialog() {
        // synchronized locks this fragment instance while the field it guards is static. The
        // dialog is built once and cannot be cancelled by the user, so it closes through
        // dismissConnectingProgressDialog.
        if (mConnectingProgress == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            View view = getLayoutInflater().inflate(R.layout.layout_progress_dialog, null);
            TextView tv = view.findViewById(R.id.tv);
            tv.setText(R.string.connecting_device);
            builder.setView(view);
            mConnectingProgress = builder.create();
            Logger.d(TAG, "initConnectingProgressDialog, mConnectingProgress = " + mConnectingProgress);
            // A transparent window background lets only the inflated progress layout show.
            mConnectingProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mConnectingProgress.setCanceledOnTouchOutside(false);
            mConnectingProgress.setCancelable(false);
        }
    }

    public void showConnectingProgressDialog() {
        // Only a built dialog that is not yet showing is shown. Each show replaces any pending
        // timeout with a new 90000 ms one; when it fires, MyHandler closes the dialog and shows a
        // timeout toast.
        if (mConnectingProgress != null && !mConnectingProgress.isShowing()) {
            mConnectingProgress.show();
            handler.removeMessages(MSG_DELAY_HIDE_PROGRESS_DIALOG);
            handler.sendEmptyMessageDelayed(MSG_DELAY_HIDE_PROGRESS_DIALOG, 90000L);
        }
    }

    public void dismissConnectingProgressDialog() {
        Logger.d(TAG, "dismissConnectingProgressDialog, mConnectingProgress = " + mConnectingProgress);
        // Any exception from cancel is logged and not rethrown. The observers and onDestroy that
        // call this method therefore carry on.
        try {
            if (mConnectingProgress != null && mConnectingProgress.isShowing()) {
                mConnectingProgress.cancel();
            }
        }
        catch (Exception e) {
            Logger.e(TAG, "dismissConnectingProgressDialog, e = " + e.getMessage(), e);
        }
    }

    private void showFunctionListSheet(View v) {

        // A second tap while the sheet is showing does nothing. Otherwise a new binding and a new
        // sheet are built on every open.
        if (functionListSheet != null && functionListSheet.isShowing())
            return;

        LayoutConfigFunctionListDialogBinding binding = DataBindingUtil.inflate(
                getLayoutInflater(),
                R.layout.layout_config_function_list_dialog,
                null, false);

        // With this fragment as lifecycle owner, the sheet's LiveData bindings follow the same
        // view model that the home layout gets as BR.vm.
        binding.setLifecycleOwner(this);
        binding.setVariable(BR.vm, mViewModel);

        View root = binding.getRoot();

        binding.titleTv.setTypeface(popupTitleTf);
        binding.subTitleTv.setTypeface(popupSubTitleTf);

        functionListSheet = new BottomSheetDialog(mActivity);
        functionListSheet.setCancelable(true);
        functionListSheet.setContentView(root);
        // After setContentView, the root sits inside the sheet's FrameLayout container. Clearing
        // that container's background lets the layout's own shape show, and
        // BottomSheetBehavior.from needs the container.
        FrameLayout parent = (FrameLayout) root.getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // Opens fully expanded so the whole list is visible without a peek state.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        functionListSheet.show();
        // Pressing back while the SOS duration panel is visible returns to the function list
        // instead of closing the sheet. Returning false lets the dialog handle every other key.
        functionListSheet.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Logger.d(TAG, "onKey, keyCode = " + keyCode + ", event = " + event);
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (binding.llSosPressDuration.getVisibility() == View.VISIBLE){
                        binding.llSosPressDuration.setVisibility(View.GONE);
                        binding.idSelectBtnList.setVisibility(View.VISIBLE);
                        return true;
                    }
                }
                return false;
            }
        });
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // slideOffset is 1 when expanded and falls toward 0 as the sheet drops. Dragging
                // it down to 0.1 or lower closes the sheet early.
                if (slideOffset <= 0.1) {
                    functionListSheet.dismiss();
                }
            }
        });

        // The tag set in initButton supplies the title, the icon, the button index and the
        // function currently stored.
        ButtonItemInfo buttonItemInfo = (ButtonItemInfo) v.getTag();
        binding.titleTv.setText(buttonItemInfo.getItemTitle());
        binding.icTipImage.setImageResource(buttonItemInfo.getItemIconId());
        // 按钮对应的默认功能索引
        int defaultIndex = Constants.mButtonIndexToDefaultFunctionMap.get(buttonItemInfo.getButtonIndex());
        // 从mFunctionIndexMap中获取对应索引的值，若没有则使用计算出的索引
        int functionIndex = Constants.mFunctionIndexMap.getOrDefault(buttonItemInfo.getFunctionIndex(), defaultIndex);
        // functionIndex maps the stored function value to a radio child position. When
        // mFunctionIndexMap has no entry, the button's default from
        // mButtonIndexToDefaultFunctionMap is used. Every button index needs an entry there, or
        // unboxing the missing default throws. The result goes to getChildAt, so it must be a
        // valid child position of idSelectBtnList.
        RadioButton rb = (RadioButton) binding.idSelectBtnList.getChildAt(functionIndex);
        // The initial selection is checked before the checked-change listener is attached below,
        // so opening the sheet does not write a config to the device.
        rb.setChecked(true);
        // Gives the selected tint to the checked child and the normal tint to every other child.
        setRadioButtonStyle(binding.idSelectBtnList, functionIndex);
        binding.idSelectBtnList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int whichItem = -1;
                // whichItem is the FUN_* code, and mButtonValueStringIdList is read with the same
                // index. setRadioButtonStyle tints by child position, which
                // mFunctionIndexMap gives for each code. An unknown id leaves -1, which both
                // helpers ignore.
                switch (checkedId) {
                    case R.id.id_radio_ptt1:
                        whichItem = Constants.FUN_PTT1_1;
                        break;
                    case R.id.id_radio_ptt2:
                        whichItem = Constants.FUN_PTT1_2;
                        break;
                    case R.id.id_radio_sos:
                        whichItem = Constants.FUN_SOS;
                        break;
                    case R.id.id_radio_silence:
                        whichItem = Constants.FUN_SILENCE;
                        break;
                    case R.id.id_radio_pickup:
                        whichItem = Constants.FUN_PICKUP;
                        break;
                    case R.id.id_radio_camera:
                        whichItem = Constants.FUN_CAMERA;
                        break;
                    case R.id.id_radio_no_action:
                        whichItem = Constants.FUN_NO_ACTION;
                        break;
                    default:
                        break;
                }
                // The device write happens first. setRadioButtonStyle then moves the selected tint
                // to the child position that mFunctionIndexMap gives for the chosen code.
                setButtonConfigValue(v, whichItem);
                setRadioButtonStyle(group, Constants.mFunctionIndexMap.getOrDefault(whichItem, -1));
                //close dialog after a short delay, except for SOS which opens the duration list
                if(whichItem != Constants.FUN_SOS){
                    // The 200 ms delay keeps the new check visible briefly before the sheet
                    // closes. SOS keeps the sheet open because its click listener below swaps in
                    // the duration panel.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            functionListSheet.dismiss();
                        }
                    }, 200L);
                }
            }
        });
        // This click listener runs alongside the group's checked-change listener. It preselects
        // the stored SOS duration; any value other than SOS_SEC1 or SOS_SEC2, including null,
        // selects the third option. It then hides the function list and shows the duration panel.
        binding.idRadioSos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectSosDuration = mViewModel.sosPressDuration.getValue();
                Logger.d(TAG, "idRadioSos onClick selected value = " + selectSosDuration);
                if (Constants.SOS_SEC1.equals(selectSosDuration)) {
                    binding.rgSosDuration.check(R.id.rb_sec1);
                }else if (Constants.SOS_SEC2.equals(selectSosDuration)) {
                    binding.rgSosDuration.check(R.id.rb_sec2);
                }else {
                    binding.rgSosDuration.check(R.id.rb_sec3);
                }
                binding.idSelectBtnList.setVisibility(View.GONE);
                binding.llSosPressDuration.setVisibility(View.VISIBLE);
            }
        });
        // Each duration radio passes its own constant to selectSosDuration, which writes it and
        // closes the sheet.
        binding.rbSec1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSosDuration(Constants.SOS_SEC1);
            }
        });
        binding.rbSec2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSosDuration(Constants.SOS_SEC2);
            }
        });
        binding.rbSec3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSosDuration(Constants.SOS_SEC3);
            }
        });
    }

    private void selectSosDuration(String sosPressDuration){
        // The duration goes to the device through the view model, then the function sheet closes
        // after the same 200 ms delay used for other functions.
        mViewModel.writeSosPressDuration(sosPressDuration);
        //close dialog after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                functionListSheet.dismiss();
            }
        }, 200L);
    }

    private void setRadioButtonStyle(RadioGroup radioGroup, int whichItem) {
        // Here whichItem is a child position, not a FUN_* code. -1 means nothing is chosen and
        // leaves the tints as they are. Every child is cast to RadioButton, so the group must hold
        // only radio buttons. Example: with 7 children and whichItem 2, child 2 gets
        // radio_btn_selected and the other six get radio_btn_normal.
        if (whichItem == -1) {
            return;
        }
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
            if (i == whichItem) {
                rb.setButtonTintList(
                        ColorStateList.valueOf(getResources().getColor(R.color.radio_btn_selected, null)));
            } else {
                rb.setButtonTintList(
                        ColorStateList.valueOf(getResources().getColor(R.color.radio_btn_normal, null)));
            }
        }
    }

    private void setButtonConfigValue(View v, int whichItem) {
        // -1 returns before the tag is read. When writeButtonConfig returns false, the value text
        // stays unchanged and a toast says the device is not connected. When it returns true, the
        // TextView bound in initButton shows the new function's string.
        if (whichItem == -1) return;
        ButtonItemInfo buttonItemInfo = (ButtonItemInfo) v.getTag();
        if (!mViewModel.writeButtonConfig(buttonItemInfo.getButtonIndex(), whichItem)) {
            showLongToast(R.string.device_not_connected);
        }
        else {
            // whichItem is the FUN_* code, the index of mButtonValueStringIdList.
            buttonItemInfo.getValueView().setText(Constants.mButtonValueStringIdList[whichItem]);
        }
        Logger.d(TAG, "setButtonConfigValue, whichItem = " + whichItem + ", button text = " + Constants.mButtonValueStringIdList[whichItem]);
    }

    private void showDiscreetModeSheet(View v) {

        // A tap while the sheet is showing does nothing; otherwise a new sheet is built.
        if (discreetModeSheet != null && discreetModeSheet.isShowing())
            return;

        LayoutDiscreetModeDialogBinding binding = DataBindingUtil.inflate(
                getLayoutInflater(),
                R.layout.layout_discreet_mode_dialog,
                null, false);

        binding.setLifecycleOwner(this);
        binding.setVariable(BR.vm, mViewModel);

        View root = binding.getRoot();

        binding.titleTv.setTypeface(popupTitleTf);
        binding.subTitleTv.setTypeface(popupSubTitleTf);

        discreetModeSheet = new BottomSheetDialog(mActivity);
        discreetModeSheet.setCancelable(true);
        discreetModeSheet.setContentView(root);
        FrameLayout parent = (FrameLayout) root.getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // discreetState is unboxed, so it must hold a value. While it is off, the four
        // sub-switches are disabled and drawn in the off colour. discreetModeSwitch itself is not
        // changed here.
        boolean discreetState = mViewModel.discreetState.getValue();
        int switchColor = Utility.getSwitchColor(mActivity, discreetState);
        binding.soundSwitch.setEnabled(discreetState);
        binding.soundSwitch.setTextColor(switchColor);
        binding.lightSwitch.setEnabled(discreetState);
        binding.lightSwitch.setTextColor(switchColor);
        binding.notificationSwitch.setEnabled(discreetState);
        binding.notificationSwitch.setTextColor(switchColor);
        binding.vibrationSwitch.setEnabled(discreetState);
        binding.vibrationSwitch.setTextColor(switchColor);
        discreetModeSheet.show();
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Closes the sheet once it is dragged down to 0.1 of its range or lower, as in the
                // function list sheet.
                if (slideOffset <= 0.1) {
                    discreetModeSheet.dismiss();
                }
            }
        });

        // The fourth button's tag supplies the sheet's title and icon.
        ButtonItemInfo buttonItemInfo = (ButtonItemInfo) v.getTag();
        binding.titleTv.setText(buttonItemInfo.getItemTitle());
        binding.icTipImage.setImageResource(buttonItemInfo.getItemIconId());

        CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> {
            Logger.d(TAG, "CompoundButton.OnCheckedChangeListener, checked = " + isChecked);
            // One listener serves all five switches. isPressed drops changes made by code or data
            // binding, so only user taps write to the device.
            if (buttonView.isPressed()) {
                // The switch is disabled and passed as the message object. MyHandler enables it
                // again after CLICK_DELAY_TIME, 500 ms.
                buttonView.setEnabled(false);
                Message message = handler.obtainMessage(MSG_DELAY_CLICK, buttonView);
                handler.sendMessageDelayed(message, CLICK_DELAY_TIME);
                if(buttonView.getId() == binding.soundSwitch.getId()){
                    mViewModel.writeSound(isChecked);
                }else if(buttonView.getId() == binding.lightSwitch.getId()){
                    mViewModel.writeLight(isChecked);
                }else if(buttonView.getId() == binding.notificationSwitch.getId()){
                    mViewModel.writeNotification(isChecked);
                }else if(buttonView.getId() == binding.vibrationSwitch.getId()){
                    mViewModel.writeVibration(isChecked);
                }else if(buttonView.getId() == binding.discreetModeSwitch.getId()){
                    // Turning discreet mode on or off enables or greys out the four sub-switches,
                    // in the same way as when the sheet opened.
                    mViewModel.writeDiscreetMode(isChecked);
                    int color = Utility.getSwitchColor(mActivity, isChecked);
                    binding.soundSwitch.setEnabled(isChecked);
                    binding.soundSwitch.setTextColor(color);
                    binding.lightSwitch.setEnabled(isChecked);
                    binding.lightSwitch.setTextColor(color);
                    binding.notificationSwitch.setEnabled(isChecked);
                    binding.notificationSwitch.setTextColor(color);
                    binding.vibrationSwitch.setEnabled(isChecked);
                    binding.vibrationSwitch.setTextColor(color);
                }
            }
        };

        binding.soundSwitch.setOnCheckedChangeListener(listener);
        binding.lightSwitch.setOnCheckedChangeListener(listener);
        binding.notificationSwitch.setOnCheckedChangeListener(listener);
        binding.vibrationSwitch.setOnCheckedChangeListener(listener);
        binding.discreetModeSwitch.setOnCheckedChangeListener(listener);

    }

    /**
     * show toggle mode dialog
     */
    private void showSwitchModeDialog() {
        // Returns while the sheet is showing. The dismiss listener below clears the field, so the
        // next call builds a new sheet.
        if (switchModeSheet != null && switchModeSheet.isShowing())
            return;
        LayoutConfigToggleModeBinding binding = DataBindingUtil.inflate(
                getLayoutInflater(),
                R.layout.layout_config_toggle_mode,
                null, false);
        binding.setLifecycleOwner(this);
        binding.setVariable(BR.vm, mViewModel);

        View root = binding.getRoot();
        binding.subTitleTv.setTypeface(popupSubTitleTf);

        switchModeSheet = new BottomSheetDialog(mActivity);
        switchModeSheet.setCancelable(true);
        switchModeSheet.setContentView(root);
        FrameLayout parent = (FrameLayout) root.getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);
        switchModeSheet.show();
        binding.icToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked switch means USB: the current link is dropped, and USB connects now
                // only if RECORD_AUDIO is already granted. Otherwise the connect happens in
                // onRequestPermissionsResult. saveConnectType(false) goes with USB and true goes
                // with BLE. In both cases the sheet closes afterwards.
                if (buttonView.isPressed()) {
                    Logger.d(TAG, "switchMode, isChecked = " + isChecked);
                    if (isChecked) {
                        mViewModel.disConnect();

                        // check audio record permission, if permission granted, will connect usb.
                        if (requestRecordPermission()) {
                            Logger.d(TAG, "connectUsb");
                            mViewModel.saveConnectType(false);
                            mViewModel.connectUsb();
                        }
                    }
                    else {
                        mViewModel.saveConnectType(true);
                        mViewModel.disConnect();
                    }
                    switchModeSheet.dismiss();
                }
            }
        });

        switchModeSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                switchModeSheet.dismiss();
                // Clearing the field lets the early return above pass on the next call.
                switchModeSheet = null;
            }
        });
    }

    public void showDisconnectSheet() {
        // Returns while the sheet is showing; otherwise a new sheet is built on each call.
        if (disconnectSheet != null && disconnectSheet.isShowing())
            return;
        LayoutConfigCloseConnectBinding binding = DataBindingUtil.inflate(
                getLayoutInflater(),
                R.layout.layout_config_close_connect,
                null, false);
        binding.setLifecycleOwner(this);
        binding.setVariable(BR.vm, mViewModel);

        View root = binding.getRoot();

        binding.titleTv.setTypeface(popupTitleTf);
        binding.subTitleTv.setTypeface(popupSubTitleTf);

        disconnectSheet = new BottomSheetDialog(mActivity);
        disconnectSheet.setCancelable(true);
        disconnectSheet.setContentView(root);
        FrameLayout parent = (FrameLayout) root.getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);
        disconnectSheet.show();
        disconnectSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                disconnectSheet.dismiss();
            }
        });

        // The icon and title of the sheet follow the current connect type.
        if (mViewModel.connectType.getValue() == ConnectType.USB) {
            binding.idDeviceModeIcon.setImageResource(R.drawable.ic_usb_connected);
            binding.titleTv.setText(R.string.tx_usb);
        }
        else {
            binding.idDeviceModeIcon.setImageResource(R.drawable.ic_blue_remote_active);
            binding.titleTv.setText(R.string.tx_bluetooth);
        }

        binding.idCloseConnectSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching off disconnects through the view model and closes the sheet. Switching
                // on does nothing.
                if (!isChecked) {
                    mViewModel.disConnect();
                    disconnectSheet.dismiss();
                }
            }
        });

    }

    private void showBleListSheet() {

        ConnectType connectType = mViewModel.connectType.getValue();
        BleConnectState bleConnectState = mViewModel.bleConnectState.getValue();

        Logger.d(TAG, "showBleListSheet, connectType = " + connectType + ", bleConnectState = " + bleConnectState);

        //if current connect type is not BLE, don't pop up BLE device list.
        if (connectType != ConnectType.BLE) {
            return;
        }

        if (bleDeviceListSheet != null && bleDeviceListSheet.isShowing())
            return;

        // No list appears while connected. During CONNECTING the progress dialog is showing, and
        // the FAILED branch calls this method again once the attempt fails.
        if (bleConnectState == BleConnectState.CONNECTED || bleConnectState == BleConnectState.CONNECTING ) {
            return;
        }

        LayoutBleDeviceListBinding binding = DataBindingUtil.inflate(
                getLayoutInflater(),
                R.layout.layout_ble_device_list,
                null, false);
        binding.setLifecycleOwner(this);
        binding.setVariable(BR.vm, mViewModel);

        View root = binding.getRoot();

        binding.titleTv.setTypeface(popupTitleTf);
        binding.subTitleTv.setTypeface(popupSubTitleTf);

        // The sheet cannot be cancelled or dragged, so back and swipe leave it open. Code closes
        // it, for example the state observer on CONNECTED, DISCONNECTED or BROKEN, onResume, or
        // onDestroyView.
        bleDeviceListSheet = new BottomSheetDialog(getContext());
        bleDeviceListSheet.setCancelable(false);
        bleDeviceListSheet.setContentView(root);
        FrameLayout parent = (FrameLayout) root.getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(1000);
        behavior.setDraggable(false);
        bleDeviceListSheet.show();

        // A fresh adapter is made for each sheet. The field keeps the newest one for the FAILED
        // branch to refresh.
        mDeviceListAdapter = new DeviceListAdapter(mActivity);
        binding.listDevice.setAdapter(mDeviceListAdapter);
        mDeviceListAdapter.setOnDeviceClickListener(new DeviceListAdapter.OnDeviceClickListener() {
            @Override
            public void onConnect(BleDevice bleDevice) {
                // Tapping a device starts a connect through the view model. The state observer
                // then shows the progress dialog and closes this list on success.
                mViewModel.connectBle(bleDevice);
            }

            @Override
            public void onDetail(BleDevice bleDevice) {

            }
        });

        // Each change to the scanned device map replaces the device set in the adapter. The
        // observer is tied to the view lifecycle, not to this sheet.
        mViewModel.bleDevices.observe(getViewLifecycleOwner(), new Observer<HashMap<String, BleDevice>>() {
            @Override
            public void onChanged(HashMap<String, BleDevice> bleDevices) {
                mDeviceListAdapter.setDevices(bleDevices);
            }
        });


        // The rotate animation on the refresh button runs with a linear interpolator while
        // scanBleState is true, and stops when it turns false.
        final Animation operatingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        mViewModel.scanBleState.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    binding.idRefreshBtn.startAnimation(operatingAnim);
                }
                else {
                    binding.idRefreshBtn.clearAnimation();
                }
            }
        });

        //when click refresh button, start or stop scan
        binding.idRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // scanBleState is unboxed on each tap. A running scan is stopped; otherwise
                // permissions are checked again before a new scan starts.
                if (mViewModel.scanBleState.getValue()) {
                    mViewModel.stopScanBle();
                } else {
                    scanBleAfterCheckPermissions();
                }
            }
        });

        //stop scan when the ble device list dialog is dismissed
        bleDeviceListSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                mViewModel.stopScanBle();
            }
        });

        // The first scan starts right away if every permission is already granted. Otherwise it
        // waits for the request result.
        scanBleAfterCheckPermissions();
    }

    private boolean requestRecordPermission() {
        // Returns true only when RECORD_AUDIO is already granted. Otherwise it starts the request
        // and returns false, and the connect waits for onRequestPermissionsResult.
        boolean isGranted = true;
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)     //permission not granted yet
        {
            Logger.d(TAG, "requestRecordPermission 3");
            isGranted = false;
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_PERMISSION_RECORD_AUDIO);
        }
        return isGranted;
    }

    private void scanBleAfterCheckPermissions() {
        String[] permissions;

        // API 33 and up asks for location, three Bluetooth permissions and the three media
        // permissions. API 31 and 32 ask for location, the same Bluetooth permissions and external
        // storage read and write. Older levels ask for location and storage only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[7];
            permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissions[1] = Manifest.permission.BLUETOOTH_ADVERTISE;
                permissions[2] = Manifest.permission.BLUETOOTH_SCAN;
                permissions[3] = Manifest.permission.BLUETOOTH_CONNECT;
            }
            permissions[4] = Manifest.permission.READ_MEDIA_AUDIO;
            permissions[5] = Manifest.permission.READ_MEDIA_VIDEO;
            permissions[6] = Manifest.permission.READ_MEDIA_IMAGES;
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions = new String[6];
            permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissions[1] = Manifest.permission.BLUETOOTH_ADVERTISE;
                permissions[2] = Manifest.permission.BLUETOOTH_SCAN;
                permissions[3] = Manifest.permission.BLUETOOTH_CONNECT;
            }
            permissions[4] = Manifest.permission.READ_EXTERNAL_STORAGE;
            permissions[5] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        else {
            permissions = new String[3];
            permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
            permissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
            permissions[2] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        List<String> permissionDeniedList = new ArrayList<>();
        // Granted permissions go through onPermissionGranted, which may prompt the user to turn on
        // GPS. Denied permissions are collected and requested together. Example: on API 31 with
        // only location granted, five permissions are requested and no scan starts yet.
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(mActivity, permission);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                permissionDeniedList.add(permission);
            }
        }
        if (!permissionDeniedList.isEmpty()) {
            String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
            ActivityCompat.requestPermissions(mActivity, deniedPermissions, REQUEST_CODE_PERMISSION_LOCATION);
        }
        else {
            mViewModel.startScanBle();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.e(TAG, "onRequestPermissionsResult:" + requestCode);
        // For the scan request, the first denied entry opens the permission sheet. No denied
        // entry, including an empty result, starts the scan.
        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
            boolean denied = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Logger.e(TAG, "denied permission "+ permissions[i]);
                    denied = true;
                    break;
                }
            }
            if (denied) {
                showPermissionSheet();
            }
            else {
                mViewModel.startScanBle();
            }
        }
        else if (requestCode == REQUEST_CODE_PERMISSION_RECORD_AUDIO) {
            // The record-audio result saves USB as the connect type and connects, completing the
            // switch started in showSwitchModeDialog.
            mViewModel.saveConnectType(false);
            mViewModel.connectUsb();
        }
    }

    /**
     * 对已授予的权限进行处理
     */
    private void onPermissionGranted(String permission) {
        Logger.d(TAG, "granted permission:" + permission);
        // Only ACCESS_FINE_LOCATION has follow-up work. With GPS off, a dialog the user cannot
        // cancel either finishes the activity or opens location settings. Coming back from
        // settings reaches onActivityResult with REQUEST_CODE_OPEN_GPS.
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                if (!checkGPSIsOpen()) {
                    new AlertDialog.Builder(mActivity)
                            .setTitle(R.string.notifyTitle)
                            .setMessage(R.string.gpsNotifyMsg)
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mActivity.finish();
                                        }
                                    })
                            .setPositiveButton(R.string.setting,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                                        }
                                    })

                            .setCancelable(false)
                            .show();
                }
                break;
        }
    }

    private boolean checkGPSIsOpen() {
        // Reports whether the GPS provider is enabled. A missing LocationManager counts as off.
        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_OPEN_GPS:
                // Back with GPS on, the scan starts again so devices can be found.
                if (checkGPSIsOpen()) {
                    mViewModel.startScanBle();
                }
                break;
            case REQUEST_CODE_PERMISSION_RECORD_AUDIO:
                // Same USB connect as the record-audio permission result.
                mViewModel.saveConnectType(false);
                mViewModel.connectUsb();
                break;
        }
    }

    @Override
    public void onDetach() {
        Logger.i(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        Logger.i(TAG, "onDestroyView");
        super.onDestroyView();
        //dismiss the ble device list so it does not outlive this view
        if (bleDeviceListSheet != null) {
            bleDeviceListSheet.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        Logger.i(TAG, "onDestroy");
        super.onDestroy();
        // Pending messages and callbacks go first so the timeout cannot fire on a destroyed
        // fragment. Then the static dialog is closed and cleared so the next view builds a new one
        // from a live activity.
        handler.removeCallbacksAndMessages(null);
        dismissConnectingProgressDialog();
        mConnectingProgress = null;
    }

    /*----------------------------need show request permission window-------------------------------------*/

    public void showPermissionSheet() {

        // Returns while the sheet is showing; otherwise a new sheet is built.
        if (needPermissionSheet != null && needPermissionSheet.isShowing())
            return;

        LayoutNeedPermissionBinding binding = DataBindingUtil.inflate(
                getLayoutInflater(),
                R.layout.layout_need_permission,
                null, false);
        binding.setLifecycleOwner(this);

        View root = binding.getRoot();

        needPermissionSheet = new BottomSheetDialog(mActivity);
        needPermissionSheet.setCancelable(true);
        needPermissionSheet.setContentView(root);
        FrameLayout parent = (FrameLayout) root.getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);
        needPermissionSheet.show();

        // No closes the sheet and ends the whole process with System.exit(0). Yes opens this app's
        // settings page so the permissions can be granted there.
        binding.noBtn.setOnClickListener(view -> {
            needPermissionSheet.dismiss();
            System.exit(0);
        });
        binding.yesBtn.setOnClickListener(view -> {
            needPermissionSheet.dismiss();
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + mActivity.getPackageName());
            intent.setData(uri);
            startActivityForResult(intent, REQUEST_OPEN_PERMISSION);
        });

    }

    /**
     * Inner, non-static handler bound to the looper of the thread that creates the fragment. It
     * calls this fragment's methods and reads its fields.
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DELAY_CLICK:
                    // msg.obj is the button sent by the discreet-mode listener. The cast needs
                    // those widgets to be Switch instances, and a null object is skipped.
                    Switch sw = (Switch) msg.obj;
                    if (sw != null) {
                        sw.setEnabled(true);
                    }
                    break;
                case MSG_DELAY_SHOW_BLE_LIST:
                    // Goes through the same checks as a direct call, so it does nothing unless the
                    // type is BLE and no connect is done or under way.
                    showBleListSheet();
                    break;
                case MSG_DELAY_HIDE_PROGRESS_DIALOG:
                    // Fires 90 seconds after the dialog is shown unless a state other than
                    // CONNECTING removed it first. It closes the dialog and shows a timeout toast.
                    Logger.i(TAG, "MyHandler connect timeout");
                    dismissConnectingProgressDialog();
                    Toaster.getInstance(mActivity).show(R.string.toast_connect_timeout);
                    break;
            }
        }
    }
}
