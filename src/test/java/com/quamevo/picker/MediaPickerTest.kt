/*
 * Tests the media picker against a fake media store registered under MediaStore.AUTHORITY. It
 * checks what the grid lists for the camera gallery and for a mixed image and video pick, and
 * which editor each confirmed selection starts, with which paths. It also checks that
 * ImageEditActivity deletes its input file only when the delete_input_file extra is true. pick
 * builds the picker from the intent the caller started, clicks the given grid rows in order,
 * confirms, and returns the started intent.
 */
package com.quamevo.picker

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quamevo.camera.R
import com.quamevo.camera.activity.click
import com.quamevo.camera.activity.idle
import com.quamevo.camera.activity.nextStarted
import com.quamevo.camera.activity.openCamera
import com.quamevo.camera.fragment.NormalMediaSelector
import com.quamevo.image.activity.ImageEditActivity
import com.quamevo.video.activity.MultiVideoActivity
import com.quamevo.video.activity.VideoCutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The media store as the picker reads it: the DATA column, newest first; images, then videos. */
class FakeMediaStore : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply {
            // A URI with a video path segment gets the two videos, any other gets the two images,
            // whatever the projection, selection or sort.
            val rows = if ("video" in uri.pathSegments) listOf("/m/v1.mp4", "/m/v2.mp4") else listOf("/m/a.jpg", "/m/b.jpg")
            rows.forEach { addRow(arrayOf(it)) }
        }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class MediaPickerTest {

    private val app = RuntimeEnvironment.getApplication()
    private var listed = 0

    @Before
    fun mediaStore() {
        // Registered under the media store's authority, so the picker's queries reach
        // FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
    }

    /** Opens the picker screen, checks the grid rows [checked], confirms; returns what it started. */
    private fun pick(picker: Intent, vararg checked: Int): Intent? {
        val screen = Robolectric.buildActivity(MediaPickerActivity::class.java, picker).setup().get()
        idle()
        val grid = screen.findViewById<RecyclerView>(R.id.picker_grid)
        // listed keeps the grid's row count for the test to check after pick returns.
        listed = grid.adapter!!.itemCount
        checked.forEach { grid.findViewHolderForAdapterPosition(it)!!.itemView.performClick(); idle() }
        screen.findViewById<View>(R.id.picker_confirm).performClick()
        // The screen finishes on confirm even when nothing was checked.
        assertTrue(screen.isFinishing)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun cameraGalleryListsImagesAndOpensTheEditorWithTheFirst() {
        openCamera(0).get().click(R.id.gallery)
        // Rows 1 then 0 are checked, yet the editor gets /m/a.jpg, the image in row 0.
        val editor = pick(nextStarted(), 1, 0)!!
        assertEquals(2, listed)
        assertEquals(ImageEditActivity::class.java.name, editor.component!!.className)
        assertEquals("/m/a.jpg", editor.getStringExtra("image_path"))
    }

    @Test
    fun videosGoToTheVideoEditorsAndAnEmptyPickStartsNothing() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        fun picker(): Intent {
            // With images and videos both shown, rows 0 and 1 are a.jpg and b.jpg, and rows 2 and
            // 3 are v1.mp4 and v2.mp4.
            MediaPicker.from(host).showImage(true).showVideo(true).setMediaSelector(NormalMediaSelector()).show()
            return nextStarted()
        }
        // A single video, row 2, goes to VideoCutActivity with its path as a string extra.
        val cut = pick(picker(), 2)!!
        assertEquals(4, listed)
        assertEquals(VideoCutActivity::class.java.name, cut.component!!.className)
        assertEquals("/m/v1.mp4", cut.getStringExtra("path"))
        // An image and a video together go to MultiVideoActivity with both paths in grid order.
        val multi = pick(picker(), 0, 3)!!
        assertEquals(MultiVideoActivity::class.java.name, multi.component!!.className)
        assertEquals(listOf("/m/a.jpg", "/m/v2.mp4"), multi.getStringArrayListExtra("path"))
        // Confirming with nothing checked starts no activity.
        assertNull(pick(picker()))
    }

    @Test
    fun imageEditorDeletesItsInputOnlyWhenAsked() {
        for (asked in listOf(false, true)) {
            val input = File(app.filesDir, "in.jpg").apply { writeText("jpeg") }
            val intent = Intent(app, ImageEditActivity::class.java)
                .putExtra("image_path", input.path).putExtra("delete_input_file", asked)
            // After the editor is set up and finished, the input is gone only if delete_input_file
            // was true.
            Robolectric.buildActivity(ImageEditActivity::class.java, intent).setup().get().finish()
            assertEquals(!asked, input.exists())
        }
    }
}
