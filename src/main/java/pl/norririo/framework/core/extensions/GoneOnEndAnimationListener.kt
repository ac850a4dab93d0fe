/*
 * An animation listener that sets the held view to GONE when an animation ends, so the view takes
 * no layout space. Start and repeat do nothing.
 */
package pl.norririo.framework.core.extensions

import android.view.View
import android.view.animation.Animation

class GoneOnEndAnimationListener(var mView: View) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        mView.visibility = View.GONE
    }
}
