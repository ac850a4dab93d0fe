/*
 * Loads route segments and their line styles and publishes the segments as list-screen models on a
 * shared stream. Builders pushed into the relay are turned into SQL on the io scheduler, loaded
 * and converted, and then emitted as Loaded models merged with a subject that carries results
 * which do not come from the database. The configured router type decides whether a trip's
 * segments come from a database query or from the in-memory router. Segment styles come from a
 * separate one-shot query that maps each segment id to styles built from color parameter values
 * held in memory.
 */
package pl.norririo.framework.treespot_framework.repository.router

import android.graphics.Color
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.configuration.LineType
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_database.extensions.getNullableString
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.style.SegmentStyle
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.colorParams.ColorParamMemory
import pl.norririo.framework.treespot_database.sqlBuilder.route.DrawIngredientsSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.route.RouteSegmentSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

class RouteSegmentRepository(converter: Converter<RouteSegment>) :
    Repository<RouteSegment>(converter, TreespotDatabaseManager) {

    /**
     * A BehaviorSubject replays its latest list to new subscribers, so a GPX result posted before
     * subscription is still delivered through the merged relay stream.
     */
    val segmentSubject: Subject<ListScreenModel<RouteSegment>> = BehaviorSubject.create()

    /**
     * Each builder becomes one SQL string built with false. The cast widens Loaded to the base
     * model type so that mergeWith accepts the subject's stream.
     */
    val segmentCreatorRelay = BiRxRelay<SqlBuilder, ListScreenModel<RouteSegment>> { sqlParams ->
        sqlParams.subscribeOn(Schedulers.io())
            .concatMap { Observable.just(it.buildSql(false)) }
            .flatMapSingle { getAndConvertItems(it) }
            .map { ListScreenModel.Loaded(it) as ListScreenModel<RouteSegment> }
            .mergeWith(segmentSubject)
    }

    /**
     * Every router type returns the same relay observable. With NONE nothing is requested, so
     * subscribers see only what other calls emit.
     */
    fun loadSegmentsByTripId(
        builder: RouteSegmentSqlBuilder = RouteSegmentSqlBuilder().withReversed(),
        ids: List<Int>
    ): Observable<ListScreenModel<RouteSegment>> {
        val routerType =
            BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType
        when (routerType) {
            RouterType.NAVIGATION -> {
                segmentCreatorRelay.pushToRelay(
                    builder
                        .filterByTripId { FilterOption.IN(it, ids) }
                        .withAll()
                )
            }
            RouterType.GPX -> {
                // GPX segments come from the in-memory router instead of the database
                BaseTreespotApplication.controlledRouter.post { router ->
                    val allSegments = router.allSegments
                    // Keeps router segments whose id appears in ids. For example, ids [3, 7, 7]
                    // keeps segments 3 and 7 once each, because the filter runs over segments and
                    // not over ids.
                    val list = allSegments.filter { segment ->
                        ids.any { it == segment.id }
                    }
                    segmentSubject.onNext(ListScreenModel.Loaded(list))
                }
            }
            RouterType.NONE -> Unit
        }

        return segmentCreatorRelay.observable
    }

    fun loadSegmentsByTripId(
        builder: RouteSegmentSqlBuilder = RouteSegmentSqlBuilder().withReversed(),
        vararg id: Int
    ): Observable<ListScreenModel<RouteSegment>> {

        // An empty vararg becomes an empty id list for the list overload.
        return loadSegmentsByTripId(builder, id.toList())
    }

    fun loadAllSegments(builder: RouteSegmentSqlBuilder) {
        segmentCreatorRelay.pushToRelay(builder.withAll())
    }

    fun loadSegmentToSegmentStyles(
        builder: DrawIngredientsSqlBuilder =
            DrawIngredientsSqlBuilder()
    ): Single<HashMap<Int, List<SegmentStyle>>> {

        // Restricts the int parameter to the configured segment color param id, compared as a
        // string, and adds the category css class column read below.
        val sql = builder
            .withIntParam { FilterOption.EQ(it, BaseTreespotApplication.settings.databaseSettings.routerSettings.segmentColorParamId.toString()) }
            .withCategoryCssClass()
            .buildSql(true)


        return loader.load(sql)
            .map { cursor ->
                val params = ColorParamMemory.params
                val map = HashMap<Int, List<SegmentStyle>>()

                // The cursor may hold several rows for the same segment, and their styles
                // accumulate in one list. Rows whose value matches no known color param are
                // skipped, so such segments get no entry.
                while (cursor.moveToNext()) {
                    val value =
                        cursor.getInt(cursor.getColumnIndex("value"))
                    val segmentId =
                        cursor.getInt(cursor.getColumnIndex("route_segment_id"))
                    val type =
                        cursor.getNullableString(cursor.getColumnIndex("css_class"))
                    val color =
                        params.find { it.param_id == value }?.values

                    color?.let {
                        val list = map[segmentId].orEmpty().toMutableList()
                        list.addAll(
                            it.map { int ->
                                    SegmentStyle(
                                        Color.parseColor(String.format("#%06X", 0xFFFFFF and int)),
                                        0,
                                        1.5f,
                                        LineType.fromString(type)
                                    )
                            }
                        )
                        map[segmentId] = list
                    }
                }

                // The cursor is closed only after every row has been read, and then the finished
                // map is returned.
                cursor.close()
                map
            }
            .doOnError { it.printStackTrace(); println("EEEERRRRORRR $it") }
    }
}
