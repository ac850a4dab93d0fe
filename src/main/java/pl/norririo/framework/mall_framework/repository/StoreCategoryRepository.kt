/*
 * Store categories are only read as whole lists here. The repository works on the Treespot
 * database and converts rows with StoreCategoryConverter unless another converter is passed.
 */
package pl.norririo.framework.mall_framework.repository

import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.mall_framework.converter.StoreCategoryConverter
import pl.norririo.framework.mall_framework.entity.StoreCategory
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

/**
 * Because flatMapSingle starts each query as soon as it arrives, lists from quick successive
 * builders may be emitted out of order.
 */
class StoreCategoryRepository(converter: Converter<StoreCategory> = StoreCategoryConverter()) : Repository<StoreCategory>(converter, TreespotDatabaseManager) {

    /**
     * Each SqlBuilder pushed in is built into SQL and queried; the converted list is emitted.
     */
    val storeCategoryListCreator = BiRxRelay<SqlBuilder, List<StoreCategory>> { it.map { it.buildSql() }.flatMapSingle { getAndConvertItems(it) } }
}
