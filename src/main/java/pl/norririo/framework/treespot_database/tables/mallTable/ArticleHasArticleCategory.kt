/*
 * Qualified column names for the article_has_article_category link table, which pairs an article
 * id with an article category id. For example, ARTICLE_ID is
 * "article_has_article_category.article_id".
 */
package pl.norririo.framework.treespot_database.tables.mallTable

interface ArticleHasArticleCategory {
    companion object {
        const val TABLE_NAME = "article_has_article_category"
    }

    interface Columns {
        companion object {
            const val ID = "$TABLE_NAME.id"
            const val ARTICLE_ID = "$TABLE_NAME.article_id"
            const val ARTICLE_CATEGORY_ID = "$TABLE_NAME.article_category_id"
        }
    }
}
