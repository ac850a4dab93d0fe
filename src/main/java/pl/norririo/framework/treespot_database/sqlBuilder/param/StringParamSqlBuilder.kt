/*
 * Builds a query over item_has_item_param_string for text item parameters. Each method appends to
 * the inherited column, where or filter lists and returns this so calls chain.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.param

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

class StringParamSqlBuilder: BaseSqlBuilder() {
    /**
     * Adding the value column also adds a WHERE on lang bound to the builder's language, so
     * calling this restricts the result to rows in that language. Builders that skip withValue do
     * not narrow rows by language at all.
     */
    fun withValue(): StringParamSqlBuilder{
        columns.add("item_has_item_param_string.value")
        wheres.add(Where.SimpleWhere("item_has_item_param_string.lang = ?", language))
        return this
    }

    fun withParamId(): StringParamSqlBuilder {
        columns.add("item_has_item_param_string.item_param_id")
        return this
    }

    fun withItemId(): StringParamSqlBuilder {
        columns.add("item_has_item_param_string.item_id")
        return this
    }

    fun filterByItemId(func: (String) -> FilterOption): StringParamSqlBuilder {
        filterCreator.addToFilter("item_has_item_param_string.item_id", func)
        return this
    }

    fun filterByParamId(func: (String) -> FilterOption): StringParamSqlBuilder {
        filterCreator.addToFilter("item_has_item_param_string.item_param_id", func)
        return this
    }

    override fun getTableName(): String
        = "item_has_item_param_string"

    /**
     * Rows are identified by parameter id, as in IntParamSqlBuilder.
     */
    override fun idColumn() = "item_has_item_param_string.item_param_id"
}
