/*
 * Robolectric tests of the camera screen, plus helpers shared with the other test classes in these
 * packages. openCamera starts preview through PreviewEngine from a bare host activity. It then
 * builds CameraActivity from the intent that call started, so a Shots listener records each
 * delivered (path, type). click performs a click and then idles the main looper, and idle(seconds)
 * advances time so countdowns, recording timers and shutter sounds progress. Pictures arrive with
 * type 0 and videos with type 1.
 */
package com.quamevo.camera.activity

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import com.google.android.material.tabs.TabLayout
import com.quamevo.camera.PreviewEngine
import com.quamevo.camera.R
import com.quamevo.camera.camera.CameraParam
import com.quamevo.camera.listener.OnPreviewCaptureListener
import com.quamevo.camera.widget.CainTextureView
import com.quamevo.image.fragment.ImageFilterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State.END
import org.robolectric.shadows.ShadowMediaPlayer.State.PLAYBACK_COMPLETED
import org.robolectric.shadows.ShadowMediaPlayer.State.STARTED
import org.robolectric.shadows.ShadowVideoView
import java.io.File
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/** What reached the capture listener given to PreviewEngine: (path, type). */
internal class Shots : OnPreviewCaptureListener {
    /**
     * Kept in delivery order; the tests read single() or last().
     */
    val got = mutableListOf<Pair<String, Int>>()
    override fun onMediaSelectedListener(path: String, type: Int) {
        got += path to type
    }
}

/**
 * With 0, only tasks already due run. A larger value also runs tasks falling due within that many
 * seconds.
 */
internal fun idle(seconds: Long = 0) = ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS)

