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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen finds the ONVIF cameras, keeps two for monitoring, and a snapshot is saved. */
@RunWith(RobolectricTestRunner.class)
public class OnvifCameraTest {

    @Test
    public void bothCamerasAreFoundKeptAndPhotographedAndAGoneOneIsDropped() throws Exception {
        byte[] picture = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        try (OnvifCamera camera = new OnvifCamera("127.0.0.2", "DS-2CD-0001", picture)) {
            MainActivity main = Screens.main();
            TextView found = main.findViewById(R.id.tv_onvif_deive);
            try (OnvifCamera second = new OnvifCamera("127.0.0.3", "DS-2CD-0002", new byte[0])) {
                System.setProperty("onvif.probe", camera.probeAddress() + "," + second.probeAddress());
                main.findViewById(R.id.view_onvifsdk).performClick();
                assertTrue(idleUntil(() -> found.getText().toString().split("\n").length == 2));
            }
            Set<String> both = new HashSet<>(Arrays.asList("127.0.0.2", "127.0.0.3"));
            assertEquals(both, new HashSet<>(Arrays.asList(found.getText().toString().split("\n"))));
            assertEquals(both, new HashSet<>(Arrays.asList(SharedPreferencesUtil.getValue("fragment1", ""),
                    SharedPreferencesUtil.getValue("fragment2", ""))));
            assertEquals("DS-2CD-0002", OnvifSdk.getDeviceHashMap().get("127.0.0.3").getSerialNumber());

            // the second camera has gone: the next search lists the first alone
            main.findViewById(R.id.view_onvifsdk).performClick();
            assertTrue(idleUntil(() -> found.getText().toString().equals("127.0.0.2")));
            assertEquals(Collections.singleton("127.0.0.2"), OnvifSdk.getDeviceHashMap().keySet());

            File dir = RuntimeEnvironment.getApplication().getFilesDir();
            AtomicReference<Object> saved = new AtomicReference<>();
            OnvifSdk.getSnapshot(RuntimeEnvironment.getApplication(), "127.0.0.2", dir.getPath(), "cam.jpg",
                    (ok, path) -> saved.set(ok ? path : "failed"));
            assertTrue(idleUntil(() -> saved.get() != null));
            assertArrayEquals(picture, Files.readAllBytes(new File(dir, "cam.jpg").toPath()));
        } finally {
            System.clearProperty("onvif.probe");
        }
    }
}
