/*
 * Stand-in for the face engine's detector (outside code that can't be had here). It finds one
 * "face": the box around the bright pixels (luma over 128) of an NV21 frame; a frame with none
 * has no face.
 */
package com.arcsoft.face;

import android.graphics.Rect;

import java.util.List;

public class FaceEngine {
    public static final int MOK = 0;

    public int detectFaces(byte[] nv21, int width, int height, List<FaceInfo> faces) {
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
