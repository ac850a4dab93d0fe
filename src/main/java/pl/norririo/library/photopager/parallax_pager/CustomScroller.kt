package pl.norririo.library.photopager.parallax_pager

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

/**
 * Scroller put into ViewPager's private mScroller field: every page change, including ViewPager's
 * short smooth scrolls, lasts scrollDuration ms so the parallax stays visible.
 */
class CustomScroller(context: Context?, interpolator: Interpolator) : Scroller(context, interpolator) {

    var scrollDuration = 1000

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, scrollDuration)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, scrollDuration)
    }
}
