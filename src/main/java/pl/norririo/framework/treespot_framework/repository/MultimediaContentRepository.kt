/*
 * Loads MultimediaContent entities from the Treespot database, using MultimediaContentConverter
 * unless the caller passes another converter.
 */
package pl.norririo.framework.treespot_framework.repository

import io.reactivex.Single
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaContentSqlBuilder
import pl.norririo.framework.treespot_framework.converters.MultimediaContentConverter
import pl.norririo.framework.treespot_framework.entities.MultimediaContent

class MultimediaContentRepository(
    converter: Converter<MultimediaContent> = MultimediaContentConverter()
) : Repository<MultimediaContent>(converter, TreespotDatabaseManager) {

    private val multimediaContentSqlBuilder = MultimediaContentSqlBuilder()

    /**
     * Returns a Single that loads and converts the rows chosen by the builder after withContent().
     * Every call reuses the one builder kept for the repository's lifetime.
     */
    fun loadMultimedias(): Single<List<MultimediaContent>> =
        getAndConvertItems(multimediaContentSqlBuilder.withContent().buildSql())
}
