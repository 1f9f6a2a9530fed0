/*
 * Fluent launcher for the camera screen. from wraps an activity, and each setter writes straight
 * into the shared CameraParam and returns the engine for chaining. Make the settings before
 * startPreview, since the camera screen reads them from CameraParam. The values stay there
 * afterwards, so a later launch that skips a setter keeps the earlier value.
 */
package com.quamevo.camera

import android.app.Activity
import android.content.Intent
import com.quamevo.camera.activity.CameraActivity
import com.quamevo.camera.camera.CameraParam
import com.quamevo.camera.listener.OnPreviewCaptureListener
import com.quamevo.camera.model.AspectRatio

/**
 * Opens the camera screen: each setter stores its value in CameraParam, and startPreview starts
 * CameraActivity with the preview mode as the extra "type".
 */
class PreviewEngine private constructor(private val activity: Activity) {

    /**
     * The process-wide instance, also read by the camera screen and the preview sizing.
     */
    private val param = CameraParam.getInstance()

    fun setCameraRatio(ratio: AspectRatio): PreviewEngine {
        param.aspectRatio = ratio
        return this
    }

    fun showFacePoints(show: Boolean): PreviewEngine {
        param.drawFacePoints = show
        return this
    }

    fun showFps(show: Boolean): PreviewEngine {
        param.showFps = show
        return this
    }

    fun backCamera(back: Boolean): PreviewEngine {
        param.backCamera = back
        return this
    }

    /**
     * Passing null clears the listener, so later captures reach no one.
     */
    fun setPreviewCaptureListener(listener: OnPreviewCaptureListener?): PreviewEngine {
        param.captureListener = listener
        return this
    }

    /**
     * type is passed through unchecked as the "type" extra.
     */
    fun startPreview(type: Int) {
        activity.startActivity(Intent(activity, CameraActivity::class.java).putExtra("type", type))
    }

    companion object {
        @JvmStatic
        fun from(activity: Activity) = PreviewEngine(activity)
    }
}
