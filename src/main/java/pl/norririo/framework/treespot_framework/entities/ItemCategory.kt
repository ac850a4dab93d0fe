/*
 * Describes a parcelable category whose equality and hash depend on id, and maps that id to icon
 * and marker URLs. loadIcon feeds the icon URL to the shared image manager held by
 * BaseTreespotApplication and wraps the result as a Drawable.
 */
package pl.norririo.framework.treespot_framework.entities

import android.annotation.SuppressLint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Parcelable

import io.reactivex.Single

import kotlinx.android.parcel.Parcelize

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.imageManager.ImageSize
import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.library.baseEntity.Entity

@SuppressLint("ParcelCreator")
@Parcelize
data class ItemCategory(
        override var id: Int = 0,
        var name: String = "",
        var type: CategoryType = CategoryType.ERROR,
        var parentId: Int = 0,
        var slug: String = "",
        var publicApp: Boolean = true,
        var marker: Boolean = false,
        var icon: Boolean = false
) : Entity(id), Parcelable {

    /**
     * Declaring equals replaces the generated data-class version, so name, type, slug and flags
     * are ignored; only the Entity base check plus id decide.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ItemCategory) {
            return false
        }
        if (!super.equals(other)) {
            return false
        }
        return id == other.id
    }

    override fun hashCode(): Int {
        // Mixes the base hash with id, e.g. a base hash of 7 and id 3 give 7*31+3 = 220.
        return super.hashCode() * 31 + id
    }

    fun getIconUrl(size: ImageSize = ImageSize.SMALL): String {
        return UrlProvider.getCategoryIconUrl(id, size)
    }

    fun getMarkerUrl(size: ImageSize = ImageSize.SMALL) : String {
        return UrlProvider.getCategoryMarkerUrl(id, size)
    }

    /**
     * Always uses the SMALL icon URL and wraps the bitmap using the application's resources.
     */
    fun loadIcon(): Single<Drawable> {
        return BaseTreespotApplication.imageManager
                .download(getIconUrl())
                .map { BitmapDrawable(BaseTreespotApplication.application.resources, it) }
    }
}
