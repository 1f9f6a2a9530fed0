package com.quamevo.camera.model;

/**
 * What the shutter produces: a picture, or a video of up to 60 seconds.
 */
public enum GalleryType {
    /**
     * The default of CameraParam.mGalleryType.
     */
    PICTURE,
    VIDEO_60S
}
