/*
 * Short news entry: thumb defaults to an empty string, while thumb_id may be null.
 */
package pl.norririo.framework.treespot_framework.news

import pl.norririo.library.baseEntity.Entity

class SimpleNews(
        override val id: Int,
        val title: String,
        val thumb: String = "",
        val thumb_id: String?,
        val date: String
) : Entity(id)
