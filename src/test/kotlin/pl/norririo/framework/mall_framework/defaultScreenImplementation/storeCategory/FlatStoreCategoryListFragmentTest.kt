/*
 * Shows a flat store category list and checks that loadCategories with no arguments lists every
 * category, child categories included. StoreCategoryListFragment supplies a view model and a
 * holder that binds nothing. The test reaches the adapter through the RecyclerView with id list,
 * waits until it is filled, and compares titles with parent ids.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.storeCategory

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.mall_framework.FragmentTestHost
import pl.norririo.framework.mall_framework.MallTestDatabase
import pl.norririo.framework.mall_framework.entity.StoreCategory
import pl.norririo.framework.treespot_framework.R
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.MultiViewRecyclerAdapter

@RunWith(RobolectricTestRunner::class)
class FlatStoreCategoryListFragmentTest {

    class StoreCategoryListFragment : FlatStoreCategoryListFragment() {
        override val viewModel = object : AbstractStoreCategoryViewModel() {}
        override val storeCategoryViewHolderManager = BaseViewHolderManager<StoreCategory> { parent ->
            object : BaseViewHolder<StoreCategory>(View(parent.context)) {
                override fun bind(position: Int, entity: StoreCategory) {}
            }
        }
    }

    @Test
    fun everyCategoryIsListedByDefault() {
        MallTestDatabase.start(*MallTestDatabase.mall)
        val fragment = FragmentTestHost.show(StoreCategoryListFragment())

        fragment.loadCategories()
        // The adapter is read from the view, so the cast fails if the fragment sets an adapter of
        // another type.
        val adapter = fragment.view!!.findViewById<RecyclerView>(R.id.list).adapter as MultiViewRecyclerAdapter<StoreCategory>
        FragmentTestHost.idleUntil { adapter.objects.isNotEmpty() }

        // Compared as a set, so the order of the flat list is not checked; Słodycze with parent 11
        // appears next to the top-level categories with parent 0.
        assertEquals(setOf("Zdrowie" to 0, "Jedzenie" to 0, "Słodycze" to 11), adapter.objects.map { it.title to it.parentId }.toSet())
    }
}
