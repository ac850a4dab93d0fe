/*
 * Builds SELECT queries over the item table by piling columns, joins, wheres, filters, sort keys
 * and grouping into the state inherited from BaseSqlBuilder. Every method returns the same
 * builder, so calls chain. The with* methods pick result columns, often adding a join or a
 * correlated subquery. The filter* and sort* methods call the caller's function with a column name
 * and pass the resulting option to the filter or sort creator. Some of them read columns they do
 * not join themselves, so a matching with* or filter* call must be made on the same builder.
 * Translated text follows the inherited language, and the weight and creator columns depend on
 * DatabaseApplication.settings.
 */
package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.extensions.removeTableName
import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.treespot_database.tables.treespotTable.ItemCategoryTable
import pl.norririo.framework.treespot_database.types.PlannerType
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.LeftOuterJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Max
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

/**
 * Inner joins added below drop any item that lacks the joined row, while left outer joins keep it
 * with NULL columns, so the chosen calls decide which items survive as well as which columns
 * appear.
 */
open class ItemSqlBuilder : BaseSqlBuilder() {

    override fun getTableName(): String = "item"
    /**
     * Qualified with the table so the column stays unambiguous once joins bring in other tables
     * that also have id columns, such as planner.id.
     */
    override fun idColumn(): String = "item.id"

    fun withType(): ItemSqlBuilder {
        columns.add("item.type")
        return this
    }

    fun withPosition(): ItemSqlBuilder {
        columns.add("item.latitude")
        columns.add("item.longitude")
        return this
    }

    fun withDesc(): ItemSqlBuilder {
        tables.add("item_translation")
        // This is an inner join limited to the current language, so an item with no
        // item_translation row in that language disappears from the result instead of coming back
        // with a NULL description. withName and filterByName add a join with the same arguments.
        joins.add(InnerJoin(
                "item_translation",
                "item.id",
                "item_translation.item_id",
                where = Where.SimpleWhere("item_translation.lang = ?", language)))

        columns.add("item_translation.description")
        return this
    }

    fun withName(): ItemSqlBuilder {
        columns.add("item_translation.name")
        tables.add("item_translation")
        // Same inner join as withDesc, so untranslated items are excluded here as well. sortByName
        // depends on this join or the one from filterByName.
        joins.add(InnerJoin(
                "item_translation",
                "item.id",
                "item_translation.item_id",
                where = Where.SimpleWhere("item_translation.lang = ?", language)))
        return this
    }

    fun withCategoryId(): ItemSqlBuilder {
        columns.add("item.category_id")
        return this
    }

    fun withCategoryName(): ItemSqlBuilder {
        columns.add(ItemCategoryTable.Translation.NAME)
        tables.add("item_category_translation")
        // The left outer join keeps items that have no category or no translation in the current
        // language, and category_name is then NULL.
        joins.add(LeftOuterJoin(
                "item_category_translation",
                "item.category_id",
                ItemCategoryTable.Translation.ITEM_CATEGORY_ID,
                where = Where.SimpleWhere("${ItemCategoryTable.Translation.LANG} = ?", language)))
        return this
    }

    fun withCity(): ItemSqlBuilder {
        // Scalar subquery: it yields NULL when the city has no translation in the language, and
        // LIMIT 1 keeps a single name when several rows match.
        columns.add("(SELECT city_translation.name FROM city_translation WHERE city_translation.city_id = item.city_id AND city_translation.lang = '$language' LIMIT 1) as city_name")
        return this
    }

    fun withPostCity(): ItemSqlBuilder {
        // Same lookup as withCity, but keyed on post_city_id and returned as post_city_name.
        columns.add("(SELECT city_translation.name FROM city_translation WHERE city_translation.city_id = item.post_city_id AND city_translation.lang = '$language' LIMIT 1) as post_city_name")
        return this
    }

    fun withParentId(): ItemSqlBuilder {
        columns.add("item.parent_id")
        return this
    }

