/*
 * Maps the pager position to its id before forwarding, so with ids [7, 9], position 0 at offset
 * 0.5 becomes (7, 0.5, pixels).
 */
package pl.norririo.library.photopager

import androidx.viewpager.widget.ViewPager

class OnItemPageScrolled(private val ids: List<Int>,
                         private val onItemScrolled: (Int, Float, Int) -> Unit) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = onItemScrolled(ids[position], positionOffset, positionOffsetPixels)

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageSelected(position: Int) {
    }
}
