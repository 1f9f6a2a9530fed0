/*
 * A splash screen that asks for camera, audio-recording and storage permissions before its
 * countdown may run. A refusal sends the user to the app's system settings page and closes the
 * splash. Full approval starts the base class countdown. When the countdown ends, onJump starts
 * asset initialization on a background thread. It then chooses the next screen from PetPre's
 * upgraded flag and the "camera" setting, and always finishes the splash.
 */
package com.quamevo.camera

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.content.ContentValues
import android.widget.Toast

import com.quamevo.camera.fragment.CameraPreviewFragment
import com.quamevo.camera.listener.OnPreviewCaptureListener
import com.quamevo.camera.model.AspectRatio
import com.quamevo.filter.glfilter.resource.FilterHelper
import com.quamevo.filter.glfilter.resource.MakeupHelper
import com.quamevo.filter.glfilter.resource.ResourceHelper
import com.quamevo.image.activity.ImageEditActivity
import com.quamevo.libs.sdk.AbstractSplashActivity
import com.zenronix.permissionlib.PermissionHelper

class SplashActivity : AbstractSplashActivity("POS00368", FunctionActivity::class.java, 3000) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The two lists are paired by index: the first string goes with CAMERA, the second with
        // RECORD_AUDIO and the third with WRITE_EXTERNAL_STORAGE.
        PermissionHelper.setupPermissions(
            mutableListOf(
                getString(R.string.mani_permisiion_camera),
                getString(R.string.mani_permisiion_record),
                getString(R.string.mani_permisiion_storage)
            ),
            mutableListOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        )
        // If any permission is still listed, or the never flag is set, the user sees a toast and
        // is sent to the settings page. Only when the list is empty and never is false does
        // super.onCountingDown run.
        PermissionHelper.checkPermissions(this, false) { permissions, never ->
            if (permissions.isNotEmpty() || never) {
                Toast.makeText(this@SplashActivity, R.string.mani_reject_toast, Toast.LENGTH_SHORT).show()
                startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", packageName, null))
                )
                // Finishing here means the splash does not stay behind the settings screen, so the
                // user does not come back to a stalled splash.
                finish()
            } else super.onCountingDown()
        }
    }

    // The countdown is started only once all permissions have been granted
    override fun onCountingDown() {
    }

    /**
     * The intent parameter is not used; the next screen is chosen below.
     */
    override fun onJump(intent: Intent) {
        // The initializer thread is not joined. The next activity starts, and the splash finishes,
        // while the three asset setups may still be running.
        Thread {
            ResourceHelper.initAssetsResource(this)
            FilterHelper.initAssetsFilter(this)
            MakeupHelper.initAssetsMakeup(this)
        }.start()
        // Routing: if upgraded, open ShanPingActivity. Otherwise, if the "camera" boolean in the
        // "Settings" preferences is true, which is also its default, open FunctionActivity and
        // then the camera preview. Otherwise open FunctionActivity alone.
        if (PetPre.obtain(this).isUpgraded) startActivity(Intent(this, ShanPingActivity::class.java))
        else
            if (getSharedPreferences("Settings", Context.MODE_PRIVATE)
                    .getBoolean("camera", true)
            ) {
                startActivity(Intent(this, FunctionActivity::class.java))
                PreviewEngine.from(this).setCameraRatio(AspectRatio.Ratio_16_9)
                    .showFacePoints(false)
                    .showFps(false)
                    .backCamera(true)
                    .setPreviewCaptureListener(
                        object : OnPreviewCaptureListener {
                            // This handles results the same way as the other two activities:
                            // photos go to ImageEditActivity with the source file flagged for
                            // deletion, and videos are added to the MediaStore video collection.
                            override fun onMediaSelectedListener(path: String, type: Int) {
                                when (type) {
                                    0 -> startActivity(
                                        Intent(this@SplashActivity, ImageEditActivity::class.java)
                                            .putExtra("image_path", path)
                                            .putExtra("delete_input_file", true)
                                    )
                                    1 -> {
                                        contentResolver.insert(
                                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                            ContentValues().apply {
                                                put(MediaStore.Video.Media.TITLE, path)
                                                put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                                                put(MediaStore.Video.Media.DATA, path)
                                            }
                                        )
                                        Toast.makeText(this@SplashActivity, "视频已保存至相册", Toast.LENGTH_LONG).show()
                                    }
                                }
                            }
                        }
                    )
                    .startPreview(CameraPreviewFragment.TYPE_GUSHI)
            } else startActivity(Intent(this, FunctionActivity::class.java))
        // The splash finishes on every branch.
        finish()
    }
}
