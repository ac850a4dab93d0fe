/*
 * Names a news category by id; data class equality compares id and name.
 */
package pl.norririo.framework.treespot_framework.news

import pl.norririo.library.baseEntity.Entity

data class NewsCategory(
        override val id: Int,
        val name: String
) : Entity(id)
