/*
 * Qualified column names for the article table and its article_translation table. Every constant
 * is a compile-time string of the form table.column, built from whichever TABLE_NAME is in scope.
 */
package pl.norririo.framework.treespot_database.tables.mallTable

interface ArticleTable{

    companion object {
        const val TABLE_NAME = "article"
    }

    interface Columns{
        companion object {
            const val ID = "$TABLE_NAME.id"
            const val THUMB_ID = "$TABLE_NAME.thumb_id"
            const val WEIGHT = "$TABLE_NAME.weight"
            const val DATE_ADD = "$TABLE_NAME.date_add"
            const val DATE_PUBLISH = "$TABLE_NAME.date_publish"
            const val DATE_EXPIRE = "$TABLE_NAME.date_expire"
        }
    }

    interface Translation {
        companion object {
            /**
             * This TABLE_NAME shadows the outer "article", so the columns below carry the
             * translation prefix. For example, TITLE is "article_translation.title".
             */
            const val TABLE_NAME = "article_translation"
            const val ARTICLE_ID = "${TABLE_NAME}.article_id"
            const val LANG = "${TABLE_NAME}.lang"
            const val TITLE = "${TABLE_NAME}.title"
            const val CONTENT = "${TABLE_NAME}.content"
        }
    }
}
