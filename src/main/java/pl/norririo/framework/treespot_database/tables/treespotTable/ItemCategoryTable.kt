/*
 * Holds the SQL names for item categories and their per-language translations as table.column
 * strings. The outer Columns are const, so the compiler inlines them. The Translation names are
 * plain vals, so they are built when the companion object is first used and cannot go into other
 * const expressions or annotations.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable

interface ItemCategoryTable {
    companion object {
        const val TABLE_NAME = "item_category"
    }

    interface Columns {
        companion object {
            const val ID = "$TABLE_NAME.id"
            const val TYPE = "$TABLE_NAME.type"
            const val PARENT_ID = "$TABLE_NAME.parent_id"
            const val SEQUENCE = "$TABLE_NAME.sequence"
            const val ICON = "$TABLE_NAME.icon"
            const val DATE_MODIFY = "$TABLE_NAME.date_modify"
            const val CSS_CLASS = "$TABLE_NAME.css_class"
            const val PUBLIC_APP = "$TABLE_NAME.public_app"
            const val SLUG = "$TABLE_NAME.slug"
            const val MARKER = "$TABLE_NAME.marker"
        }
    }

    interface Translation {
        companion object {
            /**
             * Hides the outer TABLE_NAME, so every name below takes the item_category_translation
             * prefix.
             */
            const val TABLE_NAME = "item_category_translation"
            val ITEM_CATEGORY_ID = "$TABLE_NAME.item_category_id"
            val LANG = "$TABLE_NAME.lang"
            /**
             * Carries an alias, so it fits only a select list and is read back as category_name.
             */
            val NAME = "$TABLE_NAME.name as category_name"
            val TAGS = "$TABLE_NAME.tags"
        }
    }
}
