/*
 * Builds queries over the planner table: withType selects planner.type and filterByType filters on
 * it.
 */
package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * SQL Query generator
 */
class PlannerSqlBuilder :
    BaseSqlBuilder()  {

    override fun getTableName(): String
        = "planner"

    override fun idColumn(): String =
        "planner.id"


    fun filterByType(func: (String) -> FilterOption): PlannerSqlBuilder {
        // The callback receives the column name, and the option it returns is passed straight to
        // addFilterOption.
        addFilterOption(func("planner.type"))
        return this
    }

    fun withType(): PlannerSqlBuilder {
        columns.add("planner.type")
        return this
    }

}
