/*
 * Opens the map and sets up its fragment from the intent extras. The base onCreate has already
 * swapped in a restored fragment after recreation, so the onViewCreated post targets the fragment
 * actually shown. runMapTasks then sets the update strategy, starts the trip selector and runs
 * whichever router and POI tasks the extras name. Without a POI task it falls back to the default
 * POI display.
 */
package pl.norririo.treespot.framework.screen.map

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.extensions.taskExists
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.core_treespot_framework.tasks.GlobalMapTasks
import pl.norririo.framework.treespot_framework.extensions.getRawSql
import pl.norririo.framework.treespot_framework.extensions.getTripRawSql
import pl.norririo.framework.treespot_framework.taskFactories.GlobalMapTaskFactory
import pl.norririo.treespot.framework_core.BaseTreespotActivity

/**
 * The map: runs the GlobalMapTasks found in the extras on its map fragment once the fragment's
 * view exists.
 */
class GlobalMapActivity : BaseTreespotActivity() {

    /**
     * Activity-scoped and lazy, because ViewModelProviders needs the created activity. The first
     * access comes from titleProvider when the base onCreate subscribes to it.
     */
    private val viewModel: GlobalMapViewModel by lazy { ViewModelProviders.of(this).get(GlobalMapViewModel::class.java) }

    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }

    override var dataFragment: AbstractPostFragment = GlobalMapFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become an empty bundle, so no task key matches and only the default POI
        // display runs.
        val extras = intent.extras ?: Bundle()
        dataFragment.onViewCreatedTransmitter.post<GlobalMapFragment> { runMapTasks(extras, this) }
    }

    /**
     * Router tasks draw the trips' segments (only those of the trip SQL with OBSERVE_SQL_SEGMENTS),
     * then the POIs of the raw SQL are loaded; without a POI task every place is shown.
     */
    fun runMapTasks(extras: Bundle, fragment: GlobalMapFragment) {
        fragment.setMapUpdateStrategy(extras)
        // a trip picked from a route's cloud reaches the trip panel through the selector
        fragment.tripSelector.startObserving()
        // Null unless OBSERVE_SQL_SEGMENTS is present, in which case both router tasks receive
        // null.
        val segmentsSql = if (extras.taskExists(GlobalMapTasks.OBSERVE_SQL_SEGMENTS.key)) extras.getTripRawSql() else null
        with(GlobalMapTaskFactory) {
            // The two router tasks are checked independently; extras naming both run both, each
            // with basic styling.
            if (extras.taskExists(prepareGlobalRouterTask.second))
                prepareGlobalRouterTask.first(segmentsSql, { RouterStylist.BasicStyling() }, fragment)
            if (extras.taskExists(prepareGlobalNavigationRouterTask.second))
                prepareGlobalNavigationRouterTask.first(segmentsSql, { RouterStylist.BasicStyling() }, fragment)
            if (extras.taskExists(enablePoiFilterTask.second))
                enablePoiFilterTask.first(fragment)
            // Exactly one POI step runs: the raw SQL load when its task is present, otherwise the
            // default.
            if (extras.taskExists(loadPoisTask.second)) loadPoisTask.first(extras.getRawSql(), fragment)
            else defaultShowPoiTask(fragment)
        }
    }
}
