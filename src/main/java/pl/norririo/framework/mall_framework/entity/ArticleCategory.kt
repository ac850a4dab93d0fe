/*
 * Holds an article category's id, parent id, icon, background image and name.
 */
package pl.norririo.framework.mall_framework.entity

import pl.norririo.library.baseEntity.Entity

class ArticleCategory(override val id: Int, var parentId: Int = 0, var icon: String = "", var bg_image: String = "", var name: String = "")
    : Entity(id)
