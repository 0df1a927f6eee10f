/*
 * Second-camera version of Fragment1: it logs in as "camera2" with the address stored under
 * "fragment2" and plays the second entry of the SDK's shared device list into its own SurfaceView.
 * The surface callback starts the stream on the first creation, then reattaches or detaches the
 * existing handle. HaikangFragmentEvent hides the view on "N" and shows it otherwise, and
 * onDestroy stops the stream and unregisters. Unlike Fragment1, videoPlay makes the surface
 * visible before checking login, and a failed play returns without logging.
 */
package com.example.yunrong.view;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.example.yunrong.Control.DevManageGuider;
import com.example.yunrong.Control.SDKGuider;
import com.example.yunrong.R;
import com.example.yunrong.event.HaikangFragmentEvent;
import com.example.yunrong.util.SharedPreferencesUtil;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 第二路海康摄像头预览
 */
public class Fragment2 extends Fragment {
    private SurfaceView surfaceView;
    private boolean isDeviceLogin;
    /**
     * -1 means no stream is running; the surface callbacks read this to choose between starting
     * playback and reattaching the surface.
     */
    private int m_iPreviewHandle = -1;
    private int m_iSelectChannel = 1;
    private int m_iSelectStreamType = 0;
    /**
     * Set from index 1 of the device list; it stays -1 while the list has fewer than two entries.
     */
    private int m_iUserID = -1;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        surfaceView = view.findViewById(R.id.svVideo_two);//我在xml中设置的SurfaceView的id
        //设备登录
        initVideoSdk();
        // 配置SurfaceView
        configSurface();
    }
    //此函数是创建Fragment视图的第一步
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens in onCreateView, and the isRegistered check stops a duplicate
        // registration when the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_video_preview2, container, false);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    private void initVideoSdk() {
        String address = SharedPreferencesUtil.getValue("fragment2", "");
        m_iSelectChannel = 1;
        // Stream type 1 on channel 1, replacing the field defaults before playback reads them.
        m_iSelectStreamType = 1;
        isDeviceLogin = HkVideoHelper.deviceLogin("camera2", address, 8000, "admin", "PASSWORD_PLACEHOLDER", true);
    }

    private void configSurface() {
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);//设置透明
                // Starts playback only the first time; after that a valid new surface is attached
                // to the existing handle.
                if (-1 == m_iPreviewHandle) {
                    videoPlay();
                } else {
                    if (holder.getSurface().isValid()) {
                        SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(m_iPreviewHandle, 0, holder);
                    }
                }
            }
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Detaches the destroyed surface by passing null and keeps the handle for
                // reattaching later.
                if (-1 == m_iPreviewHandle) return;
                if (holder.getSurface().isValid()) {
                    SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlaySurfaceChanged_jni(m_iPreviewHandle, 0, null);
                }
            }
        });
        surfaceView.setZOrderOnTop(true);//设置播放窗口显示在最上
        //不要在onCreate（）直接调用videoPlay()，此时sufaceView还未创建，
        // 即使创建了，也没有调用setFormat()。此时在视频上没有显现内容，依旧是白色
    }
    /**
     * Switches visibility on the main thread: "N" hides the view and any other message shows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getData(HaikangFragmentEvent haikangFragmentEvent) {
        //隐藏显示框
        if (haikangFragmentEvent.getStrMsg().equals("N")) {
            surfaceView.setVisibility(View.INVISIBLE);
        }else{
            surfaceView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onDestroy() {
        videoStop();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void videoPlay() {
        // Makes the surface visible on every play attempt, undoing an earlier "N" event, even when
        // login failed.
        surfaceView.setVisibility(View.VISIBLE);
        if (!isDeviceLogin) return;
        ArrayList<DevManageGuider.DeviceItem> devList = SDKGuider.g_sdkGuider.m_comDMGuider.getDevList();
        // Needs at least two devices in the shared list; with fewer, m_iUserID keeps its previous
        // value, which starts at -1, and play is still attempted with it.
        if (devList.size() > 1) m_iUserID = devList.get(1).m_lUserID;
        if (-1 != m_iPreviewHandle)
            SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlay_Stop_jni(m_iPreviewHandle);
        NET_DVR_PREVIEWINFO struPlayInfo = new NET_DVR_PREVIEWINFO();
        struPlayInfo.lChannel = m_iSelectChannel;
        struPlayInfo.dwStreamType = m_iSelectStreamType;
        struPlayInfo.bBlocked = 1;
        struPlayInfo.hHwnd = surfaceView.getHolder();
        // A negative handle ends the method silently; a valid one is kept for later stop and
        // surface calls.
        m_iPreviewHandle = SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlay_V40_jni(m_iUserID, struPlayInfo, null);
        if (m_iPreviewHandle < 0) return;
        else {
            // Logs the process's total PSS in kilobytes after a successful start.
            ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);//获取内存信息
            Debug.MemoryInfo [] info = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
            int pss = info[0].getTotalPss();
            Log.d("Memory", "第二个视频"+"PSS运行时内存: " + pss);
        }
    }
    // 停止播放
    private void videoStop() {
        SDKGuider.g_sdkGuider.m_comPreviewGuider.RealPlay_Stop_jni(m_iPreviewHandle);
    }
}
