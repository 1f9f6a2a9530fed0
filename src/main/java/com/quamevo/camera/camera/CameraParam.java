package com.quamevo.camera.camera;

import com.quamevo.camera.listener.OnPreviewCaptureListener;
import com.quamevo.camera.model.AspectRatio;
import com.quamevo.camera.model.GalleryType;

/**
 * Camera settings shared by the launcher (PreviewEngine), the camera screen and the effects
 * panel. One instance for the whole process.
 */
public final class CameraParam {

    /**
     * Created together with the class, so getInstance needs no locking.
     */
    private static final CameraParam sInstance = new CameraParam();

    /** Picture or video, set by the picture/video tabs. */
    public GalleryType mGalleryType = GalleryType.PICTURE;
    /** A tap on the preview takes a picture. */
    public boolean touchTake;
    /** The picture is taken after the countdown. */
    public boolean takeDelay;
    /** The camera has a flash. */
    public boolean supportFlash;
    /** Beauty values, written by the effects panel's slider. */
    public final BeautyParam beauty = new BeautyParam();

    // Set through PreviewEngine.
    public AspectRatio aspectRatio = AspectRatio.Ratio_16_9;
    public boolean drawFacePoints;
    public boolean showFps;
    /**
     * Defaults: back camera, 16:9, face points and fps hidden.
     */
    public boolean backCamera = true;
    /** Gets the picture (type 0) or video (type 1) taken on the camera screen. */
    public OnPreviewCaptureListener captureListener;

    /**
     * Private so that getInstance stays the only way to reach the settings.
     */
    private CameraParam() {
    }

    public static CameraParam getInstance() {
        return sInstance;
    }

    /**
     * Beauty values. Most run 0..1; chin, forehead, eye distance and eye corner run -1..1.
     */
    public static final class BeautyParam {
        /**
         * Every value starts at 0. For chin, forehead, eye distance and eye corner, 0 is the
         * middle of their -1..1 range.
         */
        public float beautyIntensity;
        public float complexionIntensity;
        public float faceLift;
        public float faceShave;
        public float faceNarrow;
        public float chinIntensity;
        public float nasolabialFoldsIntensity;
        public float foreheadIntensity;
        public float eyeEnlargeIntensity;
        public float eyeDistanceIntensity;
        public float eyeCornerIntensity;
        public float eyeFurrowsIntensity;
        public float eyeBagsIntensity;
        public float eyeBrightIntensity;
        public float noseThinIntensity;
        public float alaeIntensity;
        public float proboscisIntensity;
        public float mouthEnlargeIntensity;
        public float teethBeautyIntensity;
    }
}
