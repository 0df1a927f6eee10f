package com.example.yunrong.arcface.util.camera;

import android.hardware.Camera;

/**
 * A {@link Camera} 状态监听
 */
public interface CameraListener {

    /**
     * 打开摄像头
     * @param camera
     * @param cameraId
     * @param displayOrientation
     * @param isMirror
     */
    void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror);

    /**
     * 预览数据回调
     * @param data
     * @param camera
     */
    void onPreview(byte[] data, Camera camera);

    /**
     * 相机参数设置回调
     * @param cameraID
     * @param displayOrientation
     */
    void onCameraConfigurationChanged(int cameraID, int displayOrientation);

    /**
     * 关闭相机
     */
    void onCameraClosed();

    /**
     * 回调Error
     * @param e
     */
    void onCameraError(Exception e);

}
