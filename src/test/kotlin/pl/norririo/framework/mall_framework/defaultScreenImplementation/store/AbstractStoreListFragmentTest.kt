/*
 * Drives a store list screen with the loaders of StoreListTaskFactory. shownStores seeds the mall
 * data, shows a new StoreListFragment, runs a loader on it, and waits until the adapter holds
 * stores. The tests check which stores the category loaders list and in what order, and that
 * clicking a store starts the detail activity with that store's id.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.store

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.mall_framework.FragmentTestHost
import pl.norririo.framework.mall_framework.MallTestDatabase
import pl.norririo.framework.mall_framework.defaultScreenImplementation.store.list.AbstractStoreListFragment
import pl.norririo.framework.mall_framework.defaultScreenImplementation.store.viewModel.AbstractStoreViewModel
import pl.norririo.framework.mall_framework.entity.Store
import pl.norririo.framework.mall_framework.taskFactories.StoreListTaskFactory
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder

/** The store list of an app on the framework, loaded by the store list tasks. */
@RunWith(RobolectricTestRunner::class)
class AbstractStoreListFragmentTest {

    class StoreDetailActivity : AppCompatActivity()

    class StoreListFragment : AbstractStoreListFragment() {
        override val viewModel = object : AbstractStoreViewModel() {}
        override val storeDetailActivityClass = StoreDetailActivity::class.java
        override val stateEmitter by lazy { viewModel.storeListModelEmitter.map { it.toState() } }
        override val viewHolderManager = BaseViewHolderManager<Store> { parent ->
            object : BaseViewHolder<Store>(View(parent.context)) {
                override fun bind(position: Int, entity: Store) {}
            }
        }
    }

    private fun shownStores(load: (StoreListFragment) -> Unit): StoreListFragment {
        MallTestDatabase.start(*MallTestDatabase.mall)
        val fragment = FragmentTestHost.show(StoreListFragment())
        load(fragment)
        // The wait only ends once stores arrive, so a loader that yields none never meets this
        // condition.
        FragmentTestHost.idleUntil { fragment.adapter.objects.isNotEmpty() }
        return fragment
    }

    @Test
    fun theCategoryTasksListTheStoresOfTheCategoriesByName() {
        // loadByCategoryIds takes a list of ids and the fragment; with 12 and 10 the result is
        // sorted by name, not by the order of the ids.
        val byIds = shownStores { StoreListTaskFactory.loadByCategoryIds.first(listOf(12, 10), it) }
        // loadByCategoryId takes a single id; category 11 holds only Bistro.
        val byId = shownStores { StoreListTaskFactory.loadByCategoryId.first(11, it) }

        assertEquals(listOf("Apteka", "Cukiernia"), byIds.adapter.objects.map { it.name })
        assertEquals(listOf("Bistro"), byId.adapter.objects.map { it.name })
    }

    @Test
    fun aClickedStoreOpensItsDetailWithItsId() {
        val fragment = shownStores { StoreListTaskFactory.loadAll.first(it) }

        // The store at adapter position 2 has id 3, as the item_id check below shows.
        fragment.onEntityClicked(fragment.adapter.objects[2])

        val intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(StoreDetailActivity::class.java.name, intent.component!!.className)
        // getIntExtra falls back to 0 when the extra is missing, so a missing id fails this check
        // instead of throwing.
        assertEquals(3, intent.getIntExtra("item_id", 0))
    }
}
