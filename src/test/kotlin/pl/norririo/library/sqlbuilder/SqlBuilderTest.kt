/*
 * Checks the SQL text and argument list that a SqlBuilder subclass builds from filter, sort, join,
 * limit and distinct options, and tests the join and where helpers on their own. Whitespace is
 * collapsed before each comparison, so only token order counts. Arguments are compared as strings,
 * in the order their placeholders appear.
 */
package pl.norririo.library.sqlbuilder

import org.junit.Assert.assertEquals
import org.junit.Test
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.CrossJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where
import pl.norririo.library.sqlbuilder.sqlBuilder.ClausesCreators.WhereCreator
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

class SqlBuilderTest {

    /**
     * A small builder over the item table whose default join binds the language, which is why "pl"
     * is the first argument of every full build below.
     */
    private class ItemBuilder : SqlBuilder() {
        override var language = "pl"
        override fun getTableName() = "item"
        override fun idColumn() = "item.id"
        override fun addDefault() {
            // The parent defaults give the item.id column and FROM item seen in the expected SQL;
            // the lines after it add the translation column and join.
            super.addDefault()
            columns.add("item_translation.name")
            tables.add("item_translation")
            joins.add(InnerJoin("item_translation", "item.id", "item_translation.item_id",
                    Where.SimpleWhere(listOf(language), "item_translation.language = ?")))
        }
    }

    /**
     * Turns each run of spaces or newlines into one space, so the builder's own layout does not
     * affect any comparison.
     */
    private fun String.squeezed() = trim().replace(Regex("\\s+"), " ")

    @Test
    fun filterSortAndJoinGiveSqlWithArgumentsInPlaceholderOrder() {
        val sql = ItemBuilder()
                .addFilterOption(FilterOption.IN("item.type", 1, 2, 3))
                .addFilterOption(FilterOption.EQ("item.category_id", 7).addOr(FilterOption.ISNULL("item.category_id")))
                .addSortOption(SortOption.DESC("item.weight"))
                .withLimitAndOffset(10, 20)
                .buildSql()

        assertEquals("SELECT item.id,item_translation.name FROM item " +
                "JOIN item_translation on item.id = item_translation.item_id AND item_translation.language = ? " +
                "WHERE (item.type IN (?,?,?)) AND (item.category_id = ? OR item.category_id IS NULL) " +
                "ORDER BY item.weight DESC LIMIT 10 OFFSET 20", sql.sql.squeezed())
        // The join's argument comes first, then filter values in the order the filters were added;
        // ISNULL adds none, numbers arrive as strings, and limit and offset are written into the
        // text.
        assertEquals(listOf("pl", "1", "2", "3", "7"), sql.array.toList())
    }

    @Test
    fun emptyInAndNotInListsGiveClausesWithoutPlaceholdersSoLaterArgumentsKeepTheirPlace() {
        val sql = ItemBuilder()
                .addFilterOption(FilterOption.IN("item.type", emptyList<Any>()))
                .addFilterOption(FilterOption.NIN("item.category_id", emptyList<Any>()))
                .addFilterOption(FilterOption.EQ("item.id", 4))
                .buildSql()

        assertEquals("SELECT item.id,item_translation.name FROM item " +
                "JOIN item_translation on item.id = item_translation.item_id AND item_translation.language = ? " +
                "WHERE (item.type IN ()) AND (item.category_id NOT IN ()) AND (item.id = ?)", sql.sql.squeezed())
        // Empty lists write no placeholder, so 4 follows the language directly.
        assertEquals(listOf("pl", "4"), sql.array.toList())
    }

    @Test
    fun buildingTwiceGivesTheSameSqlAndClearDropsFilters() {
        val builder = ItemBuilder().addFilterOption(FilterOption.LIKE("item_translation.name", "%zam%")).addDistinct()
        val first = builder.buildSql()
        // The clearing build matches the first one, so building must not add the defaults twice;
        // clear then drops the filter but keeps DISTINCT, as the next build shows.
        assertEquals(first.sql.squeezed(), builder.buildSql(clear = true).sql.squeezed())
        assertEquals("SELECT DISTINCT item.id,item_translation.name FROM item " +
                "JOIN item_translation on item.id = item_translation.item_id AND item_translation.language = ?",
                builder.buildSql().sql.squeezed())
    }

    @Test
    fun aCrossJoinWithAConditionTakesItAsItsOnClause() {
        assertEquals("CROSS JOIN season ON season.item_id = ?" to listOf("4"),
                CrossJoin("season", Where.SimpleWhere("season.item_id = ?", 4)).prepareSqlClause())
    }

    @Test
    fun andAndOrWheresBringTheirOwnConnectorAndDropItWhenFirst() {
        // The leading AndWhere loses its AND, the OrWhere keeps OR, and the later SimpleWhere is
        // joined with AND.
        assertEquals("WHERE a = ? OR b = ? AND c = ?" to listOf("1", "2", "3"), WhereCreator().createWhere(listOf(
                Where.AndWhere(listOf("1"), "a = ?"), Where.OrWhere(listOf("2"), "b = ?"), Where.SimpleWhere("c = ?", 3))))
    }
}
