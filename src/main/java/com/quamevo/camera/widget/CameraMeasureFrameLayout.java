package com.quamevo.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame holding the preview surface. Before measuring its children it tells its
 * {@link OnMeasureListener} the size it was given, so the listener can size them.
 */
public class CameraMeasureFrameLayout extends FrameLayout {

    private OnMeasureListener mMeasureListener;

    public CameraMeasureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMeasureListener(OnMeasureListener listener) {
        mMeasureListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMeasureListener != null) {
            // Only the size part of each spec is passed on. With an UNSPECIFIED spec it can be 0,
            // and the listener has to handle that.
            mMeasureListener.onMeasure(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
        // The listener runs first, so the layout params it changes take effect in this same
        // measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnMeasureListener {

        void onMeasure(int width, int height);
    }
}
