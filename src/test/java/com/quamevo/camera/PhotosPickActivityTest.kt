/*
 * Tests the photo picker in two ways: reached from the home screen's add button, which starts it
 * for a result with request code 0x333, and on its own. Photos are inserted into MediaStore
 * through the content resolver so the grid has entries. Position 0 is the shot tile and the photos
 * follow, newest first. The picker's result is fed back to the home screen, which is expected to
 * open the note editor with the same URIs in its "DATA" extra.
 */
package com.quamevo.camera

import android.app.Activity
import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quamevo.camera.activity.CameraActivity
import com.quamevo.camera.pet.TrendEditActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhotosPickActivityTest {

    private val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    /**
     * Lays the grid out again before every lookup so the holder at that position is bound,
     * including after a click has rebound it.
     */
    private fun PhotosPickActivity.tile(position: Int): View {
        val grid = findViewById<RecyclerView>(R.id.grid)
        grid.measure(0, 0); grid.layout(0, 0, 600, 2000)
        return grid.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun confirmReturnsTheCheckedPhotosInGridOrderToTheNewNote() {
        val home = Robolectric.buildActivity(FunctionActivity::class.java).setup().get()
        home.findViewById<View>(R.id.add).performClick()
        val request = shadowOf(home).nextStartedActivityForResult
        assertEquals(0x333, request.requestCode)

        // insert returns the new row's URI; !! fails the test if the resolver returns null.
        val uri = (1..3).map {
            app.contentResolver.insert(images, ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "p$it.jpg")
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            })!!
        }
        val pick = Robolectric.buildActivity(PhotosPickActivity::class.java, request.intent).setup().get()
        assertEquals(4, pick.findViewById<RecyclerView>(R.id.grid).adapter!!.itemCount) // shot tile + the three photos, newest first

        pick.findViewById<View>(R.id.confirm).performClick()
        assertFalse(pick.isFinishing) // nothing checked yet
        // Newest first puts uri[2] at position 1, uri[1] at 2 and uri[0] at 3. The clicks check 3,
        // then 1, then toggle 2 on and off again. The result is therefore [uri[2], uri[0]]: grid
        // order, not click order.
        for (position in listOf(3, 1, 2, 2)) pick.tile(position).performClick()
        assertEquals(listOf(true, false, true), (1..3).map { pick.tile(it).findViewById<android.widget.CompoundButton>(R.id.check).isChecked })
        pick.findViewById<View>(R.id.confirm).performClick()
        assertTrue(pick.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(pick).resultCode)
        val result = shadowOf(pick).resultIntent
        assertArrayEquals(arrayOf(uri[2], uri[0]), result.getParcelableArrayExtra("DATA"))

        started()
        // Hands the picker's result to the home screen under the intent of the original request.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, result)
        val note = started().single()
        assertTrue(note.opens(TrendEditActivity::class.java))
        assertArrayEquals(arrayOf<Uri>(uri[2], uri[0]), note.getParcelableArrayExtra("DATA"))
    }

    @Test
    fun shotTileOpensThePreviewAndBackCloses() {
        val pick = Robolectric.buildActivity(PhotosPickActivity::class.java).setup().get()
        started()
        // Position 0 is the shot tile, which opens the camera in mode 0.
        pick.tile(0).performClick()
        val camera = started().single()
        assertTrue(camera.opens(CameraActivity::class.java))
        assertEquals(0, camera.getIntExtra("type", -1))
        checkCaptureListener(pick)
        pick.findViewById<View>(R.id.back).performClick()
        assertTrue(pick.isFinishing)
    }
}
