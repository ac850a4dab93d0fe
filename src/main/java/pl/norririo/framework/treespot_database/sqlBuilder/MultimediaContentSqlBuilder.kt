/*
 * Builds queries over the multimedia_content table, keyed by multimedia_id. withContent adds the
 * content column and returns the same builder so calls can chain.
 */
package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder

class MultimediaContentSqlBuilder : BaseSqlBuilder() {

    override fun getTableName(): String
        = "multimedia_content"

    override fun idColumn(): String = "multimedia_content.multimedia_id"

    fun withContent(): MultimediaContentSqlBuilder {
        columns.add("multimedia_content.content")
        return this
    }

}
