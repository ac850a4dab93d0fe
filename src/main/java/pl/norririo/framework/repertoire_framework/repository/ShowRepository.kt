/*
 * Show repository on TreespotDatabaseManager whose relays turn incoming SqlBuilder streams into
 * SQL queries and emit converted Show results.
 */
package pl.norririo.framework.repertoire_framework.repository

import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.repertoire_framework.converters.ShowConverter
import pl.norririo.framework.repertoire_framework.entities.Show
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

class ShowRepository(converter: Converter<Show> = ShowConverter()): Repository<Show>(converter, TreespotDatabaseManager) {

    /**
     * Each SqlBuilder in the stream is built to SQL and loaded as a list; flatMapSingle can run
     * queries concurrently, so results may arrive out of order.
     */
    val showListCreator = BiRxRelay<SqlBuilder, List<Show>> { it.map { it.buildSql() }.flatMapSingle { getAndConvertItems(it) } }

    /**
     * This follows the same pipeline, but getAndConvertItem yields one Show per query.
     */
    val showCreator = BiRxRelay<SqlBuilder, Show> { it.map { it.buildSql() }.flatMapSingle { getAndConvertItem(it) } }

}
