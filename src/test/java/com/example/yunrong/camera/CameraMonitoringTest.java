package com.example.yunrong.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Debug;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.FragmentActivity;

import com.example.yunrong.Control.SDKGuider;
import com.example.yunrong.R;
import com.example.yunrong.util.SharedPreferencesUtil;
import com.example.yunrong.view.Fragment1;
import com.example.yunrong.view.HkVideoHelper;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;

import camera.OnvifCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/** A monitoring fragment logs in to the camera at its stored address and plays channel 1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraMonitoringTest.ShadowMemory.class)
public class CameraMonitoringTest {

    /** The device's per-process memory figures, which Robolectric does not give. */
    @Implements(ActivityManager.class)
    public static class ShadowMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] info = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) info[i] = new Debug.MemoryInfo();
            return info;
        }
    }

    @Test
    public void theFirstFragmentLogsInAndPlaysIntoItsSurface() throws Exception {
        // the camera, found at its own address: its SDK service port is 8000 there
        try (OnvifCamera camera = new OnvifCamera("127.0.0.4", "DS-2CD-0004", new byte[0])) {
            SharedPreferencesUtil.setValue("fragment1", "127.0.0.4");
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Fragment1 fragment = new Fragment1();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            assertEquals("127.0.0.4", SDKGuider.g_sdkGuider.m_comDMGuider.getDevList().get(0).m_struNetInfo.m_szIp);

            SurfaceView surface = fragment.getView().findViewById(R.id.svVideo);
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
            NET_DVR_PREVIEWINFO play = SDKGuider.g_sdkGuider.m_comPreviewGuider.playing.values().iterator().next();
            assertEquals(1, play.lChannel);
            assertSame(surface.getHolder(), play.hHwnd);

            HkVideoHelper.LogoutDevices();
            assertTrue(SDKGuider.g_sdkGuider.m_comDMGuider.getDevList().isEmpty());
        }
    }
}
