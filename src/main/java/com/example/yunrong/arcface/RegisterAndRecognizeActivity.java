package com.example.yunrong.arcface;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceInfo;
import com.example.yunrong.arcface.faceserver.FaceServer;
import com.example.yunrong.arcface.util.camera.CameraListener;
import com.example.yunrong.arcface.util.face.RecognizeColor;
import com.example.yunrong.databinding.ActivityRegisterAndRecognizeBinding;
import com.example.yunrong.util.UploadImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The face capture page that the receiving and registration screens place on theirs. It previews
 * the camera, and on the first frame with a face saves the face under FaceServer's folder as
 * <face code>.png and uploads it; UploadImage posts the face id it gets back.
 */
public class RegisterAndRecognizeActivity extends Fragment implements CameraListener {
    private static final String TAG = "RegisterAndRecognize";
    static final String FACE_UPLOAD_URL = "https://registry.example/viewImg/file/SaaSMachine/upload/face";

    private ActivityRegisterAndRecognizeBinding binding;
    private final FaceEngine faceEngine = new FaceEngine();
    private Camera camera;
    private String singleRecySiteCode;
    private boolean capturing;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ActivityRegisterAndRecognizeBinding.inflate(inflater, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        singleRecySiteCode = args.getString("singleRecySiteCode", "");
        capturing = "true".equals(args.getString("offon", "true"));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        int engineCode = faceEngine.init(requireContext(), FaceEngine.ASF_DETECT_MODE_VIDEO, FaceEngine.ASF_OP_0_ONLY,
                16, 1, FaceEngine.ASF_FACE_DETECT);
        if (engineCode != FaceEngine.MOK) {
            Log.e(TAG, "face engine init failed: " + engineCode);
        }
        try {
            camera = Camera.open(0);
            onCameraOpened(camera, 0, 0, false);
            camera.setPreviewCallback(this::onPreview);
            binding.singleCameraTexturePreview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                    try {
                        camera.setPreviewTexture(surface);
                    } catch (IOException e) {
                        onCameraError(e);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
                }
            });
            camera.startPreview();
        } catch (RuntimeException e) {
            onCameraError(e);
        }
    }

    @Override
    public void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror) {
        Log.d(TAG, "camera " + cameraId + " opened");
    }

    @Override
    public void onPreview(byte[] data, Camera camera) {
        if (!capturing || binding == null) {
            return;
        }
        Camera.Size size = this.camera.getParameters().getPreviewSize();
        List<FaceInfo> faces = new ArrayList<>();
        int detectCode = faceEngine.detectFaces(data, size.width, size.height, faces);
        binding.singleCameraFaceRectView.clearFaceInfo();
        if (detectCode != FaceEngine.MOK || faces.isEmpty()) {
            return;
        }
        binding.singleCameraFaceRectView.addFaceInfo(faces.get(0).getRect(), RecognizeColor.COLOR_UNKNOWN);
        capturing = false;
        String faceCode = singleRecySiteCode + System.currentTimeMillis();
        File dir = new File(FaceServer.ROOT_PATH + File.separator + FaceServer.SAVE_IMG_DIR);
        try {
            saveFace(data, size.width, faces.get(0), new File(dir, faceCode + ".png"));
        } catch (IOException e) {
            onCameraError(e);
            return;
        }
        binding.tvNumberRegister.setText(faceCode);
        UploadImage.uploadFile(requireContext().getApplicationContext(), dir, faceCode, FACE_UPLOAD_URL);
    }

    /** Writes the face's box of the frame's luma as a grey PNG. */
    private static void saveFace(byte[] nv21, int width, FaceInfo face, File file) throws IOException {
        Rect rect = new Rect(face.getRect());
        if (!rect.intersect(0, 0, width, nv21.length * 2 / (3 * width))) {
            throw new IOException("face box outside frame");
        }
        int w = rect.width(), h = rect.height();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int luma = nv21[(rect.top + y) * width + rect.left + x] & 0xFF;
                pixels[y * w + x] = 0xFF000000 | luma << 16 | luma << 8 | luma;
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Override
    public void onCameraConfigurationChanged(int cameraID, int displayOrientation) {
    }

    @Override
    public void onCameraClosed() {
        Log.d(TAG, "camera closed");
    }

    @Override
    public void onCameraError(Exception e) {
        Log.e(TAG, "camera", e);
    }

    @Override
    public void onDestroyView() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            onCameraClosed();
        }
        faceEngine.unInit();
        binding = null;
        super.onDestroyView();
    }
}
