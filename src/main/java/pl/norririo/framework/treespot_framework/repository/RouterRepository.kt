/*
 * Loads routing data from the database through three per-entity repositories, each built here with
 * its own converter. loadRouterIngredients combines node, point, segment and segment-style loads
 * with zip, then passes the four results to the overridable createRouterIngredients. Only this
 * full load is subscribed on the io scheduler. loadRouterIngredientsByTripId instead fetches one
 * trip's segments and, segment by segment, loads the start node, end node and points and attaches
 * them to that segment before collecting the list.
 */
package pl.norririo.framework.treespot_framework.repository

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core_treespot_framework.router.RouteNode
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.framework.core_treespot_framework.router.RouterIngredients
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.style.SegmentStyle
import pl.norririo.framework.treespot_database.sqlBuilder.route.RouteNodeSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.route.RoutePointSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.route.RouteSegmentSqlBuilder
import pl.norririo.framework.treespot_framework.converters.router.FastRoutePointConverter
import pl.norririo.framework.treespot_framework.converters.router.RouteNodeConverter
import pl.norririo.framework.treespot_framework.converters.router.RouteSegmentConverter
import pl.norririo.framework.treespot_framework.repository.router.RouteNodeRepository
import pl.norririo.framework.treespot_framework.repository.router.RoutePointRepository
import pl.norririo.framework.treespot_framework.repository.router.RouteSegmentRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * Open, together with createRouterIngredients, so a subclass can change how the four loaded
 * collections are assembled.
 */
open class RouterRepository {

    private val routePointRepository = RoutePointRepository(FastRoutePointConverter())
    private val routeSegmentRepository = RouteSegmentRepository(RouteSegmentConverter())
    private val routeNodeRepository = RouteNodeRepository(RouteNodeConverter())

    fun loadRouterIngredients(): Single<RouterIngredients> {
        val loadNodesSqlBuilder = RouteNodeSqlBuilder().withAll()
        val loadPointsSqlBuilder = RoutePointSqlBuilder()
        val loadSegmentSqlBuilder = RouteSegmentSqlBuilder().withAll()

        // Zip emits only once all four Singles succeed, and it fails with the first error from any
        // of them. The lambda receives nodes before points but passes points first, matching
        // createRouterIngredients' parameter order.
        return Single.zip(
            loadNodes(loadNodesSqlBuilder),
            loadPoints(loadPointsSqlBuilder),
            loadSegments(loadSegmentSqlBuilder),
            loadSegmentColorsFromParams(),
            Function4 { nodes: List<RouteNode>,
                        points: List<RoutePoint>,
                        segments: List<RouteSegment>,
                        segmentStyles: HashMap<Int, List<SegmentStyle>> ->
                createRouterIngredients(
                    points,
                    nodes,
                    segments,
                    segmentStyles
                )
            }
        )
            .subscribeOn(Schedulers.io())
    }

    open fun createRouterIngredients(
        points: List<RoutePoint>,
        nodes: List<RouteNode>,
        segments: List<RouteSegment>,
        segmentStyles: HashMap<@JvmSuppressWildcards Int, List<@JvmSuppressWildcards SegmentStyle>>
    ): RouterIngredients {
        return RouterIngredients(
            points,
            nodes,
            segments,
            segmentStyles
        )

    }

    /**
     * The map from the segment repository is passed unchanged into RouterIngredients.
     */
    private fun loadSegmentColorsFromParams(): Single<HashMap<Int, List<SegmentStyle>>> {
        return routeSegmentRepository.loadSegmentToSegmentStyles()
    }

    fun loadRouterIngredientsByTripId(id: Int): Single<List<RouteSegment>> {
        val loadNodesSqlBuilder = RouteNodeSqlBuilder().withAll()
        val loadPointsSqlBuilder = RoutePointSqlBuilder().withAll()
        val loadSegmentsSqlBuilder = RouteSegmentSqlBuilder().withAll()

        // concatMap handles one segment at a time in the order the segment query returned them, so
        // toList keeps that order. A failing lookup for any segment fails the whole result.
        return loadSegments(loadSegmentsSqlBuilder.filterByTripId { FilterOption.EQ(it, id) }).flatMapObservable {
            Observable.fromIterable(it)
        }.concatMap { segment ->
            val startNodeSql = loadNodesSqlBuilder.filterById { FilterOption.EQ(it, segment.startNodeId) }.buildSql(false)
            // Each segment issues three queries: start node, end node and points. For example, a
            // trip with 4 segments costs 1 + 4 × 3 = 13 queries.
            val singleStartNode = routeNodeRepository.getAndConvertItem(startNodeSql)
            val endNodeSql = loadNodesSqlBuilder.filterById { FilterOption.EQ(it, segment.endNodeId) }.buildSql(false)
            val singleEndNode = routeNodeRepository.getAndConvertItem(endNodeSql)
            val pointSql = loadPointsSqlBuilder.filterBySegmentId { FilterOption.EQ(it, segment.id) }.buildSql(false)
            val singleSegmentPoints = routePointRepository.getAndConvertItems(pointSql)
            Single.zip(
                singleStartNode,
                singleEndNode,
                singleSegmentPoints
            ) { startNode: RouteNode, endNode: RouteNode, points: List<RoutePoint> ->
                segment.startNode = startNode
                // The segment object from the first query is mutated in place, and that same
                // instance is emitted.
                segment.endNode = endNode
                segment.setPoints(points)
                segment
            }.flatMapObservable { Observable.just(it) }
        }.toList()
    }

    private fun loadSegments(sqlBuilder: RouteSegmentSqlBuilder): Single<List<RouteSegment>> {
        return routeSegmentRepository.getAndConvertItems(sqlBuilder.buildSql())
    }

    private fun loadNodes(sqlBuilder: RouteNodeSqlBuilder): Single<List<RouteNode>> {
        return routeNodeRepository.getAndConvertItems(sqlBuilder.buildSql())
    }

    private fun loadPoints(sqlBuilder: RoutePointSqlBuilder): Single<List<RoutePoint>> {
        // Points go through loadAllByChunks, which takes the builder itself rather than built SQL,
        // unlike nodes and segments.
        return routePointRepository.loadAllByChunks(sqlBuilder)
    }

}
