package com.example.yunrong.forcedUpdating;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Starts the package installer for an APK, given as a file: URI or a path. From Android 7 the file
 * is handed on through the app's FileProvider.
 */
public class InstallUtil {
    private final Context context;
    private final String filePath;

    public InstallUtil(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
    }

    public void install() {
        File file = new File(Uri.parse(filePath).getPath());
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
