/*
 * Reports the scroll position of a NestedScrollView so the sliding panel can decide whether a drag
 * scrolls content.
 */
package pl.norririo.framework.core.views.fullScreenAware

import android.view.View
import androidx.core.widget.NestedScrollView
import com.sothree.slidinguppanel.ScrollableViewHelper

class NestedScrollViewHelper(val view: View) : ScrollableViewHelper() {
    override fun getScrollableViewScrollPosition(scrollableView: View, isSlidingUp: Boolean): Int {
        return if (view is NestedScrollView) {
            if (isSlidingUp) {
                view.scrollY
            } else {
                val child = view.getChildAt(0)
                // Distance left to the bottom: child bottom 2000, height 800, scrollY 1200 gives
                // 0; needs a child at index 0.
                child.bottom - (scrollableView.height + scrollableView.scrollY)
            }
        } else
            0
    }
}
