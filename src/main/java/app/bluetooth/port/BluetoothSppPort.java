/*
 * Connects over RFCOMM to a bonded Bluetooth device, matched by its name or its MAC address, and
 * moves bytes through the socket's streams, which are stored in the inherited input and output
 * fields. open first tries a secure socket for SPP_UUID. If that connect throws, it closes the
 * socket, waits 2 s and tries connectFallback. A failed write calls close, so isConnected turns
 * false; writePacket in SerialPort2 relies on this to stop retrying. Every method reports success
 * or failure through an int, and catches and logs its own exceptions.
 */
package app.bluetooth.port;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import com.galnotra.printlib.utils.log.LogOut;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public class BluetoothSppPort extends SerialPort2 {
    /**
     * The service UUID used by both the secure and the insecure socket paths.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public BluetoothAdapter adapter;
    public BluetoothSocket socket;
    public BluetoothDevice device;


    /**
     * isAdapterEnabled is called only to cache the default adapter.
     */
    public BluetoothSppPort() {
        adapter = null;
        socket = null;
        device = null;
        isAdapterEnabled();
    }

    @Override
    public int close() {
        boolean retValue = false;

        try {
            // Returns 1 when the close succeeds. If socket.close throws IOException, it returns 0
            // and connected stays true.
            if (this.connected) {
                socket.close();
            }

            this.connected = false;
            retValue = true;
        } catch (IOException e) {
            LogOut.e("PRINT_LIB", "ClosePort " + e.getMessage());
        }

        int i = retValue ? 1 : 0;

        return i;
    }

    @Override
    public int write(byte[] buffer, int offset, int size) {
        // Returns size once the stream accepts all the bytes, and 0 on any exception.
        int ret = size;

        try {
            output.write(buffer, offset, size);
        } catch (Exception e) {
            ret = 0;
            LogOut.e("PRINT_LIB", "WriteToPort " + e.getMessage());
            // the link is gone: close it, so writes are not retried on it
            close();
        }

        return ret;
    }

    @Override
    public int open() {
        String addr = this.address.toString();
        String mac = null;

        if (this.connected) {
            return 1;
        }

        boolean blueetoothOk = true;

        try {
            // the address may be a bonded device's name or its MAC address
            if (adapter != null) {
                // Only bonded devices are searched, and the first whose name or address equals
                // addr (ignoring case) wins. With no match, mac stays null and open returns 0.
                Set<BluetoothDevice> devices = adapter.getBondedDevices();

                if (devices.size() > 0) {
                    Iterator iterator = devices.iterator();
                    while (iterator.hasNext()) {
                        BluetoothDevice device = (BluetoothDevice) iterator.next();
                        if (device.getName().equalsIgnoreCase(addr) || device.getAddress().equalsIgnoreCase(addr)) {
                            mac = device.getAddress();
                            break;
                        }
                    }
                }
            }
            if (mac == null) {
                throw new Exception("MAC addr is null");
            } else if (isAdapterEnabled()) {
                device = adapter.getRemoteDevice(mac);
                boolean ret = false;
                try {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // Discovery is cancelled before connecting, because an ongoing discovery slows
                    // the connection.
                    adapter.cancelDiscovery();
                    socket.connect();
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        if (null != socket)
                            socket.close();

                        Thread.sleep(2000);
                    } catch (IOException | InterruptedException e1) {
                        e1.printStackTrace();
                    }

                    // ret becomes true only when the fallback also failed. A successful first
                    // connect leaves it false.
                    ret = connectFallback();
                }
                if (ret) {
                    return 0;
                }

                //用于读取蓝牙发送过来的信息
                try {
                    // The streams come from whichever socket connected; connectFallback replaces
                    // the socket field when it is used.
                    this.input = socket.getInputStream();
                    this.output = socket.getOutputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("Bluetooth Port", "Get Stream failed");

                    return 0;
                }

                // connected is set only after both streams were obtained. Every earlier exit
                // leaves it false.
                this.connected = true;
            } else {
                throw new Exception("Bluetooth adapter get error");
            }
        } catch (Exception e) {
            LogOut.e("PRINT_LIB", "OpenPort " + e.getMessage());
            blueetoothOk = false;
        }

        if (!blueetoothOk) {
            return 0;
        }
        return 1;
    }

    public final boolean isAdapterEnabled() {
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }

        return adapter != null && adapter.isEnabled();
    }

    // returns true when the connection failed
    public final boolean connectFallback() {
        // On SDK 21 and later, an insecure RFCOMM socket is made for the same UUID. Older versions
        // call createRfcommSocket on channel 1 through reflection.
        int sdkVersion = Build.VERSION.SDK_INT;
        Log.i("BluetoothPort", "android SDK version is:" + sdkVersion);
        BluetoothSocket sockettmp = null;

        try {
            if (sdkVersion >= 21)
                sockettmp = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            else
                sockettmp = (BluetoothSocket) device.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(device, 1);

            // The socket is stored before connecting, so that open reads its streams from this
            // socket and the catch below can close it.
            socket = sockettmp;
            socket.connect();
            return false;
        } catch (Exception e2) {
            Log.i("BluetoothPort", "connect failed:");
            if (null != socket) {
                Log.e("dbg", "close3");
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            e2.printStackTrace();
        }
        return true;
    }

    @Override
    public int read(byte[] buffer, int offset, int size) {
        int ret = 0;

        try {
            // Returns 0 without blocking when no bytes are waiting. Otherwise it returns whatever
            // one read call delivers, up to size.
            if (input.available() > 0) {
                ret = input.read(buffer, offset, size);
            }
        } catch (Exception e) {
            ret = 0;
            LogOut.e("PRINT_LIB", "ReadFromPort " + e.getMessage());
        }

        return ret;
    }
}
