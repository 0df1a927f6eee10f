package com.example.yunrong.arcface.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the boxes of the faces found over the camera preview.
 */
public class FaceRectView extends View {
    private final List<Rect> faceRects = new ArrayList<>();
    private final Paint paint = new Paint();
    private int color;

    public FaceRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public void clearFaceInfo() {
        faceRects.clear();
        postInvalidate();
    }

    public void addFaceInfo(Rect rect, int color) {
        faceRects.add(rect);
        this.color = color;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        for (Rect rect : faceRects) {
            canvas.drawRect(rect, paint);
        }
    }
}
