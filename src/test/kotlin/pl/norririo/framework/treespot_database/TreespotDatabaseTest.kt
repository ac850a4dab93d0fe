/*
 * Builds the real app database through TestDatabase and checks the table set, the asset data, the
 * rebuild on a new version, the Saver, and the SQL from ItemSqlBuilder. Each test starts from a
 * fresh build, because start first clears the managers' remembered flags. Writes go through
 * onWorker, since the database refuses them on the main thread. Reads use the helper's readable
 * database directly.
 */
package pl.norririo.framework.treespot_database

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_database.databaseCreator.SimpleDatabaseCreator
import pl.norririo.framework.core_database.updater.models.UpdateModel
import pl.norririo.framework.core_database.updater.save.Saver
import pl.norririo.framework.core_database.updater.state.DatabaseState
import pl.norririo.framework.treespot_framework.TestDatabase
import pl.norririo.framework.treespot_framework.TestDatabase.onWorker
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/** The app's database as App builds it on first start: from the assets, through TreespotDatabaseManager. */
@RunWith(RobolectricTestRunner::class)
class TreespotDatabaseTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The database as App builds it, with the default settings (no item weights, no public app). */
    private fun start() = TestDatabase.start(itemWeightEnabled = false, publicAppEnabled = false)

    /**
     * Runs a raw query with string arguments and collects the first column of each row as text.
     * The use block closes the cursor even when reading fails.
     */
    private fun ControlledDatabase.strings(sql: String, vararg args: String): List<String> =
            treespotDatabaseHelper.readableDatabase.rawQuery(sql, args).use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList()
            }

    @Test
    fun firstStartBuildsTheTablesAndThePlannerAndFillsThemFromTheAssets() {
        val database = start()

        // sqlite_master lists every table, and containsAll allows extra ones. The planner table
        // comes from the PlannerInterferer in TestDatabase's configuration.
        val tables = database.strings("SELECT name FROM sqlite_master WHERE type = 'table'")
        assertTrue(tables.containsAll(listOf("item", "item_translation", "item_category", "multimedia", "trip",
                "route_segment", "route_point", "page", "price_value", "store_open_time", "show", "planner")))
        // The assets hold a single English item translation.
        assertEquals(listOf("Lubaczów Town Hall"), database.strings("SELECT name FROM item_translation WHERE lang = ?", "en"))
        assertTrue(database.currentState.dataReady)
        // The manager's process-wide memory holds the last-modified time set by the build, checked
        // here against a fixed expected value.
        assertEquals(1577836800L, TreespotDatabaseManager.memory.lastModifiedTime)
    }

    @Test
    fun aNewVersionRebuildsTheTablesFromTheAssetsButKeepsThePlanner() {
        val database = start()
        // Adds a planner row and a second city row next to the assets' city 1, so the restarts
        // below show which tables survive.
        onWorker {
            database.useWritableDatabase {
                it.execSQL("INSERT INTO planner (id, type) VALUES (1, 'REGULAR_TREESPOT')")
                it.execSQL("INSERT INTO city (id, region_id) VALUES (2, 1)")
            }
        }
        // Re-runs the structure update with the same helper and configuration, changing only the
        // version number.
        fun restart(version: Int) = onWorker {
            SimpleDatabaseCreator(database.databaseConfiguration.copy(dataBaseVersion = version),
                    database.treespotDatabaseHelper, app).updateStructureFromAssets()
        }

        // With the version unchanged at 40, no table is rebuilt, so both city rows remain. The
        // state reports the structure ready but the data not ready.
        assertEquals(DatabaseState(structureReady = true, dataReady = false), restart(40))
        assertEquals(listOf("1", "2"), database.strings("SELECT id FROM city"))

        // Version 41 recreates the tables from the assets without their data, so city is empty.
        // The planner keeps its row.
        assertEquals(DatabaseState(structureReady = true, dataReady = false), restart(41))
        assertEquals(emptyList<String>(), database.strings("SELECT id FROM city"))
        assertEquals(listOf("1"), database.strings("SELECT id FROM planner"))
    }

    @Test
    fun saverReplacesTheRowsOfATableAndKeepsOnlyItsColumns() {
        val database = start()

        onWorker {
            // The row lists a rating column that item_translation does not have.
            Saver(database).saveData(listOf(UpdateModel("item_translation",
                    arrayOf("item_id", "lang", "name", "rating"),
                    arrayOf(arrayOf(2, "pl", "Cerkiew w Radrużu", 5)))))
        }

        // The saved row replaced the asset's translation, and the rating value was dropped.
        assertEquals(listOf("2|pl|Cerkiew w Radrużu"),
                database.strings("SELECT item_id || '|' || lang || '|' || name FROM item_translation"))
        // Tables not named in the update keep their asset rows.
        assertEquals(listOf("Zabytki", "Monuments"), database.strings("SELECT name FROM item_category_translation"))
    }

    @Test
    fun itemSqlJoinsTheTranslationInTheCurrentLanguageAndFiltersOnTheBuiltTables() {
        val database = start()

        val sql = ItemSqlBuilder().withName().withCategoryName()
                .filterByAnyCategoryId { FilterOption.EQ(it, 1) }
                .buildSql()

        // Whitespace is collapsed before comparing, so only the SQL tokens matter. Both
        // translations are joined in the current language. The category filter matches either the
        // item's main category or an extra one from item_has_category.
        assertEquals("SELECT DISTINCT item_translation.name,item_category_translation.name as category_name,item.id " +
                "FROM item JOIN item_translation on item.id = item_translation.item_id AND item_translation.lang = ? " +
                "LEFT OUTER JOIN item_category_translation on item.category_id = item_category_translation.item_category_id " +
                "AND item_category_translation.lang = ? " +
                "LEFT OUTER JOIN item_has_category on item.id = item_has_category.item_id " +
                "WHERE (item.category_id = ? OR item_has_category.category_id = ?)",
                sql.sql.trim().replace(Regex("\\s+"), " "))
        // The arguments follow the placeholders: the language for each of the two joins, then the
        // category id once for each branch of the OR.
        assertEquals(listOf("pl", "pl", "1", "1"), sql.array.toList())
        // The built SQL runs against the asset tables, and only the first row is read.
        val rows = database.treespotDatabaseHelper.readableDatabase.rawQuery(sql.sql, sql.array).use {
            it.moveToFirst()
            listOf(it.getString(it.getColumnIndex("name")), it.getString(it.getColumnIndex("category_name")))
        }
        assertEquals(listOf("Ratusz w Lubaczowie", "Zabytki"), rows)
    }
}
