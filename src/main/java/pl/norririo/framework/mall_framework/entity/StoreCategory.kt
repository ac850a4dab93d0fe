/*
 * Holds a store category's logo, parent id, sequence, background id and title, and derives its
 * icon URL from the id.
 */
package pl.norririo.framework.mall_framework.entity

import pl.norririo.framework.core_treespot_framework.imageManager.ImageSize
import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.library.baseEntity.Entity

data class StoreCategory(override val id: Int,
                         var logo : String = "",
                         var parentId: Int = 0,
                         var sequence: Int = 0,
                         var background_id: Int= 0,
                         var title : String = ""
) : Entity(id) {


    /**
     * The path uses the id and the size's text, not the logo field; SMALL applies when no size is
     * given.
     */
    fun getIconUrl(size: ImageSize = ImageSize.SMALL): String {
        return "${UrlProvider.baseUrl}media/storeCategory/${id}/${size.text}.png"
    }

}
