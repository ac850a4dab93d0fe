/*
 * Keeps planner entries, rows in the "planner" table keyed by an item id and a planner type, on
 * top of the Repository base bound to TreespotDatabaseManager. Reads build SQL with
 * PlannerSqlBuilder and return RxJava Singles that map the cursor to a list, a row count or a
 * boolean. Writes run directly on the current database's writable connection. Each public method
 * is synchronized on the repository instance.
 */
package pl.norririo.framework.treespot_framework.repository

import io.reactivex.Single
import org.jetbrains.anko.db.insert
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_database.extensions.removeTableName
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.PlannerSqlBuilder
import pl.norririo.framework.treespot_database.types.PlannerType
import pl.norririo.framework.treespot_framework.converters.PlannerConverter
import pl.norririo.framework.treespot_framework.entities.Planner
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.framework.core_database.main.TreespotDatabaseHelper

class PlannerRepository(
    converter: Converter<Planner> = PlannerConverter()
) : Repository<Planner>(converter, TreespotDatabaseManager) {

    /**
     * One builder instance serves every query method in this repository.
     */
    private val plannerSqlBuilder = PlannerSqlBuilder()

    @Synchronized
    fun loadItems(): Single<List<Planner>> {
        return getAndConvertItems(
            plannerSqlBuilder.withType().buildSql()
        )
    }

    @Synchronized
    fun itemsInPlanner(): Single<Int> {
        // The result is the number of rows the cursor holds for the planner query, with no type or
        // id filter applied.
        return executeLoad(
            plannerSqlBuilder.buildSql()
        )
            .map { cursor -> cursor.count }
    }

    /**
     * Any AbstractSimpleItem is checked under the REGULAR_TREESPOT type, using only its id.
     */
    @Synchronized
    fun isInPlanner(item: AbstractSimpleItem): Single<Boolean> =
        isInPlanner(item.id, PlannerType.REGULAR_TREESPOT)

    @Synchronized
    fun isInPlanner(id: Int, type: PlannerType): Single<Boolean> {
        // Both filters must match, so id 12 with REGULAR_TREESPOT does not match a row holding id
        // 12 with another type.
        val sql = plannerSqlBuilder
            .filterByType {
                FilterOption.EQ(it, type.text)
            }
            .filterById {
                FilterOption.EQ(it, id)
            }
            .buildSql(true)
        println("CHECKING PLANNER WITH SQL $sql")
        return executeLoad(sql).map {
            // The result is true whenever one or more rows match.
            it.count > 0
        }
    }

    @Synchronized
    fun addToPlanner(id: Int, type: PlannerType) {
        TreespotDatabaseManager.currentDatabase.useDatabase {
            insertToDatabase(it, id, type)
        }
    }

    @Synchronized
    fun removeFromPlanner(id: Int, type: PlannerType) {
        TreespotDatabaseManager.currentDatabase.useDatabase {
            deleteFromDatabase(it, id, type)
        }
    }

    @Synchronized
    private fun insertToDatabase(helper: TreespotDatabaseHelper, id: Int, type: PlannerType) {
        // The column names come from the qualified names with their table prefix removed. The
        // value stored for the type is its text.
        helper.writableDatabase.insert(
            "planner",
            "planner.id".removeTableName() to id,
            "planner.type".removeTableName() to type.text
        )
    }

    @Synchronized
    private fun deleteFromDatabase(helper: TreespotDatabaseHelper, id: Int, type: PlannerType) {
        // The row is removed only when both its id and its type match, bound as string arguments.
        // Rows with the same id but another type stay.
        helper.writableDatabase.delete(
            "planner",
            "planner.id = ? and planner.type = ?",
            arrayOf(
                id.toString(),
                type.text
            )
        )
    }

}
