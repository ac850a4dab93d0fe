/*
 * Names the multimedia table, its columns and its translation table as string constants, with
 * every column qualified by its table name.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable

internal interface MultimediaTable {
    companion object {
        const val TABLE_NAME = "multimedia"
    }

    interface Columns {
        companion object {
            const val ID = "multimedia.id"
            const val ITEM_ID = "multimedia.item_id"
            const val TYPE = "multimedia.type"
            const val DATA = "multimedia.data"
            const val ROLE = "multimedia.role"
            const val AUTHOR = "multimedia.author"
            const val ORDINARY = "multimedia.ordinary"
        }
    }

    interface Translation {
        companion object {
            const val TRANSLATION_TABLE_NAME = "multimedia_translation"
            /**
             * These three names are built from TRANSLATION_TABLE_NAME by string templates when the
             * companion object is initialised, so renaming that constant renames all three.
             */
            val MULTIMEDIA_ID = "${TRANSLATION_TABLE_NAME}.multimedia_id"
            val LANG = "${TRANSLATION_TABLE_NAME}.lang"
            val TITLE = "${TRANSLATION_TABLE_NAME}.title"
        }
    }
}
