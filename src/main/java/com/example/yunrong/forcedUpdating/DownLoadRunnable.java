/*
 * Downloads the update package through the system DownloadManager and reports its state to a
 * Handler. run lowers the thread priority and calls startDownload. startDownload builds the
 * request, first deleting any earlier copy of the file, enqueues it, and then blocks in
 * queryDownloadProgress. That loop repeatedly queries the download's row and sends the status code
 * as the message what, with percent progress as obj while running. The last message is SUCCESSFUL
 * or FAILED, unless an exception ends the loop first.
 */
package com.example.yunrong.forcedUpdating;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;

import java.io.File;

/**
 * @功能描述 下载任务
 */
public class DownLoadRunnable  implements Runnable{

    private Context mContext;
    private Handler handler;
    private String url;

    public DownLoadRunnable(Context mContext, String url,Handler handler) {
        this.mContext = mContext;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        // run blocks until the download finishes, so it belongs on a worker thread. Background
        // priority keeps that thread from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        startDownload();
    }

    /**
     * 构造请求下载任务
     *
     * @return 下载任务id
     */
    private long startDownload() {
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id names this download inside DownloadManager; the progress query filters
        // on it.
        long downloadId = downloadManager.enqueue(CreateRequest(url));
        queryDownloadProgress(downloadId,downloadManager);
        return downloadId;
    }

    /**
     * 创建请求构造器
     */
    private DownloadManager.Request CreateRequest(String url){
        // Removing the old MyApp.apk first leaves the fixed destination name free for the new
        // file. InstallApkBroadcast later opens the file by that same name.
        deleteFile();
        DownloadManager.Request request =  new DownloadManager.Request(Uri.parse(url));
        // With no notification shown, progress is visible only through the handler messages and
        // the system Downloads list.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN); //不显示下载通知栏
        // Makes sure the public Download folder exists. mkdir simply returns false when the folder
        // is already there.
        File externalFilesDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);
        externalFilesDir.mkdir();
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "MyApp.apk");
        // The APK MIME type marks the saved file as an installable package.
        request.setMimeType("application/vnd.android.package-archive");
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        return request;
    }

    private void queryDownloadProgress(long downloadId,DownloadManager manager){
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        // The loop ends only on SUCCESSFUL, FAILED, a missing row or an exception. PENDING,
        // RUNNING and PAUSED repeat the query straight away.
        boolean downloading = true;//是否正在开启下载
        while (downloading) {
            Cursor cursor = null;
            try {
                cursor = manager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    //验证下载是否ok，如果不ok，循环
                    switch (status) {
                        case DownloadManager.STATUS_PENDING:
                            handler.obtainMessage(DownloadManager.STATUS_PENDING).sendToTarget();
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            //下载进度
                            int totalBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            int downloadBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            // Casting to float before dividing avoids integer division. For
                            // example, 512 of 2048 bytes gives 0.25 * 100 = 25, whereas int
                            // division would give 0 until the download completed.
                            int progress = (int)(((float)downloadBytes / totalBytes * 100));
                            // Progress travels as the message obj, an Integer, under what
                            // STATUS_RUNNING.
                            handler.obtainMessage(DownloadManager.STATUS_RUNNING,progress).sendToTarget();
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            handler.obtainMessage(DownloadManager.STATUS_PAUSED).sendToTarget();
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            handler.obtainMessage(DownloadManager.STATUS_SUCCESSFUL).sendToTarget();
                            downloading = false;
                            break;
                        case DownloadManager.STATUS_FAILED:
                            handler.obtainMessage(DownloadManager.STATUS_FAILED).sendToTarget();
                            downloading = false;
                            break;
                    }
                } else {
                    // A null cursor, or no row for this id, is reported as FAILED and ends the
                    // loop.
                    handler.obtainMessage(DownloadManager.STATUS_FAILED).sendToTarget();
                    downloading = false;
                }
            } catch (Exception e){
                e.printStackTrace();
                break;
            } finally {
                // The cursor is closed on every pass, including the break path, because finally
                // runs before control leaves the loop.
                if (cursor!=null){
                    cursor.close();
                }
            }
        }
    }

    public void deleteFile(){//删除本地更新Apk
        // Builds the same path as the request's destination: the external storage root plus
        // Download/MyApp.apk.
        File file = new File(Environment.getExternalStorageDirectory() + "/Download/MyApp" +".apk");
        if (file.exists()) {
            file.delete();
        }
    }
}
