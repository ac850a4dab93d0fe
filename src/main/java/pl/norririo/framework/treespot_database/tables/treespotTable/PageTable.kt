/*
 * Names the page table and its columns as string constants, each column qualified with the table
 * name so it stays unambiguous when other tables share a query.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable

internal interface PageTable {
    companion object {
        const val TABLE_NAME = "page"
    }

    interface Columns {
        companion object {
            const val ID = "page.id"
            const val SLUG = "page.slug"
            const val LANG = "page.lang"
            const val NAME = "page.name"
            const val CONTENT = "page.content"
            const val IMAGES = "page.images"
        }
    }
}
