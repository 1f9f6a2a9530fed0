/*
 * Tests the camera's effects panel. The filter list and the beauty list are found among all
 * RecyclerViews by their adapter type. Pictures taken after choosing a filter are compared by the
 * color of their center pixel. The beauty slider is checked against the intensity fields of the
 * shared CameraParam beauty object, which maps between progress 0..100 and each field's range.
 */
package com.quamevo.camera.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quamevo.camera.R
import com.quamevo.camera.activity.Shots
import com.quamevo.camera.activity.all
import com.quamevo.camera.activity.click
import com.quamevo.camera.activity.idle
import com.quamevo.camera.activity.openCamera
import com.quamevo.camera.adapter.PreviewBeautyAdapter
import com.quamevo.camera.adapter.PreviewFilterAdapter
import com.quamevo.camera.camera.CameraParam
import com.quamevo.filter.glfilter.resource.FilterHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import javax.imageio.ImageIO
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class EffectsPanelTest {

    /**
     * Scrolls and idles so the holder at that position is bound; !! fails the test if it is not.
     */
    private fun RecyclerView.choose(position: Int): View {
        scrollToPosition(position)
        idle()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun filterListTintsThePictureAndNoneClearsIt() {
        // As the splash screen's asset thread does before the camera opens.
        FilterHelper.initAssetsFilter(RuntimeEnvironment.getApplication())
        val shots = Shots()
        val cam = openCamera(0, shots).get()
        cam.click(R.id.filter)
        val list = cam.window.decorView.all(RecyclerView::class.java).single { it.adapter is PreviewFilterAdapter }
        assertEquals(listOf("none", "cool", "warm"),
            (0..2).map { list.choose(it).findViewById<TextView>(R.id.name).text.toString() })

        fun shoot(): Int {
            cam.click(R.id.shot)
            // ImageIO decodes the saved file on the JVM, and the center pixel is sampled.
            val picture = ImageIO.read(File(shots.got.last().first))
            return picture.getRGB(picture.width / 2, picture.height / 2)
        }
        // Checks red, green and blue, at shifts 16, 8 and 0, each within 6 of the expected value.
        // Alpha is not compared.
        fun assertNear(expected: Int, actual: Int) = listOf(16, 8, 0).forEach {
            assertTrue("%06X vs %06X".format(expected and 0xFFFFFF, actual and 0xFFFFFF),
                abs((expected shr it and 255) - (actual shr it and 255)) <= 6)
        }
        list.choose(2).performClick()
        assertNear(0xFFB070, shoot()) // warm/filter.json
        list.choose(0).performClick()
        // Choosing "none" leaves the picture plain gray.
        assertNear(Color.GRAY, shoot())
    }

    @Test
    fun beautySliderWritesItsFieldAndReadsItBack() {
        val beauty = CameraParam.getInstance().beauty
        // Set before opening so the slider starts at 20: 0.2 on a 0..1 range maps to 0..100.
        // chinIntensity 0 gives 50 on its −1..1 range.
        beauty.beautyIntensity = 0.2f
        beauty.chinIntensity = 0f
        val cam = openCamera(0).get()
        cam.click(R.id.face)
        val slider = cam.findViewById<SeekBar>(R.id.sb)
        assertEquals(View.VISIBLE, slider.visibility)
        assertEquals(20, slider.progress)
        val list = cam.window.decorView.all(RecyclerView::class.java).single { it.adapter is PreviewBeautyAdapter }

        list.choose(5).performClick() // chin: -1..1 on 0..100
        assertEquals(50, slider.progress)
        // The user sets the slider (fromUser = true).
        slider.performAccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS.id,
            Bundle().apply { putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, 25f) })
        // Progress 25 maps back to −1 + 2 × 25/100 = −0.5.
        assertEquals(-0.5f, beauty.chinIntensity, 0f)
        // Switching items reloads the slider from each field: beauty shows 20 again and chin shows
        // the 25 that was set.
        list.choose(0).performClick()
        assertEquals(20, slider.progress)
        list.choose(5).performClick()
        assertEquals(25, slider.progress)

        // The panel's view is destroyed and created again: the pager keeps its two pages.
        val panel = cam.supportFragmentManager.findFragmentByTag("fragment_camera")!!
            .childFragmentManager.fragments.single { it is PreviewEffectFragment }
        // Detaching and attaching with commitNow destroys and recreates the panel's view. The
        // pager must still hold two pages and stay on page 1.
        panel.parentFragmentManager.beginTransaction().detach(panel).commitNow()
        panel.parentFragmentManager.beginTransaction().attach(panel).commitNow()
        val pager = panel.requireView().findViewById<ViewPager>(R.id.vp_effect)
        assertEquals(listOf(2, 1), listOf(pager.adapter!!.count, pager.currentItem))
    }
}
