/*
 * Stand-in for the POS printer SDK's POSConnect (the SDK is not served by any registry): it keeps
 * the application context and the two executors the ports use, and creates device connections
 * (1: USB, 3: Ethernet) on Android's own APIs.
 */
package net.posprinter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.evnetra.EthernetPort;

public class POSConnect {
    public static final int DEVICE_TYPE_USB = 1;
    public static final int DEVICE_TYPE_ETHERNET = 3;

    private static Context appCtx;
    public static final ExecutorService backgroundThreadExecutor = Executors.newCachedThreadPool();
    public static final Executor mainThreadExecutor = command -> new Handler(Looper.getMainLooper()).post(command);

    public static void init(Context context) {
        appCtx = context.getApplicationContext();
    }

    public static Context getAppCtx() {
        return appCtx;
    }

    /** A new connection of the given type, or null for a type this stand-in has no port for. */
    public static IDeviceConnection createDevice(int type) {
        switch (type) {
            case DEVICE_TYPE_USB:
                return new UsbConnection();
            case DEVICE_TYPE_ETHERNET:
                return new EthernetPort();
            default:
                return null;
        }
    }

    public static String GetCopyRight() {
        return "POS printer connection stand-in for this project: USB bulk and Ethernet (TCP 9100) ports, "
                + "ESC/POS and CPCL command building. Not the vendor SDK.";
    }
}