internal fun nextStarted(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/**
 * The intent must name a component, otherwise !! fails. The looper is idled once after setup.
 */
internal fun launch(intent: Intent): Activity = Robolectric.buildActivity(
    Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get().also { idle() }

/** Opens the camera screen as the home screen does: PreviewEngine from a host screen, in [mode]. */
internal fun openCamera(mode: Int, shots: Shots = Shots()): ActivityController<CameraActivity> {
    // CameraParam is a shared instance, so this is reset on every open and a value left by an
    // earlier test does not carry over.
    CameraParam.getInstance().takeDelay = false
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    PreviewEngine.from(host).setPreviewCaptureListener(shots).startPreview(mode)
    // nextStarted() picks up the intent that startPreview fired from the host.
    return Robolectric.buildActivity(CameraActivity::class.java, nextStarted()).setup().also { idle() }
}

internal fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

/**
 * Depth-first: the view itself comes first, then each child's matches in child order.
 */
internal fun <T : View> View.all(type: Class<T>): List<T> =
    (if (type.isInstance(this)) listOf(type.cast(this)!!) else emptyList()) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: emptyList())

@RunWith(RobolectricTestRunner::class)
class CameraScreenTest {

    // Mode 0 is MODE_PRIVATE. The "shot" key switches the shutter sound.
    private val settings = RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0)

    @Test
    fun flashIconTogglesAndRecorderScreenHostsItsFragment() {
        val camera = openCamera(0).get()
        // The flash icon is the group's first child and is identified by the resource id its
        // drawable was created from.
        val icon = camera.findViewById<ViewGroup>(R.id.flash).getChildAt(0) as ImageView
        assertEquals(com.quamevo.cameralibrary.R.drawable.ic_shanguang_off, shadowOf(icon.drawable).createdFromResId)
        camera.click(R.id.flash)
        assertEquals(com.quamevo.cameralibrary.R.drawable.ic_shanguang_on, shadowOf(icon.drawable).createdFromResId)
        camera.click(R.id.flash)
        assertEquals(com.quamevo.cameralibrary.R.drawable.ic_shanguang_off, shadowOf(icon.drawable).createdFromResId)

        val recorder = Robolectric.buildActivity(FFMediaRecordActivity::class.java).setup().get()
        assertTrue(recorder.supportFragmentManager.findFragmentByTag("FRAGMENT_FFMEDIA_RECORD")!!.isAdded)
    }

    @Test
    fun pictureReachesListenerWithAndWithoutShutterSound() {
        // Both passes must deliver exactly one picture, of type 0, whose file is not empty.
        for (sound in listOf(true, false)) {
            settings.edit().putBoolean("shot", sound).commit()
            val shots = Shots()
            openCamera(0, shots).get().click(R.id.shot)
            assertEquals(0, shots.got.single().second)
            assertTrue(File(shots.got.single().first).length() > 0)
        }
    }

    @Test
    fun aFinishedShutterSoundIsReleasedByTheNextShotAndTheLastAtDestroy() {
        settings.edit().putBoolean("shot", true).commit()
        val players = mutableListOf<MediaPlayer>()
        // Every player reports a 500 ms duration, so idle(1) plays a sound to completion. The
        // create listener collects the players in creation order.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val cam = openCamera(0)
        fun states() = players.map { shadowOf(it).state }
        cam.get().click(R.id.shot)
        idle(1) // the sound plays to its end
        assertEquals(listOf(PLAYBACK_COMPLETED), states())
        cam.get().click(R.id.shot)
        // The second shot releases the finished first player (END) and starts a new one.
        assertEquals(listOf(END, STARTED), states())
        // Destroying the screen releases the last player as well.
        cam.pause().stop().destroy()
        assertEquals(listOf(END, END), states())
    }

    @Test
    fun tapOnPreviewTakesPictureOnlyWhileTouchTakeIsOn() {
        val shots = Shots()
        val cam = openCamera(0, shots).get()
        val surface = cam.window.decorView.all(CainTextureView::class.java).single()
        // A down and an up event at (40, 40), both with event time 50.
        fun tap() = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
            .forEach { surface.dispatchTouchEvent(MotionEvent.obtain(0, 50, it, 40f, 40f, 0)) }
        // Touch-take starts enabled, so this tap shoots. The R.id.touch click then turns it off.
        tap()
        assertEquals(1, shots.got.size)
        cam.click(R.id.touch)
        tap()
        assertEquals(1, shots.got.size)
    }

    @Test
    fun delayCountsDownThenShootsAndBackCancelsIt() {
        val shots = Shots()
        val cam = openCamera(0, shots).get()
        val countdown = cam.findViewById<TextView>(R.id.countdown)
        val shot = cam.findViewById<View>(R.id.shot)
        cam.click(R.id.delay) // 0 s → 3 s
        cam.click(R.id.shot)
        assertEquals(View.GONE, shot.visibility)
        // Reads the countdown text, then advances one second, three times.
        val seen = (1..3).map { countdown.text.toString().also { idle(1) } }
        assertEquals(listOf("3", "2", "1"), seen)
        assertEquals(listOf(0), shots.got.map { it.second })
        assertEquals(View.VISIBLE, shot.visibility)

        // The second countdown runs for one second before back is pressed.
        cam.click(R.id.shot)
        idle(1)
        cam.onBackPressed()
        assertFalse(cam.isFinishing)
        // Back canceled the countdown without finishing the screen. Even after five more seconds
        // no second picture arrives, and the shutter shows again.
        idle(5)
        assertEquals(1, shots.got.size)
        assertEquals(View.VISIBLE, shot.visibility)
        // With no countdown running, back finishes the screen.
        cam.onBackPressed()
        assertTrue(cam.isFinishing)
    }

    @Test
    fun mode3RecordsVideoWithTimerAndPlayerPlaysIt() {
        // The default zone is saved here and restored in finally so later tests in the same JVM
        // keep it.
        val zone = TimeZone.getDefault()
        // A half-hour zone: the timer shows elapsed time, not a time of day.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            val shots = Shots()
            val cam = openCamera(3, shots).get()
            // Mode 3 opens on tab 1.
            assertEquals(1, cam.findViewById<TabLayout>(R.id.tab).selectedTabPosition)
            val timer = cam.findViewById<TextView>(R.id.timer)
            cam.click(R.id.shot)
            idle(2)
            // Two seconds of idling between the two clicks show as 00:00:02.
            assertEquals("00:00:02", timer.text.toString())
            cam.click(R.id.shot)
            val (path, type) = shots.got.single()
            assertEquals(1, type)
            assertEquals(View.GONE, timer.visibility)

            val player = launch(Intent(cam, VideoPlayerActivity::class.java).putExtra(VideoPlayerActivity.PATH, path))
            val video = shadowOf(player.window.decorView.all(VideoView::class.java).single())
            assertEquals(path, video.videoPath)
            assertEquals(ShadowVideoView.START, video.currentVideoState)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun homeCancelsRecording() {
        val shots = Shots()
        val cam = openCamera(3, shots).get()
        cam.click(R.id.shot)
        idle(1)
        // The broadcast carries the "homekey" reason, as the system sends it for the home key.
        cam.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
        idle()
        // The shutter was reset: this click starts a new recording instead of stopping one.
        cam.click(R.id.shot)
        // No video is delivered, because the canceled recording never reached the listener.
        assertTrue(shots.got.isEmpty())
    }

    @Test
    fun mode1CyclesTheTenMasksAndHandsTheShownOneToTheEditor() {
        // The ten mask drawables in order. shown() maps the current mask to its index, or -1 if it
        // is none of them.
        val masks = listOf(R.drawable.ma, R.drawable.mb, R.drawable.mc, R.drawable.md, R.drawable.me,
            R.drawable.mf, R.drawable.mg, R.drawable.mh, R.drawable.mi, R.drawable.mj)
        val shots = Shots()
        val cam = openCamera(1, shots).get()
        val mask = cam.findViewById<ImageView>(R.id.mask)
        fun shown() = masks.indexOf(shadowOf(mask.drawable).createdFromResId)
        val first = shown()
        val seen = (1..10).map { cam.click(R.id.filter); shown() }
        // Each click advances one mask and wraps after ten: a first index of 7 gives 8, 9, 0, …,
        // 7.
        assertEquals((1..10).map { (first + it) % 10 }, seen)
        cam.click(R.id.filter)
        cam.click(R.id.shot)
        // ImageFilterFragment.mType is read as a static, and must match the mask on screen when
        // the shot was taken.
        assertEquals(shown(), ImageFilterFragment.mType)
        assertEquals(0, shots.got.single().second)
    }
}
