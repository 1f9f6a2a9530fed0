/*
 * Robolectric tests of the home screen and its strip of pets, run against a real PetDatabase. Pets
 * are inserted before FunctionActivity is built. The strip's RecyclerView is then measured and
 * laid out by hand so that view holders exist for clicks and for checks of line visibility.
 * Assertions compare three things: the adapter's current items, the header texts under R.id.pets,
 * and the rows read back from the dao. Every test starts from empty tables, because clear runs
 * before each one.
 */
package com.quamevo.camera

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.quamevo.camera.activity.CameraActivity
import com.quamevo.camera.pet.Date
import com.quamevo.camera.pet.Pet
import com.quamevo.camera.pet.PetDatabase
import com.quamevo.camera.pet.PetEditActivity
import com.quamevo.picker.MediaPickerActivity
import eu.davidea.flexibleadapter.FlexibleAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class FunctionActivityTest {

    /**
     * A getter, so each use calls PetDatabase.obtain(app) again. stored() runs the dao query on
     * Dispatchers.IO and blocks until it returns.
     */
    private val dao get() = PetDatabase.obtain(app).daoPet()
    private fun stored() = runBlocking(Dispatchers.IO) { dao.getPets() }.toList()

    /**
     * Runs before every test so that pets inserted by an earlier test never show up in the strip
     * or in stored().
     */
    @Before
    fun clear() = runBlocking(Dispatchers.IO) { PetDatabase.obtain(app).clearAllTables() }

    /**
     * The birth date is 14 months before now, which the age header renders with the arguments 1
     * and 2. Only pets built with checked = true start out selected.
     */
    private fun pet(name: String, checked: Boolean = false) = Pet(
        name, null, Pet.MALE, Date(Calendar.getInstance().apply { add(Calendar.MONTH, -14) }), "3",
        Date(), type = Pet.CAT, isChecked = checked
    )

    /**
     * The pets are inserted before the activity is built, so its first load already sees them. The
     * wait condition is true at once when no pets are given; otherwise it holds until the adapter
     * reports items. The 2000×200 layout makes the tiles' view holders available to tile() and
     * lines().
     */
    private fun open(vararg pets: Pet): FunctionActivity {
        runBlocking(Dispatchers.IO) { pets.forEach { dao.insertPet(it) } }
        return Robolectric.buildActivity(FunctionActivity::class.java).setup().get().also { home ->
            until { pets.isEmpty() || home.strip.adapter!!.itemCount > 0 }
            home.strip.measure(0, 0); home.strip.layout(0, 0, 2000, 200)
        }
    }

    /**
     * Any item that is not a PetsItem is shown as "+", which is the add tile.
     */
    private fun FunctionActivity.items() = (strip.adapter as FlexibleAdapter<*>).currentItems.map { (it as? PetsItem)?.pet?.name ?: "+" }
    private val FunctionActivity.strip get() = findViewById<RecyclerView>(R.id.list)
    /**
     * Picks the header child by index: 1 for R.id.name and 2 for any other id, which is how
     * R.id.age reaches the age text.
     */
    private fun FunctionActivity.header(id: Int) = (findViewById<ViewGroup>(R.id.pets).getChildAt(if (id == R.id.name) 1 else 2) as TextView).text.toString()
    private fun FunctionActivity.tile(position: Int) = strip.findViewHolderForAdapterPosition(position)!!.itemView
    /**
     * Covers every position but the last, on the assumption that the last is the add tile. With a
     * full strip and no add tile, the last pet is skipped. Each value is true where that pet's
     * line is visible.
     */
    private fun FunctionActivity.lines() = (0 until strip.adapter!!.itemCount - 1).map {
        (strip.findViewHolderForAdapterPosition(it) as PetsItem.ViewHolder).line.visibility == View.VISIBLE
    }

    @Test
    fun storedPetsShowTheCheckedPetInHeaderAndStrip() {
        val home = open(pet("Ada"), pet("Bo", checked = true))
        assertEquals(View.GONE, home.findViewById<View>(R.id.pet).visibility)
        assertEquals(listOf("Ada", "Bo", "+"), home.items())
        assertEquals(listOf(false, true), home.lines())
        assertEquals("Bo", home.header(R.id.name))
        // Fourteen months make 1 year and 2 months, hence the format arguments 1 and 2.
        assertEquals(home.getString(R.string.borndate1, 1, 2), home.header(R.id.age))
    }

    @Test
    fun tapSelectsAndStoresThePetAndTheAddTileOpensTheEditor() {
        val home = open(pet("Ada", checked = true), pet("Bo"), pet("Cy"))
        // Position 1 is Bo, because tiles follow insertion order.
        home.tile(1).performClick()
        until { home.header(R.id.name) == "Bo" }
        // Selecting Bo also clears Ada's stored check, so exactly one pet stays checked.
        assertEquals(listOf("Bo"), stored().filter { it.isChecked }.map { it.name })
        // Laid out again so the rebound holders reflect the new selection before lines() reads
        // them.
        home.strip.layout(0, 0, 2000, 200)
        assertEquals(listOf(false, true, false), home.lines())
        // Called before the click so that started().single() afterwards sees only the intent this
        // click produced.
        started()
        // With three pets, position 3 is the add tile.
        home.tile(3).performClick()
        assertTrue(started().single().opens(PetEditActivity::class.java))
    }

    @Test
    fun deleteAfterConfirmChecksTheLastPetAndBringsBackTheAddTile() {
        val home = open(pet("Ada", checked = true), pet("Bo"), pet("Cy"), pet("Di"), pet("Ed"))
        assertEquals(listOf("Ada", "Bo", "Cy", "Di", "Ed"), home.items()) // five pets: no add tile
        // A long press opens a confirmation AlertDialog, and its positive button deletes the pet.
        // The wait ends once the name leaves the strip.
        fun deleteFirst() {
            val name = home.items().first()
            // Laid out before each lookup because the previous deletion rebinds the tiles.
            home.strip.layout(0, 0, 2000, 200)
            home.tile(0).performLongClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            until { name !in home.items() }
        }
        deleteFirst()
        assertEquals(listOf("Bo", "Cy", "Di", "Ed", "+"), home.items())
        assertEquals(listOf("Bo", "Cy", "Di", "Ed"), stored().map { it.name }.sorted())
        // Deleting the checked pet moves the check to the last pet, Ed, both in the database and
        // in the header.
        assertEquals(listOf("Ed"), stored().filter { it.isChecked }.map { it.name })
        assertEquals("Ed", home.header(R.id.name))
        home.strip.layout(0, 0, 2000, 200)
        assertEquals(listOf(false, false, false, true), home.lines())
        // Four more deletions empty the database. The add button then shows and the pets header
        // hides.
        repeat(4) { deleteFirst() }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.pet).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.pets).visibility)
    }

    @Test
    fun deletingTheCheckedPetInItsEditorLeavesHomeOnTheLastPet() {
        // Only the inserts matter here; the home screen built by this call is not used further.
        open(pet("Ada", checked = true), pet("Bo"))
        val intent = Intent(app, PetEditActivity::class.java).putExtra("type", 1).putExtra("data", stored().first { it.isChecked })
        val edit = Robolectric.buildActivity(PetEditActivity::class.java, intent).setup().get()
        edit.findViewById<View>(R.id.delete).performClick()
        until { edit.isFinishing }
        // A fresh home screen reads the database after the editor's deletion. With no pets passed,
        // open does not wait, so the next line waits for the strip.
        val home = open()
        until { home.items() == listOf("Bo", "+") }
        assertEquals("Bo", home.header(R.id.name))
    }

    @Test
    fun buttonsOpenTheirScreensAndThePreviewModes() {
        val home = open()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.pet).visibility)
        started()
        // Each click's intent is reduced to its class name plus its "type" extra, with -1 when the
        // extra is absent.
        val screens = listOf(R.id.pet, R.id.bar, R.id.tupian, R.id.shipin, R.id.meiyan, R.id.she).map {
            home.findViewById<View>(it).performClick()
            started().single().let { i -> i.component!!.className + i.getIntExtra("type", -1) }
        }
        // pet, bar and tupian open screens without a type. shipin, meiyan and she open
        // CameraActivity in modes 3, 1 and 0.
        assertEquals(
            listOf(PetEditActivity::class.java.name + -1, ContentActivity::class.java.name + -1, MediaPickerActivity::class.java.name + -1)
                    + listOf(3, 1, 0).map { CameraActivity::class.java.name + it }, screens
        )
        checkCaptureListener(home)
    }
}
