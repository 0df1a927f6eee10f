package com.example.yunrong.arcface.faceserver;

import android.os.Environment;

import java.io.File;

/**
 * Where the captured faces are kept: ROOT_PATH/SAVE_IMG_DIR/<face code>.png.
 */
public class FaceServer {
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "arcface";
    public static final String SAVE_IMG_DIR = "register" + File.separator + "imgs";
}
