package com.quamevo.picker;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.quamevo.picker.selector.OnMediaSelector;

/**
 * Builder of the media picker: {@link #show()} opens {@link MediaPickerActivity} with these
 * settings. The picker runs in the caller's process, so the screen reads the last shown builder
 * (and its selector) from {@link #sCurrent}.
 */
public final class MediaPicker {

    /**
     * Overwritten by every show() and read by the picker screen in onCreate. It keeps this
     * builder, its selector and the caller until the next show().
     */
    static MediaPicker sCurrent;

    /**
     * Exactly one of these two is non-null, depending on which from() overload built the picker.
     */
    private final Activity mActivity;
    private final Fragment mFragment;

    /** Stored for the callers; the picker screen offers no capture tile of its own. */
    boolean mShowCapture;
    boolean mShowImage = true;
    boolean mShowVideo = true;
    /**
     * Used as the grid's column count and as a divisor in the spacing decoration, so it must be at
     * least 1.
     */
    int mSpanCount = 3;
    int mSpaceSize;
    boolean mItemHasEdge;
    OnMediaSelector mSelector;

    private MediaPicker(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static MediaPicker from(Activity activity) {
        return new MediaPicker(activity, null);
    }

    public static MediaPicker from(Fragment fragment) {
        return new MediaPicker(null, fragment);
    }

    public MediaPicker showCapture(boolean show) {
        mShowCapture = show;
        return this;
    }

    public MediaPicker showImage(boolean show) {
        mShowImage = show;
        return this;
    }

    public MediaPicker showVideo(boolean show) {
        mShowVideo = show;
        return this;
    }

    public MediaPicker spanCount(int count) {
        mSpanCount = count;
        return this;
    }

    /** Gap between grid cells, in pixels. */
    public MediaPicker spaceSize(int size) {
        mSpaceSize = size;
        return this;
    }

    public MediaPicker setMediaSelector(OnMediaSelector selector) {
        mSelector = selector;
        return this;
    }

    /** Whether the gap is also kept along the outer edges of the grid. */
    public MediaPicker setItemHasEdge(boolean hasEdge) {
        mItemHasEdge = hasEdge;
        return this;
    }

    /**
     * The builder is stored before the screen starts, so the screen opened here reads these
     * settings.
     */
    public void show() {
        sCurrent = this;
        // requireContext throws if the fragment is not attached at this point.
        if (mFragment != null) {
            mFragment.startActivity(new Intent(mFragment.requireContext(), MediaPickerActivity.class));
        } else {
            mActivity.startActivity(new Intent(mActivity, MediaPickerActivity.class));
        }
    }
}
