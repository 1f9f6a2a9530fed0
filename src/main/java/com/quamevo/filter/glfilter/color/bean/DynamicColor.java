package com.quamevo.filter.glfilter.color.bean;

/**
 * A colour filter decoded from its folder: the folder it came from and the colour it tints with
 * (ARGB).
 */
public final class DynamicColor {

    /**
     * Both fields are final; any change needs a new instance.
     */
    public final String unzipPath;
    /**
     * Packed ARGB int, in the form android.graphics.Color uses.
     */
    public final int color;

    public DynamicColor(String unzipPath, int color) {
        this.unzipPath = unzipPath;
        this.color = color;
    }
}
