/*
 * Builds the mall framework's test database and the rows it is filled with. table turns a name,
 * its columns and its rows into one UpdateModel, and start passes such models to
 * TestDatabase.start, so a test can call start(*mall) or add its own tables. The mall rows link by
 * id: store_has_category puts store 1 in category 10, store 2 in 11 and store 3 in 12, which is a
 * child of 11 by parent_id. article_has_store ties article 5 to store 1 and article 6 to store 2.
 * Every row gives its values in its table's column order, so its length must equal the column
 * count.
 */
package pl.norririo.framework.mall_framework

import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_database.updater.models.UpdateModel
import pl.norririo.framework.treespot_framework.TestDatabase

/**
 * The app's database as TreespotDatabaseTest builds it (tables from the assets, through
 * TreespotDatabaseManager), with the given rows saved by core_database's Saver.
 */
object MallTestDatabase {

    /**
     * Passes the tables through to TestDatabase.start with item weight and the public app switched
     * off, and returns the database it gives back.
     */
    fun start(vararg tables: UpdateModel): ControlledDatabase =
            TestDatabase.start(*tables, itemWeightEnabled = false, publicAppEnabled = false)

    /** Rows may hold null, which Saver stores as SQL NULL. */
    @Suppress("UNCHECKED_CAST")
    fun table(name: String, vararg columns: String, rows: List<List<Any?>>) =
            UpdateModel(name, arrayOf(*columns), rows.map { (it as List<Any>).toTypedArray() }.toTypedArray())

    /**
     * Three stores in two categories; store 1 has its own hours and a running promotion, store 2
     * an expired one and only the shared default hours (the row without store_id).
     */
    val mall = arrayOf(
            table("store", "id", "code", "address", "email", "phone", "website", "level", "logo", rows = listOf(
                    listOf(1, "A1", "ul. Rynek 1", "apteka@example.com", "+48 16 000 00 01", "http://apteka.example", 0, "apteka.png"),
                    listOf(2, "B2", "ul. Rynek 2", "", "", "", 1, "bistro.png"),
                    listOf(3, "C3", "ul. Rynek 3", "", "", "", 1, "cukiernia.png"))),
            table("store_translation", "store_id", "lang", "name", "description", rows = listOf(
                    listOf(1, "pl", "Apteka", "Leki i kosmetyki"),
                    listOf(2, "pl", "Bistro", "Obiady domowe"),
                    listOf(3, "pl", "Cukiernia", "Ciasta"))),
            table("store_category", "id", "parent_id", "sequence", "background_id", "logo", rows = listOf(
                    listOf(10, 0, 2, 7, "zdrowie.png"),
                    listOf(11, 0, 1, 8, "jedzenie.png"),
                    listOf(12, 11, 1, 9, "slodycze.png"))),
            table("store_category_translation", "store_category_id", "lang", "title", rows = listOf(
                    listOf(10, "pl", "Zdrowie"),
                    listOf(11, "pl", "Jedzenie"),
                    listOf(12, "pl", "Słodycze"))),
            table("store_has_category", "store_id", "category_id", rows = listOf(
                    listOf(1, 10), listOf(2, 11), listOf(3, 12))),
            table("store_open_time", "id", "store_id", "weight", "day_1_start", "day_1_end", "day_2_start", "day_2_end",
                    "day_3_start", "day_3_end", "day_4_start", "day_4_end", "day_5_start", "day_5_end",
                    "day_6_start", "day_6_end", "day_7_start", "day_7_end", rows = listOf(
                    listOf(1, 1, 0, 540, 1260, 540, 1260, 540, 1260, 540, 1260, 540, 1260, 600, 900, 0, 0),
                    listOf(2, null, 1, 480, 1200, 480, 1200, 480, 1200, 480, 1200, 480, 1200, 480, 1200, 480, 1200))),
            table("article", "id", "thumb_id", "weight", "date_add", "date_publish", "date_expire", rows = listOf(
                    listOf(5, 51, 1, "2026-12-01 08:00:00", "2026-12-02 09:30:00", "2099-01-01 00:00:00"),
                    listOf(6, 0, 2, "2019-01-01 08:00:00", "2019-01-02 08:00:00", "2019-02-01 00:00:00"))),
            table("article_translation", "article_id", "lang", "title", "content", rows = listOf(
                    listOf(5, "pl", "Rabat 20%", "<p>Na wszystkie kosmetyki</p>"),
                    listOf(6, "pl", "Zupa dnia", "<p>Minęło</p>"))),
            table("article_has_store", "article_id", "store_id", rows = listOf(listOf(5, 1), listOf(6, 2))))
}
