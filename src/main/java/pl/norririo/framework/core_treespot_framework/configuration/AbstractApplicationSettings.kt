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
    abstract fun getDatabaseSettings(): AbstractDatabaseSettings
    abstract fun getPushSettings(): PushSettings
    abstract fun getValuesFormatter(): ValuesFormatter
    abstract fun getBaseCameraUpdateIngredients(): Pair<LatLng, Float>
    abstract fun getBackgroundTaskServiceClass(): Class<*>
    abstract fun getIntroActivityClass(): Class<*>
    abstract fun getFontSettings(): BaseFontSettings
    abstract fun getPlaceHolderDrawable(): Int
    abstract fun getOfflineMapsBounds(): LatLngBounds

    /**
     * -1 means no duration is computed; subclasses override to supply one.
     */
    open fun calculateTripDuration(distance: Double, categoryId: Int, id: Int): Int = -1

    open val menuDefaultDirection = 1
    /**
     * Evaluated during base construction, so an override of getPlaceHolderDrawable must not rely
     * on subclass fields still unset.
     */
    open val errorDrawable = getPlaceHolderDrawable()
    /**
     * Subclasses must keep min at or below max.
     */
    open val minOfflineMapsZoom = 7
    open val maxOfflineMapsZoom = 14
    open val audioMarkerIcon: AudioMarkerIcon = AudioMarkerIcon.None

    open val defaultPhotoSize = ImageSize.LARGE
    open val defaultCategoryIconSize = ImageSize.SMALL
    open val defaultMarkerIconSize = ImageSize.XSMALL
}
