package com.example.yunrong.camera;

import static com.example.yunrong.testing.MainLooper.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.yunrong.R;
import com.example.yunrong.testing.Screens;
import com.example.yunrong.util.SharedPreferencesUtil;
import com.example.yunrong.view.MainActivity;
import com.wp.onvif.util.OnvifSdk;

import camera.OnvifCamera;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen finds the ONVIF camera, keeps it for monitoring, and a snapshot is saved. */
@RunWith(RobolectricTestRunner.class)
public class OnvifCameraTest {

    @Test
    public void theCameraIsFoundKeptAndPhotographed() throws Exception {
        byte[] picture = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        try (OnvifCamera camera = new OnvifCamera("DS-2CD-0001", picture)) {
            System.setProperty("onvif.probe", camera.probeAddress());
            MainActivity main = Screens.main();
            main.findViewById(R.id.view_onvifsdk).performClick();
            TextView found = main.findViewById(R.id.tv_onvif_deive);
            assertTrue(idleUntil(() -> found.getText().toString().equals("127.0.0.1")));
            assertEquals("127.0.0.1", SharedPreferencesUtil.getValue("fragment1", ""));
            assertEquals("DS-2CD-0001", OnvifSdk.getDeviceHashMap().get("127.0.0.1").getSerialNumber());

            File dir = RuntimeEnvironment.getApplication().getFilesDir();
            AtomicReference<Object> saved = new AtomicReference<>();
            OnvifSdk.getSnapshot(RuntimeEnvironment.getApplication(), "127.0.0.1", dir.getPath(), "cam.jpg",
                    (ok, path) -> saved.set(ok ? path : "failed"));
            assertTrue(idleUntil(() -> saved.get() != null));
            assertArrayEquals(picture, Files.readAllBytes(new File(dir, "cam.jpg").toPath()));
        } finally {
            System.clearProperty("onvif.probe");
        }
    }
}
