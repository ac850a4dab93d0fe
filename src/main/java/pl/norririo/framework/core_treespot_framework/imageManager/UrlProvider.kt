/*
 * Builds absolute media URLs for categories, quests, items and adverts by appending fixed paths to
 * one shared base URL. Each function only joins strings, and ImageSize adds its text as a path
 * segment, a query value or part of a file name, depending on the endpoint.
 */
package pl.norririo.framework.core_treespot_framework.imageManager

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.types.CategoryType

object UrlProvider {
    /**
     * Lazy, so the manager is read on first use and kept after that; it must be set up before any
     * URL is built. No slash is added, so the base must end with one.
     */
    val baseUrl by lazy { BaseTreespotApplication.manager.baseUrl }

    fun getCategoryMarkerUrl(categoryId: Int, size: ImageSize = ImageSize.SMALL) =
        "${baseUrl}media/category/${categoryId}/marker-${size.text}.png"

    fun getQuestTaskMediaUrl(id: Int) = "${baseUrl}quest/media/task/id/$id"

    /**
     * For example, id 7 gives quest/media/thumb/id/7/size/<size text>.png after the base.
     */
    fun getQuestPictureUrl(id: Int, size: ImageSize = ImageSize.MEDIUM): String {
        val sizeSuffix = "/size/${size.text}"
        return "${baseUrl}quest/media/thumb/id/$id$sizeSuffix.png"
    }

    fun getQuestGamePictureUrl(id: Int, size: ImageSize = ImageSize.MEDIUM): String {
        val sizeSuffix = "/size/${size.text}"
        return "${baseUrl}quest/media/game/id/$id$sizeSuffix.png"
    }

    fun getQuestLevelPictureUrl(id: Int, size: ImageSize = ImageSize.MEDIUM): String {
        val sizeSuffix = "/size/${size.text}"
        return "${baseUrl}quest/media/level/id/$id$sizeSuffix.png"
    }

    /**
     * Uses the same path as getQuestTaskMediaUrl, with .mp3 added straight after the id.
     */
    fun getQuestGameAudioUrl(id: Int): String = "${baseUrl}quest/media/task/id/$id.mp3"

    fun getItemPictureUrl(id: Int, size: ImageSize = ImageSize.MEDIUM): String {
        // Here the size goes in as a query value, and .jpg is added after that value.
        val sizeSuffix = "?size=${size.text}"
        return "${baseUrl}media/photo/$id$sizeSuffix.jpg"
    }

    fun getAdvertisePictureUrl(id: Int) = "${baseUrl}media/adv/$id"

    fun getCategoryIconUrl(categoryId: Int, size: ImageSize = ImageSize.SMALL)
        = "${baseUrl}media/category/${categoryId}/icon-${size.text}.png"

    /**
     * The query value is the string form of CategoryType.ARTICLE.
     */
    fun getNewsCategoryIconUrl(categoryId: Int, size: ImageSize = ImageSize.SMALL)
        = "${baseUrl}media/category/${categoryId}?type=${CategoryType.ARTICLE}"
}
