/*
 * Qualified column names for the article_has_store link table, pairing article_id with store_id.
 * For example, STORE_ID is "article_has_store.store_id".
 */
package pl.norririo.framework.treespot_database.tables.mallTable

interface ArticleHasStoreTable{

    companion object {
        const val TABLE_NAME = "article_has_store"
    }

    interface Columns{
        companion object {
            const val ARTICLE_ID = "$TABLE_NAME.article_id"
            const val STORE_ID = "$TABLE_NAME.store_id"
        }
    }
}
