/*
 * The single screen that hosts the drawer, the toolbar and the navigation graph. It takes the
 * shared MainViewModel from the application and observes its OTA status, connection state, popup
 * messages and firmware version, which update the update button, the version text and the popup,
 * and which send the user back to home when the link drops. For a BLE connection it checks
 * Bluetooth permissions. Once they are granted, it routes to home or to the connect screen. If
 * they are denied, it shows a bottom sheet that leads to the app's settings page. It also starts
 * firmware updates from a local file or from a network version check.
 */
package com.symetro.xcomm.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;
import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.data.BleConnectState;
import com.symetro.xcomm.data.ConnectState;
import com.symetro.xcomm.databinding.ActivityMainBinding;
import com.symetro.xcomm.databinding.LayoutNeedPermissionBinding;
import com.symetro.xcomm.model.ConnectType;
import com.symetro.xcomm.ui.base.DataBindActivity;
import com.symetro.xcomm.ui.base.DataBindingConfig;
import com.symetro.xcomm.ui.profiles.ProfilesFragment;
import com.symetro.xcomm.usb.UsbConnectState;
import com.symetro.xcomm.utils.Constants;
import com.symetro.xcomm.utils.FileUtil;
import com.symetro.xcomm.utils.Logger;
import com.symetro.xcomm.utils.Toaster;
import com.symetro.xcomm.utils.Utility;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class MainActivity extends DataBindActivity {

    /**
     * Request codes for activity results and permission requests. Permission results that carry
     * any code other than REQUEST_CODE_PERMISSION_BT are passed on to the child fragments.
     */
    private static final int REQUEST_OPEN_FILES = 111;
    private static final int REQUEST_OPEN_PERMISSION = 222;
    private static final int REQUEST_CODE_PERMISSION_BT = 999;
    private static final String TAG = "MainActivity";
    private AppBarConfiguration mAppBarConfiguration;
    private NavController navController;
    private ActivityMainBinding binding;
    private Activity mActivity;
    private MainViewModel mViewModel;
    private BottomSheetDialog needPermissionSheet;

    /**
     * Registered in onCreate and unregistered in onDestroy. It reacts only to headset
     * connection-state broadcasts that report STATE_CONNECTED.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // A missing extra yields MIN_VALUE, which never equals STATE_CONNECTED, so such a
                // broadcast is ignored.
                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, Integer.MIN_VALUE);
                if (state == BluetoothProfile.STATE_CONNECTED){
                    mViewModel.isOtaRunning();
                }
            }
        }
    };

    @Override
    protected void initViewModel() {
        // Reads a static field on the application rather than asking a ViewModelProvider, so every
        // instance of this activity works on the same view model object.
        mViewModel = XCommApplication.mMainViewModel;
    }

    @Override
    protected DataBindingConfig getDataBindingConfig() {
        // Gives the layout this view model as the vm variable and this activity as the view
        // variable.
        return new DataBindingConfig(R.layout.activity_main, BR.vm, mViewModel)
                .addBindingParam(BR.view, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "onCreate " + this);
        super.onCreate(savedInstanceState);
        mActivity = this;
        binding = (ActivityMainBinding) getBinding();

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/BisonBold.ttf");

        setSupportActionBar(binding.toolbar);
        // The framework title is hidden because idToolbarTitle shows the destination label
        // instead.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);

        DrawerLayout drawer = binding.drawerLayout;
        NavigationView navigationView = binding.navView;
        MenuItem item = navigationView.getMenu().findItem(R.id.nav_settings);
        // Returning false does not consume the click, so the menu's normal selection handling
        // still runs after this navigate call.
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                navController.navigate(R.id.nav_settings, null, null);
                return false;
            }
        });
        View headerView = navigationView.getHeaderView(0);
        TextView appTitleTv = headerView.findViewById(R.id.title_tv);
        appTitleTv.setTypeface(face);

        // These destinations count as top-level, so the toolbar shows the drawer toggle on them
        // instead of an up arrow.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_profiles, R.id.nav_user_guide, R.id.nav_settings, R.id.nav_information, R.id.nav_find_me, R.id.nav_login, R.id.nav_logout)
                .setDrawerLayout(drawer)
                .build();
        navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        binding.idToolbarTitle.setTypeface(face);
        binding.idToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.d_title_size));

        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
                // The OK button shows only on the profiles screen, and the up arrow is hidden on
                // the login and connect screens.
                binding.toolbarOkBtn.setVisibility(destination.getId() == R.id.nav_profiles ? View.VISIBLE : View.GONE);
                getSupportActionBar().setDisplayHomeAsUpEnabled(destination.getId() != R.id.nav_login && destination.getId() != R.id.connectFragment);

                //取title为toolbar上显示的文字
                binding.idToolbarTitle.setText(destination.getLabel());
                if (destination != null) {
                    Logger.d(TAG, "onDestinationChanged current = " + destination);

                }
            }
        });

        XCommApplication.getInstance().setNavController(navController);

        // The update button is enabled only when the status is OTA_STATUS_NONE, the version text
        // is hidden only while it is OTA_STATUS_RUNNING, and OTA_STATUS_DONE clears the popup.
        mViewModel.otaStatus.observe(this, integer -> {
            Logger.d(TAG, "observe mViewModel.otaStatus = " + integer);

            binding.updateBtn.setEnabled(integer == Constants.OTA_STATUS_NONE);
            binding.versionTv.setVisibility(integer == Constants.OTA_STATUS_RUNNING ? View.INVISIBLE : View.VISIBLE);
            if (integer == Constants.OTA_STATUS_DONE) {
                binding.otaPopupTv.setVisibility(View.INVISIBLE);
                binding.otaPopupTv.setText("");
            }
        });

        // While an OTA runs, the button and drawer are left alone, so a link drop during an update
        // does not disable the update button or close the drawer.
        mViewModel.connectState.observe(this, connectState -> {
            boolean isOtaRunning = mViewModel.isOtaRunning();
            Logger.d(TAG, "observe mViewModel.connectState state = " + connectState + ", isOtaRunning = " + isOtaRunning);
            if (connectState == ConnectState.CONNECTED) {
                if (!isOtaRunning) {
                    binding.updateBtn.setEnabled(true);
                }
            } else {
                if (!isOtaRunning) {
                    binding.updateBtn.setEnabled(false);
                    binding.drawerLayout.closeDrawers();
                }
                // Home and the connect screen are left in place. From any other screen, losing the
                // link returns to home.
                if (navController.getCurrentDestination().getId() != R.id.connectFragment
                        && navController.getCurrentDestination().getId() != R.id.nav_home) {
                    // Pops the back stack up to and including the old home entry, then adds a new
                    // home. For example, a stack of home, profiles becomes just home, so back from
                    // there finishes the activity.
                    NavOptions navOptions = new NavOptions.Builder()
                            .setLaunchSingleTop(true)
                            .setPopUpTo(R.id.nav_home, true)
                            .build();
                    navController.navigate(R.id.nav_home, null, navOptions);
                }
            }
        });

        mViewModel.popMsgPanel.observe(this, msg -> {
            // Only the empty string hides the popup. Any other value, null included, takes the
            // else branch and makes it visible.
            if ("".equals(msg)) {
                binding.otaPopupTv.setVisibility(View.INVISIBLE);
                binding.otaPopupTv.setText("");
            } else {
                binding.otaPopupTv.setVisibility(View.VISIBLE);
                binding.otaPopupTv.setText(msg);
            }
        });

        //add LifecycleObserver
        getLifecycle().addObserver(mViewModel);
        // The BLE source is tied to this activity's lifecycle in the same way as the view model.
        getLifecycle().addObserver(mViewModel.deviceRepository.bleSource);

        // Only a BLE connection goes through the permission check. Other types go straight to home
        // unless home is already showing.
        if(mViewModel.connectType.getValue() == ConnectType.BLE) {
            checkPermissions();
        }else{
            if (navController.getCurrentDestination().getId() != R.id.nav_home) {
                NavOptions navOptions = new NavOptions.Builder().setLaunchSingleTop(true)
                        .setPopUpTo(R.id.nav_home, true).build();
                navController.navigate(R.id.nav_home, null, navOptions);
            }
        }

        // Bound to this activity, so a recreated or destroyed one stops reacting.
        mViewModel.firmwareVersion.observe(this, version -> {
            // Auto-update runs only when the launching intent carries one of the two auto-OTA
            // actions and the version is non-empty and not the literal L100.0.00.00.00. Because it
            // is an observer, it runs again on each version change for as long as this intent
            // stays.
            String action = getIntent().getAction();
            Logger.d(TAG, "check auto ota, action = " + action);
            if("symetro.intent.action.AUTO_OTA".equals(action) || "symetro.intent.action.AUTO_LOCAL_OTA".equals(action)){
                if(!TextUtils.isEmpty(version) && !"L100.0.00.00.00".equals(version)){
                    binding.drawerLayout.openDrawer(Gravity.LEFT);
                    handleUpdate();
                }
            }

        });

        // Paired with the unregisterReceiver call in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(mReceiver, filter);

        // A FAILED state left from before is set to NONE before resetFlags, so this activity
        // starts from NONE rather than from a past failure.
        if(mViewModel.deviceRepository.bleSource.bleConnectState.getValue() == BleConnectState.FAILED){
            mViewModel.deviceRepository.bleSource.bleConnectState.setValue(BleConnectState.NONE);
        }
        mViewModel.deviceRepository.bleSource.resetFlags();
    }

    @Override
    protected void onResume() {
        Logger.d(TAG, "onResume");
        super.onResume();
        // Posted so that it runs after layout, when contentLayout has a real position and height.
        binding.contentLayout.post(() -> {
            int[] location = new int[2];
            binding.contentLayout.getLocationOnScreen(location);
            // viewY is the bottom edge of the content area in screen pixels.
            int viewY = location[1] + binding.contentLayout.getHeight();
            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getRealMetrics(displayMetrics);
            Logger.i(TAG, "onResume, viewY = " + viewY + ", heightPixels = " + displayMetrics.heightPixels);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)binding.otaLayout.getLayoutParams();
            // A gap of exactly 0 or 32 pixels between the screen bottom and the content counts as
            // no navigation bar. For example, heightPixels 2400 with viewY 2368 gives 32 and the
            // update_margin margin, while viewY 2274 gives 126 and update_margin_navi.
            if((displayMetrics.heightPixels - viewY) == 32 || (displayMetrics.heightPixels - viewY) == 0){
                Logger.i(TAG, "hasNavigationBar false");
                params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.update_margin));
            }else{
                Logger.i(TAG, "hasNavigationBar true");
                params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.update_margin_navi));
            }
            binding.otaLayout.setLayoutParams(params);
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Handles drawer opening and back-stack pops, and falls back to the default only when
        // NavigationUI does nothing.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar gets no option items.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity on home and on the connect screen. Drawer screens go back to
        // a single home entry. Any other destination, or a null one, navigates up.
        NavDestination current = navController.getCurrentDestination();
        if(current != null){
            int id = current.getId();
            Logger.d(TAG, "onBackPressed, fragment = " + current);
            if(id == R.id.nav_home){//返回 关闭应用
                finish();
            }else if(id == R.id.connectFragment){
                finish();
            }else if(id == R.id.nav_profiles
                    ||id == R.id.nav_user_guide
                    ||id == R.id.nav_information
                    ||id == R.id.nav_find_me
                    ||id == R.id.nav_settings){
                NavOptions navOptions = new NavOptions.Builder()
                        .setLaunchSingleTop(true)
                        .setPopUpTo(R.id.nav_home, true)
                        .build();
                navController.navigate(R.id.nav_home, null, navOptions);
            }else{
                navController.navigateUp();
            }
        }else{
            navController.navigateUp();
        }
    }

    @Override
    protected void onDestroy() {
        Logger.d(TAG, "onDestroy " + this);
        super.onDestroy();
        // Releases the Toaster instance that was obtained with this activity.
        Toaster.getInstance(mActivity).release();
        unregisterReceiver(mReceiver);
    }

    public void selectProfileOk(){
        // Assumes the first fragment of the support manager is the NavHostFragment. If no
        // ProfilesFragment is among its children, nothing is saved and no navigation happens.
        List<Fragment> fragments = ((NavHostFragment)getSupportFragmentManager().getFragments().get(0)).getChildFragmentManager().getFragments();
        for(Fragment fragment:fragments){
            if(fragment instanceof ProfilesFragment){
                ((ProfilesFragment)fragment).saveSelectedProfile();
                NavOptions navOptions = new NavOptions.Builder()
                        .setLaunchSingleTop(true)
                        .setPopUpTo(R.id.nav_home, true)
                        .build();
                navController.navigate(R.id.nav_home, null, navOptions);
                break;
            }
        }

    }

    public void updateClick(){
        // Until isInitOver returns true, only a toast is shown. After that, a confirmation dialog
        // runs handleUpdate on OK.
        if(mViewModel.isInitOver()){
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage(R.string.restart_several_times_during_ota);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleUpdate();
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The dialog cannot be dismissed by back or by an outside tap, so the user must choose
            // OK or Cancel.
            builder.setCancelable(false);
            builder.show();
        }else{
            Toaster.getInstance(mActivity).show(R.string.toast_initializing);
        }
    }

    public void handleUpdate(){
        // A local firmware file is tried first. Only when tryOtaByLocalBin returns false does it
        // check the network and ask fileRepository for a newer version, passing the serial number,
        // the current firmware version and a fixed string.
        if(!mViewModel.tryOtaByLocalBin()){
            if(Utility.isNetworkAvailable()){
                String version = mViewModel.firmwareVersion.getValue();
                String sn = mViewModel.deviceRepository.sn.getValue();
                Logger.i(TAG, "handleUpdate, begin check version = " + version);
                mViewModel.fileRepository.requestNewVersion(sn, version, "BK3288_L100_fr_other");
            }else{
                Toaster.getInstance(mActivity).show(R.string.no_network);
            }
        }
    }

    public void openFileManager() {
        // Points the document picker at the Downloads folder on primary storage. EXTRA_INITIAL_URI
        // only sets where the picker starts.
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:" + Environment.DIRECTORY_DOWNLOADS);
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        startActivityForResult(intent, REQUEST_OPEN_FILES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.i(TAG, "onActivityResult requestCode = " + requestCode);
        // Non-null data is the only condition for loading. resultCode is not checked, and the
        // chosen URI is turned into a path before loadFile gets it.
        if ((REQUEST_OPEN_FILES == requestCode) && (null != data)) {
            Uri uri = data.getData();
            String path = FileUtil.getAbsolutePathFromUri(uri);
            mViewModel.loadFile(path);
        }else if (REQUEST_OPEN_PERMISSION == requestCode){
            // On return from the app settings page, the whole permission check runs again.
            checkPermissions();
        }
    }

    private void checkPermissions() {

        UsbConnectState usbState = mViewModel.usbConnectState.getValue();
        Logger.d(TAG, "checkPermissions, usbState = " + usbState);
        // With Bluetooth off and no USB state, it returns without requesting anything or
        // navigating.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()
                && usbState == UsbConnectState.NONE) {
            return;
        }

        String[] perList;
        // On API 31 and above, the runtime Bluetooth permissions are checked along with BLUETOOTH.
        // Below that, only BLUETOOTH is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            perList = new String[]{
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH
            };
        }else {
            perList = new String[] {
                    Manifest.permission.BLUETOOTH
            };
        }
        List<String> permissionDeniedList = new ArrayList<>();
        List<String> permissionGrantedList = new ArrayList<>();

        for (String p : perList) {
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, p)) {
                //权限已授予
                permissionGrantedList.add(p);
            } else {
                //未授予
                permissionDeniedList.add(p);
            }
        }

        // The granted subset is handled before any request. For example, on API 31 with CONNECT
        // granted and SCAN denied, navigation happens first and then SCAN alone is requested.
        if(!permissionGrantedList.isEmpty()){
            onPermissionGranted(permissionGrantedList);
        }

        //未授予权限列表
        if (!permissionDeniedList.isEmpty()){
            //未授予权限
            Logger.d(TAG,"main permissionDeniedList: " + permissionDeniedList.toString());
            //请求授予
            requestPermissions(permissionDeniedList.toArray(new String[permissionDeniedList.size()]), REQUEST_CODE_PERMISSION_BT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.d(TAG, "main onRequestPermissionsResult:" + requestCode);
        // A single denied entry shows the settings sheet. If the results array is empty, isDenied
        // stays false and onPermissionGranted gets whatever names came back.
        if (REQUEST_CODE_PERMISSION_BT == requestCode) {
            boolean isDenied = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isDenied = true;
                    break;
                }
            }
            if (isDenied) {//用户点击了禁止授权
                showPermissionSheet();
            } else {
                onPermissionGranted(Arrays.asList(permissions));
            }
        } else {
            // Results for other request codes are forwarded to each non-null child of the
            // NavHostFragment, which is assumed to be the first fragment.
            List<Fragment> fragments = ((NavHostFragment) getSupportFragmentManager()
                    .getFragments()
                    .get(0)).getChildFragmentManager()
                    .getFragments();
            for (Fragment fragment : fragments) {
                if(fragment != null){
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }

            }
        }
    }

    private void onPermissionGranted(@NonNull List<String> permissionList) {
        Logger.d(TAG,"main granted permission:" + permissionList.toString());

        // Navigation needs BLUETOOTH granted, which is granted at install and so is missing from
        // a request's result. On API 31 and above it also needs BLUETOOTH_CONNECT in the list.
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && permissionList.contains(Manifest.permission.BLUETOOTH_CONNECT)
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED){

            // With a classic Bluetooth connection, it goes to home. Otherwise it goes to the
            // connect screen, and setPopUpTo with inclusive false keeps an existing connect entry
            // and removes only what lies above it.
            if(mViewModel.getClassicBTConnectState()){
                if (navController.getCurrentDestination().getId() != R.id.nav_home) {
                    NavOptions navOptions = new NavOptions.Builder().setLaunchSingleTop(true)
                            .setPopUpTo(R.id.nav_home, true).build();
                    navController.navigate(R.id.nav_home, null, navOptions);
                }
            } else {
                if (navController.getCurrentDestination().getId() != R.id.connectFragment) {
                    NavOptions navOptions = new NavOptions.Builder().setLaunchSingleTop(true)
                            .setPopUpTo(R.id.connectFragment, false).build();
                    navController.navigate(R.id.connectFragment, null, navOptions);
                }
            }

        }

    }

    public void showPermissionSheet() {
        // Prevents a second sheet from stacking on one that is already showing.
        if (needPermissionSheet != null && needPermissionSheet.isShowing()) {
            return;
        }
        LayoutNeedPermissionBinding binding = DataBindingUtil.inflate(getLayoutInflater(),R.layout.layout_need_permission, null, false);
        binding.setLifecycleOwner(this);
        View contentView = binding.getRoot();
        needPermissionSheet = new BottomSheetDialog(this);
        needPermissionSheet.setCancelable(true);
        needPermissionSheet.setContentView(contentView);

        // Makes the dialog's container transparent so only the inflated layout's own background
        // shows.
        FrameLayout parent = (FrameLayout) contentView.getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);

        needPermissionSheet.show();
        // No ends the whole process. Yes opens this app's details page, and returning from it
        // comes back through REQUEST_OPEN_PERMISSION to checkPermissions.
        binding.noBtn.setOnClickListener(v -> {
            needPermissionSheet.dismiss();
            System.exit(0);
        });
        binding.yesBtn.setOnClickListener(v -> {
            needPermissionSheet.dismiss();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivityForResult(intent, REQUEST_OPEN_PERMISSION);
        });

    }

}
