/*
 * Runs VenueShowTime queries against the Treespot database. Each relay takes SqlBuilder values,
 * builds their SQL and passes it to the inherited fetch-and-convert, which yields either a list or
 * a single entity.
 */
package pl.norririo.framework.repertoire_framework.repository

import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.repertoire_framework.converters.VenueShowTimeConverter
import pl.norririo.framework.repertoire_framework.entities.VenueShowTime
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

class VenueShowTimeRepository(
    converter: Converter<VenueShowTime> = VenueShowTimeConverter()
) : Repository<VenueShowTime>(converter, TreespotDatabaseManager) {

    val venueShowTimeListCreator = BiRxRelay<SqlBuilder, List<VenueShowTime>> {
        it.map {
            it.buildSql()
        }
            .flatMapSingle {
                getAndConvertItems(it)
            }
    }

    val venueShowTimeCreator = BiRxRelay<SqlBuilder, VenueShowTime> {
        it.map {
            it.buildSql()
        }
            .flatMapSingle {
                getAndConvertItem(it)
            }
    }
}
