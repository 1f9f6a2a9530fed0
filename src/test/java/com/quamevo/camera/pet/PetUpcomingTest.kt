/*
 * Robolectric tests cover the upcoming card on MainActivity, the UpcomingActivity list that links
 * and unlinks upcomings, and the UpcomingExpandedFragment dialog for adding one's own. addBobo
 * seeds one checked pet linked to three seeded upcomings, and links reads the pet_up rows back so
 * each tap can be checked against the database.
 */
package com.quamevo.camera.pet

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quamevo.camera.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.util.Calendar

/** UpcomingFragment, UpcomingActivity and UpcomingExpandedFragment. */
class PetUpcomingTest : PetTest() {
    /**
     * Ages of 27 months and 10 days give the "2 years 3 months" and "10 days at home" texts
     * checked below.
     */
    private fun addBobo() = q {
        db.daoPet().insertPet(pet("Bobo", true, ago(Calendar.MONTH, 27), ago(Calendar.DATE, 10)))
        db.daoPetWithUps().insertPetWithUpcomings(*listOf("Cuddle", "Feed", "Exercise").map { PetUpcomingRef("Bobo", it) }.toTypedArray())
    }

    /**
     * The titles linked to Bobo in pet_up.
     */
    private fun links() = rows("select title from pet_up where name = 'Bobo'").toSet()

    @Test
    fun cardChecksAnUpcomingForTodayAndRemovesOne() {
        addBobo()
        // A check stored for a day other than today must leave the box unticked.
        q { db.daoPetUpcChk().insertPetUpcChk(PetUpcomingCheck("Bobo", "Feed", "2000-01-01")) }
        val main = open(MainActivity::class.java)
        main.click(R.id.pet_tab_upcoming); idle()
        fun list() = main.findViewById<RecyclerView>(R.id.list)
        fun box(title: String) = list().row(title).findViewById<CheckBox>(R.id.check)
        waitFor { list().childCount == 3 }
        assertTrue(main.window.decorView.texts().containsAll(listOf("Bobo", "2 years 3 months", "10 days at home")))
        assertFalse(box("Feed").isChecked) // a check of another day does not count
        list().row("Feed").performClick()
        waitFor("checked") { box("Feed").isChecked }
        // Tapping adds a row for today next to the old one, which is kept.
        assertEquals(setOf("Feed 2000-01-01", "Feed " + Date()), rows("select title || ' ' || date from upCheck").toSet())
        // Switching tabs away and back makes the card read its list and checks again.
        main.click(R.id.pet_tab_center); idle()
        main.click(R.id.pet_tab_upcoming); idle()
        waitFor("reloaded") { list().childCount == 3 && box("Feed").isChecked && !box("Cuddle").isChecked }

        // A long click reveals the row's remove button, which is awaited before it is clicked.
        list().row("Exercise").performLongClick()
        waitFor { list().row("Exercise").findViewById<View>(R.id.remove).isShown }
        list().row("Exercise").findViewById<View>(R.id.remove).performClick()
        waitFor("removed") { list().childCount == 2 }
        // Removing only unlinks Exercise from the pet.
        assertEquals(setOf("Cuddle", "Feed"), links())
        main.click(R.id.add2)
        assertEquals(UpcomingActivity::class.java.name, started().single().component?.className)
    }

    @Test
    fun upcomingsLinkUnlinkAndAddOwnOnlyWithBothFields() {
        addBobo()
        val controller = Robolectric.buildActivity(UpcomingActivity::class.java).setup()
        var screen = controller.get()
        var list = screen.findViewById<RecyclerView>(R.id.list)
        waitFor { list.childCount == 9 } // eight seeded upcomings and the "add your own" row
        fun label(title: String) = list.row(title).findViewById<TextView>(R.id.add).text.toString()
        val (add, remove) = app.getString(R.string.petadds) to app.getString(R.string.petdels)
        // A linked upcoming offers petdels, an unlinked one petadds.
        assertEquals(listOf(remove, add), listOf(label("Cuddle"), label("Bath")))
        list.row("Bath").findViewById<View>(R.id.add).performClick()
        list.row("Cuddle").findViewById<View>(R.id.add).performClick()
        waitFor("toggled") { label("Bath") == remove && label("Cuddle") == add }
        // Bath is now linked and Cuddle unlinked.
        assertEquals(setOf("Feed", "Exercise", "Bath"), links())

        // The last row is the add-your-own row, which opens the dialog.
        list.getChildAt(list.childCount - 1).performClick()
        idle()
        // The screen is recreated, as on a rotation, with the dialog open.
        screen = controller.recreate().get()
        list = screen.findViewById(R.id.list)
        waitFor("reloaded") { list.childCount == 9 }
        // The dialog fragment outlives recreation, so it is looked up again in the new fragment
        // manager.
        val dialog = screen.supportFragmentManager.fragments.filterIsInstance<UpcomingExpandedFragment>().single()
        fun fill(id: Int, text: String) = dialog.requireView().findViewById<EditText>(id).setText(text)
        fill(R.id.title, "Nails")
        dialog.requireView().findViewById<View>(R.id.save).performClick()
        idle()
        // With only a title filled, save keeps the dialog open.
        assertTrue(dialog.dialog!!.isShowing)
        fill(R.id.desc, "Trim the nails")
        dialog.requireView().findViewById<View>(R.id.save).performClick()
        waitFor("added") { list.childCount == 10 }
        assertFalse(dialog.isAdded)
        // A new upcoming is linked to the pet at once, so its button reads petdels.
        assertEquals(remove, label("Nails"))
        assertEquals("Trim the nails", q { db.daoUpc().getUps() }.single { it.title == "Nails" }.desc)
        assertTrue("Nails" in links())
    }
}
