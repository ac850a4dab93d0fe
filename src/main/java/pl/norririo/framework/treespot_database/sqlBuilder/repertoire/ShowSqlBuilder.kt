/*
 * Builds SQL queries over the show table by collecting selected columns, joins, filters and
 * grouping in state inherited from BaseSqlBuilder. Each with, filter and group method changes that
 * state and returns the same builder, so calls chain in any order before the query is built.
 * Title, description and genre names come from translation tables joined on the builder's
 * language, bound as a "?" parameter. withAll chains every column method for a full show row.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.repertoire

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

class ShowSqlBuilder : BaseSqlBuilder() {
   override fun getTableName(): String {
      return "show"
   }

   override fun idColumn(): String {
      // Qualified with the table name because joined tables such as item_translation also have an
      // item_id column, so a bare name would be ambiguous.
      return "show.item_id"
   }

   fun withType(): ShowSqlBuilder {
      columns.add("show.type")
      return this
   }

   fun withOriginalTitle(): ShowSqlBuilder {
      columns.add("show.original_title")
      return this
   }

   fun withTitle(): ShowSqlBuilder {
      columns.add("item_translation.name")
      tables.add("item_translation")
      with(joins) {
         // As an inner join, it drops any show that has no item_translation row in the builder's
         // language. It does not just return a null title.
         add(InnerJoin("item_translation", "show.item_id", "item_translation.item_id", Where.SimpleWhere("item_translation.lang = ?", language)))
      }
      return this
   }

   fun withDescription(): ShowSqlBuilder {
      columns.add("item_translation.description")
      tables.add("item_translation")
      with(joins) {
         add(InnerJoin("item_translation", "show.item_id", "item_translation.item_id", Where.SimpleWhere("item_translation.lang = ?", language)))
      }
      return this
   }

   fun withPhotoId(): ShowSqlBuilder {
      // A correlated subquery takes the first image ordered by multimedia.ordinary. A show without
      // images still appears, with photo_id null. The type value is written straight into the SQL
      // text rather than bound as a parameter.
      val photoId = "(SELECT multimedia.id FROM multimedia WHERE multimedia.item_id = show.item_id AND multimedia.type = ${MultimediaType.IMAGE.value} ORDER BY multimedia.ordinary LIMIT 1) as photo_id"
      columns.add(photoId)
      return this
   }

   fun withGenre(): ShowSqlBuilder {
      // Inner join, so shows with a null genre_id or no genre translation in the language are left
      // out. The alias keeps this name apart from item_translation.name.
      joins.add(InnerJoin("venue_genre_translation", "show.genre_id", "venue_genre_translation.venue_genre_id", Where.SimpleWhere("venue_genre_translation.lang = ?", language)))
      columns.add("venue_genre_translation.name as venue_genre_name")
      return this
   }


   fun withDirector(): ShowSqlBuilder {
      columns.add("show.director")
      return this
   }

   fun withWriter(): ShowSqlBuilder {
      columns.add("show.writer")
      return this
   }

   fun withCinematography(): ShowSqlBuilder {
      columns.add("show.cinematography")
      return this
   }

   fun withMusic(): ShowSqlBuilder {
      columns.add("show.music")
      return this
   }

   fun withAuthor(): ShowSqlBuilder {
      columns.add("show.author")
      return this
   }

   fun withDesign(): ShowSqlBuilder {
      columns.add("show.design")
      return this
   }

   fun withCast(): ShowSqlBuilder {
      columns.add("show.cast")
      return this
   }

   fun withCountry(): ShowSqlBuilder {
      columns.add("show.country")
      return this
   }

   fun withProductionYear(): ShowSqlBuilder {
      columns.add("show.production_year")
      return this
   }

   fun withReleaseDate(): ShowSqlBuilder {
      columns.add("show.release_date")
      return this
   }

   fun withReleaseDatePl(): ShowSqlBuilder {
      columns.add("show.release_date_pl")
      return this
   }

   fun withDuration(): ShowSqlBuilder {
      columns.add("show.duration")
      return this
   }

   fun withUrl(): ShowSqlBuilder {
      columns.add("show.url")
      return this
   }

   fun filterByType(func: (String) -> FilterOption): ShowSqlBuilder {
      // Passes the column name and the option factory to filterCreator, which builds the condition
      // on show.type.
      filterCreator.addToFilter("show.type",func)
      return this
   }

   fun filterByVenueId(func: (String) -> FilterOption): ShowSqlBuilder {
      // A show with several show times matches once per venue_show_time row, so results can repeat
      // per show. groupByItemId collapses them on show.item_id.
      with(joins) {
         add(InnerJoin("venue_show_time", "show.item_id", "venue_show_time.show_item_id"))
      }
      filterCreator.addToFilter("venue_show_time.venue_item_id", func)
      return this
   }

    fun groupByItemId() : ShowSqlBuilder{
      // Groups on show.item_id, which is also this builder's id column.
      groupCreator.addToGroup("show.item_id")
       return this
    }

   fun withAll(): ShowSqlBuilder {
      // Includes both withTitle and withDescription, which each add an item_translation join.
      return withType()
         .withTitle()
         .withOriginalTitle()
         .withDescription()
         .withPhotoId()
         .withGenre()
         .withDirector()
         .withWriter()
         .withCinematography()
         .withMusic()
         .withAuthor()
         .withDesign()
         .withCast()
         .withCountry()
         .withProductionYear()
         .withReleaseDate()
         .withReleaseDatePl()
         .withDuration()
         .withUrl()
   }

}
