/*
 * Builds a query over item_has_item_param_int for integer item parameters, returning value,
 * parameter id and item id as requested. Every method appends to the inherited column or filter
 * lists and returns this for chaining. No joins are added, since all columns live in the base
 * table.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.param

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class IntParamSqlBuilder: BaseSqlBuilder() {
    fun withValue(): IntParamSqlBuilder {
        columns.add("item_has_item_param_int.value")
        return this
    }

    fun withParamId(): IntParamSqlBuilder {
        columns.add("item_has_item_param_int.item_param_id")
        return this
    }

    fun withItemId(): IntParamSqlBuilder{
        columns.add("item_has_item_param_int.item_id")
        return this
    }

    fun filterByItemId(func: (String) -> FilterOption): IntParamSqlBuilder {
        filterCreator.addToFilter("item_has_item_param_int.item_id", func)
        return this
    }

    fun filterByParamId(func: (String) -> FilterOption): IntParamSqlBuilder {
        filterCreator.addToFilter("item_has_item_param_int.item_param_id", func)
        return this
    }

    override fun getTableName(): String
        = "item_has_item_param_int"

    /**
     * Rows are identified by parameter id, not by item id.
     */
    override fun idColumn() = "item_has_item_param_int.item_param_id"
}
