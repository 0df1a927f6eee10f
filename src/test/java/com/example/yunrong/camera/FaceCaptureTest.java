package com.example.yunrong.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import backend.BackendServer;

import com.example.yunrong.arcface.RegisterAndRecognizeActivity;
import com.example.yunrong.arcface.faceserver.FaceServer;
import com.example.yunrong.arcface.widget.ProgressDialog;
import com.example.yunrong.event.FaceIdEvent;
import com.example.yunrong.event.OffonVIewEvent;
import com.example.yunrong.event.RegisterFaceIdEvent;
import com.example.yunrong.testing.MainLooper;
import com.example.yunrong.util.SharedPreferencesUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The face page finds a face in a camera frame, uploads it, and posts the id it gets back. */
@RunWith(RobolectricTestRunner.class)
public class FaceCaptureTest {
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private BackendServer backend;

    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        System.setProperty("backend.url", backend.url());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        System.clearProperty("backend.url");
        backend.close();
    }

    /** Shows a face page, as the screens do, and gives it one camera frame with a bright face. */
    private void showFaceTo(String tdoga) {
        SharedPreferencesUtil.setValue("TDOGA", tdoga);
        Camera.Size size = Camera.open(0).getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 40; y < 120; y++) {
            for (int x = 60; x < 120; x++) frame[y * size.width + x] = (byte) 200;
        }
        RegisterAndRecognizeActivity fragment = new RegisterAndRecognizeActivity();
        Bundle bundle = new Bundle();
        bundle.putString("singleRecySiteCode", "S01");
        bundle.putString("offon", "true");
        fragment.setArguments(bundle);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.onPreview(frame, null);
    }

    @Test
    public void aNewFaceIsRegisteredAndThenRecognised() {
        showFaceTo("");
        assertTrue(MainLooper.idleUntil(() -> events.size() == 2));
        String faceId = ((RegisterFaceIdEvent) events.get(0)).getStrMsg();
        assertTrue(faceId.startsWith("S01"));
        assertTrue(new File(FaceServer.ROOT_PATH + File.separator + FaceServer.SAVE_IMG_DIR, faceId + ".png").isFile());
        assertEquals("Y", ((OffonVIewEvent) events.get(1)).getStrMsg());

        events.clear();
        showFaceTo("Y");
        assertTrue(MainLooper.idleUntil(() -> events.size() == 2));
        assertEquals(faceId, ((FaceIdEvent) events.get(0)).getStrMsg());
        assertEquals("Y", ((OffonVIewEvent) events.get(1)).getStrMsg());
        assertEquals("", SharedPreferencesUtil.getValue("TDOGA", "x"));
    }

    @Test
    public void aFailedUploadToastsAndPostsNoFaceId() {
        backend.close();
        showFaceTo("Y");
        assertTrue(MainLooper.idleUntil(() -> "人脸识别失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(events.isEmpty());
    }

    @Test
    public void theBatchProgressDialogClosesOnlyAtItsMaximum() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        ProgressDialog dialog = new ProgressDialog(host);
        dialog.setMaxProgress(5);
        dialog.show();
        dialog.refreshProgress(4);
        assertTrue(dialog.isShowing());
        dialog.refreshProgress(5);
        assertTrue(!dialog.isShowing());
    }
}
