/*
 * Checks network state at three levels. getNetWorkState and isConnect read the active connection
 * from ConnectivityManager, analysisNet tests DNS resolution, and isNetOnline, isReachable and
 * pingNet actually contact a host. All but getNetWorkState and isConnect block on network I/O, so
 * Android requires them off the main thread.
 */
package com.vallerex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URL;

public class NetUtils {

    /**
     * These values match ConnectivityManager's TYPE_ETHERNET, TYPE_WIFI and TYPE_MOBILE.
     * NETWORK_NONE is negative, so isConnect can treat any value above -1 as connected.
     */
    public static final int TYPE_ETHERNET = 9;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_NONE = -2;
    public static final int NETWORK_MOBILE = 0;

    public static boolean analysisNet() {
        boolean flag = false;
        try {
            // Returns true only when the host resolves to a non-loopback IPv4 address. An IPv6
            // answer or any failure gives false.
            InetAddress d = InetAddress.getByName("www.baidu.com");
            if (!d.isLoopbackAddress()) {
                if (d instanceof Inet4Address) {//IPv4
                    flag = true;
                }
            }
        } catch (Throwable e) {
            (new StringBuilder()).append("analysisNet onFailure 1 ").append(e);
        }
        return flag;
    }

    public static int getNetWorkState(Context context) {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE. A connected network of any
        // type other than 1, 0 or 9 still reports NETWORK_NONE.
        @SuppressLint("MissingPermission") NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // Wifi
            if (info.getType() == 1) {
                return NETWORK_WIFI;
            }
            // 手机流量
            else if (info.getType() == 0) {
                return NETWORK_MOBILE;
            }
            // 以太网
            else if (info.getType() == 9) {
                return TYPE_ETHERNET;
            }
        }

        return NETWORK_NONE;
    }

    public static boolean isConnect(Context context) {
        return getNetWorkState(context) > -1;
    }

    /**
     * 判断网络是否真实可用
     *
     * @return true 可用  false 不可用
     */
    public static boolean isNetOnline() {
        boolean isOnline = true;
        //测试百度是否可用；请求异常时最多尝试2次，收到响应即停止
        for (int i = 0; i < 2; i++) {
            try {
                URL url = new URL("https://www.baidu.com");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                int responseCode = connection.getResponseCode();
                if (responseCode == 200) {
                    return true;
                }
                break;
            } catch (Exception e) {
                isOnline = false;
            }
        }
        return isOnline;
    }

    /**
     * 测试Ping是否可用
     *
     * @return true 可用  false 不可用
     */
    public static boolean isReachable(String ip) {
        try {
            // Waits at most 1000 ms. A failed probe and an exception both return false; only the
            // log text differs.
            if (InetAddress.getByName(ip).isReachable(1000)) {
                LogUtils.INSTANCE.d("morse", ip + " pingNet Success");
                return true;
            } else {
                LogUtils.INSTANCE.d("morse", ip + " pingNet Failure");
            }
        } catch (Throwable e) {
            LogUtils.INSTANCE.d("morse", ip + " pingNet Failure " + e.getMessage());
        }
        return false;
    }

    /**
     * 测试Ping是否可用
     *
     * @return true 可用  false 不可用
     */
    public static boolean pingNet(String ip) {
        try {
            // Runs the system ping with one packet and a one-second deadline. waitFor blocks until
            // it exits, and only exit status 0 counts as reachable.
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "1", ip});

            int status = process.waitFor();
            if (status == 0) {
                LogUtils.INSTANCE.d("morse", ip + " pingNet Success");
                return true;
            } else {
                LogUtils.INSTANCE.d("morse", ip + " pingNet Failure");
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.d("morse", ip + " pingNet Failure " + e.getMessage());
        }
        return false;
    }



}
