/*
 * Connects to a BLE device over GATT and exposes it as a byte pipe with a blocking open, a
 * non-blocking read and a single-packet write. open starts the connection and then waits on
 * objOpenResultWait while the callback chain runs. A connected state requests a 200-byte MTU, the
 * MTU result sets the per-write size and starts service discovery, and discovery picks the notify
 * and write characteristics and wakes open. Notifications append to byteBufAck, which read drains
 * and write clears, so the callback thread and callers share that buffer under its lock. mGatt is
 * non-null only while both characteristics of a connection are known.
 */
package com.evtator.plsy.reader.sdk.transfer.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;

public class BleTransfer {
    private static final String TAG = BleTransfer.class.getSimpleName();
    /**
     * The service and two characteristics that discovery must find; a device lacking either the
     * notify or the write characteristic never becomes usable.
     */
    private static final UUID RNT_UUID_SERVICE = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");
    private static final UUID RNT_UUID_NOTIFY  = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
    private static final UUID RNT_UUID_WRITE   = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
    private static final UUID UUID_CLIENT_CHARACTERISTIC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
   
    protected static final int ERR_NO_CONNECTTON = -1;  //没有连接
    protected static final int ERR_WRITE_FAILED  = -2;  //写数据失败
    protected static final int ERR_READ_FAILED   = -3;  //读数据失败

    /**
     * Largest payload per characteristic write: 20 until an MTU is accepted, then MTU minus 3, so
     * an accepted MTU of 200 gives 197.
     */
    private int iMaxWriteSize = 20;

    private Context mContext;
    private BluetoothManager mBleManager;
    private BluetoothAdapter mBtAdapter;
    
