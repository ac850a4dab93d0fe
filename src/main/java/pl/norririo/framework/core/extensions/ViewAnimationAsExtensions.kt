package pl.norririo.framework.core.extensions

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.RotateAnimation

/**
 * Rotates around the view centre between 0 and -90 degrees; with fillAfter the end angle stays
 * after the animation.
 */
fun View.halfRotateAnimation(
    open: Boolean,
    duration: Long = 500L,
    fillAfter: Boolean = true,
    interpolator: Interpolator = OvershootInterpolator()
) {
    if (open)
        RotateAnimation(
            0f, -90f,
            Animation.RELATIVE_TO_SELF, .5f,
            Animation.RELATIVE_TO_SELF, .5f
        ).apply {
            this.duration = duration
            this.fillAfter = fillAfter
            this.interpolator = interpolator
            this@halfRotateAnimation.startAnimation(this)
        }
    else
        RotateAnimation(
            -90f, 0f,
            Animation.RELATIVE_TO_SELF, .5f,
            Animation.RELATIVE_TO_SELF, .5f
        ).apply {
            this.duration = duration
            this.fillAfter = fillAfter
            this.interpolator = interpolator
            this@halfRotateAnimation.startAnimation(this)
        }
}

/**
 * Simple fade in extension for View.
 * Check if view not been visible yet.
 * If not is simple animation for 200ms.
 * @param duration - animation duration
 * @param interpolator - animation interpolator
 */

fun View.fadeIn(duration: Long = 200, interpolator: Interpolator = AccelerateInterpolator()) {
    // A view that is already visible is not animated again; any other state, including GONE, is
    // made visible.
    if (visibility == View.VISIBLE) return
    val animation = AlphaAnimation(0f, 1f)
        .apply {
            this.interpolator = interpolator
            this.duration = duration
        }
    // The view is made visible before the animation starts, so the fade starts from alpha 0.
    visibility = View.VISIBLE
    startAnimation(animation)
}

/**
 * Simple fade out extension for View.
 * Check if view has been visible yet.
 * If has simple animation for 200ms.
 * @param duration - animation duration
 * @param interpolator - animation interpolator
 * @param makeGone - flag for when true, method make view GONE while animation end
 */

fun View.fadeOut(
    duration: Long = 200,
    interpolator: Interpolator = AccelerateInterpolator(),
    makeGone: Boolean = false
) {
    // Views that are INVISIBLE or GONE are left as they are.
    if (visibility != View.VISIBLE) return
    AlphaAnimation(1f, 0f)
        .apply {
            this.interpolator = interpolator
            this.duration = duration
            if (makeGone)
                // The listener sets the final visibility when the animation ends; the alpha
                // animation itself does not change it.
                this.setAnimationListener(GoneOnEndAnimationListener(this@fadeOut))
            else
                this.setAnimationListener(HideOnEndAnimationListener(this@fadeOut))
        }.also { this.startAnimation(it) }
}

/**
 * Scale up [View]. if view has not been scaled yet,
 * apply method.
 * Default scale factor is 1 * 1
 * @param duration - animation duration
 * @param interpolator - animation interpolator
 */

fun View.scaleUp(
    duration: Long = 400L,
    interpolator: Interpolator = AccelerateDecelerateInterpolator()
) {
    // Runs only when one of the scales is not yet 1, so a partly scaled view is still brought
    // back.
    if (scaleX == 1f && scaleY == 1f) return
    animate()
        .scaleY(1F)
        .scaleX(1F)
        .setDuration(duration)
        .setInterpolator(interpolator)
        .start()
}

/**
 * Scale down [View]. if view has not been scaled yet,
 * apply method.
 * Default scale factor is 0 * 0
 * @param duration - animation duration
 * @param interpolator - animation interpolator
 */

fun View.scaleDown(
    duration: Long = 400L,
    interpolator: Interpolator = AccelerateDecelerateInterpolator()
) {
    // Scales to zero without changing visibility, so the view keeps its layout space.
    if (scaleX == 0f && scaleY == 0f) return
    animate()
        .scaleY(0F)
        .scaleX(0F)
        .setDuration(duration)
        .setInterpolator(interpolator)
        .start()
}

/**
 * Hide view down out of parent
 * @param duration - animation duration
 * @param interpolator - animation interpolator
 */

fun View.hideDown(
    duration: Long = 400L,
    interpolator: Interpolator = AccelerateDecelerateInterpolator()
) {
    // Moves the view down by its height plus its current y, which pushes it below its parent's
    // bottom edge.
    this.animate()
        .translationY(height + y)
        .setDuration(duration)
        .setInterpolator(interpolator)
        .start()
}

/**
 * Simple show up [View] by moving it back to its original position
 * @param duration - animation duration
 * @param interpolator - animation interpolator
 */

fun View.showFromDown(
    duration: Long = 400L,
    interpolator: Interpolator = AccelerateDecelerateInterpolator()
) {
    // Resetting translationY to 0 returns the view to its layout position, which undoes hideDown.
    this.animate()
        .translationY(0F)
        .setDuration(duration)
        .setInterpolator(interpolator)
        .start()
}