    fun withPostalCode(): ItemSqlBuilder {
        columns.add("item.postal_code")
        return this
    }

    fun withPostCityId(): ItemSqlBuilder {
        columns.add("item.post_city_id")
        return this
    }

    fun withCityId(): ItemSqlBuilder {
        columns.add("item.city_id")
        return this
    }

    fun withAddress(): ItemSqlBuilder {
        columns.add("item.address")
        return this
    }

    fun withWww(): ItemSqlBuilder {
        columns.add("item.www")
        return this
    }

    fun withEmail(): ItemSqlBuilder {
        columns.add("item.email")
        return this
    }

    fun withPhone(): ItemSqlBuilder {
        columns.add("item.phone")
        return this
    }

    fun withRecommended(): ItemSqlBuilder {
        columns.add("item.recommended")
        return this
    }

    fun withDateExpire(): ItemSqlBuilder {
        columns.add("item.date_expire")
        return this
    }

    fun withDateAdd(): ItemSqlBuilder {
        columns.add("item.date_add")
        return this
    }

    fun withDateModify(): ItemSqlBuilder {
        columns.add("item.date_modify")
        return this
    }

    fun withWeight(): ItemSqlBuilder {
        // The column is added only when the setting is on, so code reading results must not assume
        // that a weight column exists.
        if (DatabaseApplication.settings.itemWeightEnabled) {
            columns.add("item.weight")
        }
        return this
    }

    fun withCreatedByUserId(): ItemSqlBuilder {
        // Gated the same way as withWeight; when disabled, nothing is added.
        if (DatabaseApplication.settings.createdByUserIdEnabled) {
            columns.add("item.created_by_user_id")
        }
        return this
    }

    fun withHasPhoto(): ItemSqlBuilder {
        withHasMultimediaType(MultimediaType.IMAGE)
        return this
    }

    fun withHasSound(): ItemSqlBuilder {
        withHasMultimediaType(MultimediaType.SOUND)
        return this
    }

    fun withHasYouTube(): ItemSqlBuilder {
        withHasMultimediaType(MultimediaType.YOUTUBE)
        return this
    }

    fun withHasMultimediaType(multimediaType: MultimediaType): ItemSqlBuilder {
        // COUNT returns a number, not a flag. An item with three images gives 3 in the IMAGE
        // column and an item with none gives 0, so callers test for a value greater than 0.
        columns.add("(SELECT COUNT(*) FROM multimedia WHERE multimedia.item_id = item.id AND multimedia.type = ${multimediaType.value}) as ${multimediaType.specificColumnName}")
        return this
    }

    fun withTripIsAudioguide(): ItemSqlBuilder {
        // Counts SOUND multimedia across all objects of the trip whose id is item.id. For a trip
        // with two objects that each have one sound, the result is 2. Items that are not trips
        // have no trip_has_object rows and get 0.
        columns.add(
                "(SELECT COUNT(*) FROM trip_has_object JOIN " +
                        "multimedia ON multimedia.item_id = " +
                        "trip_has_object.object_id " +
                        "WHERE trip_has_object.trip_id = item.id " +
                        "AND multimedia.type = ${MultimediaType.SOUND.value}" +
                        ") as is_audioguide")
        return this
    }

    fun withPhotoId(): ItemSqlBuilder {
        // Picks the image with the lowest ordinary value, or NULL when the item has no image.
        columns.add("(SELECT multimedia.id FROM multimedia WHERE multimedia.item_id = item.id AND multimedia.type = ${MultimediaType.IMAGE.value} ORDER BY multimedia.ordinary LIMIT 1) as photo_id")
        return this
    }

    fun withDateStart(): ItemSqlBuilder {
        // Inner join, so only items with an event row remain. withEventAttributes adds this join
        // twice through withDateEnd and withDateStart.
        joins.add(InnerJoin("event", "item.id", "event.item_id"))
        columns.add("event.date_start")
        return this
    }