    private BluetoothGatt  mGatt;
    private BluetoothGattCharacteristic m_characteristicWrite;
    private BluetoothGattCharacteristic m_characteristicNotify;
    /**
     * Runs on a Bluetooth callback thread, not the caller's; each final outcome of a connect
     * attempt notifies objOpenResultWait so open can stop waiting.
     */
    private BluetoothGattCallback mBtGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            Log.i(TAG, "- onConnectionStateChange " + status + " " + newState);
            // A successful connect does not wake open yet; the MTU request continues the chain
            // through onMtuChanged.
            if(BluetoothProfile.STATE_CONNECTED == newState && status == BluetoothGatt.GATT_SUCCESS){
                gatt.requestMtu(200);
            }else if(newState==BluetoothProfile.STATE_DISCONNECTED){
            	// On disconnect the device cache is refreshed and this GATT closed; the fields are
            	// cleared only if it is the current connection, so an older object cannot wipe a
            	// newer one.
            	refreshDeviceCache(gatt);
                if(gatt!=null) gatt.close();
                if(mGatt == gatt){ mGatt = null; m_characteristicWrite = null; m_characteristicNotify = null; }
                synchronized (objOpenResultWait) {
                    objOpenResultWait.notify();
                }
            }else{
                // Any other state, or a connect that did not succeed, ends the wait with mGatt
                // still null, which open reports as failure.
                synchronized (objOpenResultWait) {
                    objOpenResultWait.notify();
                }
            }
        }
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            Log.i(TAG, "- onMtuChanged " + status + " " + mtu);
            // If the MTU request fails the size stays at 20; discovery starts either way.
            if(status == BluetoothGatt.GATT_SUCCESS)
                iMaxWriteSize = mtu - 3;
            
            Log.i(TAG, "- maxWriteSize:" + iMaxWriteSize);
            gatt.discoverServices();
        }
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            boolean bAvailable = false;
            if(status == BluetoothGatt.GATT_SUCCESS){
                for(BluetoothGattService service:gatt.getServices()){
                    if(service.getUuid().compareTo(RNT_UUID_SERVICE)==0) {
                        for(BluetoothGattCharacteristic character:service.getCharacteristics()){
                            if(character.getUuid().compareTo(RNT_UUID_NOTIFY)==0){
                                List<BluetoothGattDescriptor> listDescriptors = character.getDescriptors();
                                // Notifications are enabled by writing ENABLE_NOTIFICATION_VALUE
                                // to every descriptor of the characteristic, or, if it lists none,
                                // to the 0x2902 client configuration descriptor when present.
                                if(listDescriptors!= null && listDescriptors.size()>0){
                                	for(BluetoothGattDescriptor descriptor : listDescriptors){
                                		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
	                                    gatt.writeDescriptor(descriptor);
                                	}
                                }else{
	                                BluetoothGattDescriptor descriptor = character.getDescriptor(UUID_CLIENT_CHARACTERISTIC_DESCRIPTOR);
	                                if(descriptor != null){
	                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
	                                    gatt.writeDescriptor(descriptor);
	                                }
                                }
                                // Turns on local delivery of notifications; the characteristic is
                                // kept only if this call returns true.
                                boolean rc = gatt.setCharacteristicNotification(character, true);
                                if(rc)
                                    m_characteristicNotify = character;
                            }else if(character.getUuid().compareTo(RNT_UUID_WRITE)==0) {
                                m_characteristicWrite  = character;
                                // The write type is read, logged and set back unchanged.
                                int writeType = m_characteristicWrite.getWriteType();
                                Log.d(TAG, "CharacteristicWriteType:" + writeType);
                                m_characteristicWrite.setWriteType(writeType);
                            }
                        }
                    }
                }
                // mGatt is published only when both characteristics were found, which is the
                // success signal open checks.
                bAvailable = (m_characteristicNotify !=null && m_characteristicWrite != null? true:false);
                if(bAvailable) mGatt = gatt;
            }
            
            // open is woken whatever the status, including a failed discovery.
            synchronized (objOpenResultWait) {
                objOpenResultWait.notify();
            }
            
            super.onServicesDiscovered(gatt,status);
        }
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Each notification's bytes are appended to byteBufAck for read to collect.
            byte[] values = characteristic.getValue();
            put(values);
            super.onCharacteristicChanged(gatt, characteristic);
        }
    };
    /**
     * Monitor shared by open and the callbacks; a notify on it ends the 6000 ms wait in open.
     */
    private  Object objOpenResultWait = new Object();
    /**
     * Held in write mode between calls; put throws BufferOverflowException if a notification is
     * larger than the space left in the 2048 bytes.
     */
    private ByteBuffer byteBufAck = ByteBuffer.allocate(2048);

    public BleTransfer(Context context){
        // Enables the adapter if it exists but is off; on a device without Bluetooth mBtAdapter
        // stays null.
        mBleManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBtAdapter  = mBleManager.getAdapter();
        if(mBtAdapter != null && !mBtAdapter.isEnabled())
            mBtAdapter.enable();
        
        mContext = context;
    }
    
    /**
     * Looks up a method named refresh on the GATT object by reflection and returns its result;
     * returns false for null or when the lookup or call throws.
     */
    private boolean refreshDeviceCache(BluetoothGatt gatt){
    	if(gatt != null){
    		try {
	    		BluetoothGatt localBluetoothGatt = gatt;
	            Method localMethod = localBluetoothGatt.getClass().getMethod("refresh", new Class[0]);
	            if (localMethod != null){
	              boolean bool = ((Boolean) localMethod.invoke(localBluetoothGatt, new Object[0])).booleanValue();
	              return bool;
	            }
    		} catch (Exception localException) {
    			localException.printStackTrace();
    		}
    	}
      return false;
    }
    
    public int open(BluetoothDevice device){
    	// Reset before each connect so the write size from an earlier MTU does not carry over.
    	iMaxWriteSize = 20;
        if(device == null) {return ERR_NO_CONNECTTON;}

        BluetoothGatt gatt;
        // From API 23 the connection is forced onto the LE transport and high connection priority
        // is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	gatt = device.connectGatt(mContext,false,mBtGattCallback,BluetoothDevice.TRANSPORT_LE);
            gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        }else {
            gatt = device.connectGatt(mContext,false,mBtGattCallback);
        }
        // Wait for the GATT callbacks to report the connection result
        synchronized (objOpenResultWait) {
            // Returns after a callback notify or after 6000 ms, whichever comes first.
            try { objOpenResultWait.wait(6000); } catch (InterruptedException e) { e.printStackTrace(); }
        }

        // Success is judged only by mGatt; every failure returns ERR_WRITE_FAILED.
        int rc = (mGatt==null? ERR_WRITE_FAILED:0);
        if(mGatt == null){
        	// A canceled pending connect reports no disconnect, so the GATT object is closed here
        	// as well.
        	gatt.disconnect();
        	gatt.close();
        }
        return rc;
    }
    
    private void put(byte[] buf) {
        synchronized (byteBufAck) {
            byteBufAck.put(buf);
        }
    }
    
    public int read(byte[] buf, int len){
        int rcvLen = 0;
        synchronized (byteBufAck) {
            // flip switches to reading what put wrote, and compact then moves unread bytes to the
            // front and returns to write mode; with 30 bytes buffered and len 20, 20 are copied
            // and 10 wait for the next call.
            byteBufAck.flip();
            int availableLen = byteBufAck.remaining();
            if(availableLen > 0) {
            	rcvLen = availableLen>len?len:availableLen;
                byte[] rcvBuf = new byte[rcvLen];
                byteBufAck.get(rcvBuf);
                System.arraycopy(rcvBuf, 0, buf, 0, rcvLen);
            }
            byteBufAck.compact();
        }

        return rcvLen;
    }

    public int write(byte[] buf, int len){
        if(mGatt != null){
            // Drops any received bytes before the write, so a following read sees only data
            // notified after this point.
            byteBufAck.clear();

            byte wtite_buf[] = new byte[len];
            System.arraycopy(buf, 0, wtite_buf, 0, len);
            m_characteristicWrite.setValue(wtite_buf);

            // Returns len when writeCharacteristic accepts the write, otherwise ERR_WRITE_FAILED;
            // one call is one packet, so len must stay within getMaxWriteLenOnce.
            boolean rc = mGatt.writeCharacteristic(m_characteristicWrite);
            return rc?len :ERR_WRITE_FAILED;
        }
        return ERR_NO_CONNECTTON;
    }

    public void close(){
    	// Only starts the disconnect; the GATT object is closed later in the disconnect callback,
    	// while clearing mGatt here makes write report ERR_NO_CONNECTTON at once.
    	if(mGatt != null){
	        m_characteristicWrite = null; m_characteristicNotify = null;
	        mGatt.disconnect();
	        mGatt = null;
        }
    }

    public int getMaxWriteLenOnce(){
        return iMaxWriteSize;
    }

    private void print(String tag, byte[] bytes){
        String msg = ""; int len = bytes.length;
        // Each byte becomes two uppercase hex digits, so bytes 0x0A and 0xFF log as 0AFF.
        for(int i = 0;i<len;i++) msg += String.format("%02X", bytes[i]);
        Log.i(TAG, tag + " " + msg);
    }
}
