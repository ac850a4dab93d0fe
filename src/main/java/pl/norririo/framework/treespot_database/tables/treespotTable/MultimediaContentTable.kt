/*
 * Names the multimedia_content table and its two columns as string constants, with each column
 * qualified by the table name.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable

internal interface MultimediaContentTable {
    companion object {
        const val TABLE_NAME = "multimedia_content"
    }

    interface Columns {
        companion object {
            const val MULTIMEDIA_ID = "multimedia_content.multimedia_id"
            const val CONTENT = "multimedia_content.content"
        }
    }
}
