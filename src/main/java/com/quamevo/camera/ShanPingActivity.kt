/*
 * Shows two pages in a pager backed by a FlexibleAdapter, with the activity as the click listener.
 * Only a click on the view with id button acts. It starts FunctionActivity and launches a camera
 * preview in CameraPreviewFragment.TYPE_GUSHI mode. A captured photo is routed to the image editor
 * and a recorded video is added to the MediaStore. It then calls setUpgraded on PetPre and closes
 * this screen.
 */
package com.quamevo.camera

import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.quamevo.camera.fragment.CameraPreviewFragment
import com.quamevo.camera.listener.OnPreviewCaptureListener
import com.quamevo.camera.model.AspectRatio
import com.quamevo.image.activity.ImageEditActivity

import eu.davidea.flexibleadapter.FlexibleAdapter

import kotlinx.android.synthetic.main.activity_shanping.*

class ShanPingActivity : AppCompatActivity(), FlexibleAdapter.OnItemClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shanping)
        // Each Page is wrapped in an Item and passed to the adapter together with this activity as
        // its listener. Clicks on the pages are therefore delivered to onItemClick along with the
        // clicked view.
        pager.adapter = FlexibleAdapter<Item>(
            arrayListOf(
                Item(Page(R.drawable.img_shishangmeipai2r3, R.string.ssmp, R.string.rccfxshzm, false, 0)),
                Item(Page(R.drawable.img_gushixiangji2fe, R.string.gsxj, R.string.dlbyydpzty, true, 1))
            ), this
        )
    }

    override fun onItemClick(view: View?, position: Int): Boolean {
        // The clicked view's id, not the position, decides the action, so the same code runs for
        // both pages.
        if (view?.id == R.id.button) {
            startActivity(Intent(this, FunctionActivity::class.java))
            PreviewEngine.from(this).setCameraRatio(AspectRatio.Ratio_16_9)
                .showFacePoints(false)
                .showFps(false)
                .backCamera(true)
                .setPreviewCaptureListener(
                    object : OnPreviewCaptureListener {
                        // This branches the same way as the listener in PhotosPickActivity: 0
                        // opens the editor on the path and asks it to delete that file; 1 adds the
                        // path to the video collection.
                        override fun onMediaSelectedListener(path: String, type: Int) {
                            when (type) {
                                0 -> startActivity(
                                    Intent(this@ShanPingActivity, ImageEditActivity::class.java)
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
                                    Toast.makeText(this@ShanPingActivity, "视频已保存至相册", Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    }
                )
                .startPreview(CameraPreviewFragment.TYPE_GUSHI)
            // setUpgraded is called only after the preview has been started. In SplashActivity,
            // PetPre's isUpgraded flag decides whether this activity is opened at launch.
            PetPre.obtain(this).setUpgraded()
            // Finishing removes this screen, so pressing Back from the screens started above does
            // not return here.
            finish()
            return true
        }
        // Returning false reports clicks on any other view as unhandled.
        return false
    }
}
