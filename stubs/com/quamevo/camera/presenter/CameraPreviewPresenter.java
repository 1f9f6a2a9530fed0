// Stand-in for the camera preview presenter, the bridge to the camera device, the GL renderer and
// the media recorder, none of which runs here. It keeps the fragment's lifecycle state, the
// recording state, the camera facing (CameraParam.backCamera) and the dynamic colour filter.
// A picture is a plain JPEG in the preview's aspect ratio, filled with the filter's colour (grey
// without a filter); a video is a plain Motion-JPEG file (concatenated JPEG frames, one such frame
// per recorded second). Both are written into the app's external files and their paths handed to
// CameraParam's capture listener, type 0 for the picture and 1 for the video.
package com.quamevo.camera.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import com.quamevo.camera.camera.CameraParam;
import com.quamevo.camera.fragment.CameraPreviewFragment;
import com.quamevo.camera.listener.OnPreviewCaptureListener;
import com.quamevo.camera.model.AspectRatio;
import com.quamevo.filter.glfilter.color.bean.DynamicColor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraPreviewPresenter {

    private static final String TAG = "CameraPreviewPresenter";
    /** Pixels per ratio unit: 16:9 gives 180 x 320 pictures. */
    private static final int SIZE_UNIT = 20;

    private final CameraPreviewFragment mFragment;
    private final CameraParam mCameraParam = CameraParam.getInstance();
    private Activity mActivity;
    private Lifecycle.State mState = Lifecycle.State.INITIALIZED;
    private SurfaceTexture mSurfaceTexture;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private DynamicColor mDynamicColor;
    private int mRecordSeconds = 60;
    private boolean mRecording;
    private long mRecordStartTime;

    public CameraPreviewPresenter(CameraPreviewFragment fragment) {
        mFragment = fragment;
    }

    public void onAttach(Activity activity) {
        mActivity = activity;
    }

    public void onCreate() {
        mState = Lifecycle.State.CREATED;
    }

    public void onStart() {
        mState = Lifecycle.State.STARTED;
    }

    public void onResume() {
        mState = Lifecycle.State.RESUMED;
    }

    public void onPause() {
        mState = Lifecycle.State.STARTED;
    }

    public void onStop() {
        mState = Lifecycle.State.CREATED;
    }

    public void onDestroy() {
        mState = Lifecycle.State.DESTROYED;
    }

    public void onDetach() {
        mActivity = null;
    }

    public void onSurfaceCreated(SurfaceTexture surfaceTexture) {
        mSurfaceTexture = surfaceTexture;
    }

    public void onSurfaceChanged(int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
    }

    public void onSurfaceDestroyed() {
        mSurfaceTexture = null;
        mSurfaceWidth = 0;
        mSurfaceHeight = 0;
    }

    public void switchCamera() {
        mCameraParam.backCamera = !mCameraParam.backCamera;
    }

    /**
     * The colour filter to apply, or null for none.
     */
    public void changeDynamicFilter(DynamicColor color) {
        mDynamicColor = color;
    }

    public void setRecordSeconds(int seconds) {
        mRecordSeconds = seconds;
    }

    /**
     * Takes a picture while the camera is open (resumed).
     */
    public void takePicture() {
        if (mState != Lifecycle.State.RESUMED || mActivity == null) {
            return;
        }
        write(Environment.DIRECTORY_PICTURES, "IMG_", ".jpg", 1, 0);
    }

    /**
     * Starts a recording while the camera is open (resumed).
     */
    public void startRecord() {
        if (mRecording || mState != Lifecycle.State.RESUMED || mActivity == null) {
            return;
        }
        mRecording = true;
        mRecordStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Ends the recording and hands over its file.
     */
    public void stopRecord() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        long seconds = (SystemClock.elapsedRealtime() - mRecordStartTime) / 1000;
        int frames = (int) Math.max(1, Math.min(seconds, mRecordSeconds));
        if (mActivity == null) {
            return;
        }
        write(Environment.DIRECTORY_MOVIES, "VID_", ".mjpeg", frames, 1);
    }

    /**
     * Writes {@code frames} JPEG frames of the preview into a new file and hands its path over as {@code type}.
     */
    private void write(String directory, String prefix, String suffix, int frames, int type) {
        File file = newFile(directory, prefix, suffix);
        Bitmap frame = frame();
        try (OutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < frames; i++) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
            return;
        } finally {
            frame.recycle();
        }
        deliver(file.getAbsolutePath(), type);
    }

    /**
     * Drops the recording: nothing is written or handed over, and the shutter is reset.
     */
    public void cancelRecord() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        mFragment.resetAllLayout();
    }

    public boolean isRecording() {
        return mRecording;
    }

    private Bitmap frame() {
        AspectRatio ratio = mCameraParam.aspectRatio != null ? mCameraParam.aspectRatio : AspectRatio.Ratio_16_9;
        Bitmap bitmap = Bitmap.createBitmap(ratio.shortSide * SIZE_UNIT, ratio.longSide * SIZE_UNIT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(mDynamicColor != null ? mDynamicColor.color : Color.GRAY);
        return bitmap;
    }

    private File newFile(String type, String prefix, String suffix) {
        File dir = mActivity.getExternalFilesDir(type);
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        String name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + suffix;
        return new File(dir, name);
    }

    private void deliver(String path, int type) {
        OnPreviewCaptureListener listener = mCameraParam.captureListener;
        if (listener != null) {
            listener.onMediaSelectedListener(path, type);
        }
    }
}
