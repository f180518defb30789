/*
 * Robolectric tests build MainActivity with frames paused, then move the main looper clock forward
 * to check the intro, the looping logo and immersive full screen. The activity is created lazily,
 * so it is built only when a test first touches it, after pauseFrames has run. Animation state is
 * read straight from each view's alpha and scale, so the millisecond marks in these tests depend
 * on the activity's animation delays and durations.
 */
package tech.daldevan.virus

import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.Transformation
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * This is the exact flag set the decor view must carry. assertEquals compares the whole int,
     * so any extra or missing flag fails.
     */
    private val fullScreen = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    private val controller by lazy { Robolectric.buildActivity(MainActivity::class.java).setup() }
    private val activity by lazy { controller.get() }

    // Frames follow the clock, so the endless logo loops don't keep setup() from returning.
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    private fun view(id: Int) = activity.requireViewById<TextView>(id)

    /**
     * Advances in 100 ms slices rather than one jump, so each frame and posted delay runs in turn.
     * The remainder is dropped: runFor(150) idles only 100 ms, and anything under 100 idles
     * nothing.
     */
    private fun runFor(ms: Int) = repeat(ms / 100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    @Test
    fun startShowsTheScreenFullScreen() {
        val ids = listOf(R.id.tvSkull, R.id.tvTitle, R.id.tvFake, R.id.tvBy, R.id.tvLogoI, R.id.tvLogoN)
        assertTrue(ids.all { view(it).isShown })
        assertEquals(fullScreen, activity.window.decorView.systemUiVisibility)
    }

    @Test
    fun introAnimations() {
        assertEquals(Animation.INFINITE, view(R.id.tvSkull).animation.repeatCount)
        assertEquals(Animation.INFINITE, view(R.id.tvFake).animation.repeatCount)
        val fadeIn = view(R.id.tvTitle).animation
        assertEquals(0, fadeIn.repeatCount)
        // Sampling at time 0 and again past the duration ends the fade, after which the title is
        // expected to carry a scale animation.
        fadeIn.getTransformation(0, Transformation())
        fadeIn.getTransformation(fadeIn.duration + 1, Transformation())
        assertTrue(view(R.id.tvTitle).animation is ScaleAnimation)
        // The by-line is still transparent at about 1.4 s and fully opaque by 2.6 s.
        runFor(1400)
        assertEquals(0f, view(R.id.tvBy).alpha)
        runFor(1200)
        assertEquals(1f, view(R.id.tvBy).alpha)
    }

    @Test
    fun logoGrowsInThenLoopsUntilFinishing() {
        val letters = listOf(view(R.id.tvLogoI), view(R.id.tvLogoN))
        fun state() = letters.flatMap { listOf(it.alpha, it.scaleX, it.scaleY) }
        runFor(1900)
        // At 1.9 s neither letter has begun: each sits at alpha 0 and scale 0.3.
        assertEquals(listOf(0f, .3f, .3f, 0f, .3f, .3f), state())
        runFor(300)
        // The letters are staggered: at 2.2 s the first is fading in while the second is still at
        // 0.
        assertTrue(letters[0].alpha > 0 && letters[1].alpha == 0f)
        runFor(400)
        assertEquals(1f, letters[0].scaleX, .05f)
        runFor(300)
        assertEquals(1f, letters[1].scaleX, .05f)
        runFor(7000) // several cycles later both letters still grow to 1.25 while fading to 0.4
        // Takes twenty samples 100 ms apart. Each sample holds alpha, scaleX and scaleY per
        // letter, so indices 0 and 3 are alphas checked for a 0.4 minimum, and the others are
        // scales checked for a 1.25 maximum.
        val cycle = List(20) { runFor(100); state() }
        for (i in 0..5) {
            val values = cycle.map { it[i] }
            if (i % 3 == 0) assertEquals(.4f, values.min(), .05f) else assertEquals(1.25f, values.max(), .05f)
        }
        // After finishing, every alpha and scale must hold at 1 across two seconds of samples.
        activity.finish()
        runFor(3000)
        assertTrue(List(20) { runFor(100); state() }.all { s -> s.all { it == 1f } })
    }

    @Test
    fun fullScreenComesBackWithFocus() {
        val decor = activity.window.decorView
        runFor(100) // focus reaches the activity with a frame; the first one attaches the window
        // Flags cleared while focus is lost must stay cleared; only regaining focus restores full
        // screen.
        decor.systemUiVisibility = 0
        controller.windowFocusChanged(false)
        runFor(100)
        assertEquals(0, decor.systemUiVisibility)
        controller.windowFocusChanged(true)
        runFor(100)
        assertEquals(fullScreen, decor.systemUiVisibility)
    }
}
