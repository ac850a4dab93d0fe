/*
 * Fluent query builder for the advertise table on top of BaseSqlBuilder. Each with method appends
 * its columns to the inherited column list and returns the same instance, so calls chain. The
 * column order follows the call order. Title and description come from advertise_translation
 * through an inner join limited to the builder's language.
 */
package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

class AdvertiseSqlBuilder : BaseSqlBuilder() {
    override fun getTableName(): String {
        return "advertise"
    }

    override fun idColumn(): String {
        return "advertise.id"
    }

    /**
     * The inner join drops adverts that have no translation row in the current language. The
     * language value is bound to the ? placeholder.
     */
    fun withTitle(): AdvertiseSqlBuilder {
        columns.add("advertise_translation.title")
        tables.add("advertise_translation")
        joins.add(
            InnerJoin(
                "advertise_translation",
                "advertise.id",
                "advertise_translation.advertise_id",
                Where.SimpleWhere("advertise_translation.lang = ?", language)
            )
        )
        return this
    }
    /**
     * Adds the same table and join entries as withTitle, so calling both repeats them in tables
     * and joins.
     */
    fun withDescription(): AdvertiseSqlBuilder {
        columns.add("advertise_translation.description")
        tables.add("advertise_translation")
        joins.add(
            InnerJoin(
                "advertise_translation",
                "advertise.id",
                "advertise_translation.advertise_id",
                Where.SimpleWhere("advertise_translation.lang = ?", language)
            )
        )
        return this
    }
    fun withPhoto(): AdvertiseSqlBuilder {
        columns.add("advertise.photo")
        return this
    }
    fun withDateStart(): AdvertiseSqlBuilder {
        columns.add("advertise.date_start")
        return this
    }
    fun withDateEnd(): AdvertiseSqlBuilder {
        columns.add("advertise.date_end")
        return this
    }
    fun withType(): AdvertiseSqlBuilder {
        columns.add("advertise.type")
        return this
    }
    fun withItemId(): AdvertiseSqlBuilder {
        columns.add("advertise.item_id")
        return this
    }
    fun withRadius(): AdvertiseSqlBuilder {
        columns.add("advertise.radius")
        return this
    }
    /**
     * Adds two columns, latitude before longitude.
     */
    fun withPosition(): AdvertiseSqlBuilder {
        columns.add("advertise.latitude")
        columns.add("advertise.longitude")
        return this
    }
    fun withRecommended(): AdvertiseSqlBuilder {
        columns.add("advertise.recommended")
        return this
    }
    fun withDisplayOnTrips(): AdvertiseSqlBuilder {
        columns.add("advertise.display_on_trips")
        return this
    }
    fun withUserId(): AdvertiseSqlBuilder {
        columns.add("advertise.user_id")
        return this
    }
    /**
     * Selects every column in a fixed order: title, description, photo, dates, type, item id,
     * radius, position, recommended, display_on_trips, user id.
     */
    fun withAll(): AdvertiseSqlBuilder {
        withTitle()
        withDescription()
        withPhoto()
        withDateStart()
        withDateEnd()
        withType()
        withItemId()
        withRadius()
        withPosition()
        withRecommended()
        withDisplayOnTrips()
        withUserId()
        return this
    }
}
