/*
 * Store repository over the Treespot database with a list relay and a single-item relay, both
 * converting rows with StoreConverter unless another converter is passed.
 */
package pl.norririo.framework.mall_framework.repository

import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.mall_framework.converter.StoreConverter
import pl.norririo.framework.mall_framework.entity.Store
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

/**
 * Both relays use flatMapSingle, which does not wait for one query to finish before starting the
 * next, so emissions may not follow push order.
 */
class StoreRepository(converter: Converter<Store> = StoreConverter()) : Repository<Store>(converter, TreespotDatabaseManager) {

    /**
     * Each SqlBuilder pushed in is built into SQL and queried; the converted list is emitted.
     */
    val storeListCreator = BiRxRelay<SqlBuilder, List<Store>> { it.map { it.buildSql() }.flatMapSingle { getAndConvertItems(it) } }

    /**
     * Same pipeline as storeListCreator, but each query yields one converted Store.
     */
    val storeCreator = BiRxRelay<SqlBuilder, Store> { it.map { it.buildSql() }.flatMapSingle { getAndConvertItem(it) } }
}
