/*
 * Produces a device identifier that stays stable across calls. A value cached in shared
 * preferences wins; otherwise getDeviceId tries, in order, the gsm.serial system property, the
 * build serial, the telephony device ID, a MAC address and finally a random value, stopping at the
 * first usable one. The result is written back with saveDeviceId, so later calls are answered from
 * readCachedDeviceId.
 */
package com.vallerex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Objects;
import java.util.UUID;

public class DeviceIdUtil {
    /**
     * Reads key "deviceId" from the private "deviceId" preferences file. It gives "" when nothing
     * is stored and null if reading throws; TextUtils.isEmpty covers both cases.
     */
    public static String readCachedDeviceId(Context context) {
        String deviceId = "";
        try {
            SharedPreferences prefShared = context.getSharedPreferences("deviceId", 0);
            deviceId = prefShared.getString("deviceId", "");
        } catch (Exception e) {
            e.printStackTrace();
            deviceId = null;
        }
        return deviceId;
    }

    public static String getDeviceId(Context context) {
        String deviceId = readCachedDeviceId(context);
        // A cached value is kept unless it is empty or the placeholder "0123456789ABCDEF". On a
        // miss deviceId is reset to "", so the gsm.serial lookup below always runs.
        if (TextUtils.isEmpty(deviceId) || Objects.equals(deviceId, "0123456789ABCDEF")) {
            deviceId = "";
        } else {
            return deviceId;
        }
        if (TextUtils.isEmpty(deviceId) || "unknown".equals(deviceId) || Objects.equals(deviceId, "0123456789ABCDEF")) {
            deviceId = getSystemProperties("gsm.serial", "");
            // Keeps only the text before the first space, e.g. "AB12 01" gives "AB12".
            deviceId = deviceId.split(" ")[0];
        }

        try {
            // Each later source runs only while the value is still empty, "unknown" or the
            // placeholder. Its own catch lets a refused serial or phone permission fall through to
            // the next source.
            if (TextUtils.isEmpty(deviceId) || "unknown".equals(deviceId) || Objects.equals(deviceId, "0123456789ABCDEF")) {
                // 获取设备SN号
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceId = Build.getSerial();
                } else {
                    deviceId = Build.SERIAL;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (TextUtils.isEmpty(deviceId) || "unknown".equals(deviceId) || Objects.equals(deviceId, "0123456789ABCDEF")) {
                // 获取IMEI（需要通话权限）
                deviceId = getTelephonyDeviceId(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            // The placeholder is no longer rejected from here on. This step needs its own catch
            // because getMacAddress handles only SocketException.
            if(TextUtils.isEmpty(deviceId) || "unknown".equals(deviceId)){
                deviceId = getMacAddress().replace(":", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //以上方式都获取失败时，生成16位随机ID
        if (TextUtils.isEmpty(deviceId) || "unknown".equals(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            // Removing the four dashes from a 36-character UUID leaves 32 hex digits, and the
            // first 16 are kept.
            if (!TextUtils.isEmpty(deviceId) && deviceId.length() > 16) {
                deviceId = deviceId.substring(0, 16);
            }
        }
        // Saving even a random fallback makes later calls return the same value.
        saveDeviceId(deviceId, context);
        return deviceId;
    }

    public static String getSystemProperties(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // A missing property yields "unknown", which getDeviceId treats as no value.
            // defaultValue is returned only when the reflective call throws.
            value = (String) (get.invoke(c, key, "unknown"));
        } catch (Exception e) {
        }
        return value;
    }

    public static String getTelephonyDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            @SuppressLint("MissingPermission") String deviceId = tm.getDeviceId();
            return deviceId;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //获取设备MAC地址
    public static String getMacAddress() {
        StringBuilder sb = new StringBuilder();
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                return "";
            }
            byte[] addr = networkInterface.getHardwareAddress();
            for (byte b : addr) {
                // Each byte becomes two uppercase hex digits and a colon, and the last colon is
                // then dropped, e.g. "0A:1B:2C:3D:4E:5F".
                sb.append(String.format("%02X:", b));
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void saveDeviceId(String deviceId, Context context) {
        try {
            SharedPreferences prefShared = context.getSharedPreferences("deviceId", 0);
            prefShared.edit().putString("deviceId", deviceId).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
