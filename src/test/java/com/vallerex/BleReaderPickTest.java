package com.vallerex;

import static com.example.yunrong.testing.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallerex.activity.BleDevicesActivity;
import com.vallerex.cache.SpManager;
import com.vallerex.readcard.ReadCardManager;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** Picking a BLE reader: the scan lists it, a tap connects to its GATT service. */
@RunWith(RobolectricTestRunner.class)
public class BleReaderPickTest {

    @Test
    public void aScannedReaderIsListedAndATapConnectsIt() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ReadCardManager.Companion.builder(caller).buildCreate().showBLEDevices(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        BleDevicesActivity picker = Robolectric.buildActivity(BleDevicesActivity.class, started).setup().get();
        // the scan waits for the answer to the permission request
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);

        BluetoothDevice reader = ShadowBluetoothDevice.newInstance("84:C2:E4:00:00:01");
        shadowOf(reader).setName("YR-BLE");
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(reader, -40, new byte[0]);
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        assertTrue(idleUntil(() -> list.getChildCount() == 1));
        assertEquals("YR-BLE", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        list.getChildAt(0).findViewById(R.id.ll_layout).performClick();
        BluetoothGatt gatt = shadowOf(reader).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("9ECADC24-0EE5-A9E0-93F3-A3B50100406E"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("9ECADC24-0EE5-A9E0-93F3-A3B50200406E"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString("9ECADC24-0EE5-A9E0-93F3-A3B50300406E"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(reader).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

        assertTrue(idleUntil(picker::isFinishing));
        assertEquals("84:C2:E4:00:00:01", SpManager.INSTANCE.getBluetoothAddress());
    }
}
