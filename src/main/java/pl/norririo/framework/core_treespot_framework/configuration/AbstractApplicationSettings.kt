/*
 * Defines the settings each application must supply: database, push, formatting, initial map
 * camera, offline map bounds, activity and service classes, fonts and a placeholder drawable. Open
 * members give defaults that subclasses may override.
 */
package pl.norririo.framework.core_treespot_framework.configuration

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import kotlin.Pair

import pl.norririo.framework.core.formatter.ValuesFormatter
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_treespot_framework.imageManager.ImageSize
import pl.norririo.framework.core_treespot_framework.util.AudioMarkerIcon

import pelrenex.client.PushSettings

abstract class AbstractApplicationSettings {
    abstract val databaseSettings: AbstractDatabaseSettings
    abstract val pushSettings: PushSettings
    abstract val valuesFormatter: ValuesFormatter
    abstract val baseCameraUpdateIngredients: Pair<LatLng, Float>
    abstract val backgroundTaskServiceClass: Class<*>
    abstract val introActivityClass: Class<*>
    abstract val fontSettings: BaseFontSettings
    abstract val placeHolderDrawable: Int
    abstract val offlineMapsBounds: LatLngBounds

    /**
     * The default ignores all three arguments and always returns -1.
     */
    open fun calculateTripDuration(distance: Double, categoryId: Int, id: Int): Int = -1

    open val menuDefaultDirection = 1
    /**
     * Read on each access, so it follows the subclass's placeHolderDrawable.
     */
    open val errorDrawable get() = placeHolderDrawable
    /**
     * By default, offline maps cover zoom levels 7 through 14.
     */
    open val minOfflineMapsZoom = 7
    open val maxOfflineMapsZoom = 14
    open val audioMarkerIcon: AudioMarkerIcon = AudioMarkerIcon.None

    /**
     * Default image sizes: large for photos, small for category icons and extra small for marker
     * icons.
     */
    open val defaultPhotoSize = ImageSize.LARGE
    open val defaultCategoryIconSize = ImageSize.SMALL
    open val defaultMarkerIconSize = ImageSize.XSMALL
}
