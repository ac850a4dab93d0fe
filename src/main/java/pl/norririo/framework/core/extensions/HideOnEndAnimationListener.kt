/*
 * Animation listener that makes the given view INVISIBLE once an animation ends, and ignores start
 * and repeat events.
 */
package pl.norririo.framework.core.extensions

import android.view.View
import android.view.animation.Animation

class HideOnEndAnimationListener(var mView: View) : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        mView.visibility = View.INVISIBLE
    }
}
