/*
 * Gives PriceSeason read access on top of the shared Repository base and TreespotDatabaseManager.
 * The converter defaults to PriceSeasonConverter, and one relay turns each SqlBuilder into a
 * converted list of seasons.
 */
package pl.norririo.framework.treespot_framework.repository.priceList

import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.converters.priceList.PriceSeasonConverter
import pl.norririo.framework.treespot_framework.entities.priceList.PriceSeason
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

class PriceSeasonRepository(
		converter: Converter<PriceSeason> = PriceSeasonConverter()
) : Repository<PriceSeason>(converter, TreespotDatabaseManager) {

	/**
	 * Each emitted builder becomes SQL text via buildSql before getAndConvertItems runs it.
	 * flatMapSingle can emit overlapping results out of request order.
	 */
	val priceSeasonListCreator = BiRxRelay<SqlBuilder, List<PriceSeason>> { singleSql ->
		singleSql
				.map { it.buildSql() }
				.flatMapSingle { getAndConvertItems(it) }
	}
}
