package pl.norririo.library.photopager.parallax_pager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose pages overlap while paging: the page on top moves at full speed, the covered one
 * lags behind by outsetFraction of its width. The mode picks which side stays on top.
 */
class ParallaxViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    /** Part of the page width the covered page lags behind; 0 is plain paging. */
    var outsetFraction = 0.5f

    var mode: Mode = Mode.RIGHT_OVERLAY
        set(value) {
            field = value
            // Later pages are drawn on top unless the left page must stay over the right one.
            setPageTransformer(value == Mode.LEFT_OVERLAY, transformer)
        }

    private val transformer = PageTransformer { page, position -> page.translationX = parallaxOffset(page, position) }

    init {
        mode = Mode.RIGHT_OVERLAY
    }

    /**
     * Shift of a page at the given position (0 is the current page, -1 a full page to the left):
     * the covered page is pushed back towards the centre, the top page keeps its place.
     */
    internal fun parallaxOffset(page: View, position: Float): Float {
        val covered = when (mode) {
            Mode.RIGHT_OVERLAY -> position > -1f && position < 0f
            Mode.LEFT_OVERLAY -> position > 0f && position < 1f
            Mode.NONE -> false
        }
        return if (covered) -position * page.width * outsetFraction else 0f
    }
}
