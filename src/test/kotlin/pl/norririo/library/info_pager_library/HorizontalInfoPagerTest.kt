/*
 * Checks that HorizontalInfoPager gives pages only to available info items. Its first child holds
 * one clickable view per item, and its second child is a ViewPager of pages. With the middle of
 * three items unavailable, clicking the third item selects page 1, and onPositionChanged reports
 * item index 2.
 */
package pl.norririo.library.info_pager_library

import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HorizontalInfoPagerTest {

    private fun item(available: Boolean) =
        InfoItem(android.R.drawable.ic_menu_info_details, "open", "text", available, {})

    @Test
    fun unavailableItemsGetNoPageAndLaterItemsMapToTheNextPage() {
        val pager = HorizontalInfoPager(
            RuntimeEnvironment.getApplication(),
            Robolectric.buildAttributeSet().build()
        )
        val positions = mutableListOf<Int>()
        pager.onPositionChanged = { positions.add(it) }
        pager.setInfoItems(listOf(item(true), item(false), item(true)))

        // These casts rely on the child order: the item row first, then the ViewPager.
        val top = pager.getChildAt(0) as ViewGroup
        val bottom = pager.getChildAt(1) as ViewPager
        // Three items minus the one unavailable leaves two pages.
        assertEquals(2, bottom.adapter!!.count)

        top.getChildAt(2).performClick()
        assertEquals(1, bottom.currentItem)
        assertEquals(2, positions.last())

        // the unavailable item ignores clicks
        top.getChildAt(1).performClick()
        assertEquals(1, bottom.currentItem)
    }
}
