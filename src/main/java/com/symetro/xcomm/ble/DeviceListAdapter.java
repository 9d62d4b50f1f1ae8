/*
 * Shows the BLE devices from the latest scan as single-line rows labelled with each device's name.
 * setDevices replaces the whole list with the values of the given map and tells the list view to
 * redraw. getView reuses a recycled row when one is passed in and gives it a click handler that
 * hands that row's device to the registered listener; clicks before any listener is set do
 * nothing.
 */
package com.symetro.xcomm.ble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the scanned BLE devices by name; tapping a row asks to connect that device.
 */
public class DeviceListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Filled from the map's values in the map's iteration order, which can differ between calls;
     * getItem, getItemId and getView all index this list by position.
     */
    private final List<BleDevice> devices = new ArrayList<>();
    private OnDeviceClickListener listener;

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null map leaves the list empty rather than failing.
     */
    public void setDevices(HashMap<String, BleDevice> bleDevices) {
        devices.clear();
        if (bleDevices != null) {
            devices.addAll(bleDevices.values());
        }
        notifyDataSetChanged();
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public BleDevice getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        BleDevice device = devices.get(position);
        row.setText(device.getName());
        // The handler reads the listener field at click time, so a listener set after the rows
        // were drawn still receives the click.
        row.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConnect(device);
            }
        });
        return row;
    }

    public interface OnDeviceClickListener {
        void onConnect(BleDevice bleDevice);

        void onDetail(BleDevice bleDevice);
    }
}
