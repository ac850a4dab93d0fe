/*
 * Holds the SQL names for venue genres and their per-language translation rows, each qualified
 * with its own table name.
 */
package pl.norririo.framework.treespot_database.tables.repertoireTable

interface VenueGenreTable {
    companion object {
        const val TABLE_NAME = "venue_genre"
    }

    interface Columns {
        companion object {
            const val ID = "$TABLE_NAME.id"
            const val TYPE = "$TABLE_NAME.type"
        }
    }

    interface Translation {
        companion object {
            /**
             * Inside Translation this TABLE_NAME hides the outer one, so the names below take the
             * venue_genre_translation prefix.
             */
            const val TABLE_NAME = "venue_genre_translation"
            const val VENUE_GENRE_ID = "$TABLE_NAME.venue_genre_id"
            const val LANG = "$TABLE_NAME.lang"
            /**
             * Carries an alias, so this string fits only in a select list, and the result column
             * is read as venue_genre_name.
             */
            const val NAME = "$TABLE_NAME.name as venue_genre_name"
        }
    }
}
