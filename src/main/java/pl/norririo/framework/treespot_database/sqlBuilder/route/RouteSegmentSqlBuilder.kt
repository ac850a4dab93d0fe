/*
 * Builds queries over route_segment. withAll selects the segment's node ids, bounding box,
 * distance, zoom and colour. filterByTripId joins trip_has_route_segment, restricts rows to a trip
 * and orders them by sequence. withReversed adds the per-trip reverse flag through the same link
 * table. Methods change inherited BaseSqlBuilder state and return this builder for chaining.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.route

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin

class RouteSegmentSqlBuilder : BaseSqlBuilder() {

   fun withAll(): RouteSegmentSqlBuilder {
      // Kotlin allows the trailing comma after the last argument.
      columns.addAll(arrayOf("route_segment.node_start_id",
         "route_segment.node_end_id",
         "route_segment.min_latitude",
         "route_segment.min_longitude",
         "route_segment.max_latitude",
         "route_segment.max_longitude",
         "route_segment.distance",
         "route_segment.zoom",
         "route_segment.color",
      ))
      return this
   }

   fun withReversed(): RouteSegmentSqlBuilder {
      // Without a trip filter, a segment that several trips use appears once per link row.
      joins.add(InnerJoin("trip_has_route_segment", "route_segment.id", "trip_has_route_segment.route_segment_id"))
      columns.add("trip_has_route_segment.reverse")
      return this
   }

   fun filterByTripId(func: (String) -> FilterOption): RouteSegmentSqlBuilder {
      joins.add(InnerJoin("trip_has_route_segment", "route_segment.id", "trip_has_route_segment.route_segment_id"))
      // Adds ascending sequence order so segments come back in the order the trip uses them.
      sortCreator.addToSorter(SortOption.ASC("trip_has_route_segment.sequence"))
      filterCreator.addToFilter("trip_has_route_segment.trip_id", func)
      return this
   }

   /**
    * Overridden only to return RouteSegmentSqlBuilder so chaining keeps this builder's methods.
    */
   override fun addFilterOption(filterOption: FilterOption): RouteSegmentSqlBuilder {
      super.addFilterOption(filterOption)
      return this
   }

   override fun getTableName(): String {
      return "route_segment"
   }

   override fun idColumn(): String {
      return "route_segment.id"
   }
}
