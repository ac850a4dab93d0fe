/*
 * Qualified column names for the article_category table and its translation table. Each constant
 * puts the table name before the column through a string template, so PARENT_ID is
 * "article_category.parent_id".
 */
package pl.norririo.framework.treespot_database.tables.mallTable

interface  ArticleCategoryTable{

    companion object {
        const val TABLE_NAME = "article_category"
    }

    interface Columns{
        companion object {
            const val ID = "$TABLE_NAME.id"
            const val PARENT_ID = "$TABLE_NAME.parent_id"
            const val SEQUENCE = "$TABLE_NAME.sequence"
            const val BG_IMAGE = "$TABLE_NAME.bg_image"
            const val ICON = "$TABLE_NAME.icon"
        }
    }

    interface Translation {
        companion object {
            const val TABLE_NAME = "article_category_translation"
            /**
             * Inside Translation, TABLE_NAME resolves to the nearer "article_category_translation"
             * constant, so LANG is "article_category_translation.lang". These are plain vals
             * rather than const, so they can't be used where a compile-time constant is required.
             */
            val LANG = "${TABLE_NAME}.lang"
            val ARTICLE_CATEGORY_ID = "${TABLE_NAME}.article_category_id"
            val NAME = "${TABLE_NAME}.name"
        }
    }
}
