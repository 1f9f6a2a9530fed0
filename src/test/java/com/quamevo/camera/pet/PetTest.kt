package com.quamevo.camera.pet

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.Calendar

/**
 * Base of the pet diary tests: the diary's own start (PetApp) on a tall screen so lists lay out
 * whole. Pet.db is a process-wide singleton while Robolectric gives each test a new app and data
 * dir, so each test gets a Pet.db of its own, seeded by its PetApp start, and drops it afterwards.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PetApp::class, qualifiers = "w400dp-h1600dp")
abstract class PetTest {
    val app: Application get() = RuntimeEnvironment.getApplication()
    lateinit var db: PetDatabase

    private fun field(name: String) = Singleton::class.java.getDeclaredField(name).apply { isAccessible = true }
    private fun instance() = field("instance").get(PetDatabase.Instance) as PetDatabase?
    private fun seeded(d: PetDatabase) = q { d.daoUpc().getUps() }.isNotEmpty()

    @Before
    fun openDb() {
        // FileProvider keeps the file roots of the first test that used it; this test's data dir differs.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        waitFor { instance()?.let { seeded(it) } == true }
        if (instance()!!.openHelper.writableDatabase.path != app.getDatabasePath("Pet.db").path) {
            dropDb() // left by a test of another area: start this app again on a Pet.db of its own
            (app as PetApp).onCreate()
            waitFor { instance()?.let { seeded(it) } == true }
        }
        db = instance()!!
    }

    @After
    fun dropDb() {
        instance()?.close()
        field("instance").set(PetDatabase.Instance, null)
        field("creator").set(PetDatabase.Instance, { c: Context ->
            Room.databaseBuilder(c.applicationContext, PetDatabase::class.java, "Pet.db").build()
        })
    }

    fun <T> q(block: suspend () -> T): T = runBlocking { block() }

    /** First column of a query on Pet.db, as text. */
    fun rows(sql: String, vararg args: Any): List<String> = db.openHelper.readableDatabase.query(sql, args).use { c ->
        generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
    }

    fun idle(ms: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun waitFor(what: String = "condition", cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle(); Thread.sleep(10)
        }
        idle()
    }

    fun <A : Activity> open(type: Class<A>, intent: Intent = Intent(app, type)): A =
        Robolectric.buildActivity(type, intent).setup().get().also { idle() }

    /** Activities started since the last call, oldest first. */
    fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed()

    fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.all() }?.toList() ?: emptyList())

    fun View.texts() = all().filterIsInstance<TextView>().map { it.text.toString() }

    fun RecyclerView.row(text: String): View = children.first { text in it.texts() }

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    fun ago(field: Int, n: Int) = Date(Calendar.getInstance().apply { add(field, -n) })

    fun pet(name: String, checked: Boolean = true, born: Date = Date(), home: Date = Date()) =
        Pet(name, null, Pet.MALE, born, "3kg", home, true, false, Pet.CAT, checked)
}
