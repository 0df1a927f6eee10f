/*
 * Shows a list of Bluetooth devices in a RecyclerView, one row per device with its name and
 * address, and passes row taps to an optional listener. onCreateViewHolder inflates the row
 * layout, and the holder looks up its three views once. onBindViewHolder fills those views from
 * the device at that position and attaches a click handler that reports the position through
 * dispatchItemClick.
 */
package com.vallerex.adapter;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallerex.R;
import com.vallerex.listener.ItemClickListener;

import java.util.List;

public class BleDevicesAdapter extends RecyclerView.Adapter<BleDevicesAdapter.BleDeviceViewHolder> {
    /**
     * Holds the caller's list object itself rather than a copy, and getItemCount and
     * onBindViewHolder read it directly, so it must not be null.
     */
    public List<BluetoothDevice> devices;
    public ItemClickListener itemClickListener;

    public BleDevicesAdapter(List<BluetoothDevice> devices) {
        this.devices = devices;
    }

    /**
     * Does nothing when no listener has been set, so taps made before setItemClickListener are
     * dropped.
     */
    private void dispatchItemClick(int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onClickItem(view, position);
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull BleDeviceViewHolder holder, final int position) {
        BluetoothDevice device = devices.get(position);
        holder.nameView.setText(device.getName());
        holder.addressView.setText(device.getAddress());
        // The lambda captures the position given to this bind, so the listener receives the index
        // this row had when it was last bound.
        holder.layout.setOnClickListener(v -> dispatchItemClick(position, v));
    }

    @NonNull
    @Override
    public BleDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ble_device, parent, false);
        return new BleDeviceViewHolder(view);
    }

    public static class BleDeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;        // 设备名称
        public TextView addressView;     // MAC 地址
        public LinearLayout layout;

        public BleDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.ll_layout);
            nameView = itemView.findViewById(R.id.tv_name);
            // The device address is shown in the view with id tv_ssid.
            addressView = itemView.findViewById(R.id.tv_ssid);
        }
    }

}
