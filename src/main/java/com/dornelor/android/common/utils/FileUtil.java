package com.dornelor.android.common.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {
    /** The root of the shared external storage. */
    public static File getSDCardFile() {
        return Environment.getExternalStorageDirectory();
    }
}
