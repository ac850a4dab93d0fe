/*
 * Gives Page entities the generic Repository behaviour over TreespotDatabaseManager, converting
 * with a PageConverter unless the caller passes a different Converter<Page>.
 */
package pl.norririo.framework.treespot_framework.repository

import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_framework.converters.PageConverter
import pl.norririo.framework.treespot_framework.entities.Page

class PageRepository(converter: Converter<Page> = PageConverter()) : Repository<Page>(converter, TreespotDatabaseManager) {
    private val multimediaSqlBuilder = MultimediaSqlBuilder()
}
