/*
 * Builds SQL queries over venue_show_time rows. Each row links a show to a venue and a time.
 * Column, join, filter, sort and group methods add to the inherited BaseSqlBuilder state and
 * return this builder, so they chain. The venue name comes from item_translation in the builder's
 * language. The show-type filter reaches the show table through an extra join.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.repertoire

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

class VenueShowTimeSqlBuilder : BaseSqlBuilder() {

   override fun getTableName(): String {
      return "venue_show_time"
   }

   override fun idColumn(): String {
      // The id column is the show's id, so several rows (one per time or venue) can share one id.
      return "venue_show_time.show_item_id"
   }

   fun withVenueItemId(): VenueShowTimeSqlBuilder {
      columns.add("venue_show_time.venue_item_id")
      return this
   }

   fun withTime(): VenueShowTimeSqlBuilder {
      columns.add("venue_show_time.time")
      return this
   }

   fun withVenueName(): VenueShowTimeSqlBuilder {
      columns.add("item_translation.name")
      tables.add("item_translation")
      with(joins) {
         // Joins on venue_item_id, so the name is the venue's translated name, not the show's.
         // Rows without a translation in the language are dropped.
         add(InnerJoin("item_translation", "venue_show_time.venue_item_id", "item_translation.item_id", Where.SimpleWhere("item_translation.lang = ?", language)))
      }
      return this
   }

   fun filterByVenueItemId(func: (String) -> FilterOption): VenueShowTimeSqlBuilder {
      filterCreator.addToFilter("venue_show_time.venue_item_id", func)
      return this
   }

   fun filterByTime(func: (String) -> FilterOption): VenueShowTimeSqlBuilder {
      filterCreator.addToFilter("venue_show_time.time", func)
      return this
   }

   fun filterByVenueType(func: (String) -> FilterOption): VenueShowTimeSqlBuilder {
      with(joins) {
         // Despite the method name, this filters on show.type, reached by joining the show table
         // on the show id.
         add(InnerJoin("show", "venue_show_time.show_item_id", "show.item_id"))
      }
      filterCreator.addToFilter("show.type", func)
      return this
   }

   fun sortByTime(func: (String) -> SortOption): VenueShowTimeSqlBuilder {
      // The sort function gets the column name and returns a ready SortOption, which is added
      // directly.
      sortCreator.addToSorter(func.invoke("venue_show_time.time"))
      return this
   }

   fun groupByItemId(): VenueShowTimeSqlBuilder {
      // Groups on show_item_id, giving one row per show across its times.
      groupCreator.addToGroup("venue_show_time.show_item_id")
      return this
   }

   fun withAll(): VenueShowTimeSqlBuilder {
      return withVenueItemId()
         .withTime()
         .withVenueName()
   }
}
