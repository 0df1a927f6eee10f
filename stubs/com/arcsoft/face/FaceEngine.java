/*
 * Stand-in for the face engine's detector (outside code that can't be had here). It finds one
 * "face": the box around the bright pixels (luma over 128) of an NV21 frame; a frame with none
 * has no face. Like the engine, it detects only between init and unInit.
 */
package com.arcsoft.face;

import android.content.Context;
import android.graphics.Rect;

import java.util.List;

public class FaceEngine {
    public static final int MOK = 0;
    public static final int NOT_INITIALISED = 1;
    public static final long ASF_DETECT_MODE_VIDEO = 0;
    public static final int ASF_OP_0_ONLY = 1;
    public static final int ASF_FACE_DETECT = 1;

    private boolean initialised;

    public int init(Context context, long detectMode, int orientPriority, int scale, int maxFaces, int mask) {
        initialised = true;
        return MOK;
    }

    public int unInit() {
        initialised = false;
        return MOK;
    }

    public int detectFaces(byte[] nv21, int width, int height, List<FaceInfo> faces) {
        if (!initialised) {
            return NOT_INITIALISED;
        }
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((nv21[y * width + x] & 0xFF) > 128) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right >= 0) {
            faces.add(new FaceInfo(new Rect(left, top, right + 1, bottom + 1)));
        }
        return MOK;
    }
}
