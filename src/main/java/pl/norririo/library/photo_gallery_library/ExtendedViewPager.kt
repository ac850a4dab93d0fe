package pl.norririo.library.photo_gallery_library

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager which lets a TouchImageView page consume horizontal scrolling before paging.
 */
class ExtendedViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Asks a TouchImageView child whether it can still scroll horizontally;
     * other views fall back to the default ViewPager check.
     */
    override fun canScroll(v: View, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {
        // The sign of dx is flipped before asking the image, so a page swipe only happens once the
        // image cannot scroll further that way.
        return (v as? TouchImageView)?.canScrollHorizontallyFroyo(-dx)
            ?: super.canScroll(v, checkV, dx, x, y)
    }

}
