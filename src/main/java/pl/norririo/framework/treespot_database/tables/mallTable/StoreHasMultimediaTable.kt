/*
 * Qualified column names for store_has_multimedia, which links a store to a multimedia id and also
 * holds a sequence column. For example, SEQUENCE is "store_has_multimedia.sequence".
 */
package pl.norririo.framework.treespot_database.tables.mallTable

interface StoreHasMultimediaTable{

    companion object {
        const val TABLE_NAME = "store_has_multimedia"
    }

    interface Columns{
        companion object {
            const val STORE_ID = "$TABLE_NAME.store_id"
            const val MULTIMEDIA_ID = "$TABLE_NAME.multimedia_id"
            const val SEQUENCE = "$TABLE_NAME.sequence"
        }
    }
}
