/*
 * Connects to a Bluetooth LE device by its address over GATT, and sends and receives bytes through
 * one characteristic located by SERVICE_UUID and CHARACTERISTIC_UUID. open resolves the device
 * through the default adapter, releases any earlier GATT handle, requests a connection with
 * gattCallback and marks the port connected at once. The callback then replaces the gatt field
 * with the handle it is given, waits 600 ms and starts service discovery. On an error or a
 * disconnect it clears connected. write and read look the service and characteristic up again on
 * every call, so they can only work once discovery has completed.
 */
package app.bluetooth.port;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.galnotra.printlib.export.preDefiniation;
import com.galnotra.printlib.utils.log.LogOut;

import java.util.UUID;

public class BleBluetoothPort extends SerialPort2 {
    /**
     * Set in the static block from preDefiniation, and used by write and read to find the
     * characteristic.
     */
    public static UUID SERVICE_UUID = null;
    public static UUID CHARACTERISTIC_UUID = null;
    /**
     * Passed to connectGatt in open, so its methods run after open has returned. Only
     * onConnectionStateChange changes this port's state; the other methods only log.
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt bluetoothGatt,
                BluetoothGattCharacteristic bluetoothGattCharacteristic) {
            super.onCharacteristicChanged(bluetoothGatt,
                    bluetoothGattCharacteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d("ContentValues",
                        "read value: " + characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
            Log.e("ContentValues", "***write value: -------"
                    + characteristic.getValue().length);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            // A non-success status closes the handle and clears connected, whatever newState says.
            // The gatt field keeps its old value.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                String errorMessage = "Cannot connect device with error status: "
                        + status;
                gatt.close();
                BleBluetoothPort.this.connected = false;

                Log.e("ContentValues", errorMessage);
                return;
            }

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // This handle is the one that write, read and close use from now on.
                BleBluetoothPort.this.gatt = gatt;

                try {
                    // The 600 ms pause runs on the callback's thread. If it is interrupted,
                    // discoverServices is skipped and the exception is only printed.
                    Thread.sleep(600);
                    BleBluetoothPort.this.gatt.discoverServices();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.i("mBleCallback", "STATE_CONNECTED");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // On disconnect the handle is released and device is cleared. The gatt field is
                // not changed here; connected is cleared.
                BleBluetoothPort.this.connected = false;
                if (BleBluetoothPort.this.gatt != null) {
                    BleBluetoothPort.this.gatt.disconnect();
                    BleBluetoothPort.this.gatt.close();
                    device = null;
                }
            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // Nothing waits for this result. A write or read made before discovery succeeds fails
            // the service lookup and, unless an earlier call found the characteristic, returns -1.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i("ContentValues", "发现设备");
            } else {
                System.out.println("onServicesDiscovered fail-->" + status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.e("ContentValues", "onDescriptorWrite: status=" + status
                    + "   uuid=" + descriptor.getUuid().toString());
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            Log.e("ContentValues", "" + rssi);
        }

    };

    static {
        UUID.fromString("0000eee0-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0000eee1-0000-1000-8000-00805f9b34fb");

        // A malformed string here makes UUID.fromString throw IllegalArgumentException, so the
        // class fails to initialise.
        BleBluetoothPort.SERVICE_UUID = UUID.fromString(preDefiniation.BLE_UUID.SERVICE);
        BleBluetoothPort.CHARACTERISTIC_UUID = UUID.fromString(preDefiniation.BLE_UUID.CHARACTERISTIC);
    }

    /**
     * Filled lazily by isAdapterEnabled with the default adapter.
     */
    public BluetoothAdapter adapter = null;
    public BluetoothDevice device = null;
    public BluetoothGatt gatt = null;
    public BluetoothGattCharacteristic characteristic = null;
    public Activity activity = null;


    /**
     * The activity is the Context given to connectGatt. isAdapterEnabled is called only to cache
     * the adapter; its result is ignored.
     */
    public BleBluetoothPort(Activity activity) {
        this.activity = activity;
        isAdapterEnabled();
    }

