/*
 * Builds queries over the multimedia table. The with methods add columns, the filterBy methods
 * register filters and sortByOrdinary registers ordering, and each returns the same builder so
 * calls can chain. All of these calls change the inherited columns, joins, filterCreator and
 * sortCreator, which together decide what the built query selects. Titles come from
 * multimedia_translation, and only when translation is enabled in the application settings.
 */
package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.treespot_database.tables.treespotTable.MultimediaTable
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.LeftOuterJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

@Suppress("unused")
class MultimediaSqlBuilder : BaseSqlBuilder() {

    override fun getTableName(): String
        = "multimedia"

    override fun idColumn(): String = "multimedia.id"

    fun withAuthor(): MultimediaSqlBuilder{
        columns.add("multimedia.author")
        return this
    }

    fun withData(): MultimediaSqlBuilder{
        columns.add("multimedia.data")
        return this
    }

    fun withType(): MultimediaSqlBuilder{
        columns.add("multimedia.type")
        return this
    }

    fun withRole(): MultimediaSqlBuilder{
        columns.add("multimedia.role")
        return this
    }

    fun withItemId(): MultimediaSqlBuilder{
        columns.add("multimedia.item_id")
        return this
    }

    fun withTitle(): MultimediaSqlBuilder {
        // When translation is disabled, nothing is added here, so the query has no title column at
        // all.
        if (DatabaseApplication.settings.multimediaTranslationEnabled) {
            // A left outer join keeps multimedia rows that have no translation in the current
            // language, and their title comes back as null. The builder's language is bound to the
            // ? placeholder.
            joins.add(LeftOuterJoin(
                "multimedia_translation",
                "multimedia.id",
                MultimediaTable.Translation.MULTIMEDIA_ID,
                Where.SimpleWhere("${MultimediaTable.Translation.LANG} = ?", language)
            ))
            columns.add(MultimediaTable.Translation.TITLE)
        }
        return this
    }

    fun filterByItemId(func: (String) -> FilterOption): MultimediaSqlBuilder {
        filterCreator.addToFilter("multimedia.item_id", func)
        return this
    }

    fun filterByType(func: (String) -> FilterOption): MultimediaSqlBuilder {
        filterCreator.addToFilter("multimedia.type", func)
        return this
    }

    fun filterByRole(func: (String) -> FilterOption): MultimediaSqlBuilder {
        filterCreator.addToFilter("multimedia.role", func)
        return this
    }

    fun sortByOrdinary(func: (String) -> SortOption): MultimediaSqlBuilder {
        sortCreator.addToSorter("multimedia.ordinary", func)
        return this
    }

}
