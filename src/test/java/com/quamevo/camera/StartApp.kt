package com.quamevo.camera

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager2.widget.ViewPager2
import com.quamevo.camera.pet.PetApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The README's start commands: starts the camera app or the pet diary under
 * Robolectric from its launcher, grants the splash screen's permissions as a user would, lets the
 * countdown run, then prints the activities that opened and the texts of the screen reached, and
 * writes a PNG of it under target/.
 *   mvn test -Dtest=StartApp#camera     mvn test -Dtest=StartApp#pet
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    @Config(application = MMCamera::class)
    fun camera() = start(SplashActivity::class.java, "camera")

    @Test
    @Config(application = PetApp::class)
    fun pet() = start(com.quamevo.camera.pet.SplashActivity::class.java, "pet")

    private fun start(launcher: Class<out Activity>, name: String) {
        val app: Application = RuntimeEnvironment.getApplication()
        // Granted ahead of time so the splash screen never waits on a permission dialog.
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION
        )
        var screen: Activity = Robolectric.buildActivity(launcher, Intent(app, launcher)).setup().get()
        println("opened: ${launcher.name}")
        // Ten rounds of one second each let a countdown of up to about ten seconds run. Every
        // started screen is built in turn, and the last one built becomes the screen.
        fun follow() = repeat(10) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            val started = generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed()
            // Intents without a component name no class to build, so they are skipped.
            for (next in started.filter { it.component != null }) {
                val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                println("opened: ${type.name}")
                screen = Robolectric.buildActivity(type, next).setup().get()
            }
        }
        follow()
        // The first start shows the promo pages: go to the last one and tap its enter button.
        if (screen is ShanPingActivity) screen.findViewById<ViewPager2>(R.id.pager).let { pager ->
            pager.setCurrentItem(pager.adapter!!.itemCount - 1, false)
            ShadowLooper.idleMainLooper()
            // Pages share the button id, so take only the one on screen.
            pager.findViewsWithId(R.id.button).first { it.isShown }.performClick()
            follow()
        }
        ShadowLooper.idleMainLooper()
        println("screen: ${screen.javaClass.name}")
        texts(screen.window.decorView).forEach { println("  text: $it") }
        val root = screen.window.decorView
        // Bitmap.createBitmap rejects a zero width or height, so an unlaid-out view still gets a 1
        // by 1 picture.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, which is the project root under mvn.
        val png = File("target/start-$name.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("png: ${png.absolutePath}")
    }

    private fun View.findViewsWithId(id: Int): List<View> = when {
        this.id == id -> listOf(this)
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).findViewsWithId(id) }
        else -> emptyList()
    }

    /**
     * Hidden views and their children are skipped, and blank texts are dropped.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
