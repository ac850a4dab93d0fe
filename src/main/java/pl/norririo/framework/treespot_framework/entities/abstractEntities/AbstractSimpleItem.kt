/*
 * Base class for items shown on the map and in clusters. It holds the id, name, address and
 * position fields and exposes them through the MapItem and ClusterItem coordinate and title
 * properties. It also computes a rounded distance to the user through three overloads that all end
 * in the coordinate version. Multimedia availability flags live in customAttributes, keyed by
 * MultimediaType column names, rather than in fields.
 */
package pl.norririo.framework.treespot_framework.entities.abstractEntities

import android.location.Location
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

import kotlin.math.roundToLong

import library.admistad.pl.map_library.Clustering.ClusterItem

import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.entities.NameItem
import pl.norririo.framework.core_treespot_framework.extensions.toDistanceStringFormat
import pl.norririo.framework.core_treespot_framework.model.MapItem
import pl.norririo.library.baseEntity.Entity
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

abstract class AbstractSimpleItem(
    @Transient
    override var id: Int = 0,
    @Transient
    open var categoryId: Int = 0,
    @Transient
    override var name: String = "",
    @Transient
    open var address: String = "",
    @Transient
    open var city: String = "",
    @Transient
    open var postCity: String = "",
    @Transient
    open var recommended: Int = 0,
    @Transient
    open val distanceFromUser: String = "",
    @Transient
    open val numberDistanceFromUser: Long = -1,
    @Transient
    open var position: LatLng? = null,
    @Transient
    open var photoId:Int = -1,
    @Transient
    open var weight: Int = -1,
) : Entity(id), MapItem, ClusterItem, Parcelable, NameItem {

    /**
     * Unpacks the LatLng and delegates to the coordinate overload, so the result matches that
     * overload exactly.
     */
    fun calculateDistanceFromUser(userPosition: LatLng,
        distanceCalculatorFun: (Double, Double, Double, Double) -> Double = LatLngAlt.calculateDistance
    ): Pair<Long, String> {
        return calculateDistanceFromUser(userPosition.latitude,userPosition.longitude,distanceCalculatorFun)
    }
    /**
     * A null location yields the same unknown result (-1L, "") that a missing item position
     * produces.
     */
    fun calculateDistanceFromUser(
        userLocation: Location?,
        distanceCalculatorFun: (Double, Double, Double, Double) -> Double = LatLngAlt.calculateDistance
    ): Pair<Long, String> {
        // Locations from the fake provider count as unknown
        return if(userLocation != null && userLocation.provider != "fake_provider"){
            calculateDistanceFromUser(userLocation.latitude,userLocation.longitude,distanceCalculatorFun)
        } else {
            -1L to ""
        }
    }
    /**
     * Calls distanceCalculatorFun with the item's latitude and longitude first and the user's
     * second, and with no position the pair is (-1L, ""). For example, a computed 1234.6 rounds to
     * 1235 and is paired with 1235.toDistanceStringFormat(). roundToLong throws if the calculator
     * returns NaN.
     */
    fun calculateDistanceFromUser(
        userLat: Double,
        userLng: Double,
        distanceCalculatorFun: (Double, Double, Double, Double) -> Double = LatLngAlt.calculateDistance
    ): Pair<Long, String> {
        return position?.let {
            val distance = distanceCalculatorFun(
                it.latitude,
                it.longitude,
                userLat,
                userLng,
            )
            val roundedDistance = distance.roundToLong()
            roundedDistance to roundedDistance.toDistanceStringFormat()
        } ?: -1L to "" }

    override val snippet: String
        get() = ""
    /**
     * Without a position both coordinates read as 0.0, so an item with no position is placed at
     * 0,0 on the map.
     */
    override val longitude: Double
        get() = position?.longitude ?: 0.0
    override val latitude: Double
        get() = position?.latitude ?: 0.0
    override val title: String
        get() = name

    /**
     * Each has-flag reads the entry for its MultimediaType column from customAttributes, and a
     * missing or non-Boolean entry reads as false. Setting a flag stores the Boolean under that
     * same key.
     */
    var hasPhoto:Boolean
        get()=customAttributes[MultimediaType.IMAGE.specificColumnName] as? Boolean ?: false
        set(value){
            customAttributes[MultimediaType.IMAGE.specificColumnName] = value
        }
    var hasSound:Boolean
        get()=customAttributes[MultimediaType.SOUND.specificColumnName] as? Boolean ?: false
        set(value){
            customAttributes[MultimediaType.SOUND.specificColumnName] = value
        }
    var hasPanorama:Boolean
        get()=customAttributes[MultimediaType.PANORAMA.specificColumnName] as? Boolean ?: false
        set(value){
            customAttributes[MultimediaType.PANORAMA.specificColumnName] = value
        }
    var hasOldPhoto:Boolean
        get()=customAttributes[MultimediaType.OLD_PHOTO.specificColumnName] as? Boolean ?: false
        set(value){
            customAttributes[MultimediaType.OLD_PHOTO.specificColumnName] = value
        }
    var hasYouTube:Boolean
        get()=customAttributes[MultimediaType.YOUTUBE.specificColumnName] as? Boolean ?: false
        set(value){
            customAttributes[MultimediaType.YOUTUBE.specificColumnName] = value
        }
    var hasStream:Boolean
        get()=customAttributes[MultimediaType.STREAM.specificColumnName] as? Boolean ?: false
        set(value){
            customAttributes[MultimediaType.STREAM.specificColumnName] = value
        }
}
