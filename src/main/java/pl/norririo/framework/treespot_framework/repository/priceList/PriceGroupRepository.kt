/*
 * Gives PriceGroup read access on top of the shared Repository base and TreespotDatabaseManager.
 * Each relay turns an incoming SqlBuilder into SQL text with buildSql, then hands it to a base
 * fetch that returns a Single.
 */
package pl.norririo.framework.treespot_framework.repository.priceList

import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.converters.priceList.PriceGroupConverter
import pl.norririo.framework.treespot_framework.entities.priceList.PriceGroup
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

class PriceGroupRepository(
		converter: Converter<PriceGroup> = PriceGroupConverter()
) : Repository<PriceGroup>(converter, TreespotDatabaseManager) {

	/**
	 * Because flatMapSingle subscribes to each query without waiting for the previous one, results
	 * of overlapping queries can arrive in completion order rather than request order.
	 */
	val priceGroupListCreator = BiRxRelay<SqlBuilder, List<PriceGroup>> { singleSql ->
		singleSql
				.map { it.buildSql() }
				.flatMapSingle { getAndConvertItems(it) }
	}

	/**
	 * Same pipeline as the list relay, but getAndConvertItem yields one PriceGroup per query.
	 */
	val priceGroupCreator = BiRxRelay<SqlBuilder, PriceGroup> { singleSql ->
		singleSql
				.map { it.buildSql() }
				.flatMapSingle { getAndConvertItem(it) }
	}
}
