/*
 * Checks that NameFilterer filters a name collection as text is pushed through the view model's
 * name relay and passes each result list to the callback. Matching ignores case and Polish
 * diacritics. The computation scheduler is replaced by a TestScheduler, so any timing on it runs
 * only when the test advances time by 300 ms.
 */
package pl.norririo.framework.core_treespot_framework.list

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import pl.norririo.framework.core_database.filterer.Filterer
import pl.norririo.framework.core_treespot_framework.entities.NameItem
import pl.norririo.framework.core_treespot_framework.view_model.BaseFilterViewModel

class NameFiltererTest {

    private data class Place(override val name: String) : NameItem

    /**
     * The handler is installed when the field is created, before NameFilterer subscribes; tearDown
     * resets it so other tests get the real schedulers.
     */
    private val scheduler = TestScheduler().also { test -> RxJavaPlugins.setComputationSchedulerHandler { test } }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun filtersByTheTypedNameWithoutPolishSigns() {
        val viewModel = BaseFilterViewModel()
        val filterer = Filterer.OnCollection(listOf(Place("Łódź"), Place("Lubaczów"), Place("Radruż")))
        val results = mutableListOf<List<String>>()
        NameFilterer(viewModel, filterer).prepareNameCollectionFiltering("name", { list -> results += list.map { it.name } })

        // the first text only starts the stream
        viewModel.nameFilterRelay.pushToRelay("")
        // "ŁÓ" matches only Łódź, and later "ŁU" matches Lubaczów, so Ł is compared as L and case
        // is ignored.
        viewModel.nameFilterRelay.pushToRelay("ŁÓ")
        scheduler.advanceTimeBy(300, TimeUnit.MILLISECONDS)
        viewModel.nameFilterRelay.pushToRelay("ŁU")
        scheduler.advanceTimeBy(300, TimeUnit.MILLISECONDS)
        // An empty text brings back the whole collection in its original order.
        viewModel.nameFilterRelay.pushToRelay("")
        scheduler.advanceTimeBy(300, TimeUnit.MILLISECONDS)

        assertEquals(listOf(listOf("Łódź"), listOf("Lubaczów"), listOf("Łódź", "Lubaczów", "Radruż")), results)
    }
}
