package com.quamevo.camera.widget;

import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.quamevo.camera.camera.CameraParam;
import com.quamevo.camera.model.AspectRatio;

/**
 * Sizes the preview surfaces (TextureViews) in the preview frame to the camera's aspect ratio
 * (portrait), large enough to cover the whole frame and centred in it, so the picture is cropped
 * rather than stretched.
 */
public class PreviewMeasureListener implements CameraMeasureFrameLayout.OnMeasureListener {

    private final CameraMeasureFrameLayout mLayout;

    public PreviewMeasureListener(CameraMeasureFrameLayout layout) {
        mLayout = layout;
    }

    @Override
    public void onMeasure(int width, int height) {
        AspectRatio ratio = CameraParam.getInstance().aspectRatio;
        // Zero comes from an unmeasured or unspecified spec. The params are then left as they are
        // rather than sizing the surface to nothing.
        if (width <= 0 || height <= 0 || ratio == null) {
            return;
        }
        int childWidth = width;
        // Example: width 1080 at 16:9 gives 1080*16/9 = 1920. In a 1080x2340 frame that is too
        // short, so the height becomes 2340 and the width 2340*9/16 = 1316 (integer division),
        // cropping the sides.
        int childHeight = width * ratio.longSide / ratio.shortSide;
        if (childHeight < height) {
            childHeight = height;
            childWidth = height * ratio.shortSide / ratio.longSide;
        }
        // Called from the frame's onMeasure right before it measures the children, so the
        // parameters are changed in place without asking for another layout pass.
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            View child = mLayout.getChildAt(i);
            // Other children keep their own layout.
            if (!(child instanceof TextureView)) {
                continue;
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            lp.width = childWidth;
            lp.height = childHeight;
            lp.gravity = Gravity.CENTER;
        }
    }
}
