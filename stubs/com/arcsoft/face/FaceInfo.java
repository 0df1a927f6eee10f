/* Stand-in for the face engine's detected face (outside code that can't be had here). */
package com.arcsoft.face;

import android.graphics.Rect;

public class FaceInfo {
    private final Rect rect;

    public FaceInfo(Rect rect) {
        this.rect = rect;
    }

    public Rect getRect() {
        return rect;
    }
}
