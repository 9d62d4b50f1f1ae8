/*
 * Backs the NFC screen and watches system Bluetooth broadcasts while the fragment is started. A
 * receiver is registered in onStart and unregistered in onStop, so events arrive only between
 * those two calls. Connection state changes are only logged. A bond state change to bonded moves
 * the user to the home destination, but only if the view model reports a classic Bluetooth
 * connection at that moment.
 */
package com.symetro.xcomm.ui.nfc;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.fragment.NavHostFragment;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;
import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.ui.base.DataBindingConfig;
import com.symetro.xcomm.ui.base.DataBindingFragment;
import com.symetro.xcomm.utils.Logger;

public class NfcFragment extends DataBindingFragment {

    private static final String TAG = "NfcFragment";
    private NfcViewModel mViewModel;
    /**
     * Created anew on each onStart. onStop unregisters whichever instance is stored here, so the
     * two callbacks must stay paired.
     */
    private BleBroadcastReceiver mReceiver;

    @Override
    protected void initViewModel() {
        mViewModel = XCommApplication.mNfcViewModel;
    }

    @Override
    protected DataBindingConfig getDataBindingConfig() {
        return new DataBindingConfig(R.layout.fragment_nfc, BR.vm, mViewModel)
                .addBindingParam(BR.view, this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        Logger.i(TAG, "onStart");
        registerBluetoothReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.i(TAG, "onStop");
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is why registration happens in the matching onStart.
        mActivity.unregisterReceiver(mReceiver);
    }

    /**
     * Registers a receiver for Bluetooth connection state and bond state changes.
     */
    private void registerBluetoothReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        mReceiver = new BleBroadcastReceiver();
        // Registering through mActivity ties the receiver to the hosting activity's context, and
        // onStop unregisters it from the same context.
        mActivity.registerReceiver(mReceiver, filter);
    }

    private class BleBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Logger.d(TAG, "BleBroadcastReceiver onReceive, action = " + action);

            if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // Falls back to STATE_DISCONNECTED when the extra is absent. The value is only
                // logged.
                final int newConnState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);
                Logger.d(TAG, "BleBroadcastReceiver CONNECTION_STATE_CHANGED, newConnState = " + newConnState);
            }
            else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice curDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A bond broadcast that carries no device is ignored.
                if (curDevice == null) {
                    return;
                }

                // A missing bond state reads as BOND_NONE, which never triggers navigation.
                final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                Logger.d(TAG, "BleBroadcastReceiver onReceive, bondState = " + bondState);
                // Both conditions must hold. Bonding without a classic connection reported by the
                // view model keeps the user here, and BOND_BONDING or BOND_NONE are ignored.
                if (bondState == BluetoothDevice.BOND_BONDED &&
                        mViewModel.getClassicBTConnectState()) {
                    // NfcFragment.this is needed because inside the inner class, this refers to
                    // the receiver, not the fragment.
                    NavHostFragment.findNavController(NfcFragment.this)
                            .navigate(R.id.action_nfcFragment_to_nav_home);
                }
            }
        }
    }
}
