/*
 * Starts installing the downloaded update whenever a broadcast reaches this receiver, without
 * looking at the intent's contents.
 */
package com.example.yunrong.forcedUpdating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class InstallApkBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //安装应用
        install(context);
    }

    /**
     * 安装应用
     */
    private void install(Context context) {
        //获取下载文件的URI
        String filePath=Uri.fromFile(new File(Environment.getExternalStorageDirectory()+""))+"/Download/"+"MyApp"+".apk";
        InstallUtil installUtil = new InstallUtil(context, filePath);

        installUtil.install();
    }

}
