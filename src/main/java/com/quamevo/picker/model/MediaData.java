package com.quamevo.picker.model;

/**
 * One image or video of the media store, as the picker hands it to its selector.
 */
public final class MediaData {
    /**
     * Set once. The video flag is fixed by which media-store table the row came from.
     */
    private final String mPath;
    private final boolean mVideo;

    public MediaData(String path, boolean video) {
        mPath = path;
        mVideo = video;
    }

    /** Absolute file path of the media (the media store's DATA column). */
    public String getPath() {
        return mPath;
    }

    public boolean isVideo() {
        return mVideo;
    }
}