    @Override
    public int close() {
        // These first two calls run outside the try, so an exception from them reaches the caller
        // instead of producing 0.
        gatt.disconnect();
        gatt.close();
        boolean k = false;
        try {
            if (this.connected) {
                this.gatt.disconnect();
                this.gatt.close();
            }

            this.connected = k = false;
            k = true;
        } catch (Exception ex) {
            LogOut.e("PRINT_LIB", "Ble ClosePort " + ex.getMessage());
        }

        // 1 when the try block finished, 0 when something inside it threw.
        int ret = k ? 1 : 0;

        return ret;
    }

    @Override
    public int write(byte[] buffer, int offset, int size) {
        int ret = 0;
        boolean writeFlag = false;

        try {
            // The lookup is repeated on every write. If it throws, the exception is only printed
            // and characteristic keeps whatever an earlier call left in it.
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            Thread.sleep(10);

            characteristic = service.getCharacteristic(CHARACTERISTIC_UUID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // -1 means no characteristic has ever been found on this port.
        if (characteristic == null)
            return -1;
        try {
            // setValue takes the whole array, so offset and size do not limit what is sent.
            characteristic.setValue(buffer);
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            Thread.sleep(5);
            // writeCharacteristic only queues the write and returns false if it could not be
            // started; the outcome arrives later in onCharacteristicWrite. For example, a 20-byte
            // buffer that is queued returns 20, and one that is refused returns 0.
            writeFlag = gatt.writeCharacteristic(characteristic);
            ret = characteristic.getValue().length;

            Log.e("BleBluetoothPort", "writeFlag------" + writeFlag);
        } catch (Exception ex) {
            ret = 0;
            LogOut.e("BLEPort", "WriteToPort " + ex.getMessage());
        }

        if (writeFlag == false)
            ret = 0;

        return ret;
    }

    @Override
    public int open() {
        // A port that is already marked connected returns 1 without reconnecting.
        String addr = this.address.toString();
        if (this.connected) {
            return 1;
        }

        try {
            if (addr == null) {
                throw new Exception("MAC addr is null");
            } else if (isAdapterEnabled()) {
                // getRemoteDevice throws IllegalArgumentException for a malformed MAC address; the
                // catch below turns that into 0.
                device = adapter.getRemoteDevice(addr);

                if (device == null) {
                    return -1;//连接失败
                }
                // Releases the previous handle so the port holds only one GATT client.
                if (this.gatt != null) {
                    this.gatt.disconnect();
                    this.gatt.close();
                    this.gatt = null;
                }

                // autoConnect is false, so this is a direct connection attempt. connected is set
                // as soon as the request is issued, before any callback, and the callback clears
                // it if the connection fails or drops.
                this.gatt = device.connectGatt(this.activity, false, gattCallback);
                this.connected = true;
            } else {
                return 0;
            }
        } catch (Exception ex2) {
            // Results: -1 when no device was returned, 0 when the adapter is off or something
            // threw, 1 when the request was issued.
            Log.e("BleBluetoothPort", ex2.getLocalizedMessage());
            return 0;
        }
        return 1;//连接成功
    }

    /**
     * true only when the device has a Bluetooth adapter and it is turned on; getDefaultAdapter
     * returns null on hardware without one.
     */
    public final boolean isAdapterEnabled() {
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }

        return adapter != null && adapter.isEnabled();
    }

    /**
     * readCharacteristic is asynchronous, so its result arrives in onCharacteristicRead. This
     * copies the value cached at call time into buffer, up to size bytes, and returns the number
     * of bytes copied.
     */
    @Override
    public int read(byte[] buffer, int offset, int size) {
        int i = 0;
        try {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            characteristic = service.getCharacteristic(CHARACTERISTIC_UUID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (characteristic == null)
            return -1;
        gatt.readCharacteristic(characteristic);
        byte[] value = characteristic.getValue();
        if (value == null)
            return 0;
        // For example, with a cached value of 30 bytes and size 20, bytes 0 to 19 are copied to
        // buffer starting at offset, and 20 is returned.
        i = Math.min(value.length, size);
        System.arraycopy(value, 0, buffer, offset, i);
        return i;
    }
}
