/*
 * Reads string parameters, taking the item id on each call instead of at construction and always
 * converting with StringParamConverter. All three methods select item id, parameter id and value,
 * and differ only in their filters: the whole item, a set of parameter ids, or one parameter id.
 */
package pl.norririo.framework.treespot_framework.repository.param

import io.reactivex.Single
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.param.StringParamSqlBuilder
import pl.norririo.framework.treespot_framework.converters.param.StringParamConverter
import pl.norririo.framework.treespot_framework.entities.param.StringParam
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class StringParamRepository
    : Repository<StringParam>(StringParamConverter(), TreespotDatabaseManager) {

    // Each call starts from a new StringParamSqlBuilder. This query filters only by item id and
    // returns a list.
    fun loadParams(itemId: Int): Single<List<StringParam>> {
        val sql = StringParamSqlBuilder()
                .withItemId()
                .withParamId()
                .withValue()
                .filterByItemId { FilterOption.EQ(it, itemId) }
                .buildSql()
        return getAndConvertItems(sql)
    }

    // The IN filter keeps rows whose parameter id is any entry of paramIds; for example, [3, 5]
    // keeps parameters 3 and 5 of the item.
    fun loadParams(itemId: Int, paramIds: List<Int>): Single<List<StringParam>> {
        val sql = StringParamSqlBuilder()
                .withItemId()
                .withParamId()
                .withValue()
                .filterByItemId { FilterOption.EQ(it, itemId) }
                .filterByParamId { FilterOption.IN(it, paramIds) }
                .buildSql()
        return getAndConvertItems(sql)
    }

    // Both filters use equality, and the SQL goes to getAndConvertItem for a single result.
    fun loadParam(itemId: Int, paramId: Int): Single<StringParam> {
        val sql = StringParamSqlBuilder()
                .withItemId()
                .withParamId()
                .withValue()
                .filterByItemId { FilterOption.EQ(it, itemId) }
                .filterByParamId { FilterOption.EQ(it, paramId) }
                .buildSql()
        return getAndConvertItem(sql)
    }

}