    fun withDateEnd(): ItemSqlBuilder {
        joins.add(InnerJoin("event", "item.id", "event.item_id"))
        columns.add("event.date_end")
        return this
    }

    fun withDuration(): ItemSqlBuilder {
        // Inner join to trip, so only trips remain. withDuration, withDifficulty and withDistance
        // each add this same join.
        joins.add(InnerJoin("trip", "item.id", "trip.item_id"))
        columns.add("trip.duration")
        return this
    }

    fun withDifficulty(): ItemSqlBuilder {
        joins.add(InnerJoin("trip", "item.id", "trip.item_id"))
        columns.add("trip.difficulty")
        return this
    }

    fun withDistance(): ItemSqlBuilder {
        joins.add(InnerJoin("trip", "item.id", "trip.item_id"))
        columns.add("trip.distance")
        return this
    }

    // Tables are aliased per parameter so several parameters can be joined in one query
    fun withEnumParam(paramId: Int, alias: String): ItemSqlBuilder {
        // For alias "color", the tables become item_has_item_param_int_color and
        // item_param_enum_translation_color, and the result columns become color and color_value.
        val itemHasItemParamIntTableAlias = "item_has_item_param_int_" + alias
        val itemParamStringTranslateTableAlias = "item_param_enum_translation_" + alias

        // Left join to the int rows for this paramId. The paramId condition goes with the join
        // rather than into wheres, so items without the parameter are kept.
        joins.add(LeftOuterJoin(
                "item_has_item_param_int as $itemHasItemParamIntTableAlias",
                idColumn(),
                "$itemHasItemParamIntTableAlias.${"item_has_item_param_int.item_id".removeTableName()}",
                where = Where.SimpleWhere(
                        "$itemHasItemParamIntTableAlias.${"item_has_item_param_int.item_param_id".removeTableName()} = ?", paramId)))

        // Resolves the stored int value as an enum id to its name in the current language. Here
        // the first column belongs to the joined table and the second to the earlier alias.
        joins.add(LeftOuterJoin(
                "item_param_enum_translation as $itemParamStringTranslateTableAlias",
                "$itemParamStringTranslateTableAlias.${"item_param_enum_translation.item_param_enum_id".removeTableName()}",
                "$itemHasItemParamIntTableAlias.${"item_has_item_param_int.value".removeTableName()}",
                where = Where.SimpleWhere(
                        "$itemParamStringTranslateTableAlias.${"item_param_enum_translation.lang".removeTableName()} = ?", language)))
        columns.add("$itemParamStringTranslateTableAlias.${"item_param_enum_translation.name".removeTableName()} as $alias")
        // The raw value is returned next to the translated name under the _value suffix.
        columns.add("$itemHasItemParamIntTableAlias.${"item_has_item_param_int.value".removeTableName()} as ${alias}_value")

        return this
    }

    fun withStringParam(paramId: Int, alias: String): ItemSqlBuilder {
        // Both the parameter id and the current language must match, because string values are
        // stored per language.
        val where = FilterOption.EQ("item_has_item_param_string.item_param_id", paramId)
                .addAnd(FilterOption.EQ("item_has_item_param_string.lang", language))
                .toWhere()

        joins.add(LeftOuterJoin(
                "item_has_item_param_string",
                idColumn(),
                "item_has_item_param_string.item_id",
                where = where))
        columns.add("item_has_item_param_string.value as $alias")
        return this
    }

    fun withIntParam(paramId: Int, alias: String): ItemSqlBuilder {
        val itemHasItemParamIntTableAlias = "item_has_item_param_int_" + alias

        // Only the parameter id is matched. Unlike withStringParam, there is no language
        // condition.
        val where =
                FilterOption.EQ("$itemHasItemParamIntTableAlias.${"item_has_item_param_int.item_param_id".removeTableName()}", paramId)
                        .toWhere()

        joins.add(LeftOuterJoin(
                "item_has_item_param_int as $itemHasItemParamIntTableAlias",
                idColumn(),
                "$itemHasItemParamIntTableAlias.${"item_has_item_param_int.item_id".removeTableName()}",
                where = where))
        columns.add("$itemHasItemParamIntTableAlias.${"item_has_item_param_int.value".removeTableName()} as $alias")
        return this
    }

