/*
 * Reads integer parameters of one item whose id is fixed at construction. loadParams asks for all
 * rows matching that item, and loadParam also narrows to one parameter id. Both build SQL from the
 * same IntParamSqlBuilder and pass it to the inherited convert methods.
 */
package pl.norririo.framework.treespot_framework.repository.param

import io.reactivex.Single
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.param.IntParamSqlBuilder
import pl.norririo.framework.treespot_framework.converters.param.IntParamConverter
import pl.norririo.framework.treespot_framework.entities.param.IntParam
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class IntParamRepository(
        val itemId: Int,
        converter: Converter<IntParam> = IntParamConverter()
) : Repository<IntParam>(converter, TreespotDatabaseManager) {

    /**
     * Held by the repository and used by both load methods, rather than created per call.
     */
    private val intParamSqlBuilder = IntParamSqlBuilder()

    /**
     * Selects item id, parameter id and value with only the item filter, and converts the result
     * as a list.
     */
    fun loadParams(): Single<List<IntParam>> {
        val sql = intParamSqlBuilder
                .withItemId()
                .withParamId()
                .withValue()
                .filterByItemId { FilterOption.EQ(it, itemId) }
                .buildSql()
        return getAndConvertItems(sql)
    }

    /**
     * Uses the same columns as loadParams plus a parameter id equality filter, and converts the
     * result as a single item.
     */
    fun loadParam(paramId: Int): Single<IntParam> {
        val sql = intParamSqlBuilder
                .withItemId()
                .withParamId()
                .withValue()
                .filterByItemId { FilterOption.EQ(it, itemId) }
                .filterByParamId { FilterOption.EQ(it, paramId) }
                .buildSql()
        return getAndConvertItem(sql)
    }
}
