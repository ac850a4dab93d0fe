/*
 * Turns a trip query into route segments to draw, picking one of two pipelines by the configured
 * router type. A raw SQL query is pushed into a relay, which loads the matching trips. For GPX it
 * then loads segments by trip id; for navigation it builds a style query and keeps the router's
 * segments found in the result. Both relays and a directly fed subject merge into one stream,
 * which every public method returns, so callers can subscribe once and keep pushing queries.
 */
package pl.norririo.framework.treespot_framework.filterAndSort

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.style.DrawIngredient
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.route.DrawIngredientsSqlBuilder
import pl.norririo.framework.treespot_framework.converters.SimpleTripConverter
import pl.norririo.framework.treespot_framework.converters.router.RouteSegmentConverter
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.framework.treespot_framework.repository.router.RouteSegmentRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.core_framework.router.Router

class RouterSegmentFilterer(private val tripRepository: ItemRepository<SimpleTrip> = ItemRepository(SimpleTripConverter())) {
    private val builder = DrawIngredientsSqlBuilder()
    private val routeSegmentRepository = RouteSegmentRepository(RouteSegmentConverter())

    /**
     * switchMapSingle drops the trip load of an older query when a newer one arrives, so only the
     * latest query's trips go on to the style lookup.
     */
    private val navigationDrawIngredientRelay = BiRxRelay<RawSql, DrawIngredient>(
        observableCreator = { subject ->
            subject.switchMapSingle { tripRepository.getAndConvertItems(it) }
                .map { trips ->
                    FilterOption.IN("trip_has_route_segment.trip_id", trips.map { it.id })
                }
                .map {
                    // Limits the loaded styles to the segment colour parameter id from router
                    // settings, then adds the trip-id IN filter built just above.
                    builder.withIntParam {
                        FilterOption.EQ(
                            it,
                            BaseTreespotApplication.settings.databaseSettings.routerSettings.segmentColorParamId.toString()
                        )
                    }
                    builder.addFilterOption(it)
                }
                .flatMap {
                    // flatMap rather than switchMap: every style query started here runs to
                    // completion and emits.
                    routeSegmentRepository.loadSegmentToSegmentStyles(builder).toObservable()
                }
                .map {
                    // keep only the router's segments that have a style assigned
                    var segments: List<RouteSegment> = mutableListOf()
                    BaseTreespotApplication.controlledRouter.post { router ->
                        segments = router.segmentMap.filterKeys { key -> it.containsKey(key) }.values.toList()
                    }
                    DrawIngredient.Navigation(segments, it)
                }
        }
    )

    /**
     * flatMapSingle keeps every query's trip load alive, so results of overlapping queries may
     * arrive out of order.
     */
    private val basicDrawIngredientRelay = BiRxRelay<RawSql, DrawIngredient>(
        observableCreator = { subject ->
            subject.flatMapSingle { tripRepository.getAndConvertItems(it) }
                .flatMap { trips ->
                    routeSegmentRepository.loadSegmentsByTripId(ids = trips.map { trip -> trip.id })
                        .map { (it as? ListScreenModel.Loaded)?.data ?: listOf() }
            }
                .map {
                    // Any state other than Loaded became an empty list above, so a Basic
                    // ingredient with no segments is emitted instead of nothing.
                    DrawIngredient.Basic(it)
                }
        }
    )

    /**
     * As a BehaviorSubject it replays its latest ingredient to new subscribers, so a value sent by
     * loadAll before subscribing is still delivered.
     */
    val customDrawIngredientEmitter: BehaviorSubject<DrawIngredient> = BehaviorSubject.create()

    val drawIngredientEmitter = navigationDrawIngredientRelay.observable
        .mergeWith(basicDrawIngredientRelay.observable)
        .mergeWith(customDrawIngredientEmitter)

    /**
     * Starts a query only in the relay matching the router type; with NONE nothing is pushed and
     * only the shared stream is returned.
     */
    fun filterAndFill(rawSql: RawSql): Observable<DrawIngredient> {
        when (BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType) {
            RouterType.NAVIGATION -> navigationDrawIngredientRelay.pushToRelay(rawSql)
            RouterType.GPX -> basicDrawIngredientRelay.pushToRelay(rawSql)
            RouterType.NONE -> Unit
        }
        return drawIngredientEmitter
    }

    /**
     * Skips the database: emits every segment of the given router directly, adding its style map
     * only in navigation mode.
     */
    fun loadAll(router: Router): Observable<DrawIngredient> {
        when (BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType) {
            RouterType.NAVIGATION -> customDrawIngredientEmitter.onNext(
                DrawIngredient.Navigation(
                    router.allSegments,
                    router.styleMap
                )
            )
            RouterType.GPX -> customDrawIngredientEmitter.onNext(
                DrawIngredient.Basic(
                    router.allSegments
                )
            )
            RouterType.NONE -> Unit
        }
        return drawIngredientEmitter
    }

    /**
     * Builds the SQL from the builder and hands it to the RawSql overload, which picks the
     * pipeline.
     */
    fun filterAndFill(builder: ItemSqlBuilder): Observable<DrawIngredient> {
        val rawSql = builder.buildSql()
        return filterAndFill(rawSql)
    }
}