    /**
     * Overridden only to return ItemSqlBuilder, so chains can go on with the item-specific
     * methods.
     */
    override fun filterById(func: (String) -> FilterOption): ItemSqlBuilder {
        filterCreator.addToFilter(idColumn(), func)
        return this
    }

    fun filterByName(func: (String) -> FilterOption): ItemSqlBuilder {
        // Filtering on the name needs item_translation, so the same language-limited inner join as
        // withName is added here.
        filterCreator.addToFilter("item_translation.name", func)
        tables.add("item_translation")
        joins.add(InnerJoin(
                "item_translation",
                "item.id",
                "item_translation.item_id",
                where = Where.SimpleWhere("item_translation.lang = ?", language)))
        return this
    }

    fun filterByType(func: (String) -> FilterOption): ItemSqlBuilder {
        filterCreator.addToFilter("item.type", func)
        return this
    }

    fun filterEventsByObjectId(func: (String) -> FilterOption): ItemSqlBuilder {
        // Joins event on event.item_id, so the result is event items whose event.object_id passes
        // the filter.
        joins.add(InnerJoin("event", "item.id", "event.item_id"))
        filterCreator.addToFilter("event.object_id", func)
        return this
    }

    fun filterByEventId(func: (String) -> FilterOption): ItemSqlBuilder {
        // Reverse direction: joins on event.object_id, so the result is the object items that hold
        // an event whose item_id passes the filter.
        joins.add(InnerJoin("event", "item.id", "event.object_id"))
        filterCreator.addToFilter("event.item_id", func)
        return this
    }

    fun filterBySegmentId(func: (String) -> FilterOption): ItemSqlBuilder {
        // Returns trips (item.id as trip_id) that contain a matching route segment. A trip with
        // two matching segments appears twice.
        joins.add(InnerJoin(
                "trip_has_route_segment", "item.id", "trip_has_route_segment.trip_id"))
        filterCreator.addToFilter("trip_has_route_segment.route_segment_id", func)
        return this
    }

    fun filterByTripId(func: (String) -> FilterOption): ItemSqlBuilder {
        // Returns the objects of the matching trips. sortByTripDistance adds the same join to sort
        // them by their distance within the trip.
        joins.add(InnerJoin("trip_has_object", "item.id", "trip_has_object.object_id"))
        filterCreator.addToFilter("trip_has_object.trip_id", func)
        return this
    }

    fun filterByRecommended(func: (String) -> FilterOption): ItemSqlBuilder {
        filterCreator.addToFilter("item.recommended", func)
        return this
    }

    fun filterByWeight(func: (String) -> FilterOption): ItemSqlBuilder {
        // When the setting is off, the filter is skipped silently and the query is not narrowed by
        // weight.
        if (DatabaseApplication.settings.itemWeightEnabled) {
            filterCreator.addToFilter("item.weight", func)
        }
        return this
    }

    fun filterByCreatedUserId(func: (String) -> FilterOption): ItemSqlBuilder {
        if (DatabaseApplication.settings.createdByUserIdEnabled) {
            filterCreator.addToFilter("item.created_by_user_id", func)
        }
        return this
    }

    fun filterByMainCategoryId(func: (String) -> FilterOption): ItemSqlBuilder {
        filterCreator.addToFilter("item.category_id", func)
        return this
    }

    fun filterByAnyCategoryId(func: (String) -> FilterOption): ItemSqlBuilder {

        // The caller's function is called twice, so one condition matches either the main category
        // or any extra category. For example, with EQ 4 the condition becomes category_id = 4 OR
        // item_has_category.category_id = 4.
        val option = func.invoke("item.category_id")
                .addOr(func.invoke("item_has_category.category_id"))

        filterCreator.addToFilter(option)
        // Left join, so items with no extra categories can still match on the main category. An
        // item with three item_has_category rows yields three result rows.
        joins.add(LeftOuterJoin(
                "item_has_category",
                "item.id",
                "item_has_category.item_id"))
        return this
    }

