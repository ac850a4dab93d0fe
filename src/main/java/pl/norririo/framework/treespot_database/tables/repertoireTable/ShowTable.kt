/*
 * Holds the SQL table name and the show column names as compile-time strings, each written as
 * table.column so it can go straight into a query that joins several tables. Every name in Columns
 * is built from TABLE_NAME by a string template, so ITEM_ID becomes show.item_id.
 */
package pl.norririo.framework.treespot_database.tables.repertoireTable

interface ShowTable {
    companion object {
        const val TABLE_NAME = "show"
    }

    interface Columns {
        companion object {
            const val ITEM_ID = "$TABLE_NAME.item_id"
            const val GENRE_ID = "$TABLE_NAME.genre_id"
            const val TYPE = "$TABLE_NAME.type"
            const val RELEASE_DATE = "$TABLE_NAME.release_date"
            const val RELEASE_DATE_PL = "$TABLE_NAME.release_date_pl"
            const val DURATION = "$TABLE_NAME.duration"
            const val PRODUCTION_YEAR = "$TABLE_NAME.production_year"
            const val COUNTRY = "$TABLE_NAME.country"
            const val URL = "$TABLE_NAME.url"
            const val AUTHOR = "$TABLE_NAME.author"
            const val ORIGINAL_TITLE = "$TABLE_NAME.original_title"
            /**
             * Unlike its neighbours this name has no table prefix, so it reads as the bare
             * photo_id and the database decides which joined table it refers to.
             */
            const val PHOTO_ID = "photo_id"
            const val DIRECTOR = "$TABLE_NAME.director"
            const val WRITER = "$TABLE_NAME.writer"
            const val MUSIC = "$TABLE_NAME.music"
            const val CAST = "$TABLE_NAME.cast"
            const val CINEMATOGRAPHY = "$TABLE_NAME.cinematography"
            const val DESIGN = "$TABLE_NAME.design"
        }
    }
}
