/*
 * Runs RawSql queries through an entity loader built from the database manager and turns the
 * resulting cursor into entities of type T with a Converter. Each conversion method takes an
 * optional converter that defaults to the repository's own. The get methods wrap their result in a
 * Single, while the simple methods return the list or nullable entity directly.
 */
package pl.norririo.framework.core_treespot_framework.repository

import android.database.Cursor
import io.reactivex.Single
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.loader.EntityLoader
import pl.norririo.framework.core_database.loader.RXEntityLoader
import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

abstract class Repository<T : IdentifiableEntity>(
    val converter: Converter<T>,
    databaseManager: AbstractDatabaseManager
) {

    /**
     * Created once per repository, and every method below goes through this loader.
     */
    val loader: EntityLoader<T> = RXEntityLoader(databaseManager)

    /**
     * Hands back the raw cursor with no conversion, so the caller must read it.
     */
    fun executeLoad(
        rawSql: RawSql
    ): Single<Cursor> =
        loader.load(rawSql)

    fun getAndConvertItems(
        rawSql: RawSql, entityConverter: Converter<T> = converter
    ): Single<List<T>> =
        loader.load({ cursor ->
            entityConverter.fastConvertToList(cursor)
        }, rawSql)

    fun getAndConvertItem(
        rawSql: RawSql, entityConverter: Converter<T> = converter
    ): Single<T> =
        loader.loadSingle({ cursor ->
            entityConverter.convertSingle(cursor)
        }, rawSql)

    /**
     * Also passes the given entity to the converter together with the cursor.
     */
    fun getAndConvertItem(
        rawSql: RawSql, entity: T, entityConverter: Converter<T> = converter
    ): Single<T> =
        loader.loadSingle({ cursor ->
            entityConverter.convertSingle(cursor, entity)
        }, rawSql)

    fun simpleGetAndConvertItems(
        rawSql: RawSql, entityConverter: Converter<T> = converter
    ): List<T> =
        loader.simpleLoadList({ cursor ->
            entityConverter.fastConvertToList(cursor)
        }, rawSql)

    /**
     * Result may be null.
     */
    fun simpleGetAndConvertItem(
        rawSql: RawSql, entityConverter: Converter<T> = converter
    ): T? =
        loader.simpleLoad({ cursor ->
            entityConverter.convertSingle(cursor)
        }, rawSql)

}
