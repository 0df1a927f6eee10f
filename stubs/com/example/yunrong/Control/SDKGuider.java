/*
 * Stand-in for the camera vendor's network SDK and its demo helpers (not served; the video
 * decoder and renderer are the vendor's native code): device login, live view and errors. A
 * login opens a TCP connection to the camera's service port, as the SDK's does; live view
 * records the surface it would draw on.
 */
package com.example.yunrong.Control;

public class SDKGuider {
    public static final SDKGuider g_sdkGuider = new SDKGuider();

    public final DevManageGuider m_comDMGuider = new DevManageGuider();
    public final PreviewGuider m_comPreviewGuider = new PreviewGuider(m_comDMGuider);
    int lastError;

    public int GetLastError_jni() {
        return lastError;
    }
}
