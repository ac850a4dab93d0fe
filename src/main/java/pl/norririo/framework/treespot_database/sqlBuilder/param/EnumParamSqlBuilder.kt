/*
 * Builds a query over item_has_item_param_int that reads enum-type item parameters. In these rows
 * the stored int value is an enum id, which can be resolved to its translated name in the
 * builder's language. Each method adds to the column, table, join or filter lists inherited from
 * BaseSqlBuilder and returns the same builder, so calls chain before the base class renders the
 * query.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.param

import pl.norririo.framework.core_database.extensions.removeTableName
import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.LeftOuterJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

class EnumParamSqlBuilder: BaseSqlBuilder() {

    fun withValue(): EnumParamSqlBuilder {
        columns.add("item_has_item_param_int.value")
        return this
    }

    /**
     * The left outer join matches the translation's item_param_enum_id to the stored int value.
     * Parameter rows with no translation in the current language are kept, and their name comes
     * back as NULL instead of the row being dropped.
     */
    fun withName(): EnumParamSqlBuilder{
        columns.add("item_param_enum_translation.name")
        tables.add("item_param_enum_translation")
        joins.add(
            LeftOuterJoin(
                "item_param_enum_translation",
                "item_param_enum_translation.item_param_enum_id",
                "item_has_item_param_int.value",
                // the join condition uses the bare column name, without the table prefix
                where = Where.SimpleWhere(
                    "${"item_param_enum_translation.lang".removeTableName()} = ?",
                    language
                )
            )
        )
        return this
    }

    fun withParamId(): EnumParamSqlBuilder{
        columns.add("item_has_item_param_int.item_param_id")
        return this
    }

    fun filterByItemId(func: (String) -> FilterOption): EnumParamSqlBuilder{
        filterCreator.addToFilter("item_has_item_param_int.item_id", func)
        return this
    }

    fun filterByParamId(func: (String) -> FilterOption): EnumParamSqlBuilder {
        filterCreator.addToFilter("item_has_item_param_int.item_param_id", func)
        return this
    }

    override fun getTableName(): String
        = "item_has_item_param_int"

    /**
     * The id column here is the item id, while IntParamSqlBuilder uses item_param_id for the same
     * table.
     */
    override fun idColumn() = "item_has_item_param_int.item_id"
}
