/*
 * Binds PriceInfo to the shared Repository base and TreespotDatabaseManager, with a converter that
 * defaults to PriceInfoConverter and can be replaced through the constructor. It adds no members,
 * so all reads and writes go through the inherited API.
 */
package pl.norririo.framework.treespot_framework.repository.priceList

import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.converters.priceList.PriceInfoConverter
import pl.norririo.framework.treespot_framework.entities.priceList.PriceInfo

class PriceInfoRepository(
		converter: Converter<PriceInfo> = PriceInfoConverter()
) : Repository<PriceInfo>(converter, TreespotDatabaseManager)
