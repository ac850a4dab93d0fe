/*
 * Checks how CoreInflater assembles a screen from platform list-item layouts. An optional toolbar
 * is placed as the first child of the main layout. An optional navigation drawer becomes the root
 * and holds the main content at index zero. The inflater's view handles are compared by identity
 * with the inflated tree.
 */
package pl.norririo.framework.core.coreInflater

import android.R.layout.simple_list_item_1
import android.R.layout.simple_list_item_2
import android.widget.TextView
import android.widget.TwoLineListItem
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CoreInflaterTest {

    @Test
    fun toolbarIsPutFirstInTheMainLayout() {
        // simple_list_item_1 inflates to a lone TextView and serves as the toolbar here. The main
        // layout simple_list_item_2 has a TwoLineListItem root.
        val inflater = CoreInflater(RuntimeEnvironment.getApplication()).withToolbar(simple_list_item_1)
        val root = inflater.inflate(simple_list_item_2)!!
        assertTrue(root is TwoLineListItem)
        assertSame(root, inflater.mainView)
        assertSame(inflater.toolbarView, root.getChildAt(0))
        assertTrue(inflater.toolbarView is TextView)
    }

    @Test
    fun drawerBecomesTheRootWithTheContentAtIndexZero() {
        val inflater = CoreInflater(RuntimeEnvironment.getApplication())
            .withNavigationDrawer(simple_list_item_2, simple_list_item_1)
        val root = inflater.inflate(simple_list_item_2)!!
        assertSame(inflater.navigationDrawerView, root)
        assertSame(inflater.mainView, root.getChildAt(0))
        // No reside menu was configured, so resideMenu stays null.
        assertNull(inflater.resideMenu)
    }
}
