package com.example.yunrong.forcedUpdating;

import static com.example.yunrong.testing.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.ProgressBar;

import com.example.yunrong.R;
import com.example.yunrong.view.DemoActivity;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** The update check, the download of the new build, its dialog and its installation. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        System.setProperty("backend.url", backend.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("backend.url");
        backend.close();
    }

    @Test
    public void theCheckReadsTheBuildPublishedForTheAppKey() throws Exception {
        backend.publishBuild("PGYER_APP_KEY_PLACEHOLDER", "yunrong-v1.2.3");
        Robolectric.buildActivity(DemoActivity.class).setup();
        assertTrue(idleUntil(() -> ShadowLog.getLogsForTag("ViseHttp").stream()
                .anyMatch(log -> log.msg.contains("\"buildName\":\"yunrong-v1.2.3\""))));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aFailedCheckToastsTheMessage() {
        Robolectric.buildActivity(DemoActivity.class).setup();
        assertTrue(idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals("应用不存在", ShadowToast.getTextOfLatestToast());
    }

    /** Runs a download, answering it with the given statuses in turn; returns what the handler got. */
    private Set<String> download(int... statuses) throws Exception {
        Set<String> reports = Collections.synchronizedSet(new LinkedHashSet<>());
        // the runnable reports on every poll, more than the main looper could idle through
        HandlerThread reporter = new HandlerThread("reports");
        reporter.start();
        Handler handler = new Handler(reporter.getLooper(), message -> reports.add(message.what + ":" + message.obj));
        Application context = RuntimeEnvironment.getApplication();
        ShadowDownloadManager manager = shadowOf(context.getSystemService(DownloadManager.class));
        Thread thread = new Thread(new DownLoadRunnable(context, backend.url() + "/files/MyApp.apk", handler));
        thread.start();
        assertTrue(idleUntil(() -> manager.getRequestCount() == 1));
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(0));
        assertEquals(backend.url() + "/files/MyApp.apk", request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith("/Download/MyApp.apk"));
        request.setTotalSize(200);
        request.setBytesSoFar(50);
        for (int status : statuses) {
            request.setStatus(status);
            assertTrue(idleUntil(() -> reports.stream().anyMatch(r -> r.startsWith(status + ":"))));
        }
        thread.join(5000);
        assertFalse(thread.isAlive());
        reporter.quitSafely();
        reporter.join(5000);
        return reports;
    }

    @Test
    public void aDownloadReportsItsProgressAndSuccess() throws Exception {
        Set<String> reports = download(DownloadManager.STATUS_PENDING, DownloadManager.STATUS_RUNNING,
                DownloadManager.STATUS_SUCCESSFUL);
        // the shadow's cursor gives the sizes only as longs, so the progress reads 0 here
        assertTrue(reports.contains(DownloadManager.STATUS_RUNNING + ":0"));
    }

    @Test
    public void aFailedDownloadEndsWithItsFailure() throws Exception {
        Set<String> reports = download(DownloadManager.STATUS_RUNNING, DownloadManager.STATUS_FAILED);
        assertFalse(reports.contains(DownloadManager.STATUS_SUCCESSFUL + ":null"));
    }

    @Test
    public void theDialogShowsTheProgress() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DownloadDialog dialog = new DownloadDialog(activity, 0);
        dialog.show();
        dialog.setProgress(42);
        assertEquals("42%", dialog.getmTextView().getText().toString());
        assertEquals(42, ((ProgressBar) dialog.findViewById(R.id.mProgressBar)).getProgress());
        assertEquals("取消", dialog.getDialogLift().getText().toString());
        assertEquals("更新", dialog.getDialogRight().getText().toString());
    }

    @Test
    public void theDownloadCompleteBroadcastStartsTheInstaller() {
        Application context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.example.yunrong.fileprovider/download/MyApp.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
