/*
 * Loads one enum-typed parameter of a fixed item. The item id is set at construction, and each
 * loadParam call supplies a parameter id, builds SQL with EnumParamSqlBuilder and converts the row
 * with the given converter, EnumParamConverter by default.
 */
package pl.norririo.framework.treespot_framework.repository.param

import io.reactivex.Single
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.param.EnumParamSqlBuilder
import pl.norririo.framework.treespot_framework.converters.param.EnumParamConverter
import pl.norririo.framework.treespot_framework.entities.param.EnumParam
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class EnumParamRepository(
        val itemId: Int,
        converter: Converter<EnumParam> = EnumParamConverter()
) : Repository<EnumParam>(converter, TreespotDatabaseManager) {

    /**
     * A single builder instance per repository, reused by every loadParam call.
     */
    private val enumParamSqlBuilder = EnumParamSqlBuilder()

    /**
     * Selects name, parameter id and value, keeping only rows that match both itemId and paramId.
     */
    fun loadParam(paramId: Int): Single<EnumParam> {
        val sql = enumParamSqlBuilder
                .withName()
                .withParamId()
                .withValue()
                .filterByItemId { FilterOption.EQ(it, itemId) }
                .filterByParamId { FilterOption.EQ(it, paramId) }
                .buildSql()
        return getAndConvertItem(sql)
    }
}
