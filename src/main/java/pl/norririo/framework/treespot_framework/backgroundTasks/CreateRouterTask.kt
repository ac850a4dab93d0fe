/*
 * Builds the basic router from the GPX tracks of all trip items once the database is ready. The
 * route segments of every trip are collected into one list and handed to the application-wide
 * controlled router. Preparing and ready states are sent around the blocking build, so ready
 * follows a finished router.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import io.reactivex.Single
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.gpx.GpxConverter
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.preparingRouterTask
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.routerReadyTask
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class CreateRouterTask(val database: ControlledDatabase) : BackgroundTask(TreespotTaskConstants.CREATE_BASE_ROUTER_TASK, true, true) {

    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        receiver.invoke(preparingRouterTask)

        createBasicRouter()

        receiver.invoke(routerReadyTask)
    }

    /**
     * There is no subscribeOn here, so the query and the GPX parsing run on whichever thread emits
     * dataReady. The caller stays blocked until the first emission has been mapped, and later
     * emissions are ignored.
     */
    private fun createBasicRouter() {
        val result = database.dataReady
                .flatMapSingle {
                    loadGpx()
                }
                .map {
                    BaseTreespotApplication.controlledRouter.createBasicRouter(it)
                }
                .blockingFirst()

        println(result)
    }


    /**
     * The query keeps only items whose type equals CategoryType.TRIP. The Single emits one flat
     * list in item order. For example, two trips with 3 and 2 segments give a list of 5. An empty
     * result still yields an empty list, which is passed on to createBasicRouter.
     */
    private fun loadGpx(): Single<List<RouteSegment>> {
        val sql = ItemSqlBuilder().filterByType { FilterOption.EQ(it, CategoryType.TRIP) }
        return ItemRepository(SimpleItemConverter())
            .getAndConvertItems(sql.buildSql())
            .map {
                val list = ArrayList<RouteSegment>()

                println("LOADED ITEMS LOADGPX() $it")

                // Segments are read from each item's GPX by item id, using the application
                // context, and appended without deduplication.
                it.forEach { item ->
                    list.addAll(GpxConverter.loadSegmentsFromGpx(BaseTreespotApplication.application, item.id))
                }

                list
            }
    }
}
