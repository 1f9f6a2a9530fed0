/*
 * Robolectric tests cover writing a note with pictures, the current month's trend list and the
 * note details screen. Notes are created either through TrendEditActivity or by inserting rows
 * directly, then read back through daoNoteWithImages or raw SQL via rows. The first test takes one
 * note through create, show, edit and save, so its steps must stay in order: the details screen
 * starts the editor, and the image changes are checked against the rows written at creation.
 * Location and the picture picker are faked with Robolectric shadows before the screens that use
 * them open.
 */
package com.quamevo.camera.pet

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.quamevo.camera.ContentActivity
import com.quamevo.camera.R
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/** TrendEditActivity, TrendsFragment, DetailsActivity. */
class PetNotesTest : PetTest() {
    /**
     * The location text expected for the faked last known fix, with six decimals per coordinate.
     */
    private val place = "31.230000, 121.470000"

    /**
     * Waits until the content is filled or the activity has finished, as it does for an unknown
     * id.
     */
    private fun details(id: Long) =
        open(DetailsActivity::class.java, Intent(app, DetailsActivity::class.java).putExtra("ID", id).putExtra("NAME", "Bobo"))
            .also { a -> waitFor { a.isFinishing || a.findViewById<TextView>(R.id.content).text.isNotEmpty() } }

    private fun TextView.shown() = text.toString()

