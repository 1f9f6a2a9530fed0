package com.quamevo.camera.model;

/**
 * Aspect ratio of the camera preview, as long side : short side.
 */
public enum AspectRatio {
    /**
     * Portrait sizing uses shortSide for the width and longSide for the height, as
     * PreviewMeasureListener does.
     */
    Ratio_16_9(16, 9);

    public final int longSide;
    public final int shortSide;

    AspectRatio(int longSide, int shortSide) {
        this.longSide = longSide;
        this.shortSide = shortSide;
    }
}
