/* Stand-in for the camera vendor's SDK demo helper for live view (see SDKGuider). */
package com.example.yunrong.Control;

import android.view.SurfaceHolder;

import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;

import java.util.HashMap;
import java.util.Map;

public class PreviewGuider {
    private final DevManageGuider devices;
    /** Live views by handle: the request, with the surface it draws on. */
    public final Map<Integer, NET_DVR_PREVIEWINFO> playing = new HashMap<>();
    private int nextHandle;

    PreviewGuider(DevManageGuider devices) {
        this.devices = devices;
    }

    /** A handle for the live view of a logged-in device, else -1. */
    public synchronized int RealPlay_V40_jni(int userId, NET_DVR_PREVIEWINFO info, Object callback) {
        if (!devices.isLoggedIn(userId)) {
            SDKGuider.g_sdkGuider.lastError = 47; // user does not exist
            return -1;
        }
        playing.put(nextHandle, info);
        return nextHandle++;
    }

    public synchronized boolean RealPlay_Stop_jni(int handle) {
        return playing.remove(handle) != null;
    }

    public synchronized boolean RealPlaySurfaceChanged_jni(int handle, int reserved, SurfaceHolder holder) {
        NET_DVR_PREVIEWINFO info = playing.get(handle);
        if (info == null) return false;
        info.hHwnd = holder;
        return true;
    }
}
