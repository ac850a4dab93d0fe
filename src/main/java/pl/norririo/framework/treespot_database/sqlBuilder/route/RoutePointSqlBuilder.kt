/*
 * Builds queries over route_point. The builder selects position, zoom and segment columns, filters
 * by route segment and pages with limit and offset. Each method changes inherited BaseSqlBuilder
 * state and returns this builder so calls chain.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.route

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class RoutePointSqlBuilder : BaseSqlBuilder() {

    override fun getTableName(): String {
        return "route_point"
    }

    override fun idColumn(): String {
        return "route_point.id"
    }

    /**
     * Sets the inherited limit and offset fields and returns this subtype so chaining continues
     * with its own methods.
     */
    override fun withLimitAndOffset(limit: Int, offset: Int): RoutePointSqlBuilder {
        this.limit = limit
        this.offset = offset
        return this
    }

    fun withAll(): RoutePointSqlBuilder {
        columns.addAll(
            arrayOf(
                "route_point.elevation",
                "route_point.zoom",
                "route_point.latitude",
                "route_point.longitude",
                "route_point.id",
                "route_point.route_segment_id"
            )
        )
        return this
    }

    fun filterBySegmentId(func: (String) -> FilterOption): RoutePointSqlBuilder {
        // Calls the function with the column name itself and adds the resulting FilterOption
        // directly.
        filterCreator.addToFilter(func.invoke("route_point.route_segment_id"))
        return this
    }
}
