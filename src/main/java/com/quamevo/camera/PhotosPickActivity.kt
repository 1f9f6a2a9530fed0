/*
 * Lets the user pick images from the device gallery, or open the camera, from a three-column grid.
 * Each onStart builds a fresh list: a camera tile at position 0, then one unchecked cell per image
 * in the external MediaStore. That list replaces the adapter's data. Tapping a cell either flips
 * its checked state in place or starts a camera preview. The confirm button then reads the checked
 * cells back out of the adapter and returns their URIs as the activity result. Because onStart
 * recreates every cell as unchecked, selections do not survive the activity leaving and returning
 * to the foreground.
 */
package com.quamevo.camera

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.quamevo.camera.listener.OnPreviewCaptureListener
import com.quamevo.camera.model.AspectRatio
import com.quamevo.image.activity.ImageEditActivity

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.FlexibleViewHolder

import kotlinx.android.synthetic.main.activity_pick_photos.*

class PhotosPickActivity : AppCompatActivity(), View.OnClickListener, FlexibleAdapter.OnItemClickListener {

    // Created with no items and with the activity as its click listener. onItemClick therefore
    // receives taps from the moment the grid is attached, and the items arrive later in onStart.
    private val adapter: FlexibleAdapter<AbstractFlexibleItem<out FlexibleViewHolder>> = FlexibleAdapter(null, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_photos)
        // With no item animator, the notifyItemChanged call in onItemClick redraws the toggled
        // cell directly, without RecyclerView's default change animation.
        grid.itemAnimator = null
        grid.layoutManager = GridLayoutManager(this, 3)
        grid.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        // The ShotItem is added first, so it always sits at position 0, whatever the query
        // returns.
        val list = mutableListOf<AbstractFlexibleItem<out FlexibleViewHolder>>(ShotItem())
        // The query fetches only the _ID column, with no selection and no sort order. If the
        // resolver returns null, the let block is skipped and the grid shows just the camera tile.
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID),
            null,
            null,
            null
        )?.let {
            val uris = mutableListOf<Uri>()
            while (it.moveToNext()) {
                // Each row's id is appended to the images collection URI, so an id of 42 becomes
                // that collection URI followed by /42.
                uris.add(
                    ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                    )
                )
            }
            it.close()
            // The URIs are reversed so that the last row returned appears first. Rows with ids 1,
            // 2 and 3 give the grid [ShotItem, 3, 2, 1].
            list.addAll(uris.map { uri -> IconItem(uri, false) }.reversed())
        }
        // The whole data set is replaced on every start, so images added while the activity was
        // stopped show up when it returns.
        adapter.updateDataSet(list)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> onBackPressed()
            // Only checked IconItems are collected. If none are checked, nothing happens and the
            // activity stays open.
            R.id.confirm -> adapter.currentItems.filter { it is IconItem && it.isChecked }.run {
                if (isNotEmpty()) {
                    // The URIs go back as a Uri array under the "DATA" extra, in grid order.
                    setResult(Activity.RESULT_OK, Intent().putExtra("DATA", map { (it as IconItem).uri }.toTypedArray()))
                    finish()
                }
            }
        }
    }

    override fun onItemClick(view: View?, position: Int): Boolean {
        // An IconItem has its checked flag toggled and its cell redrawn. Any other item, which is
        // the ShotItem at position 0, opens the camera preview instead.
        adapter.getItem(position).let {
            if (it is IconItem) {
                it.isChecked = !it.isChecked
                adapter.notifyItemChanged(position)
            } else {
                PreviewEngine.from(this).setCameraRatio(AspectRatio.Ratio_16_9)
                    .showFacePoints(false)
                    .showFps(false)
                    .backCamera(true)
                    .setPreviewCaptureListener(
                        object : OnPreviewCaptureListener {
                            // A type of 0 sends the path to ImageEditActivity with
                            // "delete_input_file" set. A type of 1 adds the path to the MediaStore
                            // video collection as an mp4 and shows a toast. Any other type is
                            // ignored.
                            override fun onMediaSelectedListener(path: String, type: Int) {
                                when (type) {
                                    0 -> startActivity(
                                        Intent(this@PhotosPickActivity, ImageEditActivity::class.java)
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
                                        Toast.makeText(this@PhotosPickActivity, "视频已保存至相册", Toast.LENGTH_LONG).show()
                                    }
                                }
                            }
                        }
                    )
                    .startPreview(0)
            }
        }
        // Returns true for every position, which reports the click as handled.
        return true
    }
}
