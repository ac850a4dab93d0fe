/*
 * Builds the query that picks one store_open_time row for a store on a date: prepareOpenTime
 * selects the fourteen day start and end columns, keeps rows whose store_id matches or is NULL and
 * whose date range covers the date, sorts by weight ascending and passes 1 to withLimitAndOffset.
 * Every method changes the inherited columns, filterCreator or sortCreator and returns this, so
 * calls chain and their effects build up on one builder.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.mall

import java.util.Date

import pl.norririo.framework.core.extensions.toDefaultString
import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption

class StoreOpenTimeSqlBuilder: BaseSqlBuilder() {
    fun withOpenTime(): StoreOpenTimeSqlBuilder {
        // Columns are added as all seven starts for days 1 to 7, then all seven ends, and
        // StoreSqlBuilder.addOpenTimeColumns uses the same order.
        columns.add("store_open_time.day_1_start")
        columns.add("store_open_time.day_2_start")
        columns.add("store_open_time.day_3_start")
        columns.add("store_open_time.day_4_start")
        columns.add("store_open_time.day_5_start")
        columns.add("store_open_time.day_6_start")
        columns.add("store_open_time.day_7_start")
        columns.add("store_open_time.day_1_end")
        columns.add("store_open_time.day_2_end")
        columns.add("store_open_time.day_3_end")
        columns.add("store_open_time.day_4_end")
        columns.add("store_open_time.day_5_end")
        columns.add("store_open_time.day_6_end")
        columns.add("store_open_time.day_7_end")
        return this
    }

    /**
     * The caller builds the condition from the column name, so one method serves equality, NULL
     * checks or any other FilterOption.
     */
    fun filterByStoreId(func: (String) -> FilterOption): StoreOpenTimeSqlBuilder {
        filterCreator.addToFilter(func("store_open_time.store_id"))
        return this
    }

    fun filterByDate(date: Date): StoreOpenTimeSqlBuilder {
        // A row is kept when date_start is before the given date or NULL, so a NULL bound counts as
        // unbounded.
        val filterOption1 = "store_open_time.date_start".let {
            FilterOption
                .LT(it, date.toDefaultString())
                .addOr(FilterOption.ISNULL(it))
        }
        // Same rule for date_end with GT; both filters are added separately, so a row must pass
        // each one.
        val filterOption2 =  "store_open_time.date_end".let {
            FilterOption
                .GT(it, date.toDefaultString())
                .addOr(FilterOption.ISNULL(it))
        }

        filterCreator.addToFilter(filterOption1)
        filterCreator.addToFilter(filterOption2)
        return this
    }

    fun sortByWeight(func: (String) -> SortOption): StoreOpenTimeSqlBuilder {
        sortCreator.addToSorter(func("store_open_time.weight"))
        return this
    }

    /**
     * With storeId 5, a row for store 5 and a row with a NULL store_id both qualify, and the
     * weight sort puts the one with the lower weight first. The default date is taken at call
     * time.
     */
    fun prepareOpenTime(storeId: Int, date: Date = Date()): StoreOpenTimeSqlBuilder {
        withOpenTime()
            .filterByStoreId { FilterOption.EQ(it, storeId).addOr(FilterOption.ISNULL(it)) }
            .filterByDate(date)
            .sortByWeight { SortOption.ASC(it) }
            .withLimitAndOffset(1)
        return this
    }

    override fun getTableName(): String
        = "store_open_time"

    override fun idColumn(): String {
        return "store_open_time.id"
    }
}
