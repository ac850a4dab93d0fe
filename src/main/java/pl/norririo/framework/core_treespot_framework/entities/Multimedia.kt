/*
 * Represents one parcelable media record with its owning item id, type, role, author, title and a
 * privately held raw data string. The raw string is written through setData and read through
 * getData, which parses it as StreamData JSON only for STREAM types. The type checks group IMAGE
 * and OLD_PHOTO as photos. getUrl builds an image address from the application's manager base URL.
 */
package pl.norririo.framework.core_treespot_framework.entities

import android.annotation.SuppressLint
import android.os.Parcelable
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.android.parcel.Parcelize
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.imageManager.ImageSize
import pl.norririo.library.baseEntity.Entity

@SuppressLint("ParcelCreator")
@Parcelize
data class Multimedia(
    override val id: Int,
    var itemId: Int = -1,
    var type: MultimediaType = MultimediaType.ERROR,
    var role: String = "",
    var author: String = "",
    private var dataValue: String = "",
    var title: String = ""
) : Entity(id), Parcelable {

    fun setData(value: String) {
        dataValue = value
    }

    // For streams the stored value is JSON; only its url is returned, or "" if it cannot be read.
    fun getData(): String = if (type == MultimediaType.STREAM) {
        try {
            // A new Moshi instance is built on every call.
            Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()
                .adapter(StreamData::class.java)
                .fromJson(dataValue)?.url ?: ""
        } catch (e: Throwable) {
            ""
        }
    } else {
        dataValue
    }

    /**
     * Runs the block with this record as receiver only for photo types; otherwise it does nothing.
     */
    fun isPhoto(block: Multimedia.() -> Unit) {
        if (type == MultimediaType.IMAGE || type == MultimediaType.OLD_PHOTO) {
            block.invoke(this)
        }
    }

    fun isPhoto() = type == MultimediaType.IMAGE || type == MultimediaType.OLD_PHOTO

    fun isNormalRole() = role.isEmpty()

    fun isPanorama() = type == MultimediaType.PANORAMA

    fun getUrl(size: ImageSize = BaseTreespotApplication.settings.defaultPhotoSize): String {
        val sizeQuery = "?size=${size.text}"
        // For id 7 this yields baseUrl + "media/<type text>/7?size=<size text>.jpg", with ".jpg"
        // after the query.
        return "${BaseTreespotApplication.manager.baseUrl}media/${type.text}/$id$sizeQuery.jpg"
    }
}
