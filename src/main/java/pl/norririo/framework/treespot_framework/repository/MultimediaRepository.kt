/*
 * Reads Multimedia rows from the Treespot database through the generic Repository, building each
 * SQL query with a MultimediaSqlBuilder held in a field and turning rows into entities with the
 * given Converter. The list query is built as a default argument, so each call that omits sql
 * builds it again. The single-item query runs on a background thread and opens the current
 * database to check its schema before choosing columns.
 */
package pl.norririo.framework.treespot_framework.repository

import io.reactivex.Single
import org.jetbrains.anko.doAsync
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_framework.converters.MultimediaConverter
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

class MultimediaRepository(converter: Converter<Multimedia> = MultimediaConverter()) : Repository<Multimedia>(converter, TreespotDatabaseManager) {
    private val multimediaSqlBuilder = MultimediaSqlBuilder()

    /**
     * The default query filters on equality with itemId; a caller passing its own sql bypasses
     * that filter, and itemId is then not used.
     */
    fun loadMultimedias(itemId: Int, sql: SqlBuilder = multimediaSqlBuilder.withAuthor().withType().withTitle().withItemId().filterByItemId { FilterOption.EQ(it, itemId) }): Single<List<Multimedia>> {
        return sql.buildSql().let { getAndConvertItems(it) }
    }

    fun loadMultimedia(id: Int): Single<Multimedia> {
        return Single.create<Multimedia> { emitter ->
            doAsync({ emitter.tryOnError(it) }) { 
                TreespotDatabaseManager.currentDatabase.useDatabase {
                    // Titles are only selected when the translation table is present
                    val hasTable = it.hasTable("multimedia_translation")
                    // The author, type and item id columns are always requested; only the title
                    // depends on hasTable, and the filter on id is applied either way.
                    val builder = multimediaSqlBuilder.withAuthor().withType().withItemId().apply {
                        if (hasTable) withTitle()
                        filterById { FilterOption.EQ(it, id) }
                    }
                    // blockingGet holds this worker thread until the converted item is ready, so
                    // the Single's result is delivered from inside useDatabase.
                    emitter.onSuccess(getAndConvertItem(builder.buildSql()).blockingGet())
                }
            }
        }
    }
}