    fun filterTripsByObjectId(func: (String) -> FilterOption): ItemSqlBuilder {
        // Opposite of filterByTripId: joins on trip_id, so the result is trips that contain a
        // matching object.
        joins.add(InnerJoin("trip_has_object", "item.id", "trip_has_object.trip_id"))
        filterCreator.addToFilter("trip_has_object.object_id", func)
        return this
    }

    fun filterByMultimediaType(func: (String) -> FilterOption): ItemSqlBuilder {
        // Inner join, so an item is repeated once for every multimedia row that matches.
        joins.add(InnerJoin("multimedia", "item.id", "multimedia.item_id"))
        filterCreator.addToFilter("multimedia.type", func)
        return this
    }

    // Items linked to the given item in either direction of item_has_item
    fun filterByItemInItem(itemId: Int): ItemSqlBuilder {
        // The item_has_item link can be stored in either column order, so both directions are
        // read.
        val itemHasItemItem1 = "item_has_item.item_1".removeTableName()
        val itemHasItemItem2 = "item_has_item.item_2".removeTableName()

        val selectItem = "(SELECT $itemHasItemItem2 FROM item_has_item WHERE $itemHasItemItem1 = ? " +
                "UNION " +
                "SELECT $itemHasItemItem1 FROM item_has_item WHERE $itemHasItemItem2 = ?)"

        // itemId is bound twice, once for each ?. With rows (5,9) and (7,5), id 5 gives item.id IN
        // (9,7), and UNION removes duplicates.
        wheres.add(Where.SimpleWhere("item.id IN $selectItem", itemId, itemId))
        return this
    }

    fun filterByEndDate(func: (String) -> FilterOption): ItemSqlBuilder {
        // No join is added here, so event must already be joined, for example by
        // withEventAttributes. The same applies to filterByStartDate.
        filterCreator.addToFilter("event.date_end", func)
        return this
    }

    fun filterByStartDate(func: (String) -> FilterOption): ItemSqlBuilder {
        filterCreator.addToFilter("event.date_start", func)
        return this
    }

    fun filterByMonth(func: (String) -> FilterOption, column : String): ItemSqlBuilder {
        // The column is chosen by the caller, and the month part of that column is filtered.
        // filterByDay and filterByYear work the same way for their parts.
        filterCreator.addToFilterMonth(column, func)
        return this
    }

    fun filterByDay(func: (String) -> FilterOption, column : String): ItemSqlBuilder {
        filterCreator.addToFilterDay(column, func)
        return this
    }

    fun filterByYear(func: (String) -> FilterOption, column : String): ItemSqlBuilder {
        filterCreator.addToFilterYear(column, func)
        return this
    }

    fun filterByPlanner(): ItemSqlBuilder {
        // Inner join on planner.id = item.id with the planner type fixed to REGULAR_TREESPOT, so
        // items without such a planner row are dropped.
        joins.add(
                InnerJoin(
                        "planner",
                        "item.id",
                        "planner.id",
                        where = FilterOption.EQ("planner.type", PlannerType.REGULAR_TREESPOT)
                                .toWhere()))
        return this
    }

    fun sortByRecommended(func: (String) -> SortOption): ItemSqlBuilder {
        sortCreator.addToSorter(func.invoke("item.recommended"))
        return this
    }

    fun sortByDateStart(func: (String) -> SortOption): ItemSqlBuilder {
        // Adds the event join and the column as well as the sort key, so it works without any
        // other call, but it still limits the result to events.
        joins.add(InnerJoin("event", "item.id", "event.item_id"))
        columns.add("event.date_start")
        sortCreator.addToSorter(func.invoke("event.date_start"))
        return this
    }

