/*
 * Loads every route point from the Treespot database as one list, reading it in a fixed number of
 * paged queries. The public loadAllByChunks wraps a private loader that counts the rows, splits
 * the count into equal pages plus a larger final page, and reads the pages in increasing offset
 * order. The same builder instance is reconfigured for each page, so pages are built and read one
 * after another.
 */
package pl.norririo.framework.treespot_framework.repository.router

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.route.RoutePointSqlBuilder

class RoutePointRepository(converter: Converter<RoutePoint>) :
    Repository<RoutePoint>(converter, TreespotDatabaseManager) {

    /**
     * Defaults to 35 pages; the returned Single does its database work on the IO scheduler once
     * subscribed.
     */
    fun loadAllByChunks(builder: RoutePointSqlBuilder, chunks: Int = 35): Single<List<RoutePoint>> {
        return loadObservableList(chunks, builder).subscribeOn(Schedulers.io())
    }

    // Reads the whole route_point table in `chunks` pages; the last page takes the remainder.
    private fun loadObservableList(chunks: Int, builder: RoutePointSqlBuilder): Single<List<RoutePoint>> {
        return Single.create<List<RoutePoint>> { emitter ->
            TreespotDatabaseManager.currentDatabase.useDatabase { db ->
                var offset = 0
                val list = mutableListOf<RoutePoint>()
                // Counts the rows first so that the page sizes can be derived before any data is
                // read.
                val cursor = db.readableDatabase.rawQuery("SELECT COUNT(*) FROM route_point", emptyArray())
                cursor.moveToFirst()
                val count = cursor.getInt(0)
                // Integer division: for example, 100 rows in 35 chunks gives limit 2 and lastLimit
                // 100 - 34*2 = 32, so the last page takes the remainder.
                val limit = count / chunks
                val lastLimit = count - ((chunks -1) * limit)
                println("LIMIT: $limit")
                println("OFFSET: $limit")
                println("lastLimit: $lastLimit")
                cursor.close()

                val sql = builder.withAll()
                    .withLimitAndOffset(limit)
                    .buildSql(false)

                // Reads the first page; offset then moves past it.
                val firstPage = simpleGetAndConvertItems(sql)
                list.addAll(firstPage)
                offset += limit

                (1..chunks-2).forEach {
                        // Covers the middle pages 1 to chunks-2, each of limit rows; in the
                        // example, 33 pages bring offset to 68.
                        val pageSql = builder
                            .withLimitAndOffset(limit, offset)
                            .buildSql(false)
                        val page = simpleGetAndConvertItems(pageSql)
                        list.addAll(page)
                        offset += limit
                    }

                // Reads lastLimit rows from the current offset, 32 rows from 68 in the example,
                // reaching the counted total.
                val lastPageSql = builder
                    .withLimitAndOffset(lastLimit, offset)
                    .buildSql()

                val lastPage = simpleGetAndConvertItems(lastPageSql)
                list.addAll(lastPage)

                // Emits all the pages joined in offset order as a single list.
                emitter.onSuccess(list)
            }
        }
    }
}
