// Stand-in for the Yixia VCamera recorder SDK (com.yixia.camera): a device with no camera here, so preparing reports a
// camera error, recording yields no part (both say 没有可用的摄像头) and encoding reports an error. Not the real library.
package com.yixia.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.yixia.camera.model.MediaObject;

import java.util.List;

public class MediaRecorderBase {
    private static final int MEDIA_ERROR_CAMERA_PREVIEW = 102;
    private OnErrorListener onErrorListener;
    private OnEncodeListener onEncodeListener;

    /**
     * Always false here, where the VCamera library checks the device for a front camera.
     */
    public static boolean isSupportFrontCamera() {
        return false;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnEncodeListener(OnEncodeListener listener) {
        onEncodeListener = listener;
    }

    public MediaObject setOutputDirectory(String key, String path) {
        return new MediaObject(key, path);
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
    }

    public void prepare() {
        noCamera();
        if (onErrorListener != null) onErrorListener.onVideoError(MEDIA_ERROR_CAMERA_PREVIEW, 0);
    }

    public MediaObject.MediaPart startRecord() {
        noCamera();
        return null;
    }

    private static void noCamera() {
        if (VCamera.context != null) Toast.makeText(VCamera.context, "没有可用的摄像头", Toast.LENGTH_SHORT).show();
    }

    public void stopRecord() {
    }

    public void startEncoding() {
        if (onEncodeListener != null) onEncodeListener.onEncodeError();
    }

    /**
     * Returns false without focusing, where the library has the open camera focus on the given
     * areas.
     */
    public boolean manualFocus(Camera.AutoFocusCallback callback, List<Camera.Area> focusAreas) {
        return false;
    }

    public void switchCamera() {
    }

    public void release() {
    }

    public interface OnErrorListener {
        void onVideoError(int what, int extra);

        void onAudioError(int what, String message);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnEncodeListener {
        void onEncodeStart();

        void onEncodeProgress(int progress);

        void onEncodeComplete();

        void onEncodeError();
    }
}
