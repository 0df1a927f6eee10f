package com.example.yunrong.arcface.util.face;

import androidx.annotation.Nullable;

import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.LivenessInfo;

/**
 * 人脸特征与活体检测的相关回调监听
 */
public interface FaceListener {

    /**
     * 请求FR的回调
     *
     * @param faceFeature  人脸特征
     * @param requestId    请求ID，请求时对应的唯一标识
     * @param errorCode    错误码
     */
    void onFaceFeatureInfoGet(@Nullable FaceFeature faceFeature, Integer requestId, Integer errorCode);

    /**
     * 活体检测的回调
     *
     * @param livenessInfo 活体值
     * @param requestId    请求ID，请求时对应的唯一标识
     * @param errorCode    错误码
     */
    void onFaceLivenessInfoGet(@Nullable LivenessInfo livenessInfo, Integer requestId, Integer errorCode);

    /**
     * 当出现异常的时候，会走到此方法中
     *
     * @param e 异常信息
     */
    void onFail(Exception e);

}
