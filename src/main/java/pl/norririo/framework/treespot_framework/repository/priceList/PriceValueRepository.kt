/*
 * Gives PriceValue read access on top of the shared Repository base and TreespotDatabaseManager.
 * The converter defaults to PriceValueConverter, and one relay maps each SqlBuilder to a converted
 * list of values.
 */
package pl.norririo.framework.treespot_framework.repository.priceList

import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.converters.priceList.PriceValueConverter
import pl.norririo.framework.treespot_framework.entities.priceList.PriceValue
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

class PriceValueRepository(
		converter: Converter<PriceValue> = PriceValueConverter()
) : Repository<PriceValue>(converter, TreespotDatabaseManager) {

	/**
	 * buildSql runs before querying, and getAndConvertItems supplies the list. Overlapping queries
	 * may complete out of order under flatMapSingle.
	 */
	val priceValueListCreator = BiRxRelay<SqlBuilder, List<PriceValue>> { singleSql ->
		singleSql
				.map { it.buildSql() }
				.flatMapSingle { getAndConvertItems(it) }
	}
}
