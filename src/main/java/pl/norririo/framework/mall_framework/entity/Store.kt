/*
 * Models a mall store with contact details and flags, and answers date-based questions about its
 * opening hours. Both lookups wrap the current openTime list in a fresh OpenTime, so reassigning
 * the list takes effect on the next call.
 */
package pl.norririo.framework.mall_framework.entity

import java.util.Date

import pl.norririo.framework.core_treespot_framework.imageManager.ImageSize
import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.library.baseEntity.Entity

data class Store(override val id: Int,
                 var thumbId: Int = 0,
                 var level: Int? = null,
                 var code: String = "",
                 var address: String = "",
                 var phone: String = "",
                 var email: String = "",
                 var www: String= "",
                 var name: String = "",
                 var description: String = "",
                 var logo: String = "",
                 var hasPromotions :Boolean = false,
                 var sundayOpened :Boolean = false
) : Entity(id) {
    /**
     * Declared in the body, so the data class leaves it out of equals, hashCode, copy and
     * toString.
     */
    var openTime: List<StoreOpenTime> = emptyList()
    fun getLogoUrl(size: ImageSize = ImageSize.MEDIUM): String {
        // Built only from the id and the size's text; the logo field plays no part.
        return "${UrlProvider.baseUrl}media/logo/$id/${size.text}.png"
    }

    fun getOpenTimeState(date: Date) : OpenTimeState{
        return OpenTime(openTime).getOpenTimeState(date)
    }

    fun getOpenTime(date: Date) : StoreOpenTime{
        return OpenTime(openTime).getOpenTime(date)
    }
    companion object {
        var defaultOpenTime: List<StoreOpenTime>? = null
    }
}
