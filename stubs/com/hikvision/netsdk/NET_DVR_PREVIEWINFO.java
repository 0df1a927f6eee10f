/* Stand-in for the camera vendor's network SDK (not served): the live-view request. */
package com.hikvision.netsdk;

import android.view.SurfaceHolder;

public class NET_DVR_PREVIEWINFO {
    public int lChannel;
    public int dwStreamType;
    public int bBlocked;
    public SurfaceHolder hHwnd;
}
