/*
 * Holds one route point as a parcelable map point. It can be built from a database cursor row,
 * carries a mutable point type, and exposes a LatLng view for the map.
 */
package pl.norririo.framework.core_treespot_framework.router

import android.database.Cursor
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import kotlinx.android.parcel.Parcelize
import pl.norririo.framework.core_treespot_framework.router.base.MapPoint
import pl.norririo.framework.core_treespot_framework.router.navigation.RoutePointType

@Parcelize
data class RoutePoint(override var latitude: Double = 0.0, override var longitude: Double = 0.0, override var elevation: Double = 0.0, override var zoom: Int = 0, override val id: Int, override var segmentId: Int = 0): MapPoint, Parcelable {

    /**
     * Reads six columns at the positions given by indexes, in the order latitude, longitude,
     * elevation, zoom, id, segmentId, so indexes needs at least six entries.
     */
    constructor(cursor: Cursor, indexes: List<Int>): this(
            cursor.getDouble(indexes[0]), cursor.getDouble(indexes[1]), cursor.getDouble(indexes[2]), cursor.getInt(indexes[3]),  cursor.getInt(indexes[4]), cursor.getInt(indexes[5])
    )

    /**
     * Declared outside the primary constructor, so data-class equals, hashCode and copy, and
     * Parcelize parceling, all ignore type.
     */
    var type = RoutePointType.NORMAL

    /**
     * Builds a new LatLng on every access.
     */
    val latLong: LatLng get() = LatLng(latitude, longitude)

    override fun toString(): String {
        return "LAT:$latitude LNG $longitude Z:$zoom"
    }
}
