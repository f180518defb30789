/*
 * Full-screen activity that hides the system bars and runs one-shot and looping animations on its
 * text views. onCreate inflates the binding, sets the immersive flags and calls startAnimations.
 * startAnimations plays XML view animations on the skull, title and blinking label, fades in the
 * signature, then calls animateLogo. animateLogo pops in the two logo letters at staggered times,
 * and each pop's end action starts that letter's property-animator loop. Each loop restarts itself
 * from its end listener until the activity is finishing or destroyed, and onWindowFocusChanged
 * reapplies the immersive flags when focus returns.
 */
package tech.daldevan.virus

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import tech.daldevan.virus.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any animation method runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Полноэкранный режим
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        )

        // Must follow setContentView, because every animation below works on views from this
        // binding.
        startAnimations()
    }

    private fun startAnimations() {
        // Пульсация черепа
        val pulse = AnimationUtils.loadAnimation(this, R.anim.pulse)
        binding.tvSkull.startAnimation(pulse)

        // Появление заголовка
        val fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in)
        // When the fade-in ends, the title moves on to the pulse animation, loaded again here
        // rather than sharing the skull's instance.
        fadeIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                val flicker = AnimationUtils.loadAnimation(this@MainActivity, R.anim.pulse)
                binding.tvTitle.startAnimation(flicker)
            }
        })
        binding.tvTitle.startAnimation(fadeIn)

        // Мигание надписи
        val blink = AnimationUtils.loadAnimation(this, R.anim.blink)
        binding.tvFake.startAnimation(blink)

        // Подпись — появление с задержкой
        binding.tvBy.alpha = 0f
        // Alpha is zeroed first so the label stays hidden during the 1500 ms delay, then it fades
        // in over 1000 ms, finishing at 2500 ms.
        binding.tvBy.animate()
            .alpha(1f)
            .setStartDelay(1500)
            .setDuration(1000)
            .start()

        // Анимация логотипа
        animateLogo()
    }

    private fun animateLogo() {
        val logoI: TextView = binding.tvLogoI
        val logoN: TextView = binding.tvLogoN


        // Starting state for the pop-in: invisible and at 30% size, so the animate calls below
        // grow both letters to full size and opacity.
        logoI.alpha = 0f
        logoN.alpha = 0f
        logoI.scaleX = 0.3f
        logoI.scaleY = 0.3f
        logoN.scaleX = 0.3f
        logoN.scaleY = 0.3f

        // Появление через анимацию
        logoI.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setStartDelay(2000)
            .setDuration(600)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction { startLogoLoopI() }
            .start()

        // N starts 300 ms after I, and both run for 600 ms, so I's loop begins at 2600 ms and N's
        // at 2900 ms.
        logoN.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setStartDelay(2300)
            .setDuration(600)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction { startLogoLoopN() }
            .start()
    }

    /**
     * One cycle lasts 1400 ms: 700 ms growing to 1.25x while fading to 0.4 alpha, then 700 ms back
     * to 1x and full alpha.
     */
    private fun startLogoLoopI() {
        val logoI = binding.tvLogoI

        // Цикл: рост + затухание, затем сжатие + проявление
        val growX = ObjectAnimator.ofFloat(logoI, "scaleX", 1f, 1.25f)
        val growY = ObjectAnimator.ofFloat(logoI, "scaleY", 1f, 1.25f)
        val shrinkX = ObjectAnimator.ofFloat(logoI, "scaleX", 1.25f, 1f)
        val shrinkY = ObjectAnimator.ofFloat(logoI, "scaleY", 1.25f, 1f)
        val alphaDown = ObjectAnimator.ofFloat(logoI, "alpha", 1f, 0.4f)
        val alphaUp = ObjectAnimator.ofFloat(logoI, "alpha", 0.4f, 1f)

        val phase1 = AnimatorSet().apply {
            playTogether(growX, growY, alphaDown)
            duration = 700
            interpolator = AccelerateDecelerateInterpolator()
        }

        val phase2 = AnimatorSet().apply {
            playTogether(shrinkX, shrinkY, alphaUp)
            duration = 700
            interpolator = AccelerateDecelerateInterpolator()
        }

        // playSequentially runs phase2 only after phase1 ends, so each cycle finishes at the scale
        // and alpha it began with and can repeat without a jump.
        val fullLoop = AnimatorSet().apply {
            playSequentially(phase1, phase2)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Restarting from the end callback forms an endless loop; the isFinishing and
                    // isDestroyed check ends it once the activity is closing.
                    if (!isFinishing && !isDestroyed) {
                        start()
                    }
                }
            })
        }
        fullLoop.start()
    }

    /**
     * Same cycle as startLogoLoopI, applied to letter N.
     */
    private fun startLogoLoopN() {
        val logoN = binding.tvLogoN

        val growX = ObjectAnimator.ofFloat(logoN, "scaleX", 1f, 1.25f)
        val growY = ObjectAnimator.ofFloat(logoN, "scaleY", 1f, 1.25f)
        val shrinkX = ObjectAnimator.ofFloat(logoN, "scaleX", 1.25f, 1f)
        val shrinkY = ObjectAnimator.ofFloat(logoN, "scaleY", 1.25f, 1f)
        val alphaDown = ObjectAnimator.ofFloat(logoN, "alpha", 1f, 0.4f)
        val alphaUp = ObjectAnimator.ofFloat(logoN, "alpha", 0.4f, 1f)

        val phase1 = AnimatorSet().apply {
            playTogether(growX, growY, alphaDown)
            duration = 700
            // The 350 ms delay is replayed on every restart, so N's cycle takes 1750 ms against
            // I's 1400 ms, and the two letters drift apart over time.
            startDelay = 350
            interpolator = AccelerateDecelerateInterpolator()
        }

        val phase2 = AnimatorSet().apply {
            playTogether(shrinkX, shrinkY, alphaUp)
            duration = 700
            interpolator = AccelerateDecelerateInterpolator()
        }

        val fullLoop = AnimatorSet().apply {
            playSequentially(phase1, phase2)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    if (!isFinishing && !isDestroyed) start()
                }
            })
        }
        fullLoop.start()
    }

    /**
     * Reapplies the flags from onCreate each time the window regains focus; losing focus changes
     * nothing.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            )
        }
    }
}
