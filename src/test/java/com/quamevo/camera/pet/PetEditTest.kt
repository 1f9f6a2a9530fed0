/*
 * Robolectric tests drive the pet editor and the pet list against a Pet.db of each test's own,
 * asserting on views, toasts, started intents and stored rows. Each test seeds rows through q,
 * opens an activity, acts on views by id, then polls with waitFor until the activity finishes or
 * the database reaches the expected state before reading it back. The add test checks validation,
 * the date picker and the upcomings a new pet gets; the edit test checks prefilling, partial
 * updates and deletion; the list test checks age text, moving the checked mark and the editor
 * intent.
 */
package com.quamevo.camera.pet

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quamevo.camera.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar

/** PetEditActivity, PetsActivity (and the Scoped scopes). */
class PetEditTest : PetTest() {

    @Test
    fun addNeedsNameThenStoresOnlyCheckedPetWithFiveUpcomings() {
        // A pet already exists so the test can show that saving a new one unchecks it.
        q { db.daoPet().insertPet(pet("Old")) }
        val edit = open(PetEditActivity::class.java)
        // Without a "data" extra the screen is in add mode, so delete stays hidden.
        assertEquals(View.INVISIBLE, edit.findViewById<View>(R.id.delete).visibility)
        edit.click(R.id.save)
        // Saving with an empty name only shows the patnamenull toast and must leave the activity
        // open.
        assertEquals(app.getString(R.string.patnamenull), ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)

        // The picker opens on today (later days are barred); the picked day is kept as picked.
        edit.click(R.id.born)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val now = Calendar.getInstance()
        // Both sides go through Date.toString, so only the day is compared and not the time of
        // day.
        assertEquals(Date(now).toString(), picker.datePicker.run { Date(year, month, dayOfMonth).toString() })
        // The month is zero-based here: 1 is shown as 02, as the label assertion below expects,
        // and the leap day shows the day is kept and not clamped.
        picker.updateDate(2020, 1, 29)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the dialog's listener post its label update before the label is read.
        idle()
        assertEquals("2020-02-29", edit.findViewById<TextView>(R.id.born).text.toString())

        edit.findViewById<EditText>(R.id.name).setText("Bobo")
        edit.findViewById<EditText>(R.id.weight).setText("2kg")
        // Radio buttons are found by their tag rather than by id.
        edit.findViewById<View>(R.id.sex).all().first { it.tag == Pet.FEMALE }.performClick()
        edit.findViewById<View>(R.id.vaccine).all().first { it.tag == "1" }.performClick()
        edit.click(R.id.fish)
        edit.click(R.id.save)
        // The database is only read after the activity finishes, which waitFor polls for.
        waitFor { edit.isFinishing }
        val pets = q { db.daoPet().getPets() }.associateBy { it.name }
        // Comparing toString output checks every field at once: the home date is expected to be
        // today and the new pet checked.
        assertEquals(Pet("Bobo", null, Pet.FEMALE, Date(2020, 1, 29), "2kg", Date(), false, true, Pet.FISH, true).toString(),
            pets["Bobo"].toString())
        assertFalse(pets["Old"]!!.isChecked)
        // A new pet is expected to be linked in pet_up to exactly these five seeded upcomings.
        assertEquals(setOf("Cuddle", "Feed", "Exercise", "Eye care", "Teeth care"),
            rows("select title from pet_up where name = ?", "Bobo").toSet())
    }

    @Test
    fun editIsPrefilledKeepsWhatItDoesNotChangeThenDeletes() {
        // A real file on disk serves as the avatar path.
        val avatar = File(app.filesDir, "momo.jpg").apply { writeText("momo") }.path
        val old = pet("Bobo", born = Date(2023, 8, 15), home = Date(2025, 10, 2)).copy(avatar = avatar)
        q { db.daoPet().setPet(old, pet("Ann", checked = false)) }
        // Type 1 with a Pet in "data" opens the editor in edit mode.
        val intent = Intent(app, PetEditActivity::class.java).putExtra("type", 1).putExtra("data", old)
        val edit = open(PetEditActivity::class.java, intent)
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.delete).visibility)
        val field = edit.findViewById<EditText>(R.id.name)
        // In edit mode the name is shown but cannot be typed into, through InputType.TYPE_NULL.
        assertEquals("Bobo" to InputType.TYPE_NULL, field.text.toString() to field.inputType)
        fun checked(group: Int) = edit.findViewById<RadioGroup>(group).run { findViewById<View>(checkedRadioButtonId).tag }
        // Each group's checked button is read by its tag; the expected tags follow the fixture pet
        // built by pet().
        assertEquals(listOf(Pet.MALE, "0", "1"), listOf(checked(R.id.sex), checked(R.id.vaccine), checked(R.id.sterilization)))
        // Only the selected type tile has a background, so filtering on it finds the current type.
        assertEquals(listOf(R.id.cat), edit.findViewById<View>(R.id.types).all().filter { it.background != null }.map { it.id })
        edit.findViewById<EditText>(R.id.weight).setText("4kg")
        edit.click(R.id.save)
        waitFor { edit.isFinishing }
        val stored = q { db.daoPet().getPets() }.first { it.name == "Bobo" }
        // Only the weight changed; every other field, avatar and both dates included, must survive
        // the save.
        assertEquals(old.copy(weight = "4kg").toString(), stored.toString())

        // Deleting the checked pet leaves the last remaining pet checked.
        val again = open(PetEditActivity::class.java, intent)
        again.click(R.id.delete)
        waitFor { again.isFinishing }
        // single also fails if the deleted pet's row is still there; the remaining pet must now be
        // checked.
        assertEquals("Ann" to true, q { db.daoPet().getPets() }.single().run { name to isChecked })
    }

    @Test
    fun petsShowAgeCheckMovesCurrentPetTapEdits() {
        // Born 27 months and home 10 days ago, which the row is expected to show as "2 years 3
        // months" and "10 days at home".
        q { db.daoPet().setPet(pet("Ann", true, ago(Calendar.MONTH, 27), ago(Calendar.DATE, 10)), pet("Bob", false)) }
        val screen = Robolectric.buildActivity(PetsActivity::class.java).setup()
        // The activity is registered in Scoped.map while alive; the entry must be gone after
        // destroy below.
        assertTrue(Scoped.map.containsKey(screen.get()))
        val list = screen.get().findViewById<RecyclerView>(R.id.list)
        waitFor { list.childCount == 2 }
        assertTrue(list.row("Ann").texts().containsAll(listOf("2 years 3 months", "10 days at home")))
        list.row("Bob").findViewById<View>(R.id.check).performClick()
        // single fails unless exactly one pet is checked.
        waitFor("Bob checked") { q { db.daoPet().getPets() }.single { it.isChecked }.name == "Bob" }

        list.row("Ann").performClick()
        val edit = started().single()
        assertEquals(PetEditActivity::class.java.name, edit.component?.className)
        // Tapping a row opens the editor in edit mode (type 1) with that row's pet as the "data"
        // parcel.
        assertEquals(1, edit.getIntExtra("type", 0))
        assertEquals("Ann", edit.getParcelableExtra<Pet>("data")!!.name)
        screen.destroy()
        assertFalse(Scoped.map.containsKey(screen.get()))
    }
}
