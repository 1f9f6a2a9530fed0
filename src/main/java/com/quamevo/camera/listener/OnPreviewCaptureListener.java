package com.quamevo.camera.listener;

/**
 * Receives what the camera screen captured: the file path and its type, 0 for a picture and 1
 * for a video.
 */
public interface OnPreviewCaptureListener {

    /**
     * One method receives both pictures and videos, so implementations branch on type.
     */
    void onMediaSelectedListener(String path, int type);
}