    fun sortByDateAdd(func: (String) -> SortOption): ItemSqlBuilder {
        sortCreator.addToSorter(func.invoke("item.date_add"))
        return this
    }

    fun sortByDateModify(func: (String) -> SortOption): ItemSqlBuilder {
        sortCreator.addToSorter(func.invoke("item.date_modify"))
        return this
    }

    fun sortByName(func: (String) -> SortOption): ItemSqlBuilder {
        // Sorts on item_translation.name without joining it, so withName or filterByName must be
        // called too.
        sortCreator.addToSorter(func.invoke("item_translation.name"))
        return this
    }

    fun sortByTripDistance(func: (String) -> SortOption): ItemSqlBuilder {
        // The distance of an object within a trip. Without filterByTripId, an object that belongs
        // to several trips appears once for each trip.
        joins.add(InnerJoin("trip_has_object", "item.id", "trip_has_object.object_id"))
        columns.add("trip_has_object.distance")
        sortCreator.addToSorter(func.invoke("trip_has_object.distance"))
        return this
    }

    fun sortByCategoryId(func: (String) -> SortOption): ItemSqlBuilder {
        sortCreator.addToSorter(func.invoke("item.category_id"))
        return this
    }

    fun sortByWeight(func: (String) -> SortOption): ItemSqlBuilder {
        // When weight is disabled, no sort key is added and the order falls to the other keys.
        if (DatabaseApplication.settings.itemWeightEnabled) {
            sortCreator.addToSorter(func.invoke("item.weight"))
        }
        return this
    }

    fun groupById(): ItemSqlBuilder {
        // Groups rows by item, for example to collapse the repeated rows produced by the joins in
        // filterByAnyCategoryId or filterByMultimediaType.
        groupCreator.addToGroup("item.id")
        return this
    }

    fun withMaxTripDistance(): ItemSqlBuilder {
        joins.add(InnerJoin("trip", "item.id", "trip.item_id"))
        // Adds the trip join together with the max clause over trip.distance, so non-trip items
        // drop out.
        columns.add(Max("trip.distance").maxClause)
        return this
    }

    override fun clearFilters(): ItemSqlBuilder {
        // Overridden only to keep the ItemSqlBuilder return type for chaining. withLimitAndOffset
        // and addFilterOption are overridden for the same reason.
        super.clearFilters()
        return this
    }

    override fun withLimitAndOffset(limit: Int, offset: Int): ItemSqlBuilder {
        super.withLimitAndOffset(limit, offset)
        return this
    }

    fun withSimple(): ItemSqlBuilder {
        // A compact set of list columns. Because withName uses an inner join, items without a
        // translation in the language are left out.
        withName()
        withAddress()
        withHasPhoto()
        withCategoryId()
        withPosition()
        withPhotoId()

        return this
    }

    fun withTripAttributes(): ItemSqlBuilder {
        // Adds the trip join three times, once for each attribute.
        withDuration()
        withDistance()
        withDifficulty()
        return this
    }

    fun withEventAttributes(): ItemSqlBuilder {
        withDateEnd()
        withDateStart()
        return this
    }

    override fun addFilterOption(filterOption: FilterOption): ItemSqlBuilder {
        super.addFilterOption(filterOption)
        return this
    }

    fun withAllForItem(): ItemSqlBuilder {
        // Adds no event or trip joins, so items of every type are kept. withName and withDesc each
        // add the item_translation join, and both photo columns come from subqueries.
        withCategoryId()
        withName()
        withDesc()
        withWww()
        withParentId()
        withPostalCode()
        withAddress()
        withCity()
        withPostCity()
        withCityId()
        withDateExpire()
        withDateModify()
        withEmail()
        withHasPhoto()
        withHasSound()
        withPhotoId()
        withPosition()
        withPostCityId()
        withRecommended()
        withPhone()
        withWeight()
        withType()
        withCreatedByUserId()
        withTripIsAudioguide()
        return this
    }
}