    @Test
    fun newNoteCopiesTwoImagesDetailsShowItAndEditUpdatesIt() {
        q { db.daoPet().insertPet(pet("Bobo")) }
        // Permission and a last known GPS fix are set before the editor opens, because its
        // location text is checked straight after opening.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(
            LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.23; longitude = 121.47; time = 1 })
        // Two cache files stand in for picked images; their contents let the stored copies be
        // matched later.
        val sources = listOf("one", "two").map { Uri.fromFile(File(app.cacheDir, it).apply { writeText(it) }) }
        val add = open(TrendEditActivity::class.java,
            Intent(app, TrendEditActivity::class.java).putExtra("DATA", sources.toTypedArray<Parcelable>()))
        val grid = add.findViewById<RecyclerView>(R.id.grid)
        waitFor { grid.childCount == 3 } // two images and the add tile
        assertEquals(place, add.findViewById<TextView>(R.id.location).shown())
        add.findViewById<EditText>(R.id.content).setText("walk")
        add.click(R.id.save)
        waitFor { add.isFinishing }
        // After saving, the editor is expected to start ContentActivity.
        assertEquals(ContentActivity::class.java.name, started().single().component?.className)
        // Only one note exists, so single yields its id.
        val id = rows("select id from note").single().toLong()
        val stored = q { db.daoNoteWithImages().getNoteWithImagesById(id) }!!
        assertEquals(listOf("Bobo", "walk", place, Date().toString()), stored.note.run { listOf(pet, content, location, date.toString()) })
        val files = stored.images!!.map { File(it.path) }
        assertEquals(setOf("one", "two"), files.map { it.readText() }.toSet())
        // The pictures are stored as copies under Images/Notes in filesDir, not at their cache
        // source.
        assertTrue(files.all { it.parentFile == File(app.filesDir, "Images/Notes") })

        val shown = details(id)
        assertEquals(listOf(Date().toString(), "walk"), listOf(R.id.date, R.id.content).map { shown.findViewById<TextView>(it).shown() })
        // One child per stored image.
        assertEquals(2, shown.findViewById<ViewGroup>(R.id.container).childCount)
        shown.click(R.id.edit)
        // The intent started by the edit button is opened as a real activity, and details is
        // expected to finish itself.
        val edit = open(TrendEditActivity::class.java, started().single())
        assertTrue(shown.isFinishing)
        val content = edit.findViewById<EditText>(R.id.content)
        assertEquals(listOf("walk", Date().toString(), place),
            listOf(content.text.toString(), edit.findViewById<TextView>(R.id.date).shown(), edit.findViewById<TextView>(R.id.location).shown()))
        val grid2 = edit.findViewById<RecyclerView>(R.id.grid)
        waitFor { grid2.childCount == 2 }
        // Seven pictures added in edit mode: with the two stored ones the grid holds nine.
        val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        // An activity is registered to resolve the image picker intent so that the picker click
        // below has somewhere to go.
        shadowOf(app.packageManager).addResolveInfoForIntent(pick, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "gallery"; name = "Gallery" }
        })
        edit.click(R.id.picker)
        val seven = (3..9).map { Uri.fromFile(File(app.cacheDir, "p$it").apply { writeText("p$it") }) }
        // Several picks arrive as ClipData, one item per URI; the first URI seeds the clip and the
        // rest are appended.
        val clip = ClipData.newRawUri("", seven[0]).apply { seven.drop(1).forEach { addItem(ClipData.Item(it)) } }
        // Delivers the result to the request the picker click started, as a gallery would.
        shadowOf(edit).receiveResult(shadowOf(edit).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        // Each picture tile has a close button, so counting close views counts pictures whatever
        // other tiles exist.
        waitFor("nine images") { grid2.all().count { it.id == R.id.close } == 9 }
        // At nine pictures the action view is expected to be GONE.
        assertEquals(View.GONE, edit.findViewById<View>(R.id.action).visibility)
        // The newest, p9, is closed: the note's image rows become exactly the grid's pictures.
        grid2.getChildAt(0).findViewById<View>(R.id.close).performClick()
        waitFor("image closed") { grid2.all().count { it.id == R.id.close } == 8 }
        content.setText("long walk")
        edit.click(R.id.save)
        waitFor { edit.isFinishing }
        val saved = q { db.daoNoteWithImages().getNoteWithImagesById(id) }!!
        assertEquals("long walk", saved.note.content)
        // Sorted so row order does not matter; p9 is absent because it was closed.
        assertEquals(listOf("one", "two", "p3", "p4", "p5", "p6", "p7", "p8").sorted(),
            saved.images!!.map { File(it.path).readText() }.sorted())
        // The most recent started intent must be ContentActivity again.
        assertEquals(ContentActivity::class.java.name, started().last().component?.className)
    }

    @Test
    fun trendsShowThisMonthsNotesAndTheEmptyViewOpensEditor() {
        q {
            db.daoPet().insertPet(pet("Bobo"))
            // A note in a month other than the current one, with no images.
            db.daoNoteWithImages().insertNoteWithImages(Note(0, "Bobo", "old", null, Date(2024, 0, 5)), null)
        }
        // Opens MainActivity and waits until the TrendsFragment's job has no running children
        // left, so the month's query has finished.
        fun trends(): MainActivity = open(MainActivity::class.java).also { main ->
            val trends = main.supportFragmentManager.findFragmentById(R.id.pet_main_content) as TrendsFragment
            waitFor("month loaded") { trends.coroutineContext[Job]!!.children.none() }
        }
        val main = trends() // only a note of another month
        // With only another month's note, the empty view shows and the content is hidden.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.empty).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.content).visibility)
        main.click(R.id.empty)
        main.click(R.id.write)
        // Both the empty view and the write button start the editor, once each.
        assertEquals(List(2) { TrendEditActivity::class.java.name }, started().map { it.component?.className })

        q { db.daoNoteWithImages().insertNoteWithImages(Note(0, "Bobo", "walk", null, Date()), null) }
        // A new MainActivity loads the month again, now including today's note.
        val month = trends()
        assertEquals(View.VISIBLE, month.findViewById<View>(R.id.content).visibility)
        // One pager item per note of the current month.
        assertEquals(1, month.findViewById<ViewPager2>(R.id.pager).adapter!!.itemCount)
    }

    @Test
    fun detailsStepsByTheGivenQueriesSharesAndDeletes() {
        val ids = q {
            // Three notes one month apart, so ids ascend together with the dates.
            listOf(Date(2024, 0, 5), Date(2024, 1, 5), Date(2024, 2, 5))
                .map { db.daoNoteWithImages().insertNote(Note(0, "Bobo", "note $it", null, it)) }
        }
        assertTrue(details(99).isFinishing) // no such note
        val screen = details(ids[0])
        val content = screen.findViewById<TextView>(R.id.content)
        // The content is shown exactly as inserted.
        assertEquals("note 2024-01-05", content.shown())
        // next: newest first, limited by the shown id (1), so it jumps to the newest note
        screen.click(R.id.next)
        waitFor("next") { content.shown() == "note 2024-03-05" }
        // last: oldest first, limited by the shown id (3), so it returns to the oldest note
        screen.click(R.id.last)
        waitFor("last") { content.shown() == "note 2024-01-05" }

        screen.click(R.id.share)
        // Sharing goes through a chooser wrapping an intent that carries the note text as
        // EXTRA_TEXT.
        val share = started().single()
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals("note 2024-01-05",
            share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getCharSequenceExtra(Intent.EXTRA_TEXT).toString())
        screen.click(R.id.btn_del)
        waitFor { screen.isFinishing }
        // Only the shown note is deleted; the other two keep their ids.
        assertEquals(ids.drop(1).map { it.toString() }, rows("select id from note order by id"))
    }
}
