/*
 * Qualified column names for store_has_store, which pairs a store_id with a related_store_id in
 * the same table. For example, RELATED_STORE_ID is "store_has_store.related_store_id".
 */
package pl.norririo.framework.treespot_database.tables.mallTable

interface StoreHasStoreTable{

    companion object {
        const val TABLE_NAME = "store_has_store"
    }

    interface Columns{
        companion object {
            const val STORE_ID = "$TABLE_NAME.store_id"
            const val RELATED_STORE_ID = "$TABLE_NAME.related_store_id"
        }
    }
}
