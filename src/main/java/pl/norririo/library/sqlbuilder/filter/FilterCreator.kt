/*
 * Collects Where conditions in a map keyed by column expression, so a second filter on the same
 * key replaces the first one. The replaced entry keeps its original insertion position. The wheres
 * property is a live view of the map's values in insertion order. The month, day and year variants
 * key on a SQLite strftime expression around the column and pass that same expression to the
 * FilterOption factory, so the condition compares only the extracted date part. copyTo replaces
 * the target's entries with this creator's entries.
 */
package pl.norririo.library.sqlbuilder.filter

import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

class FilterCreator {

    protected val wheresMap = mutableMapOf<String, Where>()

    private val sqlFilterTimePrefix = "strftime("

    val wheres: Collection<Where>
        get() = wheresMap.values

    fun clearFilter() {
        wheresMap.clear()
    }

    fun addToFilter(column: String, where: Where) {
        wheresMap[column] = where
    }

    fun addToFilter(filterOption: FilterOption) {
        wheresMap[filterOption.column] = filterOption.toWhere()
    }

    fun addToFilter(column: String, func: (String) -> FilterOption) {
        wheresMap[column] = func(column).toWhere()
    }

    fun addToFilterMonth(column: String, func: (String) -> FilterOption) {
        // For column date the key is strftime('%m', date), so removeFromFilter must be given that
        // full string, not the bare column.
        wheresMap["$sqlFilterTimePrefix'%m', $column)"] =
            func("$sqlFilterTimePrefix'%m', $column)").toWhere()
    }

    fun addToFilterDay(column: String, func: (String) -> FilterOption) {
        wheresMap["$sqlFilterTimePrefix'%d', $column)"] =
            func("$sqlFilterTimePrefix'%d', $column)").toWhere()
    }

    fun addToFilterYear(column: String, func: (String) -> FilterOption) {
        wheresMap["$sqlFilterTimePrefix'%Y', $column)"] =
            func("$sqlFilterTimePrefix'%Y', $column)").toWhere()
    }

    fun clear() {
        wheresMap.clear()
    }

    fun removeFromFilter(column: String) {
        if (wheresMap.containsKey(column)) wheresMap.remove(column)
    }

    fun copyTo(filterCreator: FilterCreator) {
        filterCreator.wheresMap.clear()
        filterCreator.wheresMap.putAll(wheresMap)
    }
}
