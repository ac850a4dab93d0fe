/*
 * Binds the generic Repository to Advertise entities, reading through TreespotDatabaseManager and
 * converting rows with an AdvertiseConverter unless the caller passes another converter.
 */
package pl.norririo.framework.treespot_framework.repository

import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.converters.AdvertiseConverter
import pl.norririo.framework.treespot_framework.entities.Advertise
import pl.norririo.framework.core_treespot_framework.repository.Repository

class AdvertiseRepository(
    converter: Converter<Advertise> = AdvertiseConverter()
) : Repository<Advertise>(converter, TreespotDatabaseManager)
